/*
 * Drives a sign-up form that collects e-mail, phone and consent choices, builds a customer model
 * and sends it to the server, and after success sets up push and opens a follow-up screen.
 * onCreate picks the favourite country code and an empty customer. onViewCreated fills the views
 * through initViews, starts loading country data and only then builds the validator, and
 * onActivityCreated adds the phone prefix watcher. Subclasses supply the button action, the auth
 * string and the follow-up screen class. updateNewCustomer and validate need the validator from
 * onViewCreated, and performCreateCustomerRequest sends whatever newCustomer holds at that moment.
 * Results come back through onActivityResult, onRequestPermissionsResult and the success and
 * failure response hooks, which all share this fragment's fields.
 */
package group.flowbird.mpp.fragments.registration

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.batch.android.Batch
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.CountryPickerActivity
import group.flowbird.mpp.activities.legal.DppActivity
import group.flowbird.mpp.activities.legal.EULAActivity
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment
import group.flowbird.mpp.holders.CountryHolder
import group.flowbird.mpp.listeners.ChangeViewStateListener
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.Version
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.pojo.Country
import group.flowbird.mpp.model.pojo.trademark.DeploymentCountry
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.NavigationUtils
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.PushUtils
import group.flowbird.mpp.validation.fieldsValidator.BaseRegistrationFieldValidator
import group.flowbird.mpp.views.textInput.PhoneSelectionInputField
import group.flowbird.mpp.views.textInput.TextInputFieldWithLeftImage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnCheckedChangeListener itself, so the EULA and DPP checkboxes share one handler that
 * enables or disables the registration button.
 */
