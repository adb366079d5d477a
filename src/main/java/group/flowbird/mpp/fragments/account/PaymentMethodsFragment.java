/*
 * Lists the signed-in customer's payment accounts and lets the user open, delete, add or pick one,
 * depending on the interaction mode read from the fragment arguments. requestPaymentMethods
 * fetches the list over REST with the fragment itself as callback, and onSuccessResponse stores it
 * in the account repository. displayPaymentMethods then turns it into grouped header and account
 * rows for a HeterogeneousListAdapter, with this fragment supplying layouts and holders. Deletions
 * and additions end by fetching the list again. In pick mode, a newly added card's result intent
 * is held until that fetch succeeds and is then returned to the calling activity.
 */
package group.flowbird.mpp.fragments.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.Constants;
import group.flowbird.mpp.R;
import group.flowbird.mpp.activities.AddingWithPaymentData;
import group.flowbird.mpp.activities.CreditCardRegistrationActivity;
import group.flowbird.mpp.activities.NoTitleActivity;
import group.flowbird.mpp.activities.PaymentMethodsActivity;
import group.flowbird.mpp.adapters.AbstractViewHolder;
import group.flowbird.mpp.adapters.HeterogeneousListAdapter;
import group.flowbird.mpp.enumeration.CreditCardAction;
import group.flowbird.mpp.enumeration.CustomerCategory;
import group.flowbird.mpp.enumeration.OriginScreen;
import group.flowbird.mpp.enumeration.PaymentMethodInteractionMode;
import group.flowbird.mpp.enumeration.PaymentTokenAction;
import group.flowbird.mpp.features.ePurse.interfaces.TopUpViewInterface;
import group.flowbird.mpp.holders.CCHeaderElementViewHolder;
import group.flowbird.mpp.holders.PaymentMeansHolder;
import group.flowbird.mpp.listeners.PaymentMethodsScreenManager;
import group.flowbird.mpp.model.customer.CardPayment;
import group.flowbird.mpp.model.customer.CustomerModel;
import group.flowbird.mpp.model.customer.PaymentAccountType;
import group.flowbird.mpp.model.customer.PaymentMethod;
import group.flowbird.mpp.model.order.OrderDetails;
import group.flowbird.mpp.models.PaymentMethodModel;
import group.flowbird.mpp.models.PaymentMethodType;
import group.flowbird.mpp.models.UpdateTokenRespModel;
import group.flowbird.mpp.rest.Rest;
import group.flowbird.mpp.rest.UserErrorProvider;
import group.flowbird.mpp.utils.ApplicationUtils;
import group.flowbird.mpp.utils.ParkeonUtils;
import group.flowbird.mpp.utils.ResourcesUtils;
import group.flowbird.mpp.views.Popup;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.PaymentMethodsFragmentSetter;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the list adapter's element factory, so the layout and view-holder lookups at the bottom
 * decide how each row is drawn.
 */
public class PaymentMethodsFragment extends HeaderAbstractFragment<PaymentMethodsScreenManager> implements HeterogeneousListAdapter.ElementFactory<PaymentMethodsFragment.PaymentMeanWithHeader>  {

    /**
     * Argument key for the serialized list of PaymentMethod read in onCreateView; that list
     * filters pick mode and feeds putAddingWithPaymentData.
     */
    public static final String PAYMENT_METHODS_BUNDLE_KEY = "payment methods";
    private TextView mEmptyMessage;
    private ListView mCardsList;

    /**
     * Kept so onSuccessResponse can tell a card-deletion response from a list response by
     * comparing call objects.
     */
    @Nullable
    private Call<UpdateTokenRespModel> updateTokenCall;
    /**
     * Replaced on every requestPaymentMethods, so only the most recent list request is matched in
     * onSuccessResponse.
     */
    @Nullable
    private Call<List<PaymentMethodModel>> paymentAccountListCall;
    private List<PaymentMethod> paymentMethods;
    /**
     * Overwritten in onCreateView when arguments exist; ADD_N_EDIT opens details and offers the
     * row menu, ADD_N_PICK reports the chosen account instead.
     */
    private PaymentMethodInteractionMode interactionMode = PaymentMethodInteractionMode.ADD_N_EDIT;
    /**
     * Rebuilt from scratch on each displayPaymentMethods call and shared with the adapter; its
     * size includes header rows.
     */
    private List<PaymentMeanWithHeader> mItems;
    private HeterogeneousListAdapter<PaymentMeanWithHeader> mAdapter;
    private FloatingActionButton addCardButton;
    /**
     * Set once in onCreateView; decides whether the add button gets a click listener and whether
     * it may ever be shown.
     */
    private boolean canAddPaymentMethods = false;
    /**
     * Lazily filled from the arguments by getPaymentData and then reused.
     */
    private AddingWithPaymentData paymentData = null;
    /**
     * Set when the ePurse dashboard is opened, so the next successful list fetch can push that
     * account's fresh data to the dashboard.
     */
    private PaymentMethodModel ePurseAccount;
    /**
     * Non-null only when the "topUpFragment" argument was present; it switches pick-mode filtering
     * to the repository's top-up methods.
     */
    private String topUpTag;
    /**
     * Result of a card added in pick mode, held until the list has been fetched again and then
     * handed back to the calling activity.
     */
    private Intent pendingResultIntent;

