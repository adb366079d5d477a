/*
 * Click handler that starts loading an order's PDF from the fine dialog, using the current
 * customer's login and the password held by Rest.INSTANCE.
 */
package group.flowbird.mpp.dialogs;

import android.view.View;

import group.flowbird.mpp.model.customer.CustomerModel;
import group.flowbird.mpp.rest.Rest;
import group.flowbird.mpp.translation.model.MTextView;

final class FinePdfClickListener
  implements View.OnClickListener
{
  final FineConfirmationAlertDialog dialog;
  final MTextView textView;
  final String orderId;

  @Override
  public final void onClick(View paramView)
  {
    CustomerModel customerModel = dialog.getRepository().getAccountRepository().getCurrentCustomer();
    // Without a current customer there is no login to send, so the click does nothing.
    if (customerModel != null)
      dialog.launchPDFOrderLoading(customerModel.getLogin(), Rest.INSTANCE.getUserPassword(), orderId);
  }

  FinePdfClickListener(FineConfirmationAlertDialog dialog, MTextView textView, String orderId)
  {
    this.dialog = dialog;
    this.textView = textView;
    this.orderId = orderId;
  }
}