abstract class AbstractRegistrationFragment : ScreenTrackAbstractFragment<ScreenManager>(),
    CompoundButton.OnCheckedChangeListener {

    /**
     * Holds the PDF URL while the storage permission dialog is open; openDocument sets it and
     * onRequestPermissionsResult reads it.
     */
    private var pendingPdfUrl: String? = null

    /**
     * Country data for the legal documents; goToDpp, goToEULA and the document part of
     * updateNewCustomer do nothing while it is null, and onCustomerSuccessCreated fetches it on
     * demand if it is still null.
     */
    @JvmField internal var country: Country? = null
    /**
     * The pending create-customer call; the response hooks compare incoming calls against it so
     * that responses to other requests take other paths.
     */
    private var createCustomerCall: Call<CustomerModel>? = null
    /**
     * Set in onCreate through initEmptyCustomer and filled by updateNewCustomer before
     * performCreateCustomerRequest sends it.
     */
    protected lateinit var newCustomer: CustomerModel
    /**
     * Region for the phone field and the validator; it starts as the stored favourite country in
     * onCreate and is replaced by the country picked in onActivityResult.
     */
    protected lateinit var countryCode: String
    /**
     * Created at the end of onViewCreated; validate, requestFocusToFirstErrorField, the picker
     * branch of onActivityResult and updateNewCustomer throw UninitializedPropertyAccessException
     * if they run earlier.
     */
    private lateinit var registrationValidator: BaseRegistrationFieldValidator

    private val mailField = lazy {
        val layout =
            view?.findViewById<TextInputFieldWithLeftImage>(R.id.mailTextInputField)
        layout?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val typed = s?.toString() ?: return
                // An e-mail address never contains spaces
                if (typed.contains(' ')) {
                    // Setting the text re-enters afterTextChanged, but the new text has no spaces,
                    // so the second pass stops at the contains check.
                    layout.text = typed.replace(" ", "")
                }
            }
        })
        layout
    }

    /**
     * The prefix watcher for this phone input is attached in onActivityCreated, not here.
     */
    private val phoneField = lazy {
        view?.findViewById<PhoneSelectionInputField>(com.parkeon.whoosh.R.id.phoneSelectionInputField)
    }

    private val headerTextView = lazy {
        view?.findViewById(R.id.headerTextView) as? TextView
    }

    private val dppLayout = lazy {
        view?.findViewById<View>(R.id.dpp_accept_checkbox_layout)
    }

    private val eulaCheckbox = lazy {
        view?.findViewById(R.id.eula_accept_checkbox) as? CheckBox
    }

    private val termsTextView = lazy {
        view?.findViewById(R.id.eula_accept_label_view) as? TextView
    }

    private val privacyPolicyTextView = lazy {
        view?.findViewById(R.id.dpp_accept_label_view) as? TextView
    }

    private val offersCheckbox = lazy {
        view?.findViewById(R.id.check_box_offers) as? CheckBox
    }

    private val eulaCheckboxLayout = lazy {
        view?.findViewById<View>(R.id.eula_accept_checkbox_layout)
    }

    private val dppCheckbox = lazy {
        view?.findViewById(R.id.dpp_accept_checkbox) as? CheckBox
    }

    private val pushCheckbox = lazy {
        view?.findViewById(R.id.check_box_push) as? CheckBox
    }

    private val registrationButton = lazy {
        view?.findViewById<Button>(R.id.registrationButton)
    }

    /**
     * Keys use the runtime class name, so each subclass saves under its own keys; a subclass named
     * Foo saves the mail under Foo_DATA1.
     */
    private val mailStateKey = lazy {
        "${this::class.java.simpleName}_DATA1"
    }

    private val phoneStateKey = lazy {
        "${this::class.java.simpleName}_DATA3"
    }

    private val fragmentLayoutResId = R.layout.private_registration_fragment

    /**
     * Keeps a leading plus sign on the phone field while the user types.
     */
    private class PhoneTextWatcher(val phoneInputField: PhoneSelectionInputField?) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        /**
         * The watcher removes itself before setText and adds itself back afterwards, because
         * setText would call onTextChanged again and recurse.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            phoneInputField?.let {
                it.removeTextChangedListener(this)

                // count is zero for deletions only, so clearing the field leaves it empty instead
                // of forcing a plus sign back in. Typing 3 into an empty field gives count 1 and
                // text "3", which becomes "+3".
                if (count > 0) {
                    if (it.text?.startsWith("+") != true) {
                        it.setText("+" + s.toString())
                    }
                }

                it.addTextChangedListener(this)
            }
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    protected val mailTextInputField get() = mailField.value

    protected fun getPhoneInputField() = phoneField.value

    protected fun getHeaderTextView() = headerTextView.value

    private fun getRegistrationButton() = registrationButton.value

    private fun getDppCheckbox() = dppCheckbox.value

    private fun getPushCheckbox() = pushCheckbox.value

    private fun getOffersCheckbox() = offersCheckbox.value

    private fun getEulaCheckbox() = eulaCheckbox.value

    internal fun getDppLayout() = dppLayout.value

    override fun initFragmentBackground() {
        view?.setBackgroundColor(uiParams.mainBGColor)
    }

    /**
     * Fills labels and listeners and sets visibility from uiParams and the deployment country. It
     * runs in onViewCreated before the validator exists, so it must not touch
     * registrationValidator.
     */
    open protected fun initViews(savedInstanceState: Bundle?) {

        getHeaderTextView()?.text =
            getTranslatedString(R.string.authent_create_account_create_account_title)

        termsTextView.value?.let {
            val changedLabel = StringBuilder()
                .append(it.text)
                .append(" ")
                .toString()
            val label = ParkeonUtils.getSpannableString(
                getTranslatedString(R.string.authent_create_account_step_six_terms_acceptation_field_second_label)
            )
            label.insert(0, changedLabel)
            it.setText(label, TextView.BufferType.SPANNABLE)
            it.setOnClickListener(GoToEulaListener(this))
        }

        // Follows the same pattern for privacy, but both halves come from translations, so the
        // label text from the layout is replaced; tapping the label opens the DPP.
        privacyPolicyTextView.value?.let {
            val policyLabel = StringBuilder()
                .append(getTranslatedString(R.string.authent_create_account_data_privacy_policy_field_first_label))
                .append(" ")
                .toString()
            val label = ParkeonUtils.getSpannableString(
                getTranslatedString(R.string.authent_create_account_data_privacy_policy_field_second_label)
            )
            label.insert(0, policyLabel)
            it.setText(label, TextView.BufferType.SPANNABLE)
            it.setOnClickListener(GoToDppListener(this))
        }

        ChangeViewStateListener(registrationButton.value)

        // Only the EULA box always gets the shared listener; the DPP box gets it below, and only
        // when its layout is shown.
        eulaCheckbox.value?.setOnCheckedChangeListener(this)

        if (!uiParams.isEmailVisibilityEnabled) {
            mailField.value?.setVisibility(View.GONE)
        }

        //Retrieve previously saved data
        savedInstanceState?.also {
            // Restores text saved by onSaveInstanceState under the per-class keys; a missing key
            // leaves the field as inflated.
            val mail = it.getString(mailStateKey.value, null)
            mail?.also { mailField.value?.text = mail }

            val phoneNumber = it.getString(phoneStateKey.value, null)
            phoneNumber?.also { phoneField.value?.text = phoneNumber }
        }

        // The DPP block is shown only when the deployment country for countryCode has
        // dataPrivacyActive. Otherwise it is hidden, which onCheckedChanged treats as DPP consent
        // not being needed.
        dppLayout.value?.also { layout ->
            val currentCountryData: DeploymentCountry? =
                TrademarkSingleton.getDeploymentCountry(countryCode)

            currentCountryData?.let {
                if (it.dataPrivacyActive) {
                    dppCheckbox.value?.setOnCheckedChangeListener(this)
                    layout.visibility = View.VISIBLE
                    return@also
                }
            }

            layout.visibility = View.GONE
        }

        phoneField.value?.let { layout ->
            if (uiParams.isPhoneNumberVisibilityEnabled) {
                layout.updateRegionCode(countryCode, true)
                // The prefix picker is wired only when the default favourite country is not "HK",
                // compared ignoring case; otherwise the prefix stays at the region set above.
                if (!uiParams.defaultFavouriteCountry.equals(
                        "HK",
                        true
                    )
                ) {
                    layout.setOnPhonePrefixClickListener(PhonePrefixClickListener())
                }
            } else {
                layout.visibility = View.GONE
            }
        }

        // Exactly one of the push and offers checkboxes is shown, and updateNewCustomer reads only
        // the one that matches this same flag.
        if (uiParams.isPushSetupDuringRegiFeature) {
            pushCheckbox.value?.visibility = View.VISIBLE
            offersCheckbox.value?.visibility = View.GONE
        } else {
            pushCheckbox.value?.visibility = View.GONE
            offersCheckbox.value?.visibility = View.VISIBLE
        }

        registrationButton.value?.setOnClickListener { _ ->
            onFinishButtonClicked()
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // REQUEST_WRITE_EXTERNAL_STORAGE_CODE is the code passed to requestPermissions in
            // openDocument. pendingPdfUrl carries the URL across the permission dialog, and a denial
            // downloads nothing.
            Constants.RequestCode.REQUEST_WRITE_EXTERNAL_STORAGE_CODE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getActivity()?.let { downloadPdf(it, pendingPdfUrl) }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Opens the data privacy document of the loaded country; nothing happens when country is null
     * or its URL is empty.
     */
    fun goToDpp() {
        country?.let {
            // Request codes DPP_REQUEST_CODE and EULA_REQUEST_CODE are matched in onActivityResult,
            // which ticks the matching box when the document screen returns RESULT_OK.
            openDocument(it.personalDataPolicy, DppActivity::class.java, Constants.RequestCode.DPP_REQUEST_CODE)
        }
    }

    /**
     * The read-terms event is tracked only when openDocument returns true, meaning a download, a
     * permission request or a document screen was actually started.
     */
    fun goToEULA() {
        country?.let {
            if (openDocument(it.termAndConditions, EULAActivity::class.java, Constants.RequestCode.EULA_REQUEST_CODE)) {
                trackEvent(
                    getString(R.string.stats_category_feature),
                    getString(R.string.stats_action_redirect),
                    getString(R.string.stats_label_gcu_reading_at_signup)
                )
            }
        }
    }

    /**
     * Returns true when an activity exists and url is non-empty, whatever route is taken. A PDF
     * URL is downloaded directly, or after asking for storage permission; any other URL opens cls
     * with the URL in the URL_TO_LOAD extra. An empty or null url, or no activity, returns false.
     */
    private fun openDocument(url: String?, cls: Class<*>, requestCode: Int): Boolean {
        getActivity()?.let {
            if (!TextUtils.isEmpty(url)) {
                if (NavigationUtils.isPdfUrl(url)) {
                    val remotePdfUrl = url!!
                    if (ContextCompat.checkSelfPermission(
                            it,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        val permissions = arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        // Saved before the request, because the answer arrives later in
                        // onRequestPermissionsResult and carries no URL of its own.
                        pendingPdfUrl = remotePdfUrl
                        requestPermissions(
                            permissions,
                            Constants.RequestCode.REQUEST_WRITE_EXTERNAL_STORAGE_CODE)
                    } else {
                        downloadPdf(it, remotePdfUrl)
                    }
                } else {
                    val i = Intent(it, cls)
                    i.putExtra("URL_TO_LOAD", url)
                    startActivityForResult(i, requestCode)
                }
                return true
            }
        }

        return false
    }

    /**
     * The local name is the app name, an underscore and the remote file name, so a remote
     * terms.pdf becomes the app name followed by _terms.pdf. The toast text is that name, a space
     * and the translated loading message. A null URL does nothing.
     */
    private fun downloadPdf(context: Context, pdfUrl: String?) {
        pdfUrl?.let { safeUrl ->
            val remoteFileName = NavigationUtils.getRemoteFileName(safeUrl)
            val localFileName = StringBuilder()
                .append(getString(R.string.appName))
                .append("_")
                .append(remoteFileName)
                .toString()

            val appContext = context.applicationContext

            val downloadStartToast = StringBuilder()
                .append(localFileName)
                .append(" ")
                .append(getTranslatedString(R.string.parkings_tickets_pdf_loading_started))
                .toString()

            NavigationUtils.downloadFile(
                appContext, safeUrl, localFileName, downloadStartToast
            )
        }
    }

    open protected fun getFragmentResId(): Int = fragmentLayoutResId
    /**
     * Called before the create request is sent and again in handleCustomerCreated, so a subclass's
     * implementation runs twice for each successful sign-up.
     */
    abstract protected fun setBasicAuthString()
    /**
     * The default customer is PERSONAL; subclasses can override this to start from another
     * category.
     */
    open protected fun initEmptyCustomer() {
        newCustomer = CustomerModel.create(CustomerCategory.PERSONAL)
    }

    /**
     * Opens the country picker in phone-prefix mode by passing true under the prefix extra key.
     */
    private inner class PhonePrefixClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            getActivity()?.let {
                val i = Intent(it, CountryPickerActivity::class.java)
                i.putExtra("group.flowbird.mpp.country_picker_phone_prefixes_key", true)
                // COUNTRY_PICKER_REQUEST_CODE is matched in onActivityResult to read the picked
                // country.
                startActivityForResult(i, Constants.RequestCode.COUNTRY_PICKER_REQUEST_CODE)
            }
        }
    }

    /**
     * Enables the button only when the EULA box is checked and the DPP box is either checked or
     * hidden. With EULA checked and DPP shown but unchecked, the button is disabled; with EULA
     * checked and DPP hidden, it is enabled. A missing EULA box keeps the button disabled.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        registrationButton.value?.let { button ->
            val checked: Boolean = eulaCheckbox.value?.let { eulaCheckbox ->
                var checked: Boolean =
                    eulaCheckbox.isChecked && (dppLayout.value?.visibility == View.GONE || dppCheckbox.value?.isChecked ?: false)
                return@let checked
            } ?: false

            button.isEnabled = checked
        }
    }

    /**
     * countryCode must be set before initViews and initValidator read it, so it is filled here,
     * before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        countryCode = ParkeonUtils.getFavouriteCountryCode(context)

        initEmptyCustomer()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflates the layout returned by getFragmentResId, so a subclass that overrides it
        // changes both this screen and the extra passed to the follow-up screen.
        return inflater.inflate(getFragmentResId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * The watcher is attached after initViews has restored saved text, so that restored text does
     * not pass through it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //Attach phone input field TextWatcher
        phoneField.value?.let { it.addTextChangedListener(PhoneTextWatcher(it)) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The validator is built only after initViews and the country request start, using the
        // countryCode current at that point.
        initViews(savedInstanceState)

        // Loads country data for the stored favourite country on an IO thread and delivers it on
        // the main thread to CountryConsumer, or the error to FailureConsumer.
        context?.let {
            Rest.getCountry(ParkeonUtils.getFavouriteCountryCode(it))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    CountryConsumer(this),
                    FailureConsumer(this)
                )
        }

        //Init validator object
        registrationValidator = initValidator()
    }

    protected fun requestFocusToFirstErrorField() {
        registrationValidator.requestFocusToFirstErrorField()
    }

    /**
     * Dispatches on the request code; each branch acts only on RESULT_OK, so a cancelled document
     * or picker changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Returning from a document screen with RESULT_OK ticks its box, which fires
        // onCheckedChanged and may enable the button.
        if (requestCode == Constants.RequestCode.DPP_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            dppCheckbox.value?.isChecked = true
        } else if (requestCode == Constants.RequestCode.EULA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            eulaCheckbox.value?.isChecked = true
        } else if (requestCode == Constants.RequestCode.COUNTRY_PICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            // The picked country arrives as a serializable extra under the country label key, and
            // its isoLocale becomes the new region.
            val pickerModel: CountryHolder = data?.getSerializableExtra(
                "com.parkeon-mpp.androidapp.country_label_bundle_key"
            ) as CountryHolder

            val regionCodeToUse = pickerModel.isoLocale

            // The new region goes to three places that must agree: countryCode, the phone field
            // and the validator.
            countryCode = regionCodeToUse

            phoneField.value?.updateRegionCode(this@AbstractRegistrationFragment.countryCode, true)

            registrationValidator.updateCountryCode(regionCodeToUse)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        //Let's save mail and phone input data
        outState.putString(mailStateKey.value, mailField.value?.text)
        outState.putString(phoneStateKey.value, phoneField.value?.text)
    }


    /**
     * Maps known server error bodies to field errors, and the body must match the whole string
     * exactly. A null body goes to the parent handler instead, and unknown text goes to the
     * overridable hook.
     */
    protected fun onUnSuccessCustomerResponse(
        call: Call<Any>,
        unSuccessResponse: Response<Any>
    ) {

        getErrorMessage(unSuccessResponse)?.let { gluValue ->
            hideProgressDialog()
            when (gluValue) {
                "<error>Field 'telephone' already used</error>" -> {
                    ApplicationParkeon.getParkeonApplication().sendGAException(
                        getString(R.string.stats_exception_phone_number_already_registered),
                        false
                    )
                    phoneField.value?.setError(getTranslatedString(R.string.authent_create_account_step_one_unavailable_phone_message_text))
                }
                "<error>Field 'email' already used</error>" -> {
                    displayEmailUsed()
                }
                else -> {
                    onUndefinedCustomerCreateUnSuccessResponseMessage(call, unSuccessResponse)
                }
            }
            // After any non-null error body, focus moves to the first field the validator marks as
            // wrong.
            requestFocusToFirstErrorField()
        } ?: super.onUnSuccessResponse(call, unSuccessResponse)
    }


    /**
     * Logs the duplicate login as a non-fatal analytics exception and shows the unavailable-email
     * error on the mail field.
     */
    protected fun displayEmailUsed() {
        ApplicationParkeon.getParkeonApplication().sendGAException(
            getString(R.string.stats_exception_login_already_exists), false
        )
        mailField.value?.setError(getTranslatedString(R.string.authent_create_account_step_one_unavailable_email_message_text))
    }


    /**
     * For requests other than the create-customer call, this only hides the progress dialog.
     */
    override fun onUnSuccessResponse(call: Call<Any>, unSuccessResponse: Response<Any>) {
        hideProgressDialog()
        if (call == createCustomerCall) {
            onUnSuccessCustomerResponse(call, unSuccessResponse)
        }
    }

    /**
     * Unknown error text gets the parent's handling by default; subclasses override this to map
     * more messages.
     */
    open protected fun onUndefinedCustomerCreateUnSuccessResponseMessage(call: Call<Any>, unSuccessResponse: Response<Any>) {
        super.onUnSuccessResponse(call, unSuccessResponse)
    }

    /**
     * Returns the raw error body text, or null when there is no body or reading it throws
     * IOException.
     */
    protected fun getErrorMessage(unSuccessResponse: Response<*>): String? {
        var errorString: String? = null
        try {
            val errorBody = unSuccessResponse.errorBody()
            if (errorBody != null) {
                errorString = errorBody.string()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return errorString
    }

    /**
     * The response hooks compare against this stored call, so a subclass that sends its own create
     * request must register it here.
     */
    protected fun setCreateCustomerRequest(t: Call<CustomerModel>?) {
        createCustomerCall = t
    }

    protected fun getCreateCustomerRequest(): Call<CustomerModel>? {
        return createCustomerCall
    }

    /**
     * For the create-customer call, tracks analytics before passing the created customer on; a
     * body that is not a CustomerModel triggers nothing further.
     */
    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        hideProgressDialog()
        super.onSuccessResponse(call, successResponse)
        if (call == createCustomerCall) {
            val customer: CustomerModel? =
                successResponse.body() as? CustomerModel

            // Tracks the email-subscription event only when the returned customer accepted offer
            // e-mails.
            customer?.mpp?.apply {
                if (this.isAcceptOffersEmail) {
                    val action = getString(R.string.firebase_analytics_action_enable_email_subscription)
                    trackEvent(getString(R.string.firebase_analytics_categpry_user), action)
                }
            }

            customer?.let {
                // Business customers with an organization size get a company-size event whose
                // bundle holds the user category and that size.
                if (it.customerCategory == CustomerCategory.BUSINESS) {
                    customer.organization?.size?.also {
                        val trackIntent = Bundle()
                        trackIntent.putString(
                            getString(R.string.firebase_analytics_param_category),
                            getString(R.string.firebase_analytics_categpry_user)
                        )
                        trackIntent.putString(
                            getString(R.string.firebase_analytics_param_company_size),
                            it
                        )
                        val companySizeAction =
                            getString(R.string.firebase_analytics_action_select_company_size)

                        trackEvent(companySizeAction, trackIntent)
                    }
                }
            }

            customer?.also {
                onCustomerSuccessCreated(it)
            }
        }
    }

    /**
     * Stores the customer as current, then either continues at once with the loaded country or
     * fetches the country first.
     */
    protected open fun onCustomerSuccessCreated(customer: CustomerModel) {
        repository.accountRepository.currentCustomer = customer

        repository.accountRepository.currentCustomer?.let { currentCustomer ->
            val knownCountry = country
            // If country data is not loaded yet, the country for the customer's favourite country
            // code is fetched, with a fixed fallback code when that code is null. The customer is
            // then passed to CountryDataConsumer, or to ModelErrorConsumer on error.
            if (knownCountry != null) {
                currentCustomer.countryData = knownCountry
                handleCustomerCreated(currentCustomer)
            } else {
                // Country data not loaded yet: fetch it before going on
                Rest.getCountry(currentCustomer.favouriteCountryCode ?: "FR")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        CountryDataConsumer(this, currentCustomer),
                        ModelErrorConsumer(this, currentCustomer)
                    )
            }
        }
    }

    /**
     * Registers the new customer for push, tracks the sign-up, sets the base URL for the
     * customer's platform and calls setBasicAuthString. It then opens the follow-up screen as a
     * new task, clearing the back stack.
     */
    fun handleCustomerCreated(customer: CustomerModel) {

        // Push setup needs the application. The push system comes from the app version, falling
        // back to a lookup of the BATCH key when the version or its push system is null.
        activity?.application?.let { app ->

            val pushSystem: Version.PushSystem? =
                (app as ApplicationParkeon).version?.pushSystem ?:
                Version.PushSystem.getByKey("BATCH")

            // The stored token is read once and handed to whichever push branch runs.
            val pushToken = PushUtils.getPushToken(app)

            pushSystem?.also { system ->
                when (system) {
                    Version.PushSystem.BATCH -> context?.also { ctx ->
                        //Android register new user identifier for push
                        val userApi = Batch.User.editor()
                            .setRegion(customer.favouriteCountryCode)
                            .setLanguage(customer.language)

                        // A null or empty hashed id leaves the Batch identifier unset, and the
                        // editor is saved either way.
                        customer.person?.hashedId?.let { hashedId ->
                            if (!TextUtils.isEmpty(hashedId))
                                userApi.setIdentifier(hashedId)
                        }

                        userApi.save()

                        //Launch Push token request
                        val instanceId = FirebaseInstanceId.getInstance()
                        val instanceIdTask: Task<InstanceIdResult> = instanceId.instanceId
                        // Once the Firebase instance id request completes, PushTokenUploader
                        // receives the task, the context, the stored token, the app, this fragment
                        // and the customer.
                        instanceIdTask.addOnCompleteListener(
                            PushTokenUploader(
                                instanceIdTask, ctx, pushToken, app,
                                this, customer
                            )
                        )

                    }
                    // This push system sends the stored token directly, by patching the customer
                    // with this fragment as the callback.
                    Version.PushSystem.EVALUAID -> {
                        @Suppress("UNCHECKED_CAST")
                        Rest.patchCustomerPushToken(
                            customer.login,
                            pushToken
                        ).enqueue(this as Callback<Void>)
                    }
                    else -> {}
                }
            }

        }

        val action = getString(R.string.stats_screen_sign_up_form)
        trackCampaignUserType(action, customer.category)

        // A customer without a platform keeps the current base URL.
        customer.platform?.also {
            Rest.initLocalizedBaseUrl(it)
        }

        setBasicAuthString()

        // The follow-up screen gets this layout id under fragment_registration, and clear-task
        // plus new-task removes the sign-up screens from the back stack.
        val nextActivity = Intent(context, getThankYouClass())
            .putExtra("fragment_registration", getFragmentResId())
        nextActivity.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(nextActivity)

    }

    /**
     * Subclasses override this to name the screen shown after sign-up.
     */
    open protected fun getThankYouClass(): Class<*>? {
        return null
    }

    /**
     * Wired to the registration button's click in initViews.
     */
    abstract protected fun onFinishButtonClicked()

    /**
     * setBasicAuthString runs before the call is built, and the call is stored before it is
     * enqueued so the response hooks can recognize it.
     */
    open protected fun performCreateCustomerRequest() {

        setBasicAuthString()

        createCustomerCall = Rest.createCustomer(newCustomer)
        createCustomerCall?.enqueue(this as Callback<CustomerModel>)
    }

    /**
     * Built from the mail and phone input layouts and the region at creation time; later region
     * changes reach it through updateCountryCode.
     */
    open protected fun initValidator() =
        BaseRegistrationFieldValidator(
            this@AbstractRegistrationFragment.context,
            mailTextInputField?.textInputLayout,
            getPhoneInputField()?.textInputLayout,
            this@AbstractRegistrationFragment.countryCode
        )

    /**
     * Copies the form state into newCustomer: locale, e-mail, phone when shown, favourite country
     * and platform, the visible checkbox choice and the legal document URLs.
     */
    protected open fun updateNewCustomer() {

        newCustomer?.also {
            // The language is the translated locale string, not the device locale.
            it.person?.language = this@AbstractRegistrationFragment.getTranslatedString(R.string.general_locale_bo)
            it.updateEmail(mailTextInputField?.text)

            if (uiParams.isPhoneNumberVisibilityEnabled) {


                // Uses the number as parsed by the validator, formatted as the country code in
                // parentheses followed by the national number, so 44 and 7700900123 give
                // (44)7700900123. The reminder phone then copies the stored phone.
                val phoneString: String = registrationValidator.getPhoneNumber().run {
                    String.format("(%s)%s", countryCode, nationalNumber)
                }

                it.updatePhone(phoneString)
                it.updatePhoneReminder(it.phone)
            }

            // Set the selected FavouriteCountry code
            val selectedCountryCode = ParkeonUtils.getFavouriteCountryCode(context)

            // The favourite country is read again from the stored favourite setting, not from
            // countryCode.
            it.person?.favouriteCountry = selectedCountryCode

            // The platform is set only when a deployment country exists for that code.
            TrademarkSingleton.getDeploymentCountry(selectedCountryCode)?.run {
                it.person?.platform = this.platform
            }

            if (uiParams.isPushSetupDuringRegiFeature) {
                it.mpp?.isReminderPush = pushCheckbox.value?.isChecked ?: false
            } else {
                it.mpp?.isAcceptOffersEmail = offersCheckbox.value?.isChecked ?: false
            }

            // Legal document URLs are added only if country data has loaded.
            country?.also { country ->
                it.addEULABandDPPloc(country.termAndConditions, country.personalDataPolicy)
            }

        }
    }

    /**
     * Delegates to the validator, so it needs onViewCreated to have run.
     */
    protected fun validate(): Boolean {
        return registrationValidator.validate()
    }

}
