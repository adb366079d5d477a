/*
 * Base fragment for a card registration screen. It reads the card action and any existing payment
 * method from its arguments, fills the label, default and business fields, and runs a collapsible
 * options panel. It also picks a pinned or plain web view client for the payment provider's page.
 * After a subclass gets card data and calls updateCustomerPaymentMean, a payment method model is
 * built and sent over REST. The response callbacks then match that stored call, write extras into
 * a result intent and finish the activity. onCreateView must run before onViewCreated, because
 * initViews relies on creditCardAction and paymentAccount being set from the arguments.
 */
package group.flowbird.mpp.fragments.creditCard

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ScrollView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.CreditCardRegistrationActivity
import group.flowbird.mpp.enumeration.CreditCardAction
import group.flowbird.mpp.enumeration.PaymentTokenAction
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment
import group.flowbird.mpp.interfaces.BankingCardWebViewClient
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.card.PaymentProvider
import group.flowbird.mpp.model.customer.PaymentAccountType
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.models.UpdateTokenRespModel
import group.flowbird.mpp.payments.DataProcessJSI
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.translation.model.MCheckBox
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.pinning.SecureWebViewClient
import group.flowbird.mpp.utils.pinning.config.Config
import group.flowbird.mpp.validation.validator.CardLabelValidator
import group.flowbird.mpp.viewInitializers.PaymentMeansViewInitializer
import group.flowbird.mpp.views.textInput.TextInputField
import group.flowbird.mpp.views.textInput.TextInputFieldWithLeftImage
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.CreditCardFragmentSetter

import javax.net.ssl.SSLPeerUnverifiedException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Subclasses supply the payment provider, the JavaScript interface, provider deserialization and
 * the authenticated resume hook. The class also receives the web view client's card processing
 * events.
 */
abstract class CreditCardFragment: ScreenTrackAbstractFragment<ScreenManager>(), BankingCardWebViewClient.BankingCardProcessingListener {

   /**
    * Set in onCreateView from the "card_action" ordinal. It decides whether the tokenization
    * opt-in is shown, where the PSP id comes from and which success branch runs.
    */
   protected var creditCardAction: CreditCardAction? = null

   protected var isResult : Boolean = false

   /**
    * Holds the latest update call, so the response callbacks can tell their own request from other
    * calls by reference. It is replaced on every updateCustomerPaymentMean and becomes null when
    * no model could be built.
    */
   private var tokenizationCall : Call<UpdateTokenRespModel>? = null

   /**
    * Read once, on first access. A missing key gives null, but any other serializable stored under
    * the key throws IllegalArgumentException at that first access, for example from initViews.
    */
   private val addWithPaymentDataLazy: AddingWithPaymentData? by lazy {
      arguments?.getSerializable("adding_with_payment_data_bundle")?.let {
          if (it is AddingWithPaymentData) {
              it
          } else {
              throw IllegalArgumentException("Wrong ${AddingWithPaymentData::class.java.canonicalName} put into Intent")
          }
      }
   }

   val addWithPaymentData
    get() = addWithPaymentDataLazy

   /**
    * The existing payment method being edited, found from the payment_means argument. Null means a
    * new card, which makes isNew true in updateCustomerPaymentMean.
    */
   protected var paymentAccount : PaymentMethodModel? = null

   /**
    * The model built by updateCustomerPaymentMean. On a successful response it receives the
    * returned uid and is pushed to topUpMethod.
    */
   var paymentMethodModel : PaymentMethodModel? = null

   abstract var paymentProvider : PaymentProvider?

   private var tokenizationEnabled : Boolean = false
   /**
    * Passed to whichever web view client getWebViewClient creates. Null is accepted.
    */
   protected abstract val javaScriptInterface : DataProcessJSI?
   internal var cardLabelValidator : CardLabelValidator? = null

   private val fragmentSetter = CreditCardFragmentSetter()

   /**
    * Copied from paymentAccount before the model is built. A null uid on the existing account, or
    * no account, leaves it empty.
    */
   internal var uid: String = "";

   /**
    * Called from onCreateView only when arguments exist, after paymentAccount has been set.
    */
   protected abstract fun serializePaymentProvider(arguments: Bundle)

   override fun getTrackScreenNameResId() = R.string.stats_screen_ticket_creation_payment_PSP_form // This is default value, subclasses may override it

   /**
    * The inflated layout must contain every view id that initViews and the panel methods look up
    * with requireView.
    */
   protected open val fragmentResId: Int = R.layout.card_registration

   // region Fragment implementation
   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

      val view = inflater.inflate(fragmentResId, container, false)

