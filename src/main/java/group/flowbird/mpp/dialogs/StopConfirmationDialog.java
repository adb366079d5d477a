/*
 * Confirmation dialog for stopping a session. It reuses ConfirmationAlertDialog with the given
 * session type and overrides only the title and message texts.
 */
package group.flowbird.mpp.dialogs;

import android.graphics.Color;

import group.flowbird.mpp.R;
import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.model.order.OrderConfirmation;

public class StopConfirmationDialog extends ConfirmationAlertDialog {


	public StopConfirmationDialog(final AbstractActivity activity, OrderConfirmation confirmation, BaseConfirmationDialog.SessionType sessionType) {
		super(activity, confirmation, sessionType, false);
	}

	@Override protected void initFeedBackMessageText() {
		String string = getContext().getString(R.string.parking_popup_confirmation_stop_message);
		this.feedbackMessageText.setText(string);
	}

	@Override protected void initFeedbackTitleText() {
		String string = getContext().getString(R.string.parking_popup_confirmation_stop_title);
		this.feedbackTitleText.setText(string);
		// The title color is forced to black here, replacing any color set for it earlier.
		this.feedbackTitleText.setTextColor(Color.BLACK);
	}

}
