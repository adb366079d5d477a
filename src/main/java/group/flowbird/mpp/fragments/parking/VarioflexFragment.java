/*
 * Screen where the user types an off-street ticket number for a selected area and sends it as a
 * new order. onCreateView reads the area from the arguments and attaches the info, text,
 * next-button and editor-action listeners, all of which hold this fragment. onResume redraws the
 * area label and pin icons from the area and sends the screen timing once. submitForm validates
 * the number, builds an order from the account repository's current order and enqueues orderCreate
 * with this fragment as callback. onSuccessResponse stores the confirmation and opens the parking
 * summary, while onUnSuccessResponse shows an error or a duplicate-ticket dialog that can submit
 * again.
 */
package group.flowbird.mpp.fragments.parking;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.text.StringHelpers;
import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.Constants;
import group.flowbird.mpp.R;
import group.flowbird.mpp.activities.SubmitFormInterface;
import group.flowbird.mpp.activities.SummaryParkingActivity;
import group.flowbird.mpp.dialogs.DuplicateTicketDialog;
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment;
import group.flowbird.mpp.listeners.ScreenManager;
import group.flowbird.mpp.listeners.SubmitKeyListener;
import group.flowbird.mpp.map.posIcons.PosMarkerIconDrawableProvider;
import group.flowbird.mpp.model.Area;
import group.flowbird.mpp.model.order.Order;
import group.flowbird.mpp.model.order.OrderConfirmation;
import group.flowbird.mpp.rest.Rest;
import group.flowbird.mpp.rest.UserErrorProvider;
import group.flowbird.mpp.utils.InitUtils;
import group.flowbird.mpp.utils.ParkeonUtils;
import group.flowbird.mpp.whitebranding.ui.dynamic.initializer.UiParamsInitializer;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.VarioflexFragmentSetter;

import retrofit2.Call;
import retrofit2.Response;

