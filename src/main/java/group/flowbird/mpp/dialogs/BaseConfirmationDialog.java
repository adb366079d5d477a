/*
 * Base dialog that shows the result of an OrderConfirmation for one of four session types, in a
 * layout chosen by each subclass. The constructor injects dependencies, stores the order, inflates
 * the layout, and then calls findViews and initViews. Subclasses may override these. It then logs
 * an analytics screen and sets the view. initViews fills the thank-you, title and message texts.
 * It also sets up the bookmark button, the transaction note field and the finish button. Pressing
 * finish either saves a non-empty note through Rest behind a progress dialog, or calls
 * finishAndOpenMain. That method logs analytics, clears the current order from the account
 * repository and restarts the main activity.
 */
package group.flowbird.mpp.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.batch.android.Batch;

import app.text.StringHelpers;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.Constants;
import group.flowbird.mpp.R;
import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.activities.AddEditNoteToTransactionActivity;
import group.flowbird.mpp.activities.NoTitleActivity;
import group.flowbird.mpp.bookmarks.BookmarkCreator;
import group.flowbird.mpp.bookmarks.BookmarksCreationListener;
import group.flowbird.mpp.di.FlowbirdRepository;
import group.flowbird.mpp.enumeration.InterParkingOperator;
import group.flowbird.mpp.enumeration.ProductType;
import group.flowbird.mpp.enumeration.TicketMode;
import group.flowbird.mpp.helpers.ResourceHelper;
import group.flowbird.mpp.model.DateHolder;
import group.flowbird.mpp.model.order.Note;
import group.flowbird.mpp.model.order.OrderConfirmation;
import group.flowbird.mpp.rest.Rest;
import group.flowbird.mpp.utils.DateUtils;
import group.flowbird.mpp.utils.ParkeonUtils;
import group.flowbird.mpp.views.TransactionNoteView;
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter;
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter;

import javax.inject.Inject;

/**
 * Registers itself with BookmarkCreator as the listener, so bookmark results come back through
 * onBookmarkCreatedSuccess and onBookmarkCreatedError.
 */
public abstract class BaseConfirmationDialog extends AlertDialog implements BookmarksCreationListener {

    private View bookmarkButton;
    private TextView thanksText;
    /**
     * Package-visible so subclasses in this package can change them; each is null when the layout
     * lacks its id, which is why the code checks them before use.
     */
    TextView detailsText, feedbackMessageText, feedbackTitleText;
    private Button feedbackButton;
    /**
     * bookmarkAllowed comes straight from showBookmarkButton; bookmarkCreated starts from the
     * constructor and turns true in onBookmarkCreatedSuccess.
     */
    private boolean bookmarkAllowed, bookmarkCreated;
    private SessionType sessionType;
    /**
     * Holds the progress dialog only while one was requested and not yet hidden; null otherwise.
     */
    private Dialog progressDialog;
    private UiParamsPresenter uiParamsPresenter;
    BaseConfirmationDialog detailsDialog;
    TransactionNoteView transactionNoteView;
    protected UiParamsSetter mUiParamsSetter;

    /**
     * Selects the analytics screen name and event action, and whether the plate-update title and
     * message are used.
     */
    public enum SessionType {
        Create,
        Extend,
        Stop,
        UpdatePlate
    }

    /**
     * Filled by the root component's inject call in the constructor, before any view setup reads
     * it.
     */
    @Inject
    protected FlowbirdRepository repository;

    @Inject
    protected ResourceHelper resourceHelper;

    protected AbstractActivity activity;
    protected OrderConfirmation confirmation;
    protected View rootView;

    protected FlowbirdRepository getRepository() {
        return repository;
    }


    /**
     * Also called from initViews when the order already has a bookmark. Disabling the button stops
     * a second bookmark being created for the same order.
     */
    @Override
    public void onBookmarkCreatedSuccess() {
        bookmarkCreated = true;
        bookmarkButton.setEnabled(false);
    }

    @Override
    public void onBookmarkCreatedError() {

    }

