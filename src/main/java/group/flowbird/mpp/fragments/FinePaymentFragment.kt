/*
 * Shows the summary of a fine taken from the fragment arguments and lets the user pay it and
 * download its PDF. onCreate reads the FineResponse and order id; onViewCreated fills the detail
 * and amount views, stores the fine's payment methods, and attaches the accept-text,
 * purchase-button and checkbox listeners. A PDF download goes through requestDownloadPdf, then
 * checkWriteStoragePermission, then startDownload, either at once or after
 * onRequestPermissionsResult when the permission has to be asked for. Each download runs an Rx
 * chain that first gets web authorization on an IO thread and then delivers to the main thread.
 * The chains are kept in disposables that are released in onStop and onDestroy.
 */
package group.flowbird.mpp.fragments

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.CreditCardRegistrationActivity
import group.flowbird.mpp.dialogs.FineConfirmationAlertDialog
import group.flowbird.mpp.enumeration.CreditCardAction
import group.flowbird.mpp.enumeration.ProductType
import group.flowbird.mpp.fragments.payment.AbstractPaymentFragment
import group.flowbird.mpp.interfaces.OnRequestPermissionResultHandler
import group.flowbird.mpp.interfaces.PdfDownloadHandler
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.pojo.fine.FineResponse
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.DateUtils
import group.flowbird.mpp.utils.ScreenLoadingTracker
import group.flowbird.mpp.utils.TextViewUnderliner
import group.flowbird.mpp.utils.getFullDetailVehicleName
import group.flowbird.mpp.utils.amountFormat.CurrencyAmountFormatter
import group.flowbird.mpp.views.util.FineLegalIdFormatter
import group.flowbird.mpp.views.viewFields.DetailField
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.FinePaymentFragmentSetter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Date
import okhttp3.ResponseBody
import okio.Okio
import retrofit2.Response

/**
 * Payment screen for a single fine; it also acts as the permission-result and PDF-download handler
 * for the other classes that receive it as this.
 */
