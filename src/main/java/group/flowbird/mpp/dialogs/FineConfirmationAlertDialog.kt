/*
 * Builds a non-cancelable dialog that confirms a fine order, filling an inflated layout with the
 * fine's legal id, vehicle, total amount, a PDF link for confirmed orders and an optional note
 * field, all tinted with the white-branding fpsColor. All of the work happens during construction,
 * and dependency injection has to run before the injected helpers are used. The finish button
 * records analytics. It then saves a non-empty note through a REST call while a progress dialog is
 * shown. Finally, finishDialog clears the current order from the repository and either resets or
 * closes the host activity. PDF downloads are passed to the host activity through the
 * PDFDownloader callback.
 */
package group.flowbird.mpp.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.analytics.AnalyticsTrackManager
import group.flowbird.mpp.analytics.GATrackManager
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.enumeration.ProductType
import group.flowbird.mpp.helpers.ResourceHelper
import group.flowbird.mpp.model.order.Note
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.translation.SharedPreferencesManager
import group.flowbird.mpp.translation.model.MButton
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.TextViewUnderliner
import group.flowbird.mpp.utils.amountFormat.CurrencyAmountFormatter
import group.flowbird.mpp.views.TransactionNoteView
import group.flowbird.mpp.views.util.FineLegalIdFormatter
import group.flowbird.mpp.views.util.SpannableColoredFormatter
import group.flowbird.mpp.views.viewFields.DetailField
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

import javax.inject.Inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The superclass is called with cancelable set to false and no cancel listener, so the user can
 * only leave the dialog through the finish button.
 */
