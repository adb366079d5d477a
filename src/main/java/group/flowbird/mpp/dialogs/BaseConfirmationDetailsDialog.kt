/*
 * Fills the rows of an order-confirmation dialog from an OrderConfirmation, then colours and hides
 * them according to uiParams. initDetailFields drives the work: each row passes through
 * fillTicketDetailField to fillDetailField. That call tints the row, writes a label-plus-value
 * text built by getFieldText, and hides the row when there is nothing to show. Some rows are set
 * only for certain product types, flags or customers. The final divider step depends on the
 * visibility that the earlier steps leave behind.
 */
package group.flowbird.mpp.dialogs

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.enumeration.ProductType
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.utils.DateUtils
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.viewInitializers.PaymentMeansViewInitializer
import group.flowbird.mpp.views.viewFields.DetailField
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

abstract class BaseConfirmationDetailsDialog
constructor(context: AbstractActivity, confirmation: OrderConfirmation, layoutId: Int = R.layout.confirmation_details_dialog, sessionType: BaseConfirmationDialog.SessionType, showAddToBookmarkButton: Boolean, isBookmarkAdded: Boolean)
    : BaseConfirmationDialog(context, confirmation, layoutId, sessionType, showAddToBookmarkButton, isBookmarkAdded) {

    // The lookup runs once and its result is cached, so if rootView is still null on first access,
    // the null is kept and later show or hide calls do nothing.
    private val detailFieldsLazy: Lazy<ViewGroup?> = lazy { rootView?.findViewById<ViewGroup>(R.id.properties_linear_layout) }

    // Shows the value, else the fallback value, else hides the field
    private fun fillDetailField(field: DetailField?, textResId: Int, detailsText: String?, hideValue: String?, uiParamColor: Int) {
        if (field != null) {
            field.let {
                // A colour of 0 means no tint is applied, and the row keeps its current colours.
                if (uiParamColor != 0) {
                    UiParamsSetter.applyDynamicUiParamsOnDetailField(it!!, uiParamColor);
                }
                val visibility: Int
                // isEmpty treats null and "" alike, so an empty value with a non-empty fallback
                // shows the label followed by the fallback.
                if (!TextUtils.isEmpty(detailsText)) {
                    field.text = getFieldText(textResId, detailsText)
                    visibility = View.VISIBLE
                } else if (!TextUtils.isEmpty(hideValue)) {
                    field.text = getFieldText(textResId, hideValue)
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
                field.visibility = visibility
            }

        }

    }

    // Variant without fallback text that acts only when the id resolves to a DetailField. An empty
    // value hides the row, and a missing or differently typed view is ignored.
    protected fun fillTicketDetailField(detailFieldId: Int, textResId: Int, detailsText: String?, uiParamColor: Int) {
        val detailField = rootView.findViewById<View>(detailFieldId)
        if (detailField is DetailField) {
            fillDetailField(detailField as? DetailField, textResId, detailsText, null, uiParamColor)
        }
    }

    // Variant with a fallback. The as? cast hands null to fillDetailField when the view is absent
    // or not a DetailField, and that call then does nothing.
    protected fun fillTicketDetailField(detailFieldId: Int, textResId: Int, detailsText: String, hideValue: String, uiParamColor: Int) {
        val detailField = rootView.findViewById<View>(detailFieldId)
        fillDetailField(detailField as? DetailField, textResId, detailsText, hideValue, uiParamColor)
    }

    // Builds "<label> <value>" and colours only the value with the icon colour from uiParams. A
    // textResId of 0 leaves out the label and its trailing space.
    protected fun getFieldText(textResId: Int, detailsText: String?): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        if (textResId != 0) {
            spannableStringBuilder.append(getTranslatedText(textResId))
            spannableStringBuilder.append(" ")
        }
        // Holds the offset where the value begins. For label "Vehicle" and value "AB-123" it is 8,
        // and the span covers 8 to 14. With no label it is 0, so the whole text is coloured.
        val detailsTextEndIndex = spannableStringBuilder.length
        spannableStringBuilder.append(detailsText)

        val iconNormalDarkColor = UiParamsSetter.getIconColorFromUiParams(uiParams)
        spannableStringBuilder.setSpan(ForegroundColorSpan(iconNormalDarkColor), detailsTextEndIndex, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder
    }

    // Fills the start-time row only when a beginning date exists; otherwise the row keeps its
    // layout state. The FPS warning appears only when both the uiParams switch and the
    // confirmation flag are on.
    protected fun handleFPSActive(confirmation: OrderConfirmation) {
        val beginningDate = confirmation.beginningDate
        if (beginningDate != null) {
            val formattedDate = DateUtils.formatDate(beginningDate, true, DateFormat.is24HourFormat(context))
            val detailField = rootView.findViewById<DetailField>(R.id.star_time_field)
            detailField.setLeftImage(resHelper.getIconIdsForTable(ProductType.HOURLY, confirmation.car.category)[0])
            fillTicketDetailField(R.id.star_time_field, R.string.pdf_report_column_start, formattedDate, UiParamsSetter.getIconColorFromUiParams(uiParams))
        }
        if (uiParams.isFPSEnabled && confirmation.isFpsActive) {
            val fpsWarningTextView = rootView.findViewById<TextView>(R.id.fpsWarningTextView)
            fpsWarningTextView?.let {
                UiParamsSetter.applyColorTintToTextViewDrawablesDST(fpsWarningTextView, UiParamsSetter.getIconColorFromUiParams(uiParams))
                fpsWarningTextView.visibility = View.VISIBLE
            }
        }
    }

    protected fun hideDetailFields() {
        detailFieldsLazy.value?.visibility = View.GONE
    }

    // Walks the rows in order, skipping hidden views and non-DetailField children, and removes
    // only the first visible row's divider. For example, if the ticket-id row is gone, the vehicle
    // row loses its divider.
    protected fun hideDividerOfTheFirstVisibleField() {
        val propertiesLinearLayout = rootView.findViewById<View>(R.id.properties_linear_layout)
        if (propertiesLinearLayout is LinearLayout) {
            for (i in 0 until propertiesLinearLayout.childCount) {
                val view = propertiesLinearLayout.getChildAt(i)
                if (view.visibility != View.VISIBLE || view !is DetailField) continue
                view.setDividerVisibility(false)
                break
            }
        }
    }

    // Populates all rows from confirmation; the divider step at the end relies on every visibility
    // change made above it.
    @SuppressLint("SetTextI18n")
    protected fun initDetailFields() {
        fillTicketDetailField(R.id.ticketIdDetailsField, R.string.parking_popup_confirmation_ticket_number, confirmation.id, UiParamsSetter.getIconColorFromUiParams(uiParams))

        val vehicleField = rootView.findViewById<DetailField>(R.id.vehicle_field)
        vehicleField.setLeftImage(resHelper.getVehicleIconId(null, confirmation.car.category))
        fillTicketDetailField(R.id.vehicle_field, R.string.parking_popup_confirmation_vehicle_name, confirmation.car.plate, UiParamsSetter.getIconColorFromUiParams(uiParams))

        val endDetailField = rootView.findViewById<DetailField>(R.id.end_time_field)
        endDetailField.setLeftImage(resHelper.getIconIdsForTable(ProductType.HOURLY, confirmation.car.category)[1])
        val formattedDate = DateUtils.formatDate(confirmation.endingDate, true, DateFormat.is24HourFormat(context))
        fillTicketDetailField(R.id.end_time_field, R.string.parking_popup_confirmation_end, formattedDate, UiParamsSetter.getIconColorFromUiParams(uiParams))

        // START_STOP orders show newTotalAmount when present, otherwise amount, placed around the
        // currency symbol. Other types go through getFreeOrAmountLabel with the amount as text.
        val amountLabel = if (confirmation.productType != ProductType.START_STOP) {
            ParkeonUtils.getFreeOrAmountLabel(context, confirmation.amount.toString(), confirmation.currency)
        } else {
            ParkeonUtils.adaptCurrencyPositionToSymbol(confirmation.newTotalAmount ?: confirmation.amount, confirmation.currency)
        }
        // The free string is the fallback, so an empty amount label shows that string instead of
        // hiding the price row.
        fillTicketDetailField(R.id.price_field, R.string.parking_popup_confirmation_price, amountLabel, context.getString(R.string.general_free), UiParamsSetter.getIconColorFromUiParams(uiParams))

        val redeemCodeField = rootView.findViewById<DetailField>(R.id.redeemCodeDetailsField)
        // This row is set directly rather than through fillTicketDetailField, so it gets no tint
        // from fillDetailField.
        if (TextUtils.isEmpty(confirmation.redeemCode)) {
            redeemCodeField.visibility = View.GONE
        } else {
            redeemCodeField.text = getFieldText(R.string.business_employee_authentication_code_code_placeholder, confirmation.redeemCode)
            redeemCodeField.visibility = View.VISIBLE
        }

        // The status row is written only when there is no redeem code; otherwise it keeps its
        // layout state.
        if (TextUtils.isEmpty(confirmation.redeemCode)) {
            val productName = confirmation.tariffLabel
            // For status "Active" and tariff "Standard" this gives "Active" with "(Standard)" on a
            // new line; with no tariff, only the status appears.
            val statusLabel = confirmation.statusLabel + if (productName != null) "\n($productName)" else ""
            fillTicketDetailField(R.id.rate_field, R.string.parking_popup_confirmation_status, statusLabel, UiParamsSetter.getIconColorFromUiParams(uiParams))
        }

        handleFPSActive(confirmation)

        val customer = repository.getAccountRepository().currentCustomer
        // The payment card row is filled only for a known customer outside the EMPLOYEE category.
        if (customer != null && customer.category != CustomerCategory.EMPLOYEE) {
            val bankingCardField = rootView.findViewById<DetailField>(R.id.banking_data_field)
            UiParamsSetter.applyDynamicUiParamsOnDetailField(bankingCardField, UiParamsSetter.getIconColorFromUiParams(uiParams))
            PaymentMeansViewInitializer.initBankingCardTicketDetailsField(confirmation.transaction, bankingCardField, uiParams)
        }

        if (confirmation.productType == ProductType.ONSTREET) {
            val onStreetProductField = rootView.findViewById<View>(R.id.ticketProductDetailField) as? DetailField
            onStreetProductField?.let {
                onStreetProductField.visibility = View.VISIBLE
                onStreetProductField.text = confirmation.productName
                UiParamsSetter.applyDynamicUiParamsOnDetailField(onStreetProductField, uiParams.longTermTicketColor);
            }

            if (confirmation.isRenewable) {
                fillTicketDetailField(R.id.ticketAutorenewDetailsField, R.string.parking_auto_renewal,
                        if (confirmation.isAutoRenewal) context.getString(R.string.general_enabled) else context.getString(R.string.general_disabled),
                        uiParams.longTermTicketColor)
            }
        }

        // The ticket id and space rows appear only when this switch is on, and each is hidden when
        // its value is empty.
        if (uiParams.isConfirmationDetailsDirectlyEnabled) {
            fillTicketDetailField(R.id.varioflexDetailsField, R.string.parking_offstreet_ticket_id, confirmation.ticketId, UiParamsSetter.getIconColorFromUiParams(uiParams))
            fillTicketDetailField(R.id.pay_by_space_field, R.string.parking_create_ticket_space, confirmation.space, UiParamsSetter.getIconColorFromUiParams(uiParams))
        }

        // This runs last because it reads the visibility set by all the steps above.
        hideDividerOfTheFirstVisibleField()
    }

    protected fun showDetailFields() {
        detailFieldsLazy.value?.visibility = View.VISIBLE
    }

}
