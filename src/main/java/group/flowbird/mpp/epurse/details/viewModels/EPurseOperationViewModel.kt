/*
 * Turns a server operation record into display-ready values. The secondary constructor fills
 * defaults and parses the date and amount. The lazy properties then format them for the screen on
 * first read, each computed once per instance.
 */
package group.flowbird.mpp.epurse.details.viewModels

import android.text.TextUtils

import group.flowbird.mpp.epurse.CurrencyUtils
import group.flowbird.mpp.epurse.details.models.EPurseOperationModel
import group.flowbird.mpp.epurse.viewModels.AbstractViewModel

import java.text.SimpleDateFormat
import java.util.Currency
import java.util.Date
import java.util.Locale
import java.util.TimeZone

data class EPurseOperationViewModel(val dateTitleText: CharSequence,
                                    val date: Date,
                                    val amountTitleText: CharSequence,
                                    val amount: Double,
                                    val descriptionTitleText: CharSequence,
                                    val description: CharSequence,
                                    val priceFreeLabel: CharSequence? = null,
                                    val currency: Currency? = null,
                                    val orderId: CharSequence? = null,
                                    val orderUri: CharSequence? = null
) : AbstractViewModel() {

    private val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())

    /**
     * Formatted on first access and then cached; each instance has its own format object, unlike
     * the shared parser below.
     */
    val displayDate: CharSequence by lazy { dateFormat.format(date) }

    /**
     * Uses Double.toString, so a whole amount of 10 reaches the currency helper as "10.0" and 2.5
     * as "2.5".
     */
    val displayAmount: CharSequence? by lazy { CurrencyUtils.adaptCurrencyPositionToSymbol(amount.toString(), currency)  }

    companion object {
        /**
         * Parses server timestamps ending in a literal Z, reading them as UTC; one parser is
         * shared by every instance.
         */
        private val respDateFormat = SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    }

    /**
     * Null titles become empty text, a missing date becomes the current time and an amount that is
     * not a number becomes 0.0. The description falls back to "Parking Session" when the masked
     * PAN is null or empty. A malformed date string makes parse throw ParseException.
     */
    constructor(dataModel: EPurseOperationModel) : this(dataModel.dateTitleText?:"",
            dataModel.dateAdded?.let { respDateFormat.parse(it) } ?: Date(),
            dataModel.amountTitleText?:"",
            dataModel.amount.toDoubleOrNull() ?: 0.0,
            dataModel.descriptionTitleText?:"",
            if (TextUtils.isEmpty(dataModel.data?.maskedPANNumber)) "Parking Session" else dataModel.data?.maskedPANNumber?:"",
            dataModel.priceFreeLabel ?: "",
            Currency.getInstance(dataModel.currency),
            dataModel.data?.order?.id,
            dataModel.data?.order?.uri) {

    }
}
