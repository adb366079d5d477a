/*
 * Base activity that injects its dependencies when constructed and gives every subclass shared
 * handling for Retrofit callbacks, dialogs, action bar titles, translated strings and analytics.
 * Retrofit replies enter through onResponse and split into success and failure hooks. The default
 * failure hook translates an error and shows it through displayAlertDialog, which ends in
 * displayDialog. displayDialog hides the progress dialog and closes the previous alert before
 * showing the new one. Analytics calls go through getters that return null when the UI params
 * disable analytics, so tracking then does nothing.
 */
package group.flowbird.mpp.activities

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AlignmentSpan
import android.text.style.ForegroundColorSpan
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AlertDialog
import androidx.core.provider.FontsContractCompat
import androidx.fragment.app.FragmentManager

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.analytics.AnalyticsInterface
import group.flowbird.mpp.analytics.FATrackManager
import group.flowbird.mpp.analytics.GATrackManager
import group.flowbird.mpp.di.FlowbirdComponent
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.enumeration.OriginScreen
import group.flowbird.mpp.helpers.ResourceHelper
import group.flowbird.mpp.listeners.NetworkManager
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.order.OrderDetails
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.rest.UserErrorProvider
import group.flowbird.mpp.translation.SharedPreferencesManager
import group.flowbird.mpp.utils.ApplicationUtils
import group.flowbird.mpp.utils.CustomTypefaceSpan
import group.flowbird.mpp.utils.ParkFacilityProvider
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.FontManager
import group.flowbird.mpp.whitebranding.ui.common.activities.DynamicUIActivity
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager

