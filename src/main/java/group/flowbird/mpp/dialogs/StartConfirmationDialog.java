/*
 * Confirmation dialog for a newly started session, built on BaseConfirmationDialog with the
 * confirmation_dialog layout and the Create session type. It fills the base class hooks for the
 * title text, message text, finish button label and views. In the views it hides the summary text
 * and sets a timer icon. findViews must run before initViews, because initViews uses the summary
 * view that findViews looks up.
 */
package group.flowbird.mpp.dialogs;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import app.text.StringHelpers;

import group.flowbird.mpp.R;
import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.model.order.OrderConfirmation;
import group.flowbird.mpp.utils.DateUtils;

public class StartConfirmationDialog extends BaseConfirmationDialog {

    private TextView summaryDetailsText;

    public StartConfirmationDialog(final AbstractActivity activity, OrderConfirmation confirmation,
                                   boolean isToShowNote) {
        super(activity, confirmation, R.layout.confirmation_dialog,
                SessionType.Create, isToShowNote, false);
    }

    @Override
    protected void findViews() {
        super.findViews();
        summaryDetailsText = (TextView) rootView.findViewById(R.id.summary_details_text);
    }

    @Override
    protected void initFeedBackMessageText() {
        Context context = getContext();
        // The message is the start text, a space, then the session end date. The date uses 24-hour
        // time only when the device is set to it, so the same end shows as 18:30 or as 6:30 PM.
        String message = StringHelpers.concatThreeStrings(
                context.getString(R.string.parking_start_ticket_confirmation_message), " ",
                DateUtils.formatDate(confirmation.getEndingDate(), true, DateFormat.is24HourFormat(context)));
        feedbackMessageText.setText(message);
    }

    @Override
    protected void initFeedbackTitleText() {
        String string = getContext().getString(R.string.parking_popup_start_transaction_title);
        feedbackTitleText.setText(string);
    }

    @Override
    protected void initFinishButton() {
        super.initFinishButton();
        // This runs after the base setup, so the translated label replaces whatever label the base
        // class set.
        getFeedbackButton().setText(getTranslatedText(R.string.parkings_create_ticket_other_vehicles_continue_btn_label));
    }

    @Override
    protected void initViews() {
        super.initViews();
        summaryDetailsText.setVisibility(View.GONE);
        ImageView iconImageView = (ImageView) rootView.findViewById(R.id.icon_image_view);
        // The icon view may be absent from the layout; a null lookup just leaves the dialog
        // without an icon.
        if (iconImageView != null) {
            iconImageView.setImageDrawable(
                    AppCompatResources.getDrawable(iconImageView.getContext(), R.drawable.ic_timer));
        }
    }

}
