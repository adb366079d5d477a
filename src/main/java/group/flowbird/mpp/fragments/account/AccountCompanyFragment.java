/*
 * Shows and edits the current customer's organization data. onCreateView inflates the layout and
 * calls findViews, which builds the modifier and finds the save button, before initViews;
 * initViews uses both, so that order must hold. A save validates the fields, copies them into a
 * clone of the current customer and sends an update request. A successful response replaces the
 * repository's current customer. Responses are matched against the stored update call, so other
 * calls delivered to this fragment get only the superclass handling.
 */
package group.flowbird.mpp.fragments.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.R;
import group.flowbird.mpp.model.customer.CustomerModel;
import group.flowbird.mpp.modifyers.ExistBusinessCustomerModifier;
import group.flowbird.mpp.rest.Rest;
import group.flowbird.mpp.validation.fieldsValidator.BusinessCustomerFieldValidator;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.AccountCompanyFragmentSetter;

import retrofit2.Call;
import retrofit2.Response;

public class AccountCompanyFragment extends HeaderAbstractFragment{

    private ExistBusinessCustomerModifier businessModifier;
    private BusinessCustomerFieldValidator validator;

    private Call<CustomerModel> updateCall;
    private Button saveButton;

    @Override
    protected int getTrackScreenNameResId() {
        return R.string.firebase_analytics_screen_company_profile_info_screen;
    }

    protected void findViews(View view) {
        Context context = getContext();
        businessModifier = new ExistBusinessCustomerModifier(context,view);
        saveButton = (Button) view.findViewById(R.id.saveButton);
    }

    protected void initViews(){
        // A current customer must exist here, since it is dereferenced when filling the fields and
        // cloning.
        CustomerModel currentCustomerModel = getRepository().getAccountRepository().getCurrentCustomer();
        businessModifier.fillOrganizationFields(currentCustomerModel);

        // The clone is made once per view, so repeated saves on the same view write into and
        // resend the same object.
        CustomerModel customerModelForSaving = currentCustomerModel.clone();
        validator = businessModifier.initValidator();

        saveButton.setOnClickListener(view -> {
            trackEvent(getString(R.string.firebase_analytics_categpry_user),getString(R.string.firebase_analytics_action_update_company_data), null, null);

            // When validation fails nothing is sent, and focus moves to the first invalid field
            // instead.
            if (validator.validate()) {
                displayProgressDialog();
                businessModifier.updateCustomerOrganization(customerModelForSaving);
                performCreateCustomerRequest(customerModelForSaving);
            } else {
                validator.requestFocusToFirstErrorField();
            }
        });
    }

    public AccountCompanyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_company_fragment, container, false);
        findViews(view);
        initViews();
        return view;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        super.onFailure(call,t);
    }

    @Override
    public void onSuccessResponse(Call call, Response response) {
        super.onSuccessResponse(call, response);

        // Identity comparison with the last enqueued update, so only the most recent save's
        // response updates state and shows the toast.
        if (call == updateCall) {
            Object body = response.body();
            // A body of another type skips the repository update and analytics, but the dialog is
            // still hidden and the success toast still shown.
            if (body instanceof CustomerModel) {
                CustomerModel customer = (CustomerModel) body;
                getRepository().getAccountRepository().setCurrentCustomer(customer);

                ApplicationParkeon.getParkeonApplication().sendGAEvent(
                        getString(R.string.stats_category_general_modification),
                        getString(R.string.stats_action_adjust),
                        getString(R.string.stats_label_update_company_information)
                );
            }

            hideProgressDialog();
            Toast.makeText(getActivity(), getTranslatedString(R.string.account_information_save_success), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUnSuccessResponse(Call call, Response response) {
        super.onUnSuccessResponse(call, response);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AccountCompanyFragmentSetter uiSetter = new AccountCompanyFragmentSetter();
        uiSetter.setParams(this, getUiParams());
    }

    /**
     * The call is kept so onSuccessResponse can recognize it. Enqueuing with this fragment as
     * callback brings the result back into its response handlers.
     */
    protected void performCreateCustomerRequest(CustomerModel customer) {
        updateCall = Rest.INSTANCE.updateCustomer(customer);
        updateCall.enqueue(this);
    }

    @Override
    public int getHeaderStringResId() {
        return R.string.my_account_company_data_title;
    }

}
