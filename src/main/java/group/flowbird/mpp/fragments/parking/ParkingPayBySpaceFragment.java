/*
 * Parking screen where the user types a space number for a chosen point of sale. onCreateView
 * wires up the info button, the text field and the Next button. onResume reads the Pos from the
 * arguments, shows its icon and label, and, when the Pos has a number, requests the list of valid
 * spaces through Rest. The reply is handled in onSuccessResponse and stored in spaces. submitForm
 * accepts the typed number only if it is in that list and a current order exists; it then updates
 * the order and asks the activity, cast to PbSController, to move to the status step.
 */
package group.flowbird.mpp.fragments.parking;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.R;
import group.flowbird.mpp.activities.SubmitFormInterface;
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment;
import group.flowbird.mpp.listeners.ScreenManager;
import group.flowbird.mpp.listeners.SubmitKeyListener;
import group.flowbird.mpp.map.posIcons.PosMarkerIconDrawableProvider;
import group.flowbird.mpp.model.pojo.SpacesList;
import group.flowbird.mpp.model.pojo.map.Pos;
import group.flowbird.mpp.rest.Rest;
import group.flowbird.mpp.utils.ParkFacilityIdGrabber;
import group.flowbird.mpp.utils.ParkeonUtils;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.PayByPlaceFragmentSetter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ParkingPayBySpaceFragment extends ScreenTrackAbstractFragment<ScreenManager> implements SubmitFormInterface {

    /**
     * Arguments key under which callers put a serializable Pos.
     */
    public static final String POS_BUNDLE_KEY = "POS_BUNDLE_KEY";

    private EditText spaceNumberEditText;
    private Button nextButton;
    private ImageButton infoButton;
    private TextView newLocationLabel;

    /**
     * Valid space numbers from the server; while this is null, submitForm rejects every input.
     */
    private List<String> spaces;
    /**
     * The pending space request, kept so that onSuccessResponse can tell its reply apart from
     * other calls that reach the base fragment.
     */
    private Call<SpacesList> spacesCall;

    /**
     * Stays -1 until onCreateView stores the time; onResume subtracts it to get the load time, for
     * example a start at 1000 ms and a resume at 1450 ms send 450 ms.
     */
    private long startTime = -1;
    /**
     * Set after the first send, so the load timing goes out once per fragment instance even though
     * onResume runs every time the user returns.
     */
    private boolean timingsSent = false;

    @Override protected void initFragmentBackground() {
        // getView is null before onCreateView returns and after the view is destroyed, hence the
        // check.
        if (getView() != null) {getView().setBackgroundColor(getUiParams().getMainBGColor());}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        startTime = System.currentTimeMillis();

        View view = inflater.inflate(R.layout.parking_space_selection, container, false);

        infoButton = view.findViewById(R.id.image_button_info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayMessage(getString(R.string.parking_create_ticket_parking_space_help));
            }
        });

        spaceNumberEditText = view.findViewById(R.id.spaceNumber);
        spaceNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The Next button is shown only while the field holds text.
                if (s.length() == 0) {
                    nextButton.setVisibility(View.GONE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                }
            }
        });
        newLocationLabel = view.findViewById(R.id.newLocationLabelTextView);

        nextButton = view.findViewById(R.id.pbs_nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });

        spaceNumberEditText.setOnEditorActionListener(new SubmitKeyListener(this));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();


        // For an unauthenticated user nothing below runs: no tracking, no icon or label, no space
        // request, and the load timing is not sent.
        if(!isUserAuthenticated()) {
            return;
        }
        trackScreen(getString(R.string.stats_screen_ticket_creation_zone_selection));

        // Hides Next again when the user returns with an empty field, since afterTextChanged runs
        // only on edits.
        if(spaceNumberEditText.getText().length() == 0) {
            nextButton.setVisibility(View.GONE);
        }

        Bundle bundle = getArguments();

        if (bundle != null) {

            Pos pos = (Pos) bundle.getSerializable(POS_BUNDLE_KEY);

            //Setting pos icon for newLocationLabel
            Resources resources = getResources();

            String parkingIconId = "";
            if (pos != null) {
                parkingIconId = pos.getColor();
            }

            int iconResId = PosMarkerIconDrawableProvider.Companion.getPosIconResId(parkingIconId);
            Bitmap bitmap = BitmapFactory.decodeResource(resources, iconResId);
            BitmapDrawable bitmapDrawable =
                    new BitmapDrawable(resources, bitmap);
            newLocationLabel.
                    setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable,null, null, null);

            //Setting the icon insede the spaceNumberEditText.
            bitmap = ParkeonUtils.createPaintedBitmap(getActivity(), bitmap, "#");
            // Keeps the current top, right and bottom compound drawables and replaces only the
            // left one with the painted icon.
            Drawable[] drawables = spaceNumberEditText.getCompoundDrawables();
            spaceNumberEditText.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), bitmap),
                    drawables[1], drawables[2], drawables[3]);

            if (pos != null) {
                //Setting dynamic label
                Integer posNumber = pos.getPosNumber();
                // Example: label Central with number 12 shows "Central (12)" when the UI params
                // enable POS numbers, otherwise just "Central"; a null number would print as
                // "null".
                String text = getUiParams().isShowPosNumberEnabled()
                        ? pos.getLabel() + " (" + posNumber + ")"
                        : pos.getLabel();
                newLocationLabel.setText(text);

                String parkId = pos.getId();
                // The facility id sent to the server is taken from the Pos id through
                // ParkFacilityIdGrabber.
                String parkFacId = new ParkFacilityIdGrabber(parkId).grabParkFacilityIdNumber();

                // Without a POS number no request is made, so spaces keeps its previous value
                // (null on a fresh fragment) and every submit shows the error.
                if(posNumber != null) {
                    // In the shown code the dialog is hidden only in onSuccessResponse, when the
                    // reply matches spacesCall.
                    displayProgressDialog();
                    spacesCall = Rest.INSTANCE.getSpaceNumbers(parkFacId, posNumber.toString());
                    // Each resume starts a new request and replaces spacesCall, so only the reply
                    // to the latest call is matched below.
                    spacesCall.enqueue(this);
                }
            }
        }

        if (!timingsSent) {
            long loadTime = System.currentTimeMillis() - startTime;

            ApplicationParkeon.getParkeonApplication().sendUserTimings(
                    getString(R.string.stats_screen_ticket_creation_zone_selection),
                    loadTime);
            timingsSent = true;
        }
    }

    @Override
    protected void onSuccessResponse(Call<Object> call, Response<Object> response) {
        super.onSuccessResponse(call, response);

        // Comparing against spacesCall skips replies to other requests the base fragment handles.
        if (call.equals(spacesCall)) {
            hideProgressDialog();

            Object responseObject = response.body();

            // A body of any other type leaves spaces unchanged.
            if (responseObject instanceof SpacesList) {
                SpacesList spacesList = (SpacesList) responseObject;
                spaces = spacesList.getSpaces();
            }
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the dynamic UI params to this fragment's views before the step titles below are
        // tinted with the theme colour.
        new PayByPlaceFragmentSetter().setParams(this, getUiParams());

        TextView textViewStep1Title = view.findViewById(R.id.textViewParkingProgressStep1);
        textViewStep1Title.setTextColor(getUiParams().getThemeColor());

        View viewParkingProgressStepLine = view.findViewById(R.id.stepTwoIcon);
        viewParkingProgressStepLine.setSelected(true);

        TextView textViewStep2Title = view.findViewById(R.id.textViewParkingProgressStep2);
        textViewStep2Title.setTextColor(getUiParams().getThemeColor());
    }

    @Override
    public void submitForm() {
        // The space number is sent as the event value (none while the field is empty, as the
        // keyboard's action key can submit it).
        trackEvent(getString(R.string.stats_category_conditioned_feature),
                getString(R.string.stats_action_typing),
                getString(R.string.stats_label_space_number),
                kotlin.text.StringsKt.toLongOrNull(spaceNumberEditText.getText().toString()));

        // Requires an exact string match with a listed space, so 012 fails when the list holds 12;
        // a missing list or a missing current order rejects the input with the same error.
        if(spaces != null && spaces.contains(spaceNumberEditText.getText().toString()) && getRepository().getAccountRepository().getCurrentOrder() != null) {
            // After the space is stored on the current order, the host activity must implement
            // PbSController, because it is cast without a check.
            getRepository().getAccountRepository().getCurrentOrder().updateSpace(spaceNumberEditText.getText().toString());
            ((PbSController) getActivity()).goToStatus();
        } else {
            spaceNumberEditText.setError(getString(R.string.parking_create_ticket_parking_space_error));
        }
    }

    /**
     * Callback the host activity implements to move from space selection to the status step.
     */
    public interface PbSController {
        public void goToStatus();
    }
}
