package group.flowbird.mpp.fragments;

import android.view.View;

final class WriteStoragePermissionClickListener implements View.OnClickListener {
   final FinePaymentFragment fragment;

   /**
    * The permission check is delegated to the fragment, for the order's own PDF.
    */
   public final void onClick(View it) {
      this.fragment.setDownloadMode(FinePaymentFragment.FinePDFDownloadMode.ManualRequest);
      this.fragment.checkWriteStoragePermission();
   }

   WriteStoragePermissionClickListener(FinePaymentFragment fragment) {
      this.fragment = fragment;
   }
}