    protected SessionType getSessionType() {
        return sessionType;
    }

    protected ResourceHelper getResHelper() {
        return resourceHelper;
    }
    protected CharSequence getTranslatedText(int id) {
        return activity.getTranslatedText(id);
    }
    /**
     * bookmarkCreated defaults to the opposite of showBookmarkButton. For example,
     * showBookmarkButton false gives bookmarkAllowed false and bookmarkCreated true.
     */
    protected BaseConfirmationDialog(AbstractActivity context, OrderConfirmation confi, int contentResource, SessionType parkingSessionType, boolean showBookmarkButton) {
        this(context, confi, contentResource, parkingSessionType, showBookmarkButton, !showBookmarkButton);
    }

    protected BaseConfirmationDialog(AbstractActivity context, OrderConfirmation confi, int contentResource, SessionType parkingSessionType, boolean showBookmarkButton, boolean bookmarkCreated) {
        // Not cancelable and with no cancel listener, so the dialog can only be closed through its
        // own buttons.
        super(context, false, null);
        // Must run before findViews and initViews, which read the repository and UI parameters.
        ApplicationParkeon.getRootComponent().inject(this);

        this.uiParamsPresenter = new UiParamsPresenter(context);

        // These fields are set before findViews and initViews run, because both read them. Fields
        // that a subclass sets in its own constructor are not yet assigned when overrides of these
        // methods run from here.
        activity = context;
        confirmation = confi;
        sessionType = parkingSessionType;
        bookmarkAllowed = showBookmarkButton;
        this.bookmarkCreated = bookmarkCreated;

        // Inflated with no parent, so the layout gets no parent layout params; setView attaches it
        // at the end.
        rootView = View.inflate(context, contentResource, null);

        findViews();

        initViews();

        // Runs after initViews, so for any non-default operator theme it hides the thank-you text
        // that initViews has just filled.
        if (InterParkingOperator.Companion.getByName(confirmation.getTheme()) != InterParkingOperator.DEFAULT) {
            if (thanksText != null) {
                thanksText.setVisibility(View.GONE);
            }
        }
        UiParamsSetter.applyTintColorOnImageView((ImageView) rootView.findViewById(R.id.icon_image_view), getUiParams().getPaymentConfirmationColor());
        int resId;
        // A missing string resource throws Resources.NotFoundException, which skips the rest of
        // this block, including the city and country properties. The dialog still gets its view.
        try {
            // A null sessionType would throw NullPointerException here; it is not caught.
            switch (sessionType) {
                case Create:
                    resId = R.string.firebase_analytics_screen_user_profile_parking_confirmation_screen;
                    break;
                case Extend:
                    resId = R.string.firebase_analytics_screen_user_profile_extension_confirmation_screen;
                    break;
                case Stop:
                    resId = R.string.firebase_analytics_screen_user_profile_stop_confirmation_screen;
                    break;
                case UpdatePlate:
                    resId = R.string.firebase_analytics_screen_user_profile_update_confirmation_screen;
                    break;
                default:
                    resId = 0;
                    break;
            }
            context.trackScreen(context.getString(resId));
            context.setAnalyticsUserProperty(context.getString(R.string.firebase_analytics_user_property_parking_country), confirmation.getCountry());
            context.setAnalyticsUserProperty(context.getString(R.string.firebase_analytics_user_property_parking_city), confirmation.getCity());
        } catch (Resources.NotFoundException ignored) {
            //don`t care if there is no such string.
        }
        setView(rootView);
    }


