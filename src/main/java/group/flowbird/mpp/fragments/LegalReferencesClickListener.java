/*
 * Click handler that opens SimpleWebViewActivity on a legal references URL. The URL comes from the
 * customer's country data when it is present, and otherwise from a translated default.
 */
package group.flowbird.mpp.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import group.flowbird.mpp.R;
import group.flowbird.mpp.activities.SimpleWebViewActivity;
import group.flowbird.mpp.model.customer.CustomerModel;
import group.flowbird.mpp.model.pojo.Country;

final class LegalReferencesClickListener implements View.OnClickListener {
   final PaymentSummaryFragment fragment;
   final CustomerModel model;

   public final void onClick(View it) {
      Intent intent = new Intent(this.fragment.getContext(), SimpleWebViewActivity.class);
      String url = null;
      String value;
      // The country URL is used only when the model, its country data and a non-empty
      // getLegalReferencies value are all present. For example, a null model or an empty reference
      // string both fall back to the translated default URL.
      if ((this.model != null ? this.model.getCountryData() : null) != null) {
         Country countryData = this.model.getCountryData();
         if (!TextUtils.isEmpty(countryData != null ? countryData.getLegalReferencies() : null)) {
            Country country = this.model.getCountryData();
            value = country != null ? country.getLegalReferencies() : null;
            url = value;
         } else {
            value = this.fragment.getTranslatedString(R.string.general_optional_legal_references_url);
            url = value;
         }
      } else {
         value = this.fragment.getTranslatedString(R.string.general_optional_legal_references_url);
         url = value;
      }

      // Passed under the same key that SimpleWebViewFragment reads its URL from.
      intent.putExtra("com.parkeon-mpp.androidapp.urltoload", url);
      this.fragment.startActivity(intent);
   }

   LegalReferencesClickListener(PaymentSummaryFragment fragment, CustomerModel model) {
      this.fragment = fragment;
      this.model = model;
   }
}
