/*
 * Reads the card action and an optional payment means uid from the launching Intent, then picks a
 * payment system id for that action and fetches its payment service provider over REST. When the
 * answer arrives, it opens the registration fragment that suits the provider. onCreate sets the
 * action bar title and drawer item by action. On a fresh start it enqueues the request behind a
 * progress dialog, or else shows an API error dialog that finishes the activity. onSuccessResponse
 * reacts only to the stored call and builds a PaymentProvider through the factory.
 * goToRegistrationFragment then packs the provider, the payment means uid and the converted
 * payment data into the fragment arguments.
 */
package group.flowbird.mpp.activities

import android.os.Bundle
import group.flowbird.mpp.R
import group.flowbird.mpp.enumeration.CreditCardAction
import group.flowbird.mpp.fragments.ChooseCardTypeFragment
import group.flowbird.mpp.fragments.creditCard.CreditCardRegistrationFragment
import group.flowbird.mpp.fragments.creditCard.CreditCardRegistrationSPFragment
import group.flowbird.mpp.fragments.creditCard.PCardRegistrationFragment
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.card.PCardProvider
import group.flowbird.mpp.model.card.PaymentProvider
import group.flowbird.mpp.model.card.PaymentProviderFactory
import group.flowbird.mpp.model.card.SimplePayProvider
import group.flowbird.mpp.model.pojo.payment.PaymentServiceProvider
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.viewInitializers.PaymentMeansViewInitializer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreditCardRegistrationActivity : AuthenticatedActivity(), CardRegistrationNavigation {
    /**
     * Parsed from the "card_action" Intent extra in onCreate; it chooses the title, the drawer
     * item, where the payment system id comes from, and how the provider is built.
     */
    private var creditCardAction: CreditCardAction? = null
    private var paymentMethod: PaymentMethodModel? = null
    /**
     * Kept so onSuccessResponse can tell this request's response apart from others by comparing
     * call identity.
     */
    private var paymentServiceProviderCall: Call<PaymentServiceProvider>? = null
    /**
     * Read on first access only; a missing extra is null, so it fails the type check just like a
     * wrong type, shows an error dialog that finishes the parent, and yields null.
     */
    private val addingWithPaymentData: AddingWithPaymentData? by lazy {
        try {
            intent.getSerializableExtra("adding_with_payment_data_bundle").also { dataObj -> if (dataObj !is AddingWithPaymentData) throw IllegalArgumentException("Wrong or no ${AddingWithPaymentData::class.java.canonicalName} put into Intent") } as AddingWithPaymentData
        } catch (e: IllegalArgumentException) {
            ParkeonUtils.createErrorDialog(this, getTranslatedText(R.string.general_network_error_message_text), FinishParentListener(this), uiParams)
            null
        }
    }

    private fun goToRegistrationFragment(provider: PaymentProvider, data: AddingWithPaymentData?) {
        // A provider with card selection always goes to ChooseCardTypeFragment, ahead of the
        // SimplePay and PCard checks.
        val fragmentTag = if (provider.hasCardSelection()) ChooseCardTypeFragment::class.java.canonicalName
        else when (provider) {
            is SimplePayProvider -> CreditCardRegistrationSPFragment::class.java.canonicalName
            is PCardProvider -> PCardRegistrationFragment::class.java.canonicalName
            else -> CreditCardRegistrationFragment::class.java.canonicalName
        }

        // Starts from the Intent's extras so that values such as "card_action" reach the fragment,
        // or from an empty Bundle when there are none.
        val arguments = (intent.extras ?: Bundle()).apply {
            putSerializable("com.parkeon-mpp.androidapp.payment_provider", provider)
            putString("com.parkeon-mpp.androidapp.payment_means", paymentMethod?.uid)
            // The registration fragments expect their own payment data type
            data?.let { putSerializable("adding_with_payment_data_bundle", group.flowbird.mpp.fragments.creditCard.AddingWithPaymentData(it.cardCreationToken, it.paymentSystemName, it.suggestTokenization, it.isTokenizationRequired)) }
        }

        goToFragment(fragmentTag, arguments, true)
    }

    /**
     * Opens the generic registration fragment with the caller's bundle, whatever the provider is.
     */
    override fun goToCardRegistration(bundle: Bundle) {
        goToFragment(CreditCardRegistrationFragment::class.java.canonicalName, bundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            // A missing extra reads as 0, the first action.
            var cardActionInt = intent.getIntExtra("card_action", 0)
            // Out-of-range values fall back to the first action
            if (cardActionInt >= CreditCardAction.values().size) {
                cardActionInt = 0
            }
            creditCardAction = CreditCardAction.values()[cardActionInt]
            val paymentMeansUid = intent.getStringExtra("com.parkeon-mpp.androidapp.payment_means")
            if (paymentMeansUid != null) {
                // The resolved method supplies the pspId for EDIT and the uid put into the
                // fragment arguments.
                paymentMethod = PaymentMeansViewInitializer.getPaymentMethod(paymentMeansUid, repository.accountRepository.paymentMethods)
            }
        }
        creditCardAction?.let {
            // ADDING and EDIT both sit under My account; only ADDING_WITH_PAYMENT sits under
            // Parking.
            when (it) {
                CreditCardAction.ADDING_WITH_PAYMENT -> {
                    setABTitle(R.string.general_parking)
                    selectDrawerItem(R.id.drawer_parking)
                }
                CreditCardAction.ADDING -> {
                    setABTitle(R.string.general_my_account)
                    selectDrawerItem(R.id.drawer_account)
                }
                CreditCardAction.EDIT -> {
                    setABTitle(R.string.general_my_account)
                    selectDrawerItem(R.id.drawer_account)
                }
                else -> {
                }
            }
        }
        // The request is issued only when there is no saved state.
        if (savedInstanceState == null) {
            // ADDING uses the favourite country's default PSP, ADDING_WITH_PAYMENT uses the Intent
            // payment data (whose first read may show its own error dialog), and EDIT uses the
            // stored method's pspId.
            val paymentSystemName = when (creditCardAction) {
                CreditCardAction.ADDING -> getFavouriteDeploymentCountryPaymentSystemName()
                CreditCardAction.ADDING_WITH_PAYMENT -> addingWithPaymentData?.paymentSystemName
                CreditCardAction.EDIT -> paymentMethod?.data?.pspId
                else -> null
            }
            paymentSystemName?.let { pspId ->
                paymentServiceProviderCall = Rest.getPaymentServiceProvider(pspId)
                paymentServiceProviderCall?.let { call ->
                    call.enqueue(this as Callback<PaymentServiceProvider>)
                    displayProgressDialog()
                    // Returning here skips the error dialog below, so that dialog appears only
                    // when there is no id or no call.
                    return
                }
            }
            // Skipped when the activity is already finishing.
            if (!isFinishing) displayAlertDialog(R.string.general_api_error_message_text, FinishActivityListener(this))
        }
    }

    /**
     * Uses the current customer's favourite country code, or the one from ParkeonUtils when there
     * is no customer or code; it returns null when no deployment country matches.
     */
    fun getFavouriteDeploymentCountryPaymentSystemName(): String? {
        val currentCustomer = repository.accountRepository.currentCustomer
        val countryCode: String? = currentCustomer?.favouriteCountryCode ?: ParkeonUtils.getFavouriteCountryCode(this)
        val deploymentCountry = TrademarkSingleton.getDeploymentCountry(countryCode)
        deploymentCountry?.let {
            return deploymentCountry.defaultPSPReference
        }
        return null
    }

    public override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)
        // Responses to other calls are left to the superclass.
        if (call == paymentServiceProviderCall) {
            hideProgressDialog()
            val psp = successResponse.body()
            // A body of any other type opens no fragment, though the progress dialog is already
            // hidden.
            if (psp is PaymentServiceProvider) {
                if (creditCardAction == CreditCardAction.ADDING_WITH_PAYMENT) {
                    // Only this path passes the accepted card type names to the factory; if the
                    // payment data is null, nothing opens.
                    addingWithPaymentData?.also { data -> goToRegistrationFragment(PaymentProviderFactory.create(this, psp, data.acceptedCardTypeNames), data) }
                } else {
                    goToRegistrationFragment(PaymentProviderFactory.create(this, psp), null)
                }
            }
        }
    }
}