    //Top Up methods
    private TopUpViewInterface topUpListener = new TopUpViewInterface() {

        // Started from the activity, not the fragment, so the PICK_OR_ADD_NEW_PAYMENT_TOP_UP result
        // goes to the activity's onActivityResult and not to this fragment.
        @Override
        public void onAddPaymentMethodClick(List<PaymentMethod> paymentMethodList, boolean suggestTokenization, boolean tokenizationRequired) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, CreditCardRegistrationActivity.class);
                Bundle extras = new Bundle();
                // The action travels as the enum ordinal, so the receiving activity must decode it
                // by ordinal and reordering CreditCardAction changes its meaning.
                extras.putInt("card_action", CreditCardAction.ADDING_WITH_PAYMENT.ordinal());
                intent.putExtras(extras);
                putAddingWithPaymentData(intent, paymentMethodList, suggestTokenization, tokenizationRequired);
                activity.startActivityForResult(intent, Constants.RequestCode.PICK_OR_ADD_NEW_PAYMENT_TOP_UP);
            }
        }

        @Override
        public void onChoosePaymentMethodClick(List<PaymentMethod> paymentMethodList, boolean suggestTokenization, boolean tokenizationRequired) {
            FragmentActivity activity = getActivity();
            // Stored before the activity check so displayPaymentMethods in the started picker can
            // filter against these methods when the "topUpFragment" extra is present.
            getRepository().getEPurseRepository().setTopUpMethods(paymentMethodList);
            if (activity != null) {
                Intent intent = new Intent(activity, PaymentMethodsActivity.class);
                Bundle extras = new Bundle();
                // Read back as topUpTag in onCreateView of the picker, where it selects the
                // repository's top-up methods as the filter.
                extras.putString("topUpFragment","topUpFragment");
                intent.putExtras(extras);
                putAddingWithPaymentData(intent, paymentMethodList, suggestTokenization, tokenizationRequired);
                activity.startActivityForResult(intent, Constants.RequestCode.PICK_OR_ADD_NEW_PAYMENT_TOP_UP);
            }
        }

        @Override
        public void onTopUpComplete(Double newBalance) {
            // A null balance emits nothing and triggers no list reload.
            if (newBalance != null) {
                // Pushed as a float to any current subscribers of observableBalance; the list is
                // then fetched again so the ePurse row shows the new data.
                observableBalance.onNext(newBalance.floatValue());
                requestPaymentMethods();
            }
        }

        @Override
        public void requestOperationDetails(final String orderUid, String receiptLang, final Callback<OrderDetails> callback) {
            // An empty or null order uid sends no request, so the callback is never called in that
            // case.
            if (!TextUtils.isEmpty(orderUid)) {
                getNetworkManager().requestOrderDetails(orderUid, callback);
            }
        }

        @Override
        public void showOperationDetails(OrderDetails orderDetails) {
            if (orderDetails != null) {
                getScreenManager().showOrderDetails(orderDetails, OriginScreen.EWALLET_DASHBOARD);
            }
        }
    };

    /**
     * Handles ePurse deletion, which goes through the ePurse component rather than the REST update
     * call; both outcomes close the progress dialog opened in deletePaymentMethod.
     */
    private Callback<Void> deleteEPurseCallback = new Callback<Void>() {

        @Override
        public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
            hideProgressDialog();
        }

        @Override
        public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
            hideProgressDialog();

            if (response.isSuccessful()) {
                onPaymentMethodRemoved();
            } else {
                // Turns the failed response into a user-facing message resource before showing it.
                showAlertDialog(UserErrorProvider.getUserErrorMessageResID(response, null), false, null);
            }
        }
    };

    /**
     * Row model for the list: a header row carries only its label, and an account row carries a
     * PaymentMethodModel.
     */
    public class PaymentMeanWithHeader {
        public boolean isHeader() {
            return isHeaderItem;
        }

        private boolean isHeaderItem;

        /**
         * Dereferences the account, so it needs an account row; header rows have no account set.
         */
        public boolean isEPurse() {
            return paymentAccount.isEPurse();
        }

        /**
         * Non-ePurse accounts can always be deleted; an ePurse only when its data exists and
         * reports itself deletable.
         */
        public boolean isDeleteAvailable() {
            if (!isEPurse()) {
                return true;
            }
            return isEPurse() && getPaymentAccount() != null && getPaymentAccount().getData() != null
                    && getPaymentAccount().getData().isDeletable();
        }

        /**
         * Holds the header's label text, set in displayPaymentMethods from a string resource.
         */
        public String getmHeaderDate() {
            return headerDate;
        }

        public PaymentMethodModel getPaymentAccount() {
            return paymentAccount;
        }

        private PaymentMethodModel paymentAccount;

        private String headerDate;

        /**
         * Set to true for every row, headers included, when the list is built in ADD_N_EDIT mode,
         * and left false in pick mode.
         */
        private boolean transitionAvailable;

        public boolean isTransitionAvailable() {
            return transitionAvailable;
        }

        public void setPaymentAccount(PaymentMethodModel paymentAccount) {
            this.paymentAccount = paymentAccount;
        }

        public void setmHeaderDate(String headerDate) {
            this.headerDate = headerDate;
        }

        public void setmIsHeader(boolean isHeaderItem) {
            this.isHeaderItem = isHeaderItem;
        }

        public void setTransitionAvailable(boolean transitionAvailable) {
            this.transitionAvailable = transitionAvailable;
        }


        /**
         * The row's popup menu is only active in ADD_N_EDIT; in any other mode null is returned.
         */
        public PopupMenu.OnMenuItemClickListener getMenuClickListener() {
            if (interactionMode == PaymentMethodInteractionMode.ADD_N_EDIT) {
                return menuClickListener;
            }
            return null;
        }

        /**
         * "Details" opens the account as a row tap would, "Remove" goes through the confirmation
         * dialog; any other item id is left unconsumed by returning false.
         */
        private PopupMenu.OnMenuItemClickListener menuClickListener = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_details:
                        openPaymentMethod(PaymentMeanWithHeader.this);
                        return true;
                    case R.id.menu_remove:
                        showDeleteCardDialog(PaymentMeanWithHeader.this);
                        return true;
                }
                return false;
            }
        };

    }

    /**
     * The deletion analytics event is sent before the customer check, so it is recorded even when
     * no customer is signed in and nothing is deleted. ePurses are removed through the ePurse
     * component; other accounts through a REST token update with the DELETE action, whose response
     * arrives in onSuccessResponse.
     */
    private void deletePaymentMethod(final PaymentMeanWithHeader item, boolean forceDelete) {
        if (getContext() == null || item == null) {
            return;
        }
        ApplicationParkeon.getParkeonApplication()
                .sendGAEvent(getString(R.string.stats_category_general_modification), 
                        getString(R.string.stats_action_perform), 
                        getString(R.string.stats_label_delete_credit_card));

        CustomerModel customer = getRepository().getAccountRepository().getCurrentCustomer();
        if (customer == null) {
            return; // Can't delete if there is no connected customer
        }

        if (item.paymentAccount.getCls().equals(PaymentMethodType.EPURSE.toString())) {

            displayProgressDialog();
            getEPurse().deleteEpurse(item.paymentAccount.getUid(), deleteEPurseCallback);
        } else {
            final PaymentMethodModel paymentMethodModel = item.paymentAccount;

            displayProgressDialog();
            // Stored before enqueueing so the response can be recognised in onSuccessResponse.
            updateTokenCall = Rest.INSTANCE.updatePaymentAccount(customer.getCustomerId(), paymentMethodModel, null, PaymentTokenAction.DELETE, forceDelete);
            // The fragment passes itself as the Retrofit callback through a raw cast; the
            // inherited handling then calls onSuccessResponse.
            updateTokenCall.enqueue((Callback) this);
        }
    }
    /**
     * Keeps only accounts whose uid matches an "available" method with a non-empty uid, in the
     * order of the methods list, and skips repeated method uids. Example: methods [A available, B
     * missing_token, A available, C available] with accounts [C, A] gives [A, C]. A null methods
     * list returns every account, while an empty one returns none.
     */
    private List<PaymentMethodModel> matchAvailablePaymentMethods(List<PaymentMethodModel> paymentAccounts, List<PaymentMethod> paymentMethods) {
        // if there is no payment methods for the event, we just display all payment methods
        if (paymentMethods == null) {
            return paymentAccounts;
        }

        List<PaymentMethodModel> availablePaymentMethods = new ArrayList<>();

        for (PaymentMethod paymentMethod : paymentMethods) {
            if (paymentMethod.getStatus().equals("available") && !paymentMethod.getUid().equals("")) {

                boolean added = false;

                String uid = paymentMethod.getUid();

                // Skips a method uid that already produced an account, so a uid listed twice adds
                // its account once.
                if (availablePaymentMethods.size() > 0) {
                    for (PaymentMethodModel method : availablePaymentMethods) {
                        if (method.getUid().equals(uid)) {
                            added = true;
                            break;
                        }
                    }
                }

                if (!added) {

                    for (final PaymentMethodModel account : paymentAccounts) {
                        if (account.getUid().equals(paymentMethod.getUid())) {
                            availablePaymentMethods.add(account);
                        }
                    }

                }
            }
        }
        return availablePaymentMethods;
    }

    /**
     * An ePurse with a uid opens the ePurse dashboard and is remembered for refreshing. Anything
     * else, including an ePurse with a null uid or no attached activity, goes to details in edit
     * mode or is reported as the selection in pick mode.
     */
    private void openPaymentMethod(final PaymentMeanWithHeader item) {
        if (item.isEPurse() && getActivity() != null && item.getPaymentAccount().getUid() != null) {
            ePurseAccount = item.getPaymentAccount();
            getEPurse().showDashboard(getActivity(), item.getPaymentAccount(), topUpListener, getRepository().getEPurseRepository().getTopUpMethod(), Rest.localizedBaseUrl);
        } else {
            if (interactionMode == PaymentMethodInteractionMode.ADD_N_EDIT) {
                getScreenManager().showPaymentMethodDetails(item.getPaymentAccount());
            } else {
                getScreenManager().onPaymentMethodSelected(item.getPaymentAccount());
            }
        }
    }

    /**
     * Used after a successful ePurse deletion; a card deletion takes the matching path in
     * onSuccessResponse.
     */
    private void onPaymentMethodRemoved() {
        displayMessage(R.string.my_account_payment_removed_payment_message);
        requestPaymentMethods();
    }

    // ============
    // Lifecycle
    // ============

    @Override
    public void onResume() {
        super.onResume();
        // The tracked count is the row count, so header rows are included and the value is 0
        // before any list was shown.
        int itemCount = mItems != null ? mItems.size() : 0;
        trackScreenWithMetric(getString(R.string.stats_screen_my_banking_data), 12, itemCount);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Dialogs tied to this screen are closed when it leaves the foreground, so none remain
        // over another screen.
        dismissAlertDialog();
        hideProgressDialog();
    }

    @Override
    protected
    @StringRes
    int getHeaderStringResId() {
        return R.string.my_account_payment_title;
    }

    /**
     * Both REST calls report here with the fragment as callback; the branch is chosen by comparing
     * the call with the stored call fields.
     */
    @Override
    protected void onSuccessResponse(@NonNull Call<Object> call, Response<Object> response) {
        super.onSuccessResponse(call, response);

        // A finished card deletion shows the removal message and fetches the list again, which
        // also closes the progress dialog once that list arrives.
        if (call.equals(updateTokenCall)) {
            displayMessage(R.string.my_account_payment_removed_payment_message);
            requestPaymentMethods();
        } else if (call.equals(paymentAccountListCall)) {
            // The body is taken as an ArrayList of accounts by raw cast, then stored so later
            // screens and onCreateView can reuse it.
            ArrayList<PaymentMethodModel> paymentAccounts = (ArrayList) response.body();
            getRepository().getAccountRepository().setPaymentMethods(paymentAccounts);
            hideProgressDialog();
            displayPaymentMethods(getRepository().getAccountRepository().getPaymentMethods());

            // In pick mode the newly added card's result is only returned after this reload, so
            // the repository already holds the new account when the caller resumes.
            if(interactionMode == PaymentMethodInteractionMode.ADD_N_PICK && pendingResultIntent != null){
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.setResult(Activity.RESULT_OK, pendingResultIntent);
                    activity.finish();
                }
            }

            // Update ePurse with the current customer
            if (getEPurse() != null) {
                getEPurse().updateEPurseCustomer(getRepository().getAccountRepository().getCurrentCustomer());
            }

            // The remembered ePurse is cleared and then looked up again by uid in the new list.
            // Example: a dashboard opened on uid X that is missing from the new list leaves
            // ePurseAccount null, and no update is sent.
            if (getEPurse() != null && ePurseAccount != null && ePurseAccount.getUid() != null && getRepository().getAccountRepository().getPaymentMethods() != null) {
                final String uidEpurseToUpdate = ePurseAccount.getUid();
                ePurseAccount = null;
                for (PaymentMethodModel account: getRepository().getAccountRepository().getPaymentMethods()){
                    if (uidEpurseToUpdate.equals(account.getUid())) {
                        ePurseAccount = account;
                    }
                }
                if (ePurseAccount != null) {
                    getEPurse().updateEPurseAccount(ePurseAccount);
                }
            }
        }
        // Runs for the deletion call after the shared handling above and only records the
        // analytics event.
        if (call.equals(updateTokenCall)) {
            trackEvent(getString(R.string.firebase_analytics_categpry_user),
                    getString(R.string.firebase_analytics_action_delete_payment),
                    null, null);
            CustomerModel customer =
                    getRepository().getAccountRepository().getCurrentCustomer();
            if(customer != null) {
                String UserId = customer.getLogin();
            }
        }

    }

    /**
     * Builds rows in a fixed order: personal cards, business cards, then ePurses, each group
     * preceded by its header only when it has rows. Example: accounts [B1 business, P1 personal,
     * E1 ePurse] give [Personal header, P1, Business header, B1, eWallet header, E1]. A null list
     * shows no rows. Non-ePurse accounts whose type is neither PERSONAL nor BUSINESS add no row.
     */
    private void displayPaymentMethods(List<PaymentMethodModel> paymentAccounts) {
        if (paymentAccounts == null) {
            paymentAccounts = new ArrayList<>();
        } else if (interactionMode == PaymentMethodInteractionMode.ADD_N_PICK){
            if(topUpTag !=null && topUpTag.contains("topUpFragment")) {
                paymentAccounts = matchAvailablePaymentMethods(paymentAccounts, getRepository().getEPurseRepository().getTopUpMethods());
            } else {
                paymentAccounts = matchAvailablePaymentMethods(paymentAccounts, paymentMethods);
            }

        }

        mItems = new ArrayList<>();

        List<PaymentMeanWithHeader> personalCardList = new ArrayList<>();
        List<PaymentMeanWithHeader> businessCardList = new ArrayList<>();
        List<PaymentMeanWithHeader> ePurseList = new ArrayList<>();


        if (paymentAccounts != null) {
            for (PaymentMethodModel paymentAccount : paymentAccounts) {
                // The ePurse class is matched here ignoring case.
                if (paymentAccount.getCls().equalsIgnoreCase(PaymentMethodType.EPURSE.toString())){
                    PaymentMeanWithHeader ePurse = new PaymentMeanWithHeader();
                    ePurse.setmIsHeader(false);
                    ePurse.setPaymentAccount(paymentAccount);
                    ePurseList.add(ePurse);
                } else {
                    switch (PaymentAccountType.Companion.getTypeById(paymentAccount.getData().getType())) {
                        case PERSONAL: {
                            PaymentMeanWithHeader personalMeans = new PaymentMeanWithHeader();
                            personalMeans.setmIsHeader(false);
                            personalMeans.setPaymentAccount(paymentAccount);
                            personalCardList.add(personalMeans);
                            break;
                        }

                        case BUSINESS: {
                            PaymentMeanWithHeader businessMeans = new PaymentMeanWithHeader();
                            businessMeans.setmIsHeader(false);
                            businessMeans.setPaymentAccount(paymentAccount);
                            businessCardList.add(businessMeans);
                            break;
                        }
                    }
                }

            }

            if (!personalCardList.isEmpty()) {
                PaymentMeanWithHeader header = new PaymentMeanWithHeader();
                header.setmIsHeader(true);
                header.setmHeaderDate(getString(R.string.simple_wallet_personal_type_label));
                mItems.add(header);
                mItems.addAll(personalCardList);
            }

            if (!businessCardList.isEmpty()) {
                PaymentMeanWithHeader header = new PaymentMeanWithHeader();
                header.setmIsHeader(true);
                header.setmHeaderDate(getString(R.string.simple_wallet_business_type_label));
                mItems.add(header);
                mItems.addAll(businessCardList);
            }

            if (!ePurseList.isEmpty()) {
                PaymentMeanWithHeader header = new PaymentMeanWithHeader();
                header.setmIsHeader(true);
                header.setmHeaderDate(getTranslatedString(R.string.account_payment_methods_ewallet_label));
                mItems.add(header);
                mItems.addAll(ePurseList);
            }

        }
        if (interactionMode == PaymentMethodInteractionMode.ADD_N_EDIT) {
            for (PaymentMeanWithHeader meanWithHeader : mItems) {
                meanWithHeader.setTransitionAvailable(true);
            }
        }

        // A new adapter is set on each call; three view types match the 0, 1 and 2 returned by
        // getLayoutType.
        mAdapter = new HeterogeneousListAdapter<>(getActivity(), this, mItems, getUiParams());
        mAdapter.setViewTypeCount(3);
        mCardsList.setAdapter(mAdapter);

        if (interactionMode == PaymentMethodInteractionMode.ADD_N_EDIT) {
            // The empty message is only changed in edit mode, and is shown only when the list has
            // no rows and P-card is disabled.
            mEmptyMessage.setVisibility(!getUiParams().isPCardEnabled() && (mItems == null || mItems.size() == 0) ? View.VISIBLE : View.GONE);
        }

        // If P-card is enabled we check is there is at least one payment account
        if (canAddPaymentMethods) {
            if(!getUiParams().isPCardEnabled()) {
                addCardButton.show();
            } else {
                if (mItems != null && !mItems.isEmpty()) {
                    addCardButton.hide();
                } else {
                    addCardButton.show();
                }
            }
        } else {
            addCardButton.hide();
        }
    }

    /**
     * Builds the confirmation text by account kind. An ePurse with a positive balance gets a
     * warning with the formatted balance. A card gets the standard removal question. An ePurse
     * with a null or zero balance leaves the label null and is deleted straight away, as is any
     * account when the activity is gone or finishing. Deletion from here always passes forceDelete
     * as true.
     */
    public void showDeleteCardDialog(final PaymentMeanWithHeader item) {

        Activity activity = getActivity();
        String label = null;

        if (item.paymentAccount.getCls().equals(PaymentMethodType.EPURSE.toString())) {

            if (item.paymentAccount.getData().getBalance() != null && item.paymentAccount.getData().getBalance() > 0) {
                SpannableStringBuilder textDialog = new SpannableStringBuilder();
                textDialog.append(ApplicationUtils.formatHtmlString("<b>" + getTranslatedString(R.string.epurse_settings_delete_confirmation_popup_title) + "</b>"))
                        .append(System.lineSeparator())
                        .append(System.lineSeparator())
                        .append(getTranslatedString(R.string.epurse_settings_delete_confirmation_popup_balance_text))
                        .append(ParkeonUtils.adaptCurrencyPositionToSymbol(item.paymentAccount.getData().getBalance().toString(), Currency.getInstance(item.paymentAccount.getData().getCurrency())))
                        .append(System.lineSeparator())
                        .append(getTranslatedString(R.string.epurse_settings_delete_confirmation_popup_message_text));

                label = textDialog.toString();

            }
        } else {
            label = getTranslatedString(R.string.my_account_payment_confirm_remove_payment_message);
        }

        // Example: an ePurse with balance 0 has no label, so the dialog is skipped and deletion
        // starts at once.
        if (label == null || activity == null || activity.isFinishing()) {
            deletePaymentMethod(item, true);
            return;
        }

        final Popup alertDialogView = new Popup(getActivity(), getUiParams());

        alertDialogView.setMessage(label);

        alertDialogView.setPositiveButton(R.string.general_confirm, (dialog, which) -> {
            dialog.dismiss();
            deletePaymentMethod(item, true);
        });

        alertDialogView.setNegativeButton(R.string.general_cancel);

        displayDialog(alertDialogView);
    }

    /**
     * Arguments are read first because the mode, the method list and the top-up tag decide
     * canAddPaymentMethods, the empty text and the filtering in the first displayPaymentMethods
     * call at the end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if(bundle != null) {
            // The mode is stored as an integer identifier; a missing value falls back to
            // ADD_N_EDIT.
            interactionMode = PaymentMethodInteractionMode.Companion.initById(bundle.getInt("com.parkeon-mpp.androidapp.mode_edit", PaymentMethodInteractionMode.ADD_N_EDIT.getIdentifier()));
            paymentMethods = (List<PaymentMethod>) bundle.getSerializable(PAYMENT_METHODS_BUNDLE_KEY);
            topUpTag=  bundle.getString("topUpFragment");
        }
        final View view = inflater.inflate(R.layout.payment_methods, container, false);

        // Pick mode always allows adding. Edit mode allows it only for a signed-in customer with a
        // non-empty default PSP reference.
        canAddPaymentMethods = interactionMode == PaymentMethodInteractionMode.ADD_N_PICK || (getRepository().getAccountRepository().getCurrentCustomer() != null && !TextUtils.isEmpty(getRepository().getAccountRepository().getCurrentCustomer().getDefaultPspReference()));

        mEmptyMessage = (TextView)view.findViewById(R.id.my_banking_account_empty_message);
        // The empty text depends on whether adding is allowed, so a customer who cannot add sees
        // the add-card prompt instead.
        mEmptyMessage.setText(canAddPaymentMethods ? getTranslatedString(R.string.my_account_payment_empty_list_message) : getTranslatedString(R.string.my_account_payment_add_card_message));

        mCardsList = view.findViewById(R.id.cardsListView);

        // Adds an 88 dp blank footer; its list position equals the adapter's count, which the
        // click guard below relies on.
        if (mCardsList != null) {
            Space footerSpace = new Space(getContext());
            footerSpace.setMinimumHeight(ResourcesUtils.dpToPx(getContext(), 88));
            mCardsList.addFooterView(footerSpace);
        }

        mCardsList.setOnItemClickListener((parent, view1, position, id) -> {
            // Taps on the footer fall outside the adapter's items and are ignored.
            if (position >= mAdapter.getCount()) {
                return;
            }
            PaymentMeanWithHeader item = mAdapter.getItem(position);
            // Header rows are not clickable targets.
            if (!item.isHeader()) {
                openPaymentMethod(item);
            }
        });

        addCardButton = view.findViewById(R.id.addCardButton);
        // Without permission to add, the button never gets a listener; displayPaymentMethods also
        // keeps it hidden.
        if (canAddPaymentMethods)
        {
            addCardButton.setOnClickListener(v -> {
                if (interactionMode == PaymentMethodInteractionMode.ADD_N_PICK) {
                    // Pick mode forwards this fragment's own arguments, which
                    // startCreditCardRegistration applies last over its own extras.
                    final Bundle extras = getArguments();
                    startCreditCardRegistration(CreditCardAction.ADDING_WITH_PAYMENT, extras);
                } else {
                    startCreditCardRegistration(CreditCardAction.ADDING, null);
                }
            });
        }

        // A cached non-empty list is reused only when restoring saved state; a fresh start always
        // fetches from the server.
        List<PaymentMethodModel> paymentAccounts =
                getRepository().getAccountRepository().getPaymentMethods();

        if (savedInstanceState != null && paymentAccounts != null && !paymentAccounts.isEmpty()) {
            displayPaymentMethods(
                    getRepository().getAccountRepository().getPaymentMethods());
        } else {
            requestPaymentMethods();
        }

        return view;
    }

    /**
     * Sends both the legacy analytics event and the analytics event for an add-card request.
     */
    private void trackAddCardRequest() {
        ApplicationParkeon.getParkeonApplication()
                .sendGAEvent(getString(R.string.stats_category_feature), 
                        getString(R.string.stats_action_request), 
                        getString(R.string.stats_label_add_new_credit_card));

        trackEvent(getString(R.string.firebase_analytics_categpry_user),
                getString(R.string.firebase_analytics_action_add_payment),
                null, null);
    }

    /**
     * The caller's extras are applied last, so on the same key they override "card_action" and the
     * payment data added here. The result comes back to this fragment under request
     * FIRST_PAYMENT_ACCOUNT_CREATION.
     */
    private void startCreditCardRegistration(CreditCardAction action, Bundle extras) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, CreditCardRegistrationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("card_action", action.ordinal());
            intent.putExtras(bundle);
            putAddingWithPaymentData(intent, paymentMethods, isSuggestTokenization(), isTokenizationRequired());
            if (extras != null) {
                intent.putExtras(extras);
            }
            startActivityForResult(intent, Constants.RequestCode.FIRST_PAYMENT_ACCOUNT_CREATION);
        }
    }

    /**
     * Only RESULT_OK results are handled. A card modification redraws the cached list without
     * fetching. A new card fetches the list again and is confirmed by a popup in edit mode, or
     * returned to the caller after the fetch in pick mode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Constants.RequestCode.CARD_MODIFICATION_REQUEST_CODE:
                    trackEvent(getString(R.string.firebase_analytics_categpry_user),
                            getString(R.string.firebase_analytics_action_update_payment),
                            null, null);
                    ApplicationParkeon.getParkeonApplication()
                            .sendGAEvent(getString(R.string.stats_category_general_modification), 
                                    getString(R.string.stats_action_response), 
                                    getString(R.string.stats_label_update_credit_card_success));
                    displayPaymentMethods(getRepository().getAccountRepository().getPaymentMethods());
                    break;
                case Constants.RequestCode.FIRST_PAYMENT_ACCOUNT_CREATION:
                    trackAddCardRequest();
                    if (interactionMode == PaymentMethodInteractionMode.ADD_N_PICK) {
                        // Not returned yet; onSuccessResponse sends it once the refreshed list has
                        // been stored.
                        pendingResultIntent = data;
                    } else {
                        Context context = getContext();
                        final Popup alertDialogView = new Popup(context, getUiParams());
                        alertDialogView.setMessage(R.string.my_account_payment_credit_card_added_message);
                        alertDialogView.setNegativeButton(R.string.general_ok);
                        displayDialog(alertDialogView);
                    }
                    trackAddCardRequest();
                    requestPaymentMethods();
                    break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Applies the white-brand UI parameters to this fragment once its view exists.
        new PaymentMethodsFragmentSetter().setParams(this, getUiParams());


        FragmentActivity activity = getActivity();
        // The toolbar is handed to the host only when it is a PaymentMethodsActivity or a
        // NoTitleActivity; other hosts leave it unconfigured.
        Toolbar toolbar = view.findViewById(com.parkeon.whoosh.R.id.toolbar);
        if (toolbar != null) {
            if (activity instanceof PaymentMethodsActivity) {
                ((PaymentMethodsActivity) activity).setDefaultToolbar(toolbar);
            } else if (activity instanceof NoTitleActivity) {
                ((NoTitleActivity) activity).setDefaultToolbar(toolbar);
            }
        }
    }

    /**
     * Reads the argument on first use; if it is absent or of another type the result stays null
     * and the argument is read again on the next call.
     */
    protected AddingWithPaymentData getPaymentData() {
        if (paymentData == null && getArguments() != null) {
            final Serializable dataSerializable = getArguments().getSerializable("adding_with_payment_data_bundle");
            if (dataSerializable instanceof AddingWithPaymentData) {
                paymentData = (AddingWithPaymentData) dataSerializable;
            }
        }
        return paymentData;
    }

    /**
     * Attaches payment data only for the first method with status "missing_token"; a null list or
     * no such method leaves the intent unchanged. Example: methods [A available, B missing_token
     * with token null] attach B with reference "", B's payment system and the names of B's
     * accepted cards.
     */
    protected void putAddingWithPaymentData(Intent intent, List<PaymentMethod> paymentMethods, Boolean suggestTokenization, boolean tokenizationRequired) {
        if (paymentMethods == null) {
            return;
        }

        PaymentMethod missingTokenPaymentMethod = null;
        for (final PaymentMethod paymentMethod : paymentMethods) {
            if (paymentMethod.getStatus().equals("missing_token")) {
                missingTokenPaymentMethod = paymentMethod;
                break;
            }
        }

        if (missingTokenPaymentMethod == null) {
            return;
        }

        final String reference = missingTokenPaymentMethod.getToken() != null ? missingTokenPaymentMethod.getToken() : "";
        final String paymentSystem = missingTokenPaymentMethod.getPaymentSystem();
        List<CardPayment> cardsAccepted = missingTokenPaymentMethod.getCardsAccepted();
        ArrayList<String> cardsAcceptedList = new ArrayList<>();
        for (final CardPayment cardPayment : cardsAccepted) {
            cardsAcceptedList.add(cardPayment.getCardName());
        }
        intent.putExtra("adding_with_payment_data_bundle", new AddingWithPaymentData(reference, paymentSystem, cardsAcceptedList, suggestTokenization, tokenizationRequired));
    }

    /**
     * Without a customer or an attached context nothing is sent and no progress dialog appears.
     * Otherwise the dialog stays until the list response arrives in onSuccessResponse.
     */
    protected void requestPaymentMethods() {
        CustomerModel customer = getRepository().getAccountRepository()
                .getCurrentCustomer();
        Context context = getContext();
        if (customer == null || context == null) {
            return; // Can't request payment methods if there is no customer or context
        }

        paymentAccountListCall = Rest.INSTANCE.getPaymentAccountList(customer.getLogin(), null, null);
        displayProgressDialog();
        paymentAccountListCall.enqueue((Callback<List<PaymentMethodModel>>) (Callback) this);
    }

    /**
     * With no payment data, tokenization is suggested by default but not required, per the method
     * below.
     */
    protected boolean isSuggestTokenization() {
        return getPaymentData() == null || getPaymentData().getSuggestTokenization();
    }

    protected boolean isTokenizationRequired() {
        return getPaymentData() != null && getPaymentData().isTokenizationRequired();
    }

    /**
     * Business customers are tracked under the company-profile screen name; all others, including
     * no customer, under the user-profile name.
     */
    @Override
    protected int getTrackScreenNameResId() {
        final CustomerModel customerModel = getRepository().getAccountRepository().getCurrentCustomer();
        if (customerModel != null && customerModel.getCategory() == CustomerCategory.BUSINESS) {
            return R.string.firebase_analytics_screen_company_profile_payment_screen;
        }
        return R.string.firebase_analytics_screen_user_profile_payment_screen;
    }

    /**
     * A PublishSubject only delivers balances emitted after a subscriber attaches; earlier top-up
     * balances are not replayed.
     */
    protected Subject<Float> observableBalance = PublishSubject.create();




    @Override
    public int getLayoutId(Context context, int elementType, PaymentMeanWithHeader item) {
        // Headers use the history list header layout; every account row uses the card layout.
        return item.isHeader() ? R.layout.history_list_header : R.layout.card_layout;
    }

    @Override
    public Class<? extends AbstractViewHolder<PaymentMeanWithHeader>> getViewHolderClass(Context context, int elementType, PaymentMeanWithHeader item) {
        return item.isHeader() ? CCHeaderElementViewHolder.class : PaymentMeansHolder.class;
    }

    @Override
    public int getLayoutType(int paymentMean) {
        // Maps layout ids to the three view types counted in displayPaymentMethods; any other
        // layout maps to 1.
        if (paymentMean == R.layout.history_list_header) {
            return 0;
        } else if (paymentMean == R.layout.loader) {
            return 2;
        }
        return 1;
    }


}