      // ADJUST_RESIZE shrinks the window when the keyboard opens, so the form fields stay
      // reachable instead of being covered.
      activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
      arguments?.let { extras ->
         creditCardAction = CreditCardAction.values()[extras.getInt("card_action", 0)]
         paymentAccount = PaymentMeansViewInitializer.getPaymentMethod(extras.getString("com.parkeon-mpp.androidapp.payment_means"), repository.accountRepository.paymentMethods)

         serializePaymentProvider(extras)
      }
      return view
   }

   /**
    * Only an unverified-peer SSL failure reaches the user. Every other exception is just logged.
    * The message is posted with runOnUiThread, so it is shown on the main thread whichever thread
    * reports it.
    */
   override fun onOnWebResourceBlocked(ex: Exception) {
      Log.d("OkHttpClient","-------!!! onOnWebResourceBlocked(${ex.message})")

      if (ex is SSLPeerUnverifiedException) {
         activity?.runOnUiThread {
            displayMessage(R.string.account_payment_certificate_invalid)
         }
      }
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      // initUIParams runs before initViews, so branding parameters are applied before fields are
      // filled and listeners attached.
      super.onViewCreated(view, savedInstanceState)
      initUIParams()
      initViews()
   }

   /**
    * Does nothing once the fragment has no activity. Without an intent, only the result code is
    * set.
    */
   fun finishWithResult(resultCode: Int, intent: Intent? = null) {
      activity?.run {
         if (intent != null)
            setResult(resultCode, intent)
         else
            setResult(resultCode)
         finish()
      }
   }

   internal fun isOptionsPanelVisible() : Boolean {
      // The panel's open state lives in the container's visibility; there is no separate flag.
      return requireView().findViewById<View>(R.id.optionsContentLinearLayout).visibility == View.VISIBLE
   }

   /**
    * Sets the panel's visibility and puts a tinted arrow as the header's right drawable. If the
    * drawable or its tinted copy is null, the previous arrow stays.
    */
   private fun setOptionsPanelState(visibility : Int, resId: Int) {
      requireView().findViewById<View>(R.id.optionsContentLinearLayout).visibility = visibility
      val slideDownDrawable: Drawable? = AppCompatResources.getDrawable(requireView().findViewById<MTextView>(R.id.optionsPanelHeaderTextView).context, resId)
      if (slideDownDrawable != null) {
         val tintedDrawable = UiParamsSetter.applyTintColorOnDrawable(slideDownDrawable, UiParamsSetter.getIconColorFromUiParams(uiParams))
         if (tintedDrawable != null) {
            requireView().findViewById<MTextView>(R.id.optionsPanelHeaderTextView).setCompoundDrawablesWithIntrinsicBounds(null, null, tintedDrawable, null)
         }
      }
   }

   /**
    * show options panel
    */
   fun showOptionsPanel() {
      setOptionsPanelState(View.VISIBLE, R.drawable.arrow_up)
      // Opening the panel focuses the label field and moves the cursor to the end, so the user can
      // type straight away.
      requireView().findViewById<TextInputFieldWithLeftImage>(R.id.labelInputField).requestFocus()
      requireView().findViewById<TextInputFieldWithLeftImage>(R.id.labelInputField).setEndSelection()
   }

   internal fun hideOptionsPanel() {
      setOptionsPanelState(View.GONE, R.drawable.arrow_down)
   }

   /**
    * The closing branch does the same thing as hideOptionsPanel.
    */
   fun toggleSlidePanel() {
      if (isOptionsPanelVisible())
         setOptionsPanelState(View.GONE, R.drawable.arrow_down)
      else
         showOptionsPanel()
   }

   /**
    * Stores the checkbox choice that is later put into the result intent and onto the model. Only
    * turning tokenization off is tracked as an event.
    */
   fun updateTockenizationStatus(enabled: Boolean) {
      tokenizationEnabled = enabled
      if (!enabled) {
         this.trackEvent(R.string.stats_category_conditioned_feature, R.string.stats_action_select, R.string.stats_label_disable_tokenization)
      }
   }

   protected fun getWebViewClient(paymentProvider: PaymentProvider): WebViewClient {
      // A provider that needs certificate pinning gets SecureWebViewClient with the secure OkHttp
      // client; otherwise BankingCardWebViewClient is used. Both report back to this fragment.
      val webViewClient : WebViewClient = if(paymentProvider.certificatePinningActive()) {
         SecureWebViewClient(Config.createSecureOkHttpClient(), paymentProvider, this, javaScriptInterface, screenManager)
      } else {
         BankingCardWebViewClient(Config.createOkHttpClient(), paymentProvider, this, javaScriptInterface, screenManager)
      }
      return webViewClient
   }

   open fun initUIParams() {
      fragmentSetter.setParams(this, uiParams)
   }

   open fun initViews() {
      cardLabelValidator = CardLabelValidator(requireView().findViewById(R.id.labelInputField))
      // When editing, the fields are prefilled. A null label becomes empty, and the business box
      // is checked only when the stored type id maps to BUSINESS.
      paymentAccount?.let { ladiesCard ->
         requireView().findViewById<TextInputField>(R.id.labelInputField).setText(ladiesCard.label?:"")
         requireView().findViewById<MCheckBox>(R.id.isDefaultCheckBox).isChecked = ladiesCard.isDefault
         requireView().findViewById<MCheckBox>(R.id.isBusinessCheckBox).isChecked = PaymentAccountType.getTypeById(ladiesCard.data.type) == PaymentAccountType.BUSINESS
      } ?: run {
         // For a new card, the default box is checked only when the customer has no payment
         // methods yet. For example, an empty list makes the first card the default. A null list
         // leaves the box as inflated.
         repository.accountRepository.paymentMethods?.let { paymentMethodModels ->
            requireView().findViewById<MCheckBox>(R.id.isDefaultCheckBox).isChecked = paymentMethodModels.isEmpty()
         }
      }
      // The tokenization opt-in and its invite text appear only when adding with a payment and
      // tokenization is suggested.
      if(creditCardAction == CreditCardAction.ADDING_WITH_PAYMENT  && addWithPaymentData?.suggestTokinization == true){
         requireView().findViewById<MCheckBox>(R.id.tokenizationCheckBox).visibility = View.VISIBLE
         requireView().findViewById<MTextView>(R.id.inviteMessage).visibility = View.VISIBLE
      } else {
         requireView().findViewById<MCheckBox>(R.id.tokenizationCheckBox).visibility = View.GONE
         requireView().findViewById<MTextView>(R.id.inviteMessage).visibility = View.GONE
      }
      requireView().findViewById<MCheckBox>(R.id.tokenizationCheckBox).setOnCheckedChangeListener(CreditCardTokenizationListener(this))
      requireView().findViewById<MTextView>(R.id.optionsPanelHeaderTextView).run {
         setOnClickListener(CreditCardSlidePanelClickListener(this@CreditCardFragment))
      }
      requireView().findViewById<WebView>(R.id.paymentWebView)?.run {
         setOnTouchListener(OptionsPanelTouchListener(this@CreditCardFragment))
      }
      // If the payment flow requires tokenization, a dialog with Cancel and OK buttons opens at
      // once, handled by TokenizationDialogListener.
      addWithPaymentData?.let {
         if (it.isTokenizationRequired) {
            showAlertDialog(
                R.string.epurse_settings_auto_recharge_save_new_card_error_popup_message,
                false,
                R.string.general_cancel,
                R.string.general_ok,
                TokenizationDialogListener(this))
         }
      }
   }

   override fun onResume() {
        super.onResume()

      // The subclass hook runs only for an authenticated user.
      if (isUserAuthenticated) {
         onUserAuthenticatedOnResume()
      }
    }

   protected abstract fun onUserAuthenticatedOnResume()

   override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
      super.onSuccessResponse(call, successResponse)
      // Only the response to the stored update call is handled here, and only when its body is an
      // UpdateTokenRespModel.
      if(call == tokenizationCall){
         val body = successResponse.body()
         if (body is UpdateTokenRespModel) {
            val uid = body.uid
            // The result reuses the activity's own intent, so its existing extras go back with the
            // uid and tokenization flag.
            val resultIntent = activity?.intent ?: Intent()
            resultIntent.putExtra("com.parkeon-mpp.androidapp.userEnableTokenization", tokenizationEnabled)
            resultIntent.putExtra("com.parkeon-mpp.androidapp.payment_uid", uid)
            // The model takes the server uid and the tokenization choice before being published,
            // so topUpMethod observers see the final values.
            paymentMethodModel?.apply {
               this.uid = uid
               isTokenization = tokenizationEnabled
               repository.ePurseRepository.topUpMethod.onNext(this)
            }
            when(creditCardAction){
               CreditCardAction.ADDING_WITH_PAYMENT -> {
                  this.trackEvent(R.string.stats_category_conditioned_feature, R.string.stats_action_response, R.string.stats_label_add_credit_card_success, null)
                  finishWithResult(Activity.RESULT_OK, resultIntent)
               }
               CreditCardAction.ADDING ->
                  finishWithResult(Activity.RESULT_OK, resultIntent)
               CreditCardAction.EDIT -> {
                  Toast.makeText(activity, getTranslatedString(R.string.account_payment_modification_to_user), Toast.LENGTH_SHORT).show()
                  finishWithResult(Activity.RESULT_OK, resultIntent)
               }
               else -> {
                  val errorDialog = ParkeonUtils.createErrorDialog(activity, uiParams.themeColor, uiParams.themeColor)
                  errorDialog?.let {
                     it.setPositiveButton(R.string.general_ok, CreditCardDialogListener(this, uid))
                     displayDialog(it)
                  }
               }
            }
         }
      }
   }

   override fun onUnSuccessResponse(call: Call<Any>, unSuccessResponse: Response<Any>) {
      // For the update call, any code of 400 or more shows the generic PSP error. Lower codes are
      // mapped through getApiErrorMessage; for example, 404 gives the generic text. Responses to
      // other calls go to the superclass.
      if(call == tokenizationCall) {
         hideProgressDialog()
         Log.e("OkHttpClient", unSuccessResponse.errorBody().toString())
         val messageToDisplay = if(unSuccessResponse.code() >= 400) getTranslatedString(R.string.my_account_payment_psp_general_error_message_text) else ParkeonUtils.getApiErrorMessage(activity, unSuccessResponse.code())
         messageToDisplay?.let { screenManager?.displayBackPressedMessage(it)}
      } else
         super.onUnSuccessResponse(call, unSuccessResponse)
   }

   override fun onCardAddingSuccessfull(cardData: String?) {
      Log.d("OkHttpClient", "Banking card addedd successfully")
   }

   override fun onWebResourceLoaded(webView: WebView, url: String, interceptedResponse: WebResourceResponse?) {
      Log.d("OkHttpClient", "---------- onWebResourceLoaded($url)")
      // Each loaded resource scrolls the form back to the top. The safe call skips this once the
      // view is gone.
      view?.findViewById<ScrollView>(R.id.underSlideScrollView)?.scrollTo(0, 0)
   }

   override fun resetPageView() {
      requireView().findViewById<ScrollView>(R.id.underSlideScrollView).scrollTo(0, 0)
   }

   override fun onDestroyView() {
      super.onDestroyView()
   }

   protected fun updateCustomerPaymentMean(token: String, cardType: String, maskedPan: String, expiryDate: String?) {
      // With no existing account the server request is made with isNew true.
      val isNew = paymentAccount == null
      paymentAccount?.run {
         this@CreditCardFragment.uid = this.uid ?: ""
      }
      // ADDING takes the favourite country's payment system name from a
      // CreditCardRegistrationActivity host, ADDING_WITH_PAYMENT takes it from the payment data,
      // and EDIT looks the method up again from the arguments.
      val pspId : String? = when(creditCardAction) {
         CreditCardAction.ADDING ->
            (activity as? CreditCardRegistrationActivity)?.getFavouriteDeploymentCountryPaymentSystemName()
         CreditCardAction.ADDING_WITH_PAYMENT ->
            addWithPaymentData?.paymentSystemName
         CreditCardAction.EDIT ->
            arguments?.let { args ->
               PaymentMeansViewInitializer.getPaymentMethod(args.getString("com.parkeon-mpp.androidapp.payment_means"), repository.accountRepository.paymentMethods)
            }?.data?.pspId
         else ->
            null
      }

      // With the view gone, the label falls back to empty and isDefault to true.
      val label = view?.findViewById<TextInputFieldWithLeftImage>(R.id.labelInputField)?.text?.toString()?.trim() ?: ""
      val isDefault = view?.findViewById<MCheckBox>(R.id.isDefaultCheckBox)?.isChecked ?: true

      val customerModel = repository.accountRepository.currentCustomer
      val pspLogin = customerModel?.login
      // A model is built only when the current customer has a login. A missing PSP id is passed as
      // an empty string.
      val paymentMethodModel = pspLogin?.let { login ->
         PaymentMethodModel.create(
             login,
             pspId ?: "",
             token,
             cardType,
             maskedPan,
             expiryDate,
             label,
             isDefault,
             if(view?.findViewById<MCheckBox>(R.id.isBusinessCheckBox)?.isChecked == true) PaymentAccountType.BUSINESS else PaymentAccountType.PERSONAL,
             uid
         )
      }

      // Stored even when null, so a later success response cannot reuse an older model.
      this.paymentMethodModel = paymentMethodModel

      // Both a customer and a PSP id are needed. Without them, an alert is shown unless the
      // activity is finishing. With no model, nothing is sent and no progress dialog appears.
      if (customerModel != null && pspId != null) {
         val call =
                 when {
                    (paymentMethodModel != null) -> {
                       displayProgressDialog()
                       Rest.updatePaymentAccount(customerModel.customerId, paymentMethodModel, isNew, PaymentTokenAction.UPDATE)
                    }
                    else -> null
                 }

         // Stored before enqueueing, so the callbacks can match this call when its response
         // arrives.
         tokenizationCall = call

         call?.enqueue(this as Callback<UpdateTokenRespModel>)
      } else {
         activity?.let {
            if(!it.isFinishing) {
               (it as? AbstractActivity)?.displayAlertDialog(R.string.general_api_error_message_text)
            }
         }
      }
   }

   companion object {

      protected val TAG: String = CreditCardFragment::class.java.name

   }
}