    /**
     * Called once from the constructor after findViews. It sets the texts, then the finish and
     * bookmark buttons, then the note field. Each step reads fields the constructor has already
     * set.
     */
    protected void initViews() {
        // Set the text of thanksText
        if (thanksText != null) {
            // A non-empty city gives the city in bold, followed by a space and the thank-you
            // string. For "Lyon" that is "Lyon" in bold plus " " plus the message. A null or empty
            // city falls back to the translated generic thank-you.
            if (confirmation.getCity() != null
                    && !"".equals(confirmation.getCity())) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(confirmation.getCity());
                // The span is set before the rest is appended, so only the city characters are
                // bold.
                builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), 0);
                builder.append(" ").append(getContext().getString(R.string.parking_popup_thanks_you));
                thanksText.setText(builder);
            } else {
                thanksText.setText(getTranslatedText(R.string.thanks_thank_you));
            }
        }

        initFeedBackMessageText();

        initFeedbackTitleText();

        initFinishButton();

        final OrderConfirmation confirm = confirmation;
        // Three outcomes. Allowed and already created shows the button disabled. Allowed and not
        // created shows a clickable button only for HOURLY, LONG_TERM and START_STOP products.
        // Anything else hides the button.
        if (bookmarkAllowed) {
            if (bookmarkCreated) {
                onBookmarkCreatedSuccess();
                bookmarkButton.setVisibility(View.VISIBLE);
            } else {
                final ProductType productType = confirm.getProductType();
                if (productType == ProductType.HOURLY || productType == ProductType.LONG_TERM || productType == ProductType.START_STOP) {
                    bookmarkButton.setOnClickListener(v -> {
                            // Made unclickable at once so repeated taps cannot start several
                            // bookmark requests before the result arrives.
                            bookmarkButton.setClickable(false);
                            new BookmarkCreator(confirm.getId(),BaseConfirmationDialog.this).createBookmark();
                        });
                    bookmarkButton.setVisibility(View.VISIBLE);
                } else {
                    bookmarkButton.setVisibility(View.GONE);
                }
            }
        } else {
            bookmarkButton.setVisibility(View.GONE);
        }

        // Captured for the note click handler below.
        String orderId = confirmation.getId();
        // Init the note field
        transactionNoteView = rootView.findViewById(R.id.ticketNoteField);
        // The note field is shown only when the layout has it, notes are enabled, and its context
        // is an Activity. The Activity is needed because startNoteViewActivity uses
        // startActivityForResult. Otherwise the field is hidden.
        if (transactionNoteView != null) {
            if (getUiParams().isTransactionNotesEnabled()) {
                if (transactionNoteView.getContext() instanceof Activity) {
                    Activity context = (Activity) transactionNoteView.getContext();
                    String messageHintText, addButtonTitle, editButtonTitle;
                    // AbstractActivity supplies translated strings; any other Activity uses its
                    // plain string resources.
                    if (context instanceof AbstractActivity) {
                        AbstractActivity activity = (AbstractActivity) context;
                        messageHintText = activity.getTranslatedString(R.string.note_empty_field_message);
                        addButtonTitle = activity.getTranslatedString(R.string.note_field_add_button_title);
                        editButtonTitle = activity.getTranslatedString(R.string.note_field_edit_button_title);
                    } else {
                        messageHintText = context.getString(R.string.note_empty_field_message);
                        addButtonTitle = context.getString(R.string.note_field_add_button_title);
                        editButtonTitle = context.getString(R.string.note_field_edit_button_title);
                    }
                    // The click handler passes the note currently shown and whether it is empty.
                    // Empty opens the note activity in add mode; otherwise it opens in edit mode.
                    transactionNoteView.init(getRepository().getAccountRepository().getCurrentTransactionNote(), messageHintText, addButtonTitle, editButtonTitle,
                            v -> startNoteViewActivity((Activity) transactionNoteView.getContext(),
                                                              orderId,
                                    transactionNoteView.getNote().toString(),
                                    TextUtils.isEmpty(transactionNoteView.getNote())
                            ));
                    // Shows the confirmation's own note after init has received the account's
                    // current transaction note.
                    transactionNoteView.setNote(confirmation.getNote());
                    transactionNoteView.setVisibility(View.VISIBLE);
                } else {
                    transactionNoteView.setVisibility(View.GONE);
                }
            } else {
                transactionNoteView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The default implementation displays a confirmation message.
     */
    protected void initFeedBackMessageText() {
        // The plate-update path uses its own message. Otherwise the message id starts as the
        // generic transaction text. NORMAL and EXTEND can replace it, and any other ticket mode
        // keeps it.
        if (feedbackMessageText != null) {
            Context context = getContext();
            if (sessionType == SessionType.UpdatePlate) {
                String message = context.getString(R.string.parking_epermit_confirmation_update_plate_success_message);
                feedbackMessageText.setText(message);
            } else {
                @StringRes int messageId = R.string.parking_popup_confirmation_transaction_message;
                // For NORMAL (a new ticket), an amount that is not an integer is treated as 0. An
                // amount of 0 or less picks the free-ticket message, for example "0" or "abc".
                switch (confirmation.getTicketMode()) {
                    case NORMAL:
                        int amount = 0;
                        try {
                            amount = Integer.parseInt(confirmation.getAmount());
                        } catch (NumberFormatException e) {
                            // do nothing
                        }
                        if (amount <= 0) {
                            messageId = R.string.parking_popup_confirmation_transaction_message_free_ticket;
                        }
                        break;
                    case EXTEND:
                        messageId = R.string.parking_popup_confirmation_extension_message;
                        break;
                }

                // For an extension, the paid-and-free duration is preferred over the plain
                // duration. The formatted time follows the message and is coloured with the theme
                // colour.
                if (confirmation.getTicketMode() == TicketMode.EXTEND) {
                    DateHolder durationDateHolder = null;
                    if (confirmation.getPaidAndFreeDateHolder() != null)
                        durationDateHolder = confirmation.getPaidAndFreeDateHolder();
                    else
                        durationDateHolder = confirmation.getDurationDateHolder();

                    String extendedTimeComponent = DateUtils.formatDuration(durationDateHolder.getDate(), false, DateFormat.is24HourFormat(context), context.getString(R.string.general_hour), context.getString(R.string.general_minute));
                    String description = StringHelpers.concatTwoStrings(extendedTimeComponent, ".");

                    if (feedbackMessageText != null) {
                        // When the formatted duration comes out empty, the message view is hidden
                        // instead of showing a message with no time.
                        if (description != null && !description.isEmpty()) {
                            Context ctx = this.getContext();
                            SpannableStringBuilder sb = new SpannableStringBuilder();
                            // Append the message
                            if (messageId > 0) {
                                sb.append(ctx.getString(messageId))
                                        .append(" ");
                            }
                            // Append the description
                            int spanStart = sb.length();
                            sb.append(description);

                            int textColor = getUiParams().getThemeColor();

                            sb.setSpan(new ForegroundColorSpan(textColor),
                                    spanStart,
                                    sb.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            feedbackMessageText.setText(sb);
                        } else {
                            feedbackMessageText.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Non-extension modes show the translated message, including the free-ticket
                    // variant chosen above.
                    feedbackMessageText.setText(getTranslatedText(messageId));
                }
            }
        }
    }

    /**
     * Plate updates use their own title; otherwise EXTEND uses the extension title and every other
     * ticket mode uses the transaction title.
     */
    protected void initFeedbackTitleText() {
        if (feedbackTitleText != null) {
            int titleResId;
            if (sessionType == SessionType.UpdatePlate) {
                titleResId = R.string.parking_epermit_confirmation_update_plate_success_title;
            } else {
                switch (confirmation.getTicketMode()) {
                    case EXTEND:
                        titleResId = R.string.parking_popup_confirmation_extension_title;
                        break;
                    default:
                        titleResId = R.string.parking_popup_confirmation_transaction_title;
                        break;
                }
            }
            feedbackTitleText.setText(getContext().getString(titleResId));
        }
    }

    /**
     * The layout must contain summary_feedback_button, because the button is used here without a
     * null check.
     */
    protected void initFinishButton() {
        feedbackButton.setOnClickListener((view) -> {
            // The dialog is dismissed first. Both branches then continue: either the asynchronous
            // note save with its progress dialog, or navigation straight away.
            dismiss();

            // The note is read only when notes are enabled and the field exists. A null or empty
            // note skips the network call.
            String note = getUiParams().isTransactionNotesEnabled() && transactionNoteView != null ? transactionNoteView.getNote().toString() : null;
            if (!TextUtils.isEmpty(note)) {
                displayProgressDialog();
                // The callback gets this dialog, so it can reach the dialog's progress and finish
                // methods when the save completes.
                Rest.INSTANCE.createOrUpdateNote(confirmation.getId(), new Note(note)).enqueue(new NoteResponseCallback(this));
            } else {
                finishAndOpenMain();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A transparent window background lets only the inflated layout's own background show
        // around the content.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Called from the constructor before initViews. It looks up the views and applies colours from
     * UiParams. The feedback and bookmark buttons are coloured without null checks, so every
     * layout needs both ids.
     */
    protected void findViews() {
        thanksText = rootView.findViewById(R.id.summary_feedback_thanks);
        detailsText = rootView.findViewById(R.id.summary_details_text);
        feedbackMessageText = rootView.findViewById(R.id.summary_feedback_message);
        feedbackTitleText = rootView.findViewById(R.id.summary_feedback_title);
        feedbackButton = rootView.findViewById(R.id.summary_feedback_button);
        bookmarkButton = rootView.findViewById(R.id.add_bookmark_button);

        UiParamsSetter.applyColorOnButton(feedbackButton, getUiParams().getButtonsAdditionalColor());
        UiParamsSetter.applyColorOnButton(bookmarkButton, getUiParams().getButtonsThemeColor());
        if (feedbackTitleText != null) UiParamsSetter.applyTextColor(feedbackTitleText, getUiParams().getPaymentConfirmationColor());
        UiParamsSetter.applyTintColorOnImageView((ImageView) rootView.findViewById(R.id.icon_image_view), getUiParams().getPaymentConfirmationColor());
        if (feedbackMessageText != null) UiParamsSetter.applyTextColor(feedbackMessageText, getUiParams().getPaymentConfirmationColor());
        if (detailsText != null) {
            // The details text keeps its layout text, only underlined, and is styled as a
            // link-like button in the confirmation colour.
            detailsText.setText(ParkeonUtils.underlineText(detailsText.getText()));
            UiParamsSetter.applyTextColorOnButton(detailsText, getUiParams().getPaymentConfirmationColor(), 0);
        }
    }

    /**
     * Delegates to the presenter on each call rather than caching, so callers get whatever it
     * returns at that moment.
     */
    protected UiParams getUiParams() {
        return uiParamsPresenter.getUiParams();
    }

    @Override
    public void displayProgressDialog() {
        // A new progress dialog is created only when none is showing, so repeated calls never
        // stack two.
        if (progressDialog == null || !progressDialog.isShowing()) {
            // May return null, in which case nothing is shown and the next call tries again.
            progressDialog = ParkeonUtils.getProgressDialog(activity, getUiParams().getThemeColor());
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Cleared even if nothing was showing, so the next display builds a fresh dialog.
        progressDialog = null;
    }

    /**
     * Ends the flow. It logs the session event and a Batch close event, clears the current order
     * and order confirmation, and opens the main activity on top of a cleared stack.
     */
    final void finishAndOpenMain() {
        String eventAction = null;
        switch (sessionType) {
            case UpdatePlate:
                eventAction = activity.getString(R.string.firebase_analytics_action_parking_session_updated);
                break;
            case Create:
                eventAction = activity.getString(R.string.firebase_analytics_action_parking_session_purchased);
                break;
            case Extend:
                eventAction = activity.getString(R.string.firebase_analytics_action_parking_session_extended);
                break;
            case Stop:
                eventAction = activity.getString(R.string.firebase_analytics_action_parking_session_stopped);
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putString(activity.getString(R.string.firebase_analytics_user_property_parking_country), confirmation.getCountry());
        bundle.putString(activity.getString(R.string.firebase_analytics_user_property_parking_city), confirmation.getCity());
        bundle.putString(activity.getString(R.string.firebase_analytics_user_property_parking_location), confirmation.getPosLabel());
        if (sessionType == SessionType.Create) {
            // Only purchases report a parking type. The value is the runtime class name of the
            // confirmation object.
            bundle.putString(activity.getString(R.string.firebase_analytics_user_property_parking_type), confirmation.getClass().getName());
        }
        if (sessionType != SessionType.UpdatePlate) {
            // Duration goes from seconds to whole minutes, so 5400 becomes 90. The amount is in
            // hundredths, so "1250" becomes 12.5. A missing or non-numeric amount is left out.
            long duration = 0;
            DateHolder paidAndFreeDateHolder = confirmation.getPaidAndFreeDateHolder();
            DateHolder durationDateHolder = confirmation.getDurationDateHolder();
            // The paid-and-free duration is preferred. When both holders are null, the duration
            // reported is 0 minutes.
            if (paidAndFreeDateHolder != null) {
                duration = paidAndFreeDateHolder.getDurationInSeconds();
            } else if (durationDateHolder != null){
                duration = durationDateHolder.getDurationInSeconds();
            }
            bundle.putInt(activity.getString(R.string.firebase_analytics_user_property_parking_duration), (int) (duration / 60));
            if (confirmation.getAmount() != null) {
                try {
                    bundle.putDouble(activity.getString(R.string.firebase_analytics_user_property_parking_total_amount), Double.valueOf(confirmation.getAmount()) / 100);
                } catch (NumberFormatException ignored) {
                    // the amount is not numeric, so it is not reported
                }
            }
        }
        // Plate updates send only country, city and location, because the duration and amount
        // block is skipped for them.
        trackEvent(eventAction, bundle);
        Batch.User.trackEvent(getContext().getString(R.string.stats_batch_confirmation_popup_close));
        // Clears the finished order from the account repository before the main activity starts,
        // so it does not see this order as current.
        getRepository().getAccountRepository().setCurrentOrder(null);
        getRepository().getAccountRepository().setOrderConfirmation(null);
        getRepository().getAccountRepository().setOrderConfirmation(null);

        // A null intent means no activity is started. The dialog is still dismissed and the order
        // state is still cleared.
        final Intent intent = NoTitleActivity.getMainActivityIntent(activity, activity.getRepository(), getUiParams());
        if (intent != null) {
            // CLEAR_TOP removes activities above an existing main activity instance. The extra
            // tells it a ticket was just bought.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("group.flowbird.ticket.bought", true);
            activity.startActivity(intent);
        }

    }

    /**
     * Package-level accessors so subclasses in this package can reach the button and bookmark
     * state.
     */
    Button getFeedbackButton() {
        return feedbackButton;
    }

    boolean isBookmarkCreated() { return bookmarkCreated; }
    boolean isBookmarkAllowed() { return bookmarkAllowed; }

    /**
     * Both overloads forward to the host activity, which does the actual analytics logging.
     */
    protected void trackEvent(String eventAction, String label, String value, Long cost) {
        activity.trackEvent(eventAction, label, value, cost);
    }

    protected void trackEvent(String eventAction, Bundle bundle) {
        activity.trackEvent(eventAction, bundle);
    }


    public BaseConfirmationDialog  getDetailsDialog() {
        return detailsDialog;
    }

    /**
     * The result comes back to this activity's onActivityResult with request code
     * ADD_NOTE_REQUEST_CODE. The extra keys must match what the note activity reads.
     */
    public static void startNoteViewActivity(Activity activity, String orderId, String note, boolean isNoteEmpty) {
        // The extra keys and request code must stay in step with what
        // AddEditNoteToTransactionActivity and the caller's onActivityResult expect.
        Intent intent = new Intent(activity, AddEditNoteToTransactionActivity.class);
        intent.putExtra("com.parkeon-mpp.androidapp.order_id", orderId);
        intent.putExtra("com.parkeon-mpp.androidapp.note_text", note);
        intent.putExtra("com.parkeon-mpp.androidapp.note_add", isNoteEmpty);
        activity.startActivityForResult(intent, Constants.RequestCode.ADD_NOTE_REQUEST_CODE);
    }
}
