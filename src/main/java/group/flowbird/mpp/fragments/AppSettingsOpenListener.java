package group.flowbird.mpp.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.text.StringHelpers;

final class AppSettingsOpenListener implements View.OnClickListener {
   final HKSummaryFragment fragment;

   /**
    * Opens the system app-details settings screen for this app, built as a "package:" URI.
    */
   public final void onClick(View it) {
      Intent intent = new Intent();
      intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
      intent.addCategory("android.intent.category.DEFAULT");
      StringBuilder builder = StringHelpers.newStringBuilderFrom("package:");
      Context context = this.fragment.getContext();
      // With no context the name appended is null, so the data reads "package:null".
      intent.setData(Uri.parse(builder.append(context != null ? context.getPackageName() : null).toString()));
      intent.addFlags(268435456);
      intent.addFlags(1073741824);
      intent.addFlags(8388608);
      this.fragment.startActivity(intent);
   }

   AppSettingsOpenListener(HKSummaryFragment fragment) {
      this.fragment = fragment;
   }
}
