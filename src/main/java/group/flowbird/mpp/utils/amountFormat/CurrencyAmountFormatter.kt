/*
 * Formats amounts given in hundredths of the currency unit, with two decimals and the currency
 * symbol after them (default) or before them.
 */
package group.flowbird.mpp.utils.amountFormat

import java.util.Currency

class CurrencyAmountFormatter(
    currencyCode: String,
    private val currencySymbolLast: Boolean = true
) {

    private val currency = Currency.getInstance(currencyCode)

    fun getFormattedAmount(amount: String): String {
        // Text that cannot be parsed counts as zero and gives "0.00" plus the symbol.
        val floatAmount = amount.toFloatOrNull() ?: 0F
        return getFormattedAmount(floatAmount)
    }

    fun getFormattedAmount(floatAmount: Float): String {
        // For example, 1250 becomes "12.50". The default locale is used, so the decimal separator
        // may be a comma.
        val formattedAmount = "%.2f".format(floatAmount / 100)
        return if (currencySymbolLast) {
            "$formattedAmount${currency.symbol}"
        } else {
            "${currency.symbol}$formattedAmount"
        }
    }
}
