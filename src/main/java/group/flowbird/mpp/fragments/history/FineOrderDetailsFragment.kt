/*
 * Shows the details of one paid fine and lets the user edit its note or download its PDF. The fine
 * arrives as a Serializable FineOrderDetails in the arguments, and onViewCreated draws every row
 * from it. When the note editor returns, the fine is fetched again through Rest. onSuccessResponse
 * then replaces the stored fine, tells the host FineDetailsActivity the order id, and redraws the
 * header, time, vehicle, card and note. Every view is looked up through a getter at the moment it
 * is used, so each drawing step quietly does nothing when the view is gone. The stored fine must
 * be set in onViewCreated before the menu, note or PDF actions run.
 */
package group.flowbird.mpp.fragments.history

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AddEditNoteToTransactionActivity
import group.flowbird.mpp.activities.fine.FineDetailsActivity
import group.flowbird.mpp.dialogs.FineConfirmationAlertDialog
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.enumeration.ProductType
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.pojo.fine.FineOrderDetails
import group.flowbird.mpp.model.pojo.vehicle.OrderVehicle
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.DateUtils
import group.flowbird.mpp.utils.TextViewUnderliner
import group.flowbird.mpp.utils.amountFormat.CurrencyAmountFormatter
import group.flowbird.mpp.utils.paymentAccount.MaskedPanFormatter
import group.flowbird.mpp.utils.paymentAccount.PaymentAccountLogoProvider
import group.flowbird.mpp.views.ManagedAbstractFragment
import group.flowbird.mpp.views.util.FineLegalIdFormatter
import group.flowbird.mpp.views.viewFields.DetailField
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.FineOrderDetailsFragmentSetter
import java.text.DateFormat
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FineOrderDetailsFragment : ManagedAbstractFragment<ScreenManager>() {


    /**
     * Set in onViewCreated and replaced in onSuccessResponse; reading it before onViewCreated has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var fineOrderDetails: FineOrderDetails
    /**
     * Built on first use, then applied at the end of onViewCreated and again after each refreshed
     * reply.
     */
    private val setterLazy by lazy { FineOrderDetailsFragmentSetter() }
    /**
     * Each lookup runs on every access, against the view present at that moment, and no
     * result is kept.
     */
    private val vehicleField get() = this.view?.findViewById<DetailField>(com.parkeon.whoosh.R.id.vehicleDetailsField)
    private val parkingPlaceField get() = this.view?.findViewById<DetailField>(R.id.locationDetailsField)
    private val fineAmountField get() = this.view?.findViewById<DetailField>(R.id.fineAmountDetailsField)
    private val totalAmountField get() = this.view?.findViewById<DetailField>(R.id.totalAmountDetailsField)
    private val cardField get() = this.view?.findViewById<DetailField>(R.id.cardDetailsField)
    private val fineIdField get() = this.view?.findViewById<DetailField>(R.id.fineNumberDetailsField)
    private val paymentTimeField get() = this.view?.findViewById<DetailField>(R.id.paymentTimeDetailsField)
    private val pdfField get() = this.view?.findViewById<DetailField>(R.id.pdfDetailsField)
    private val noteField get() = this.view?.findViewById<DetailField>(R.id.fineNoteField)
    /**
     * Null when the note field has no action view or when that view is not a TextView.
     */
    private val noteButton get() = noteField?.actionView as? TextView
    private val headerTextView get() = this.view?.findViewById<TextView>(R.id.headerTextView)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The as? cast turns a missing argument or one of another type into null, and that null
        // leads to the throw below.
        val fineOrderDetails = arguments?.getSerializable(FINE_ORDER_DETAILS_BUNDLE) as? FineOrderDetails
        if (fineOrderDetails == null) {
            throw IllegalArgumentException("No ${FineOrderDetails::class.simpleName} provided to ${FineOrderDetailsFragment::class.simpleName}")
        } else {
            this.fineOrderDetails = fineOrderDetails
        }

        //header timestamp
        try {
            // Parsed with the fine's own time zone; if parsing throws, the header and the payment
            // time row are left as the layout has them.
            val paymentDate =
                DateUtils.getDateFromString(
                    fineOrderDetails.paymentDateTime,
                    fineOrderDetails.timeZone
                )
            showPaymentDateHeader(paymentDate)
            showPaymentTime(paymentDate)
        } catch (e: Exception) {
        }
        //fine id
        val rawFineId = fineOrderDetails.fineLegalId
        fineIdField?.let {
            val fineId: String =
                FineLegalIdFormatter("\n").format(rawFineId)
            // The translated label comes first, and the formatted id follows on its own line.
            it.setText(getTranslatedString(R.string.fps_proposal_fine_id) + "\n" + fineId)
        }
        //vehicle
        val licenseNumber: String = fineOrderDetails.vehicle.plate
        val description: String? = fineOrderDetails.vehicle.label
        // For example, label "Work van" and plate "AB123" give "Work van\nAB123"; with no label
        // only "AB123" is shown.
        val name: String = if (description != null) "$description\n$licenseNumber" else licenseNumber
        vehicleField?.let {
            it.setText(name)
            it.setLeftImage(
                resHelper.getVehicleIconId(
                    ProductType.FINE,
                    fineOrderDetails.vehicle.category
                )
            )
        }
        //parking place
        parkingPlaceField?.let { it.setText(fineOrderDetails.parkingPlace.label + "(" + fineOrderDetails.parkingPlace.address + ")") }

        //payment method image, details
        val customer = repository.accountRepository.currentCustomer
        // The card row is filled only for customers whose category is not EMPLOYEE and only when
        // payment methods are already cached; otherwise it is left as laid out. For enum
        // constants, !== gives the same result as !=.
        if (customer != null && customer.category !== CustomerCategory.EMPLOYEE) {
            val paymentMethods = repository.accountRepository.paymentMethods
            if (paymentMethods != null) {
                showCardDetails(
                    fineOrderDetails.maskedPANNumber,
                    fineOrderDetails.paymentUid,
                    paymentMethods
                )
            }
        }
        //amounts
        val formatter = CurrencyAmountFormatter(fineOrderDetails.currency)
        // Both amounts use the fine's currency and show the value after the label in fpsColor.
        fineAmountField?.let{ setLabeledFieldText(it,
            R.string.fps_detail_fine_amount,
            formatter.getFormattedAmount(fineOrderDetails.fineAmount))
        }
        totalAmountField?.let{ setLabeledFieldText(it,
            R.string.fps_detail_paid_amount,
            formatter.getFormattedAmount(fineOrderDetails.totalAmount))
        }
        val pdfField = this.pdfField
        if (pdfField != null) {
            this.pdfField?.setLinkTextColor(uiParams.fpsColor)
            this.pdfField?.let {
                // The trailing space keeps the plain text apart from the link, and inserting at
                // index 0 puts the text before the underlined URL.
                val pdfUrl = getTranslatedString(R.string.fps_confirmation_fps_dpf_url)
                val pdfText = getTranslatedString(R.string.fps_confirmation_fps_dpf_text) + " "
                val hyperlink = TextViewUnderliner.getSpannableHyperlinkString(pdfUrl)
                hyperlink.insert(0, pdfText)
                it.setText(hyperlink, TextView.BufferType.SPANNABLE)
            }
            // A tap anywhere on the row takes the same path as the menu's download action.
            pdfField.setOnClickListener { downloadFinePdf() }
        }
        val noteField = this.noteField
        if (noteField != null) {
            if (uiParams.isTransactionNotesEnabled) {
                // The action include must be attached before noteButton is read, since noteButton
                // comes from the field's action view.
                noteField.setActionInclude(R.layout.action_include)
                noteButton?.setOnClickListener { goToEditNote() }
                noteButton?.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_arrow_right,
                    0
                )
                updateNoteField(fineOrderDetails)
                noteField.visibility = View.VISIBLE
            } else {
                noteField.visibility = View.GONE
            }
        }
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true)
        setterLazy.setParams(this, this.uiParams)

    }
    /**
     * initialisation de la couleur de fond du fragment
     */
    override fun initFragmentBackground() {
        view?.setBackgroundColor(uiParams.mainBGColor)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fine_order_details_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code ADD_NOTE_REQUEST_CODE is the one goToEditNote starts the note editor with.
        // On RESULT_OK the fine is fetched again by the returned order id, with this fragment as
        // the callback, so the reply arrives in onSuccessResponse.
        if (requestCode == Constants.RequestCode.ADD_NOTE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                //start the request
                val returnedFineOrderId: String = data!!.getStringExtra("com.parkeon-mpp.androidapp.order_id")!!
                Rest.getFineOrderDetails(returnedFineOrderId)
                    .enqueue(this as Callback<FineOrderDetails>)

            }
        } else super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.ticket_details, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // action_send emails the fine details, action_download starts the PDF download, and any
        // other id goes to the superclass.
        return when (item.getItemId()) {
            R.id.action_send -> {
                fineOrderDetails.sendByEmail(
                    context,
                    getTranslatedString(R.string.more_call_support_email_app_not_installed_message),
                    false,
                    uiParams
                )
                true
            }

            R.id.action_download -> {
                downloadFinePdf()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The send item is hidden every time the menu is prepared, and the safe call covers a menu
        // that lacks it.
        menu.findItem(R.id.action_send)?.isVisible = false
        super.onPrepareOptionsMenu(menu)
    }


    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)
        // Any body that is not a FineOrderDetails is ignored once the progress dialog is hidden.
        this.hideProgressDialog()
        val body = successResponse.body()
        if (body is FineOrderDetails) {
            // The as cast throws ClassCastException if the fragment sits in any other activity.
            val fineDetailsActivity = this.activity as FineDetailsActivity
            fineDetailsActivity.setToUpdate(body.orderId)
            // setToUpdate above runs even when the view is gone, but the new fine is stored only
            // while the view exists.
            if (view != null) {
                fineOrderDetails = body
                //header timestamp
                try {
                    val paymentDate =
                        DateUtils.getDateFromString(
                            fineOrderDetails.paymentDateTime,
                            fineOrderDetails.timeZone
                        )
                    showPaymentDateHeader(paymentDate)
                    showPaymentTime(paymentDate)
                } catch (e: Exception) {
                }
                //vehicle
                val vehicle: OrderVehicle = fineOrderDetails.vehicle
                val licenseNumber = vehicle.plate
                val vehicleLabel = vehicle.label
                val vehicleText = if (vehicleLabel != null) "$vehicleLabel\n$licenseNumber" else licenseNumber
                vehicleField?.let {
                    it.setText(vehicleText)
                    it.setLeftImage(resHelper.getVehicleIconId(ProductType.FINE, fineOrderDetails.vehicle.category))
                }
                //payment method image, details
                val customer = repository.accountRepository.currentCustomer
                if (customer != null && customer.category !== CustomerCategory.EMPLOYEE) {
                    val paymentMethods = repository.accountRepository.paymentMethods
                    if (paymentMethods != null) {
                        showCardDetails(
                            fineOrderDetails.maskedPANNumber,
                            fineOrderDetails.paymentUid,
                            paymentMethods
                        )
                    }
                }
                updateNoteField(fineOrderDetails)
                setterLazy.setParams(this, this.uiParams)
            }
        }
    }

    private fun showCardDetails(
        maskedPanNumber: String,
            paymentAccountUid: String?,
        paymentMethods: List<PaymentMethodModel>
    ) {
        cardField?.let{
            it.setText(MaskedPanFormatter().format(maskedPanNumber))
            it.visibility = View.VISIBLE
            val resPlaceHolder = R.drawable.ic_red_card
            val paymentAccountLogoProvider = PaymentAccountLogoProvider(paymentMethods)
            // The placeholder red card is passed as the default logo; when the provider returns
            // null, the left image is not changed.
            val cardResID = paymentAccountLogoProvider.provideLogoResId(paymentAccountUid, defaultEnableLogoResId = resPlaceHolder)
            if (cardResID != null) {
                it.setLeftImage(cardResID)
                // Only the Visa logo is tinted. The drawable just set is read back from
                // leftImageView, tinted with the theme colour and set again.
                if(cardResID == R.drawable.ic_visa) {
                    it.leftImageView?.let {iv->
                        if (iv.drawable  != null) it.setLeftImage(
                            UiParamsSetter.applyTintColorOnDrawable(
                                iv.drawable ,
                                uiParams.themeColor
                            )
                        )
                    }
                }

            }
        }
    }

    private fun showPaymentDateHeader(paymentDate: Date) {
        // FULL style uses the device's default locale and time zone, so the header date can fall
        // on a different day than in the fine's own time zone.
        val dateFormat = DateFormat.getDateInstance(DateFormat.FULL)
        headerTextView?.let {
            it.setText(dateFormat.format(paymentDate))
        }
    }

    private fun showPaymentTime(paymentDate: Date) {
        // The row is made visible only here, so it stays as laid out when the date cannot be
        // parsed.
        paymentTimeField?.let {
            val paymentDetailsDate: String = DateUtils.formatDate(
                paymentDate,
                true,
                android.text.format.DateFormat.is24HourFormat(this.activity)
            )
            it.visibility = View.VISIBLE
            this.setLabeledFieldText(
                it,
                R.string.fps_history_payment_date,
                paymentDetailsDate
            )
        }
    }

    private fun setLabeledFieldText(field: DetailField, labelId: Int, value: String) {
        // For example, label "Paid" and value "12.00" give "Paid 12.00": start is 5, and the span
        // covers 5 to 10, so only the value takes fpsColor.
        val highLightColorSpan = ForegroundColorSpan(uiParams.fpsColor)
        val label = getTranslatedString(labelId)
        val spannableLabelInfo =
            SpannableStringBuilder("$label ")
        val start: Int = spannableLabelInfo.length
        spannableLabelInfo.append(value)
        // SPAN_EXCLUSIVE_EXCLUSIVE means text later inserted at either end of the value does not
        // take the colour.
        spannableLabelInfo.setSpan(
            highLightColorSpan,
            start,
            spannableLabelInfo.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        field.setText(spannableLabelInfo)
    }

    private fun updateNoteField(fineOrderDetails: FineOrderDetails?) {
        val noteField = this.noteField
        if (noteField != null) {
            // A null or empty note shows the empty placeholder with the add title; any other note
            // is shown as is with the edit title.
            if (TextUtils.isEmpty(
                    if (fineOrderDetails != null) fineOrderDetails.note else null
                )
            ) {
                noteField.setText(getString(R.string.note_empty_field_message))
                noteButton?.setText(getTranslatedString(R.string.note_field_add_button_title))
            } else {
                noteField.setText(if (fineOrderDetails != null) fineOrderDetails.note else null)
                noteButton?.setText(getTranslatedString(R.string.note_field_edit_button_title))
            }
        }
    }

    /**
     * Opens the note editor for the fine; the result comes back with request code
     * ADD_NOTE_REQUEST_CODE.
     */
    fun goToEditNote() {
        // The editor is started from the host activity, so Android hands the result to that
        // activity's onActivityResult first. This fragment sees code ADD_NOTE_REQUEST_CODE only if
        // the activity passes it on.
        val intent = Intent(context, AddEditNoteToTransactionActivity::class.java)
        intent.putExtra("com.parkeon-mpp.androidapp.order_id", fineOrderDetails.orderId)
        intent.putExtra("com.parkeon-mpp.androidapp.note_text", fineOrderDetails.note)
        // True when the note is null or empty, which tells the editor whether the note is being
        // added or changed.
        intent.putExtra("com.parkeon-mpp.androidapp.note_add", fineOrderDetails.note.isNullOrEmpty())
        (context as Activity).startActivityForResult(intent, Constants.RequestCode.ADD_NOTE_REQUEST_CODE)
    }

    /**
     * Downloads PDF file for the fine.
     */
    fun downloadFinePdf() {
        val activity: Activity? = this.activity
        // Nothing happens unless the host is a FineDetailsActivity and a customer is signed in.
        if (activity is FineDetailsActivity) {
            val currentCustomer = repository.accountRepository.currentCustomer
            currentCustomer?.let {
                // The customer's login, the password held by Rest and this fine's order id are
                // passed together to the host's download.
                val downloadData = FineConfirmationAlertDialog.FinePDFDownloadData(
                    currentCustomer.login,
                    Rest.userPassword,
                    fineOrderDetails.orderId
                )
                activity.downloadFinePDF(downloadData)
            }
        }
    }

    companion object {
        /**
         * Key under which callers must put a Serializable FineOrderDetails; without one,
         * onViewCreated throws IllegalArgumentException.
         */
        const val FINE_ORDER_DETAILS_BUNDLE: String = "fine order details"
    }
}