public class VarioflexFragment
extends ScreenTrackAbstractFragment<ScreenManager>
implements SubmitFormInterface,
DuplicateTicketDialog.OnSubmitDuplicateTicketListener {
    private ImageButton infoButton;
    Button nextButton;
    private EditText ticketIdEditText;
    private TextView locationLabel;
    /**
     * Area shown on screen and put into the order. It is set from the arguments in onCreateView,
     * may be replaced in onResume, and stays null if neither provides one.
     */
    private Area area;
    /**
     * Last order-creation call; both response callbacks compare the incoming call with it by
     * reference, so responses to other calls are left to the superclass.
     */
    private Call<OrderConfirmation> orderCall;
    /**
     * Time the view was created, in epoch milliseconds; it is -1 until onCreateView runs and is
     * used only for the screen timing in onResume.
     */
    private long startTime;
    /**
     * Set after the first timing report, so later resumes of the same instance do not report
     * again.
     */
    private boolean userTimingsSent;

    public VarioflexFragment() {
        this.startTime = -1;
    }

    @Override
    protected void initFragmentBackground() {
        // getView is null before onCreateView has returned or after the view is destroyed; the
        // background is then left unchanged.
        if (this.getView() != null) {
            this.getView().setBackgroundColor(this.getUiParams().getMainBGColor());
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Timing starts here, so the reported duration covers layout inflation up to the first
        // authenticated onResume.
        this.startTime = System.currentTimeMillis();
        View view = layoutInflater.inflate(R.layout.parking_varioflex_selection, viewGroup, false);
        // The area is read under this exact argument key; getSerializable gives null when the key
        // is absent.
        if (this.getArguments() != null) {
            this.area = (Area)this.getArguments().getSerializable("com.parkeon-mpp.androidapp.pbs_letter");
        }
        this.ticketIdEditText = view.findViewById(R.id.edit_text_ticket_id);
        infoButton = view.findViewById(R.id.image_button_info);
        infoButton.setOnClickListener(new InfoButtonClickListener(this));
        // Each listener created here keeps a reference to this fragment: InfoButtonClickListener
        // shows the ticket tip and NextButtonClickListener runs submitForm.
        this.ticketIdEditText.addTextChangedListener(new TicketIdTextWatcher(this));
        locationLabel = (TextView)view.findViewById(R.id.newLocationLabelTextView);
        nextButton = view.findViewById(R.id.pbs_nextButton);
        nextButton.setOnClickListener(new NextButtonClickListener(this));
        this.ticketIdEditText.setOnEditorActionListener(new SubmitKeyListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without an authenticated user nothing is refreshed and no timing is sent; a later
        // authenticated resume still sends it, because userTimingsSent stays false.
        if (!this.isUserAuthenticated()) {
            return;
        }
        this.trackScreen(this.getString(R.string.stats_screen_ticket_creation_zone_selection));
        // The next button is hidden while the field is empty; this method never makes it visible
        // again.
        if (this.ticketIdEditText.getText().length() == 0) {
            this.nextButton.setVisibility(View.GONE);
        }
        // The area comes from the current order only when one exists, and even then the arguments
        // override it. With both present, the argument area wins, and it is null if the key is
        // missing.
        if (this.getRepository().getAccountRepository().getCurrentOrder() != null) {
            this.area = this.getRepository().getAccountRepository().getCurrentOrder().getArea();
            if (this.getArguments() != null) {
                this.area = (Area)this.getArguments().getSerializable("com.parkeon-mpp.androidapp.pbs_letter");
            }
        }
        if (this.area != null) {
            FragmentActivity activity = this.getActivity();
            if (activity != null) {
                this.locationLabel.setCompoundDrawablesWithIntrinsicBounds(
                        PosMarkerIconDrawableProvider.Companion.getAreaIconDrawable(
                                activity, this.area),
                        null, null, null);
            }
            String color = this.area.getColor();
            // A color equal, ignoring case, to the WHOOSH target name selects the whoosh pin; any
            // other color is mapped to a pin resource by the icon provider.
            int iconResId = color.equalsIgnoreCase(UiParamsInitializer.AppTargetType.WHOOSH.toString()) ?
                    R.drawable.pin_whoosh_default :
                    PosMarkerIconDrawableProvider.Companion.getPosIconResId(color);
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), iconResId);
            bitmap = ParkeonUtils.createPaintedBitmap(this.getActivity(), bitmap, "#");
            // getCompoundDrawables returns left, top, right, bottom; only the left slot is
            // replaced by the painted pin, and the other three are kept.
            Drawable[] compoundDrawables = this.ticketIdEditText.getCompoundDrawables();
            BitmapDrawable bitmapDrawable = new BitmapDrawable(this.getResources(), bitmap);
            this.ticketIdEditText.setCompoundDrawablesWithIntrinsicBounds(
                    bitmapDrawable,
                    compoundDrawables[1],
                    compoundDrawables[2],
                    compoundDrawables[3]);
            String distanceText;
            Area area = this.area;
            float distance = area.getDistance();
            // Miles always go through the conversion helper. Otherwise 2500 gives "2km", because
            // integer division truncates, while 850.6 is passed as the int 850 with "m"; exactly
            // 1000 is not above 1000, so it stays in metres.
            if (area.isShownInMiles()) {
                distanceText = ParkeonUtils.convertKmToMiles(distance);
            } else if (distance > 1000.0f) {
                distanceText = (int)distance / 1000 + "km";
            } else {
                distanceText = StringHelpers.appendIntAndString(new StringBuilder(), (int)distance,
                        "m");
            }
            // A zero distance blanks the text in every branch, miles included.
            if (distance == 0.0f) {
                distanceText = "";
            }
            String id = area.getId();
            String zoneNumber = area.getZoneNumber();
            if (id != null) {
                // An id containing "http" is replaced by the zone number, which may itself be
                // null; a null id becomes the empty string.
                if (id.contains("http")) {
                    id = zoneNumber;
                }
            } else {
                id = "";
            }
            // With a usable id, the POS-number setting chooses between the format that includes
            // the id and the zone-only one; without an id the zone-only format is used.
            // Html.fromHtml renders any markup in the format strings.
            if (id != null && !"".equals(id)) {
                if (this.getUiParams().isShowPosNumberEnabled()) {
                    this.locationLabel.setText(
                            Html.fromHtml(String.format(
                                    this.getString(R.string.parkings_create_ticket_areas_choice_element),
                                    area.getLabel(),
                                    id,
                                    distanceText)));
                } else {
                    this.locationLabel.setText(
                            Html.fromHtml(String.format(
                                    this.getString(R.string.parkings_create_ticket_areas_choice_zone_element),
                                    area.getLabel(),
                                    distanceText)));
                }
            } else {
                this.locationLabel.setText(
                        Html.fromHtml(String.format(
                                this.getString(R.string.parkings_create_ticket_areas_choice_zone_element),
                                area.getLabel(),
                                distanceText)));
            }
        }
        // Sent on the first authenticated resume only; for example, a view created at t=1000 ms
        // and first resumed at t=1350 ms reports 350 ms.
        if (!this.userTimingsSent) {
            ApplicationParkeon.getParkeonApplication()
                    .sendUserTimings(
                            this.getString(R.string.stats_screen_ticket_creation_zone_selection),
                            System.currentTimeMillis() - this.startTime);
            this.userTimingsSent = true;
        }
    }

    @Override
    public void onSubmitDuplicateTicket() {
        this.submitForm();
    }

    @Override
    public void onSuccessResponse(Call call, Response response) {
        // The superclass sees every successful response first; only the order call is handled
        // here.
        super.onSuccessResponse(call, response);
        if (call == this.orderCall) {
            this.hideProgressDialog();
            Object object = response.body();
            // A body that is not an OrderConfirmation, null included, leaves the screen as it is,
            // with the progress dialog already hidden.
            if (object instanceof OrderConfirmation) {
                OrderConfirmation orderConfirmation = (OrderConfirmation)object;
                this.getRepository()
                        .getAccountRepository()
                        .setOrderConfirmation(orderConfirmation);
                Intent intent = new Intent(this.getActivity(),
                        SummaryParkingActivity.class);
                // The ticket id is read from the field again at response time, so it is whatever
                // the field holds then.
                intent.putExtra("ticketId", this.ticketIdEditText.getText().toString());
                FragmentActivity activity = this.getActivity();
                if (activity != null) {
                    // Request code RC_SUMMARY_ACTIVITY comes back to the activity's onActivityResult,
                    // not to this fragment.
                    activity.startActivityForResult(intent, Constants.RequestCode.RC_SUMMARY_ACTIVITY);
                }
            }
        }
    }

    @Override
    public void onUnSuccessResponse(Call call,
                                    Response response) {
        if (call == this.orderCall) {
            this.hideProgressDialog();
            // The response is mapped to a string resource using the order-creation error set; the
            // duplicate-tickets message opens a dialog instead of a plain message.
            int errorMessageResId = UserErrorProvider.getUserErrorMessageResID(
                    response,
                    Constants.ORDER_CREATE_ERRORS);
            if (errorMessageResId == R.string.parkings_create_ticket_confirmation_duplicate_tickets_found) {
                this.displayDialog(new DuplicateTicketDialog(this.getActivity(),
                        this, this.getUiParams()));
            } else {
                this.displayMessage(errorMessageResId);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // White-branding parameters are applied once the views exist; then the progress header
        // marks step two as selected and colors the step 1 and 2 labels with the theme color.
        new VarioflexFragmentSetter().setParams(this, this.getUiParams());
        view.findViewById(R.id.stepTwoIcon).setSelected(true);
        ((TextView)view.findViewById(R.id.textViewParkingProgressStep2)).setTextColor(this.getUiParams().getThemeColor());
        ((TextView)view.findViewById(R.id.textViewParkingProgressStep1)).setTextColor(this.getUiParams().getThemeColor());
    }

    @Override
    public void submitForm() {
        String ticketId = this.ticketIdEditText.getText().toString();
        // The typed number is tracked as the event value before any format check, when it fits a long.
        if (!ticketId.isEmpty()) {
            // Long.parseLong rejects input such as "12a" or values beyond a long; the exception is
            // only printed, and validation below still runs.
            try {
                long ticketNumber = Long.parseLong(ticketId);
                this.trackEvent(this.getString(R.string.stats_category_conditioned_feature), this.getString(R.string.stats_action_typing), this.getString(R.string.stats_label_ticket_id), ticketNumber);
            } catch (NumberFormatException numberFormatException) {
                numberFormatException.printStackTrace();
            }
        }
        ticketId = this.ticketIdEditText.getText().toString();
        if (ticketId.isEmpty()) {
            // An empty field gets its own missing-id message instead of the format error.
            this.displayMessage(this.getString(R.string.parking_offstreet_error_missing_ticket_id));
        } else {
            boolean validFormat = false;
            boolean empty = ticketId.isEmpty();
            if (!empty) {
                // Leading zeros are stripped, then the rest must parse as an int within one of the
                // two ranges. "000123" becomes 123 and is valid; "1000000" lies between the
                // ranges; "0000" becomes "" and fails to parse; "9999999999" overflows int and
                // fails.
                String withoutLeadingZeros = ticketId.replaceFirst("^0*", "");
                if (withoutLeadingZeros != null) {
                    try {
                        int number = Integer.valueOf(withoutLeadingZeros);
                        // Accepted ticket ranges: 1-999999 and 101000001-999999999
                        validFormat = number >= 1 && number <= 999999 || number >= 101000001 && number <= 999999999;
                    } catch (NumberFormatException numberFormatException) {
                        numberFormatException.printStackTrace();
                        validFormat = false;
                    }
                }
            }
            // A valid number is still answered with the wrong-format message when there is no
            // current order to build the new one from.
            if (validFormat && this.getRepository().getAccountRepository().getCurrentOrder() != null) {
                // The new order is built from the current one, given this screen's area and the
                // typed id, and stored as the current order before the request is sent.
                Order order = InitUtils.initEmptyOrderVarioflex(this.getActivity(),
                        this.getRepository().getAccountRepository().getCurrentOrder());
                order.updateArea(this.area);
                order.updateTicketId(ticketId);
                this.getRepository().getAccountRepository().setCurrentOrder(order);
                // orderCall is kept so the callbacks can match this request. enqueue runs it
                // asynchronously and reports to onSuccessResponse or onUnSuccessResponse, which
                // both hide the progress dialog shown next.
                this.orderCall = Rest.INSTANCE.orderCreate(order);
                this.orderCall.enqueue(this);
                this.displayProgressDialog();
            } else {
                this.displayMessage(this.getString(R.string.parking_offstreet_error_ticket_id_wrong_format));
            }
        }
    }


}
