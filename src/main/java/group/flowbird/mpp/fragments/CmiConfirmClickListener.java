/*
 * Confirm handler for the CMI details screen. It validates the entered number, stores it and its
 * expiry on the current order's car, and closes the activity with RESULT_OK. An invalid number
 * shows an error on the input layout instead.
 */
package group.flowbird.mpp.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import group.flowbird.mpp.R;
import group.flowbird.mpp.model.customer.Car;
import group.flowbird.mpp.model.order.Order;

final class CmiConfirmClickListener implements View.OnClickListener {
   final CmiDetailsFragment fragment;

   public final void onClick(View view) {
      EditText cmiNumField = this.fragment.getCmiNumField();
      // If the field is missing, the click is ignored completely.
      if(cmiNumField != null) {
         if(this.fragment.isCmiValid(cmiNumField.getText().toString())) {
            Activity activity = this.fragment.getActivity();
            if(activity != null) {
               Order order = this.fragment.getRepository().getAccountRepository().getCurrentOrder();
               // With no current order or no car, nothing is stored, but the activity still
               // finishes with RESULT_OK.
               if(order != null) {
                  Car car = order.getCar();
                  if(car != null) {
                     car.updateCardIdentifier(cmiNumField.getText().toString());
                     // With no expiration date chosen, "permanent" is stored as the expiry value.
                     String cmiExpiryDate = "permanent";
                     if(this.fragment.expirationDate != null) {
                        // Otherwise the date is formatted with the fragment's CMI date format, so
                        // the stored text follows that pattern.
                        cmiExpiryDate = this.fragment.getCmiDateFormat().format(this.fragment.expirationDate);
                     }

                     car.updateCardExpiryDate(cmiExpiryDate);
                  }
               }

               activity.setResult(Activity.RESULT_OK);
               activity.finish();
            }
         } else {
            TextInputLayout cmiNumLayout = this.fragment.getCmiNumLayout();
            if(cmiNumLayout != null) {
               // The error is set on the TextInputLayout, so it shows under the field and the
               // screen stays open.
               cmiNumLayout.setError(this.fragment.getTranslatedString(R.string.parking_vehicle_pmr_details_missed_error_label));
            }
         }
      }

   }

   CmiConfirmClickListener(CmiDetailsFragment fragment) {
      this.fragment = fragment;
   }
}