open class FinePaymentFragment : AbstractPaymentFragment<ScreenManager>(),
    OnRequestPermissionResultHandler,
    PdfDownloadHandler {

    /**
     * These payment parameters all read fineResponse, so they may only be used after onCreate has
     * set it from the arguments.
     */
    override val currencyCode get() = fineResponse.currency
    override val parkFacilityId get() = fineResponse.parkFacility
    override val parkFacilityName get() = fineResponse.city
    /**
     * Returns whatever onViewCreated stored from the fine's paymentMethods; it is unset before the
     * view is created.
     */
    override val validPaymentMeans get() = orderPaymentMethods

    override fun getTrackScreenNameResId(): Int = R.string.firebase_analytics_screen_user_profile_fps_payment_screen

    /**
     * Set only in onCreate, and only when the argument under fineResponseBundleKey is a
     * FineResponse; any access before that throws because the property is lateinit.
     */
    private lateinit var fineResponse: FineResponse
    /**
     * Created in onCreate only when a context exists, and finished in onResume.
     */
    private lateinit var screenTracker: ScreenLoadingTracker
    /**
     * Login data supplied through requestDownloadPdf; in DownloadManager mode no request is made
     * while it is null.
     */
    private var finePdfData: FineConfirmationAlertDialog.FinePDFDownloadData? = null
    /**
     * Holds the launchPdfDownloading chain, which is disposed in onDestroy so it can finish while
     * the fragment is stopped.
     */
    private var pdfDisposable: Disposable? = null
    /**
     * Holds the DownloadManager-mode chain, which is disposed in onStop.
     */
    private var paymentDisposable: Disposable? = null
    /**
     * Read whenever a download actually starts, either straight from checkWriteStoragePermission
     * or later after the permission is granted, so it must be set before the permission check.
     */
    var downloadMode: FinePDFDownloadMode = FinePDFDownloadMode.DownloadManager

    /**
     * Each lookup runs once, on first access, and its result, including null, is kept, so it must
     * first be read while the view exists; onViewCreated is the first reader.
     */
    private val numberField: DetailField? by lazy {
        view?.findViewById<DetailField>(R.id.numberDetailField)
    }
    private val carField: DetailField? by lazy {
        view?.findViewById<DetailField>(R.id.carDetailField)
    }
    private val locationField: DetailField? by lazy {
        view?.findViewById<DetailField>(R.id.locationDetailField)
    }
    private val fpsAmountTitleView: TextView? by lazy {
        view?.findViewById<TextView>(R.id.tvFpsAmountTitle)
    }
    private val fineDateView: TextView? by lazy {
        view?.findViewById<TextView>(R.id.fineDateTextView)
    }
    private val fineAmountView: TextView? by lazy {
        view?.findViewById<TextView>(R.id.fineAmountTextView)
    }
    private val paidAmountView: TextView? by lazy {
        view?.findViewById<TextView>(R.id.paidAmountTextView)
    }
    private val minorizeTitleView: TextView? by lazy {
        view?.findViewById<TextView>(R.id.tvMinorizeTitle)
    }
    private val minorizeDateView: TextView? by lazy {
        view?.findViewById<TextView>(R.id.minorizeDateTextView)
    }
    private val minorizeValueView: TextView? by lazy {
        view?.findViewById<TextView>(R.id.minorizeValueTextView)
    }
    private val minorizationDividerView: View? by lazy {
        view?.findViewById<View>(R.id.topMinorizationAmountDivider)
    }
    private val minorizationLayout: ViewGroup? by lazy {
        view?.findViewById<ViewGroup>(R.id.minorizationLinearLayout)
    }
    private val alreadyPaidTitleView: TextView? by lazy {
        view?.findViewById<TextView>(R.id.tvAlreadyPaidAmountTitle)
    }
    private val alreadyPaidAmountView: TextView? by lazy {
        view?.findViewById<TextView>(R.id.alreadyPaidAmountTextView)
    }
    private val paidAmountDividerView: View? by lazy {
        view?.findViewById<View>(R.id.topPaidAmountDivider)
    }
    private val paidAmountLayout: ViewGroup? by lazy {
        view?.findViewById<ViewGroup>(R.id.paidAmountLinearLayout)
    }
    private val newFineDateView: TextView? by lazy {
        view?.findViewById<TextView>(R.id.newFineDateTextView)
    }
    val purchaseButton: Button? by lazy {
        // This id comes from a different R class than the other views in the layout.
        view?.findViewById<Button>(com.parkeon.whoosh.R.id.purchaseButton)
    }
    internal val rulesCheckBox: CheckBox? by lazy {
        view?.findViewById<CheckBox>(R.id.rulesAgreeCheckBox)
    }
    private val acceptView: TextView? by lazy {
        view?.findViewById<TextView>(R.id.acceptTextView)
    }

    /**
     * The setter is built on first use, in onViewCreated, and is then reused.
     */
    private val setterLazy = lazy { FinePaymentFragmentSetter() }
    private val setter by setterLazy

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fine_summary, container, false)

    /**
     * Both arguments are read here, before any view exists, because the payment overrides and
     * onViewCreated rely on fineResponse and orderId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            screenTracker = ScreenLoadingTracker(it, R.string.stats_screen_fine_summary)
            screenTracker.handleScreenLoadingStart()
        }
        arguments?.getSerializable(fineResponseBundleKey)?.let {
            if (it is FineResponse) {
                fineResponse = it
            }
        }
        arguments?.getString(orderIdBundleKey)?.let {
            orderId = it
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inside this block this means fineResponse, so the fragment is passed as
        // this@FinePaymentFragment.
        with(fineResponse) {
            val formattedLegalId = FineLegalIdFormatter().format(fineLegalId)
            numberField?.setText(formattedLegalId)
            carField?.setText(vehicle.label.getFullDetailVehicleName(vehicle.plate))
            carField?.setLeftImage(resHelper.getVehicleIconId(ProductType.FINE, vehicle.category))
            locationField?.setText(statementStreetAddress)
            val amountFormatter = CurrencyAmountFormatter(currency, false)

            fpsAmountTitleView?.setTextColor(uiParams.fpsColor)

            fineDateView?.setText(
                "${getString(R.string.fps_proposal_statement_date)}\n${formatDateTimeString(
                    statementDateTime
                )}"
            )
            fineAmountView?.setText(amountFormatter.getFormattedAmount(fineAmount))

            // A value such as "5.00" becomes 5f and is shown as "-" plus the formatted amount. An
            // empty, non-numeric or zero value gives 0f, and that hides the reduction row and its
            // divider.
            val discount = fineDiscountAmount.toFloatOrNull() ?: 0f
            if (discount != 0f) {
                val date = reducedDateTime
                minorizeTitleView?.setTextColor(uiParams.fpsColor)
                // When reducedDateTime is null, the reduction date text is left as the layout set
                // it.
                date?.let {
                    minorizeDateView?.setText(
                        "${getString(R.string.fps_proposal_fine_reduction_date)}\n${formatDateTimeString(
                            date
                        )}"
                    )
                }

                val discountedAmount = "-${amountFormatter.getFormattedAmount(discount)}"

                minorizeValueView?.setText(discountedAmount)
            } else {
                minorizationDividerView?.visibility = View.GONE
                minorizationLayout?.visibility = View.GONE
            }

            // The already-paid amount follows the same rule: a parsed non-zero value is shown
            // negated, and anything else hides the row.
            val paidAmount = fineAlreadyPaidAmount.toFloatOrNull() ?: 0f
            if (paidAmount != 0f) {
                alreadyPaidTitleView?.setTextColor(uiParams.fpsColor)
                alreadyPaidAmountView?.setText(
                    "-" + amountFormatter.getFormattedAmount(
                        paidAmount
                    )
                )
            } else {
                paidAmountDividerView?.visibility = View.GONE
                paidAmountLayout?.visibility = View.GONE
            }

            paidAmountView?.setText(amountFormatter.getFormattedAmount(totalAmount))
            // validityDateTime is parsed in the fine's own timezone. If it falls today, only the
            // DateUtils.formatDate part follows the warning; otherwise the full formatDateTime
            // string is used.
            val validityDate = DateUtils.getDateFromString(validityDateTime, timezone)
            val newFineText = getString(R.string.fps_proposal_fine_renew_warning)
            newFineDateView?.setText(
                if (DateUtils.isToday(validityDate)) {
                    "$newFineText ${DateUtils.formatDate(context, validityDate, false)}"
                } else {
                    "$newFineText ${formatDateTime(validityDate)}"
                }
            )

            // These are stored before requestPaymentMethods so that validPaymentMeans already
            // returns this fine's methods when that call runs.
            orderPaymentMethods = paymentMethods
            suggestTokenizationToUser = suggestTokenization
            requestPaymentMethods(null, currency, parkFacility, city)
            setter.setParams(this@FinePaymentFragment, uiParams)

            // The layout text plus a space forms the first part, and the translated link text is
            // underlined as the second part. Tapping the text starts the storage-permission check
            // through the listener.
            acceptView?.let {
                val acceptationText = it.text.toString() + " "
                val linkText = getTranslatedString(R.string.fps_proposal_acceptation_url)
                TextViewUnderliner(it).underlineSecondHyperlinkPart(acceptationText, linkText)
                UiParamsSetter.applyLinkTextColor(it, uiParams.fpsColor)
                it.setOnClickListener(WriteStoragePermissionClickListener(this@FinePaymentFragment))
            }

            purchaseButton?.setOnClickListener(FinePaymentClickListener(this@FinePaymentFragment))
            rulesCheckBox?.setOnCheckedChangeListener(PurchaseButtonToggleListener(this@FinePaymentFragment))
        }
    }

    override fun onResume() {
        super.onResume()
        // Closes the loading measurement that onCreate opened.
        screenTracker.handleScreenLoadingFinished()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        pdfDisposable?.dispose()
    }

    override fun onStop() {
        // The payment-side download is cancelled before the superclass stops.
        paymentDisposable?.dispose()
        super.onStop()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the first result is checked, which matches the single permission requested in
        // checkWriteStoragePermission. On a denial nothing happens.
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_CODE &&
            grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            startDownload(downloadMode)
        }
    }

    /**
     * The local copy just reads the lateinit property once; the timezone used is always the fine's
     * own.
     */
    private fun formatDateTimeString(dateString: String): String {
        val fineResponse = fineResponse
        val dateTime = DateUtils.getDateFromString(dateString, fineResponse.timezone)
        return formatDateTime(dateTime)
    }

    /**
     * The result is the long-term-ticket date format and the formatDate output, joined by a space.
     */
    private fun formatDateTime(date: Date): String {
        return "${DateUtils.longTermTicketDateFormatDate(
            context,
            date
        )} ${DateUtils.formatDate(context, date, false)}"
    }

    /**
     * NO_HISTORY keeps the viewer out of the back stack, and GRANT_READ_URI_PERMISSION lets the
     * chosen app read the FileProvider Uri; the chooser title is translated.
     */
    internal fun getOpenPdfIntent(uri: Uri): Intent {
        val target = Intent(Intent.ACTION_VIEW)
        target.setDataAndType(uri, "application/pdf")
        target.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_GRANT_READ_URI_PERMISSION
        val translatedTitle = getTranslatedString(R.string.fps_open_fine_pdf_title)
        return Intent.createChooser(target, translatedTitle)
    }

    /**
     * The card action is passed by ordinal under "card_action", together with the fine's payment
     * methods and tokenization flag. The request is started on the activity, so its result arrives
     * there under FIRST_PAYMENT_ACCOUNT_CREATION.
     */
    fun proceedToRegisterCard() {
        activity?.let {
            val intent = Intent(it, CreditCardRegistrationActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("card_action", CreditCardAction.ADDING_WITH_PAYMENT.ordinal)
            intent.putExtras(bundle)
            AbstractPaymentFragment.putAddingWithPaymentData(
                intent,
                fineResponse.paymentMethods,
                fineResponse.suggestTokenization
            )
            it.startActivityForResult(intent, Constants.RequestCode.FIRST_PAYMENT_ACCOUNT_CREATION)
        }
    }

    // Writes the downloaded PDF into the public Downloads folder and returns a shareable content Uri
    internal fun saveFinePDF(response: Response<ResponseBody>): Uri {
        // The name joins the translated label with a timestamp down to the second, so downloads
        // made at different times do not share a file.
        val fileName = "${getTranslatedString(R.string.more_fps)} ${DateFormat.format("yyyy-MM-dd hh-mm-ss", Date())}.pdf"
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val file = File(downloadsDir.absoluteFile, fileName)
        // The file is written only when the response has a body, and the sink is closed after the
        // whole source has been copied.
        response.body()?.let { body ->
            val sink = Okio.buffer(Okio.sink(file))
            sink.writeAll(body.source())
            sink.close()
        }
        val context = context
        return if (context != null) {
            // The authority is the package name plus ".provider", which has to match a
            // FileProvider declared by the app. Without a context, Uri.EMPTY is returned even
            // though the file was written.
            FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", file)
        } else {
            Uri.EMPTY
        }
    }


    /**
     * This is open so that subclasses can replace the permission step. Without a context the code
     * goes to the request branch, and without an activity nothing is requested.
     */
    protected open fun checkWriteStoragePermission() {
        if (context != null &&
            ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            // When the permission is already held, the download starts at once in the mode set by
            // the caller.
            startDownload(downloadMode)
        } else {
            val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            activity?.let {
                ActivityCompat.requestPermissions(
                    it,
                    perms,
                    REQUEST_WRITE_EXTERNAL_STORAGE_CODE
                )
            }
        }
    }

    /**
     * DownloadManager mode authenticates with the stored login and hands the token to
     * PdfDownloadConsumer; its chain is kept in paymentDisposable. ManualRequest mode looks for
     * any fragment in the manager that implements PdfDownloadHandler, which this fragment does,
     * and then runs this fragment's own launchPdfDownloading.
     */
    private fun startDownload(mode: FinePDFDownloadMode) {
        when (mode) {
            FinePDFDownloadMode.DownloadManager -> {
                displayProgressDialog()
                finePdfData?.also {
                    paymentDisposable = Rest.getWebAuthorizationObservable(it.login, it.password)
                        .map(WebAuthTokenFunction.instance)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(PdfDownloadConsumer(it, this), FinePaymentErrorConsumer(this))
                }
            }
            FinePDFDownloadMode.ManualRequest -> {
                val isHandled = fragmentManager?.fragments?.firstOrNull { it is PdfDownloadHandler }
                if (isHandled != null) {
                    launchPdfDownloading()
                }
            }
        }
    }

    /**
     * The event is tracked first. Then, only when a current customer exists, the customer's login
     * and Rest.userPassword are used to authorize, the order's PDF is fetched with orderId and
     * saved, and the result is opened on the main thread.
     */
    override fun launchPdfDownloading() {
        trackEvent(
            getString(R.string.firebase_analytics_categpry_user),
            getString(R.string.firebase_analytics_action_download_fps_pdf)
        )
        repository.accountRepository.currentCustomer?.let {
            val login = it.login
            val password = Rest.userPassword
            displayProgressDialog()
            pdfDisposable = Rest.getWebAuthorizationObservable(login, password)
                .map(FinePdfFunction(orderId))
                .map(SavePdfFunction(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    PdfOpenConsumer(this),
                    FineErrorConsumer(this)
                )
        }
    }

    /**
     * The supplied data may be null, in which case a DownloadManager start subscribes to nothing.
     */
    override fun requestDownloadPdf(finePDFDownloadData: FineConfirmationAlertDialog.FinePDFDownloadData?) {
        finePdfData = finePDFDownloadData
        // Records the mode before the permission check, which starts it at once or, after a
        // grant, in onRequestPermissionsResult.
        downloadMode = FinePDFDownloadMode.DownloadManager
        checkWriteStoragePermission()

    }

    companion object {
        /**
         * This is the code that onRequestPermissionsResult compares against to resume the
         * download.
         */
        const val REQUEST_WRITE_EXTERNAL_STORAGE_CODE = 1

        /**
         * These are the argument keys that onCreate reads the fine and the order id from.
         */
        const val fineResponseBundleKey = "fineResponse"
        const val orderIdBundleKey = "orderIdBundleKey"
    }


    /**
     * These modes select the path in startDownload: a login-based download through
     * PdfDownloadConsumer, or a direct call to launchPdfDownloading.
     */
    enum class FinePDFDownloadMode {
        DownloadManager,
        ManualRequest
    }
}