class FineConfirmationAlertDialog(contextActivity: AbstractActivity, fineConfirmationData: FineConfirmationDetails) :
    AlertDialog(contextActivity, false, null) {

    val activity: AbstractActivity = contextActivity

    private var progressDialog: Dialog? = null

    private var ticketNoteView: TransactionNoteView? = null

    /**
     * These lateinit fields are set by the inject call at the start of init. Reading any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var gaTrackManager: GATrackManager

    @Inject lateinit var resourceHelper: ResourceHelper

    @Inject lateinit var repository: FlowbirdRepository

    /**
     * Property initializers run in declaration order before the init block, so the layout is
     * already inflated when init looks up its views.
     */
    val rootView: View = View.inflate(context, R.layout.fine_confirmation_details_dialog, null)

    private val uiParamsPresenter: UiParamsPresenter by lazy {
        UiParamsPresenter(this.rootView.context)
    }

    /**
     * Each read goes back to the presenter, which is created lazily on the first read from the
     * root view's context.
     */
    private val uiParams: UiParams
        get() = uiParamsPresenter.uiParams

    init {
        // This must stay first, because resourceHelper, repository and gaTrackManager are all read
        // further down in this block.
        ApplicationParkeon.getRootComponent().inject(this)

        setView(rootView)

        // A missing screen-name resource throws NotFoundException. It is swallowed so that the
        // dialog still builds when the resource is absent.
        try {
            activity.trackScreen(activity.getString(R.string.firebase_analytics_screen_user_profile_fps_confirmation_screen))
        } catch (e: Resources.NotFoundException) {
            // ignore
        }

        val fpsNumber = fineConfirmationData.fpsNumber
        val fineLegalId = FineLegalIdFormatter("\n").format(fpsNumber)

        UiParamsSetter.applyTintColorOnImageView(
            rootView.findViewById<ImageView>(com.parkeon.whoosh.R.id.left_image_view),
            uiParams.fpsColor
        )

        var legalIdTextView = rootView.findViewById<MTextView>(R.id.fineLegalIdTextView)
        legalIdTextView?.let {
            it.text = fineLegalId
            it.setTextColor(uiParams.fpsColor)
        }

        val coloredFormatter = SpannableColoredFormatter(uiParams.fpsColor)

        val vehiclePlate = fineConfirmationData.vehiclePlate
        val vehicleCategory = fineConfirmationData.vehicleCategory

        // The label plus a trailing space and the plate are combined into spannable text, which is
        // why the buffer type is SPANNABLE.
        var text = coloredFormatter.format(
            "${SharedPreferencesManager.getInstance().getTranslateString(R.string.parking_popup_confirmation_vehicle_name)} ",
            vehiclePlate
        )
        val vehicleDetailsField = rootView.findViewById<DetailField>(R.id.vehicleDetailsField)
        vehicleDetailsField.setText(text, TextView.BufferType.SPANNABLE)
        // The icon is looked up by product type FINE and the vehicle category, which may be null.
        var vehicleIcon = resourceHelper.getVehicleIcon(ProductType.FINE, vehicleCategory)
        vehicleIcon = UiParamsSetter.applyTintColorOnDrawable(
            vehicleIcon,
            uiParams.fpsColor
        )
        vehicleDetailsField.setLeftImage(vehicleIcon)

        val currencyCode = fineConfirmationData.currencyCode
        val totalAmount = fineConfirmationData.totalAmount
        val amountData = CurrencyAmountFormatter(currencyCode, true).getFormattedAmount(totalAmount)
        val paymentAmountText = coloredFormatter.format(
            "${SharedPreferencesManager.getInstance().getTranslateString(R.string.fps_proposal_fine_amount)} ",
            amountData
        )
        val priceDetailsField = rootView.findViewById<DetailField>(R.id.priceDetailsField)
        priceDetailsField?.let {
            it.setText(paymentAmountText, TextView.BufferType.SPANNABLE)
            UiParamsSetter.applyTintColorOnImageView(it.leftImageView, uiParams.fpsColor)
        }

        val orderId = fineConfirmationData.orderId
        val statusText = fineConfirmationData.orderStatus
        val pdfDownloadTextView = rootView.findViewById<MTextView>(R.id.pdfDownloadTextView)
        // The status must equal "confirmed" exactly, so a case difference counts as unconfirmed.
        // Every other status gets the no-PDF message instead of a link.
        if (CONFIRMED_ORDER_STATUS == statusText) {
            var context: Context? = ownerActivity
            if (context == null) {
                context = pdfDownloadTextView.context
            }

            // A ContextWrapper is unwrapped one level through baseContext before the cast. The
            // link is set up only when an activity is found and it is not finishing. Otherwise the
            // view keeps its layout text.
            val activity: Activity? =
                if (context is ContextWrapper) context.baseContext as Activity? else context as Activity?
            if (activity != null && !activity.isFinishing) {
                var translatedText = "${translate(R.string.fps_confirmation_fps_dpf_text)} "
                var webUrl = translate(R.string.fps_confirmation_fps_dpf_url)
                // When no translation exists, the URL falls back to the plain string resource.
                if (webUrl == null) {
                    webUrl = activity.getString(R.string.fps_confirmation_fps_dpf_url)
                }
                val textViewUnderliner = TextViewUnderliner(pdfDownloadTextView)
                textViewUnderliner.underlineSecondHyperlinkPart(translatedText, webUrl!!)
                UiParamsSetter.applyTextColor(pdfDownloadTextView, uiParams.warningColor)
                pdfDownloadTextView.setOnClickListener(
                    FinePdfClickListener(
                        this,
                        pdfDownloadTextView,
                        orderId
                    )
                )
            }
        } else {
            pdfDownloadTextView.text = translate(R.string.fps_payment_no_pdf_available_message)
        }
        // This runs after both branches, so fpsColor is the last text color set on the view in
        // either case.
        pdfDownloadTextView.setTextColor(uiParams.fpsColor)

        ticketNoteView = rootView.findViewById(R.id.ticketNoteField)
        ticketNoteView?.let {
            it.applyColorScheme(
                uiParams.mainTextColor,
                uiParams.fpsColor,
                uiParams.fpsColor,
                uiParams.fpsColor
            )
            // When notes are enabled, the view is first initialised with the repository's current
            // transaction note and then given the note from the confirmation data. When notes are
            // disabled, the field is hidden.
            if (uiParams.isTransactionNotesEnabled) {
                it.init(
                    repository.accountRepository.currentTransactionNote,
                    translate(R.string.note_empty_field_message),
                    translate(R.string.note_field_add_button_title),
                    translate(R.string.note_field_edit_button_title),
                    FineNoteClickListener(it, this, fineConfirmationData)
                )
                it.setNote(fineConfirmationData.note)
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }

        val finishButton = rootView.findViewById<MButton>(R.id.finishButton)
        finishButton?.let {
            UiParamsSetter.applyColorOnButton(it, uiParams.fpsColor)
            // The click handler first sends the paid event, then saves the note if there is one,
            // then closes the dialog.
            it.setOnClickListener {
                val bundle = Bundle()
                bundle.putString(activity.getString(R.string.firebase_analytics_user_property_parking_city), fineConfirmationData.city)
                bundle.putString(activity.getString(R.string.firebase_analytics_user_property_parking_location), fineConfirmationData.fpsNumber)
                // totalAmount is divided by 100 before tracking, e.g. "1750" is tracked as 17.5. A
                // missing or non-numeric amount is left out.
                fineConfirmationData.totalAmount.toDoubleOrNull()?.let { dTotalAmount ->
                    bundle.putDouble(activity.getString(R.string.firebase_analytics_user_property_parking_total_amount), dTotalAmount / 100)
                }
                activity.trackEvent(activity.getString(R.string.firebase_analytics_action_fps_paid), bundle)

                // The note is read only when notes are enabled. A null or empty note skips the
                // network call and closes the dialog at once.
                var ticketNote: String? = null
                if (uiParams.isTransactionNotesEnabled && ticketNoteView != null) {
                    ticketNote = ticketNoteView!!.getNote().toString()
                }

                if (!TextUtils.isEmpty(ticketNote)) {
                    // Both callbacks hide the progress dialog and call finishDialog, so the dialog
                    // closes whether the note was saved or the request failed.
                    displayProgressDialog()

                    val orderId = fineConfirmationData.orderId
                    val call = Rest.createOrUpdateNote(orderId, Note(ticketNote!!))
                    call.enqueue(object : Callback<Note> {
                        override fun onResponse(call: Call<Note>, response: Response<Note>) {
                            hideProgressDialog()
                            Log.d("Dialog", "createOrUpdateNote onResponse: " + response.body())
                            finishDialog()
                        }

                        override fun onFailure(call: Call<Note>, t: Throwable) {
                            hideProgressDialog()
                            Log.e("Dialog", "createOrUpdateNote onFailure: " + t.message)
                            finishDialog()
                        }
                    })

                } else {
                    finishDialog()
                }
            }
        }

        // The screen is tracked through gaTrackManager only when app analytics are enabled.
        // Otherwise the null manager makes the call a no-op.
        var analyticsTrackManager: AnalyticsTrackManager? = null

        if (uiParams.isAppAnalyticsEnabled) {
            analyticsTrackManager = gaTrackManager
        }
        analyticsTrackManager?.trackScreen(R.string.stats_screen_fine_confirmation)
    }

    /**
     * This returns null when the activity has no translation, so callers must handle a missing
     * string.
     */
    private fun translate(resTxtId: Int): String? {
        return activity.getTranslatedString(resTxtId)
    }

    // Hands the PDF download over to the hosting activity when it supports it
    fun launchPDFOrderLoading(login: String, password: String, orderId: String) {
        // When the host activity does not implement PDFDownloader, the request is silently
        // dropped.
        if (activity is PDFDownloader) {
            activity.onPDFDownloadRequest(FinePDFDownloadData(login, password, orderId))
        }
    }

    fun displayProgressDialog() {
        // A new progress dialog is created only when none exists or the current one is not
        // showing, so repeated calls do not stack dialogs. The helper may return null, in which
        // case nothing is shown.
        if (progressDialog == null || !progressDialog?.isShowing!!) {
            progressDialog = ParkeonUtils.getProgressDialog(activity, uiParams.themeColor)
            if (progressDialog != null) {
                progressDialog?.show()
            }
        }
    }

    /**
     * The reference is cleared after dismissal so that the next displayProgressDialog call builds
     * a fresh dialog.
     */
    fun hideProgressDialog() {
        progressDialog?.let {
            it.dismiss()
            progressDialog = null
        }
    }

    /**
     * The dialog is dismissed before the repository's current order and confirmation are cleared.
     * A NoTitleActivity host is returned to its initial state instead of being finished.
     */
    fun finishDialog() {
        dismiss()
        repository.accountRepository.currentOrder = null
        repository.accountRepository.orderConfirmation = null
        if (activity is NoTitleActivity) {
            activity.applyInitialState()
        } else {
            activity.finish()
        }
    }

    /**
     * Amounts are kept as strings. totalAmount feeds both the formatted display and the analytics
     * value, which is divided by 100.
     */
    data class FineConfirmationDetails(
        val orderId: String,
        val orderStatus: String,
        val city: String,
        val fpsNumber: String,
        val vehiclePlate: String,
        val currencyCode: String,
        val fineAmount: String,
        val totalAmount: String,
        val vehicleCategory: String?,
        val note: String? = null
    )


    companion object {
        /**
         * This value is compared case-sensitively against orderStatus to decide whether the PDF
         * link is offered.
         */
        const val CONFIRMED_ORDER_STATUS = "confirmed"
    }

    /**
     * Host activities implement this interface to receive PDF download requests from the dialog.
     */
    interface PDFDownloader {
        fun onPDFDownloadRequest(
            finePDFDownloadData: FinePDFDownloadData
        )
    }

    /**
     * This holds the login, password and order id that launchPDFOrderLoading passes to the host
     * activity.
     */
    data class FinePDFDownloadData(val login: String, val password: String, val orderId: String)
}