import javax.inject.Inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class AbstractActivity : DynamicUIActivity(), Callback<Any>, NetworkManager, AnalyticsInterface, ScreenManager {

    /**
     * Holds the last dialog shown by displayDialog, so dismissAlertDialog can close it before a
     * replacement is shown.
     */
    private var alertDialog : Dialog?=null // popup
    private var progressDialog : Dialog?=null
    /**
     * Starts true before the first onStart, then follows onStart and onStop.
     */
    private var stopped: Boolean = true

    fun isStopped(): Boolean = stopped

    /**
     * Keeps the last title given to setABTitle, so the font callback can rebuild it once the
     * typeface arrives.
     */
    var mABTitle: CharSequence? = null
    @Inject lateinit var gaTrackManager: GATrackManager
    @Inject lateinit var faTrackManager: FATrackManager

    @Inject
    lateinit var fontManager: FontManager

    @Inject lateinit var dynamicUiParamsManager: DynamicUiParamsManager
    @Inject lateinit var resourceHelper: ResourceHelper
    @Inject lateinit var parkFacilityProvider: ParkFacilityProvider
    @Inject lateinit var flowbirdRepository: FlowbirdRepository
    @Inject lateinit var flowbirdComponent: FlowbirdComponent

    /**
     * Receives the typeface requested in setABTitle and spans it over the whole stored title
     * before setting that title on the action bar.
     */
    internal var callback: FontsContractCompat.FontRequestCallback=object :FontsContractCompat.FontRequestCallback(){

        override fun onTypefaceRetrieved(typeface: Typeface) {
            val spannableTitle: Spannable = SpannableString(mABTitle).apply {
                setSpan(CustomTypefaceSpan(typeface), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            supportActionBar?.title = spannableTitle
        }
    }

    val repository : FlowbirdRepository
        get() = flowbirdRepository

    // on API 21 to 25 the override is skipped when the ui mode matches the application's
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // The check compares this activity's uiMode with the application's; when they differ, the
        // override is still applied on those API levels.
        if (Build.VERSION.SDK_INT in 21..25 && resources.configuration.uiMode == applicationContext.resources.configuration.uiMode) return

        super.applyOverrideConfiguration(overrideConfiguration)
    }

    companion object {
        /**
         * Shared by all subclasses; it goes up in each onStart and down in each onStop.
         */
        protected var appActivityCounter = 0
        /**
         * Lazy, so the manager instance is fetched once, on the first translation lookup.
         */
        private val sharedPreferencesManager by lazy { SharedPreferencesManager.getInstance() }
    }

    // analytics managers, or null when analytics are disabled
    private val faTrackManagerIfEnabled
        get() = if (uiParams.isAppAnalyticsEnabled) faTrackManager else null
    private val gaTrackManagerIfEnabled
        get() =  if (uiParams.isAppAnalyticsEnabled) gaTrackManager else null

    /**
     * Injection runs at construction, before onCreate, so the injected fields can be used from
     * onCreate onward.
     */
    init  {
        // injecting fields
        ApplicationParkeon.getRootComponent().inject(this)

    }

    /**
     * These overloads forward to ScreenManager's own default bodies; the super<ScreenManager>
     * qualifier chooses that interface's implementation.
     */
    override fun goToFragment(tag: String?) = super<ScreenManager>.goToFragment(tag)
    override fun goToFragment(fragMan: FragmentManager, tag: String?, bundle: Bundle?, addToBackStack: Boolean?) = super<ScreenManager>.goToFragment(fragMan, tag, bundle, addToBackStack)
    override fun goToFragment(tag: String?, bundle: Bundle?, addToBackStack: Boolean?) = super<ScreenManager>.goToFragment(tag, bundle, addToBackStack)
    override fun displayBackPressedMessage(msgResId: Int, beforeBack: Runnable?) {
        // A zero resource id is ignored, so no popup is shown and beforeBack never runs.
        if (msgResId != 0) displayBackPressedMessage(getTranslatedString(msgResId), beforeBack)
    }
    /**
     * Passes title id 0, so no title is built and the colour argument of 0 is never used.
     */
    override fun displayAlertDialog(messageResId: Int, clickListener: DialogInterface.OnClickListener?) = displayAlertDialog(messageResId, 0, 0, clickListener)

    open fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {}
    open fun onUnSuccessResponse(call: Call<Any>, apiError: ParkeonApiError) {
        // A 406 error whose raw message contains no "http" (any case) is mapped through the
        // order-creation error table. For example, 406 with "Plate invalid" uses the mapped
        // message, while 406 with "HTTP 406 Not Acceptable" falls back to messageId.
        val translatedStringTmp = if (apiError.errorCode == 406 && !apiError.rawMessage.contains("http(s)?".toRegex(RegexOption.IGNORE_CASE))) {
            getTranslatedString(UserErrorProvider.getUserErrorMessageResID(apiError, Constants.ORDER_CREATE_ERRORS))
        } else {
            getTranslatedString(apiError.messageId)
        }

        translatedStringTmp?.let{ displayAlertDialog(it) }
    }
    open fun onUnSuccessResponse(call: Call<Any>, unSuccessResponse: Response<Any>) {
        // Wraps the raw response in ParkeonApiError, so a subclass that overrides only the
        // ParkeonApiError variant handles both paths.
        onUnSuccessResponse(call, ParkeonApiError(unSuccessResponse))
    }

    override fun displayProgressDialog() {
        // Because && binds tighter than ||, this reads as (not finishing and no dialog held) or
        // (held dialog not showing). A held dialog that is hidden is therefore replaced even while
        // the activity is finishing.
        if (!isFinishing && progressDialog == null || progressDialog?.isShowing == false) {
            progressDialog = ParkeonUtils.getProgressDialog(this, uiParams.themeColor)
            // A failure in show is swallowed and the unshown dialog stays in progressDialog; the
            // next call replaces it because isShowing is false.
            try {
                progressDialog?.let { it.show() }
            } catch(e: Exception) {}
        }
    }

    override fun hideProgressDialog() {
        progressDialog?.let {
            // Dismisses only a visible dialog on a live activity, but clears the reference in
            // every case, so the next displayProgressDialog builds a new one.
            if (!isFinishing && it.isShowing) {
                progressDialog?.let { it.dismiss() }
            }
            progressDialog = null
        }
    }

    override fun onStart() {
        super.onStart()
        stopped = false
        appActivityCounter++
    }

    override fun onStop() {
        // The flag and the counter change before super.onStop runs.
        stopped = true
        appActivityCounter--
        super.onStop()
    }

    // hides the soft keyboard when a view has focus
    fun hideSoftKeyboard() {
        currentFocus?.let {
            val imm : InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    override fun goToPlayMarket(appPackage: String) {
        try {
            // Both the store-app attempt and the web fallback use RC_ANOTHER_APP, so
            // onActivityResult sees the same request code either way.
            startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackage")), Constants.RequestCode.RC_ANOTHER_APP)
        } catch (ex: ActivityNotFoundException) {
            // if there is no any market app installed
            startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackage")), Constants.RequestCode.RC_ANOTHER_APP)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent?.run {
            // An intent extra under this key replaces the title at creation; when it is absent the
            // title is left untouched.
            val specTitleFromIntent = getStringExtra("group.flowbird.mpp.specific_title")
            specTitleFromIntent?.let { setABTitle(it) }
        }
    }

    /**
     * The titleColor default is read from uiParams at each call. A missing string resource is
     * swallowed, so an unknown id shows nothing.
     */
    fun displayAlertDialog(messageResId: Int, titleResId: Int = 0, titleColor: Int? = uiParams.themeColor, clickListener: DialogInterface.OnClickListener? = null) {
        try {
            displayAlertDialog(getTranslatedString(messageResId), if (titleResId != 0) getTranslatedString(titleResId) else null, titleColor, clickListener)
        } catch (ex: Resources.NotFoundException) {}
    }

    /**
     * Shows the message with no title and no title colour.
     */
    fun displayAlertDialog(message: CharSequence, clickListener: DialogInterface.OnClickListener? = null) =  displayAlertDialog(message, null, null, clickListener)
    fun displayAlertDialog(message: CharSequence, title: CharSequence? = null, titleColor : Int?, clickListener: DialogInterface.OnClickListener? = null) {
        var finalMessage:CharSequence = message

        // With a title, the message becomes a bold title line, a blank line, the message and a
        // trailing line break. For example, title "Error" and message "Card declined" give
        // "Error", an empty line, then "Card declined". Without a title, the message passes
        // through unchanged.
        title?.let { title->
            finalMessage = SpannableStringBuilder().run {

                SpannableString(ApplicationUtils.formatHtmlString("<b>$title</b>")).apply {
                    // this will properly handle RTL strings
                    setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // title color falls back to the theme color
                    val finalTitleColor = titleColor ?: uiParams.themeColor
                    // A resolved colour of 0 leaves the title in the default text colour; the
                    // title id overload passes exactly 0.
                    if (finalTitleColor != 0) setSpan(ForegroundColorSpan(finalTitleColor), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    append(this)
                }
                appendln().appendln()

                // finalMessage still holds the original message here, because the assignment
                // happens only after run returns.
                append(finalMessage)
                appendln()
                this
            }
        }
        // The built dialog goes through displayDialog, which replaces any dialog already on
        // screen.
        val errorDialog  = ParkeonUtils.createErrorDialog(this@AbstractActivity, finalMessage, clickListener, uiParams)
        displayDialog (errorDialog)
    }

    open fun showTurnOnLocationDialog(onCancelClickListener: DialogInterface.OnClickListener ? = null) {
        val popup = Popup(this, uiParams)

        popup.setMessage(R.string.general_location_please_enable)

        popup.setPositiveButton(getTranslatedText(R.string.general_yes), DialogInterface.OnClickListener { dialog, _ ->
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            dialog.dismiss()
        })

        // Without a caller listener, the negative button only dismisses the popup.
        popup.setNegativeButton(getTranslatedText(R.string.others_download_android_later_button),onCancelClickListener?:
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })

        displayDialog(popup)
    }


    protected fun dismissAlertDialog() {
        alertDialog?.apply {
            // When the activity is finishing, the dialog is not dismissed and the reference is
            // kept.
            if (this.isShowing && !isFinishing){
                dismiss()
            }
        }
    }

    fun displayDialog (dialog: AlertDialog)
    {
        // Both existing dialogs are cleared first, so the new one replaces them. While finishing,
        // nothing is shown and alertDialog keeps its old reference.
        hideProgressDialog()
        dismissAlertDialog()
        if (!isFinishing) {
            dialog.show()
            alertDialog =dialog
        }
    }
    /**
     * Sets the ActionBar title
     *
     * @param title New Title
     */
    protected fun setABTitle(title: CharSequence) {
        mABTitle = title

        // the title is only set when there is a Support Action Bar
        supportActionBar?.let {
            // With the logo enabled the visible title is blanked, though mABTitle still holds the
            // text.
            if (dynamicUiParamsManager.retrieveUiParams().isNavBarLogoEnabled) it.setTitle("") // remove title
            else{
                // "systemDefault" sets the plain title at once. Any other family is requested from
                // fontManager, and callback sets the styled title later.
                if(dynamicUiParamsManager.retrieveUiParams().fontFamily=="systemDefault"||dynamicUiParamsManager.retrieveUiParams()==null){
                    getSupportActionBar()?.let {
                        it.setTitle(title)
                    }
                }
                else
                    fontManager.getFont(dynamicUiParamsManager.retrieveUiParams().fontFamily,null,null,null,null,callback)


            }

        }

    }

    protected fun setABTitle(id: Int)  = setABTitle(getTranslatedString(id))

    // sends the current customer's analytics id and properties, returns the hashed id
    protected fun setUserAnalyticsProperties(): String? {
        // Returns the hashed id only when a current customer and its hashed id both exist.
        // Otherwise nothing is sent and null is returned.
        repository.accountRepository.currentCustomer?.let { currentCustomer ->
            currentCustomer.person.hashedId?.let { hashedId ->
                setAnalyticsUserId(hashedId)
                setAnalyticsUserProperty(getString(R.string.firebase_analytics_user_property_country), currentCustomer.person.favouriteCountry)
                // The category is sent as its toString value.
                setAnalyticsUserProperty(getString(R.string.firebase_analytics_user_property_category), currentCustomer.category.toString())
                return hashedId
            }
        }
        return null
    }


    fun trackUserTimings(screenName: String, timingIntervalMilliseconds: Long) {
        trackUserTimings(screenName, timingIntervalMilliseconds, null, null)
    }

    /**
     * Timings go to the GA manager only.
     */
    override fun trackUserTimings(screenName: String, timingIntervalMilliseconds: Long, timingName: String?, timingLabel: String?) {
        gaTrackManagerIfEnabled?.trackUserTimings(screenName, timingIntervalMilliseconds, timingName, timingLabel)
    }
    override fun trackScreen(screenName: String?) {
        // A null screen name sends nothing; otherwise both GA and FA record the screen.
        screenName?.let {
            gaTrackManagerIfEnabled?.trackScreen(it)
            (faTrackManagerIfEnabled)?.trackScreen(this, it);
        }
    }
    /**
     * Records the screen in FA only, against the given activity rather than this one.
     */
    fun trackScreen(activity: Activity, screenName: String) {
        faTrackManagerIfEnabled?.trackScreen(activity, screenName)
    }

    override fun trackScreen(screenNameId: Int) { trackScreen(getString(screenNameId)) }
    /**
     * The user id is set on both managers.
     */
    override fun setAnalyticsUserId(userId: String) {
        gaTrackManagerIfEnabled?.setAnalyticsUserId(userId)
        faTrackManagerIfEnabled?.setAnalyticsUserId(userId)
    }

    /**
     * User properties go to FA only.
     */
    fun setAnalyticsUserProperty(propName: String, propValue: String) {
        faTrackManagerIfEnabled?.setUserProperty(propName, propValue)
    }


    override fun trackCampaignUserType(screenName: String, category: CustomerCategory) {
        gaTrackManagerIfEnabled?.trackCampaignUserType(screenName, category)
    }

    override fun trackEvent(category: String, action: String, label: String?, value: Long?) {
        gaTrackManagerIfEnabled?.trackEvent(category, action, label, value)
    }

    override fun trackEvent(eventName: String, params: Bundle?) {
        faTrackManagerIfEnabled?.trackEvent(eventName, params)
    }


    /**
     * orderId is force-unwrapped, so a null id throws before any request is enqueued.
     */
    override fun requestOrderDetails(orderId: String?, callback: Callback<OrderDetails>?) = Rest.getOrderDetails(orderId!!).enqueue(callback)

    /*
    put all metrics and dimensions needed in this function
     */

    fun trackCustomMetricsAndDimensions(screenName: String?, metricsToSend : HashMap<Int, Float>?, dimensionsToSend: HashMap<Int, String>?) {
        gaTrackManagerIfEnabled?.trackCustomMetricsAndDimensions(screenName, metricsToSend, dimensionsToSend)
    }

    /*
    used to track screens with a single metric
     */
    fun trackScreenWithMetric(screenName: String, index : Int, metric : Float) {
        gaTrackManagerIfEnabled?.trackScreenWithMetric(screenName, index, metric)
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        // Any non-2xx response goes to onUnSuccessResponse, which by default shows a translated
        // alert.
        if (response.isSuccessful) onSuccessResponse(call, response) else onUnSuccessResponse(call, response)
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        // The progress dialog is hidden first; the message id then comes from UserErrorProvider
        // according to the throwable.
        hideProgressDialog()
        displayAlertDialog(UserErrorProvider.getFailResponseErrorMessageResId(t))
    }

    /**
     * Can throw Resources.NotFoundException through getTranslatedText, which
     * displayAlertDialog(Int) catches.
     */
    fun getTranslatedString(resId: Int) : String = getTranslatedText(resId).toString()
    @Throws(Resources.NotFoundException::class)
    fun getTranslatedText(id: Int) : CharSequence = sharedPreferencesManager.getTranslateString(id)
    /**
     * Looks the string up by name, passing defVal along to the manager.
     */
    fun getTranslatedString(stringName: String, defVal: CharSequence) : CharSequence = sharedPreferencesManager.getTranslateString(stringName, defVal)

    /**
     * True only when a current customer exists, FPS is enabled in the UI params, and the
     * deployment country for the customer's favourite country code has fpsActive set. An unknown
     * country gives false.
     */
    fun isFpsActive(): Boolean {
        val currentCustomer: CustomerModel? = repository.accountRepository.currentCustomer
        return currentCustomer?.let { customerModel ->
            if (uiParams.isFPSEnabled) {
                TrademarkSingleton.getDeploymentCountry(customerModel.favouriteCountryCode)?.fpsActive?:false
            } else false
        } ?: false
    }

    override fun showCriticalErrorDialog() {
        // A single OK button dismisses the popup and restarts the launch through
        // abortLaunchAndRestart.
        with(Popup(this,uiParams)) {
            setNegativeButton(R.string.general_ok, DialogInterface.OnClickListener {
                dialog, _ ->
                dialog.dismiss()
                ParkeonUtils.abortLaunchAndRestart(this@AbstractActivity)
            })

            this@AbstractActivity.displayDialog(this)
        }
    }

    override fun goToLogin() {
        val intent : Intent = Intent(this, LoginActivity::class.java)
        intent.apply{
            // NEW_TASK with CLEAR_TOP, then finish, so this activity does not stay behind the
            // login screen.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        startActivity(intent)
        finish()
    }

    override fun displayBackPressedMessage(message: String, beforeBack: Runnable?) {
        val showPopupOnMainThread = Runnable {
            Popup(this@AbstractActivity, uiParams).apply {
                // Not cancelable, so only the OK button closes it, and beforeBack plus
                // onBackPressed always follow.
                setCancelable(false)
                setMessage(message)
                setPositiveButton(R.string.general_ok,
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            beforeBack?.run()
                            // beforeBack runs before the back navigation.
                            this@AbstractActivity.onBackPressed()
                        })
                displayDialog(this)
            }
        }
        // Dialogs must be shown on the main thread. Calls from other threads are posted through
        // runOnUiThread, and main-thread calls run at once.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            runOnUiThread(showPopupOnMainThread)
        } else {
            showPopupOnMainThread.run()
        }
    }

    override fun showOrderDetails(orderDetails: OrderDetails, originScreen: OriginScreen) {
        // The result comes back under the TICKET_DETAILS_ACTIVITY request code.
        startActivityForResult(Intent(this, TicketDetailsActivity::class.java)
                .putExtras(TicketDetailsActivity.createArguments(orderDetails, originScreen)), Constants.RequestCode.TICKET_DETAILS_ACTIVITY)
    }
}
