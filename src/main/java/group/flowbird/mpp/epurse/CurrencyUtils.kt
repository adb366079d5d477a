/*
 * Turns amounts given as minor-unit strings into currency text with java.text formatters, and also
 * supplies currency symbols, reusable formats and a free-or-amount label. For SEK the formatter
 * comes from a locale whose own currency is SEK, so symbol placement follows that locale; other
 * currencies use the default locale. getFreeOrAmountLabel sends non-zero amounts to
 * adaptCurrencyPositionToSymbol, which parses the string, divides it by AMOUNT_MULTIPLIER and
 * picks a plain or currency format.
 */
package group.flowbird.mpp.epurse

import android.text.TextUtils
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

const val AMOUNT_MULTIPLIER = 100.0

class CurrencyUtils {

    companion object {
        /**
         * Walks every available locale, building a currency format for each, and returns the first
         * whose currency matches the code, or null if none does.
         */
        private fun findLocaleByCurrencyCode(currencyCode: String): Locale? {
            val locales: Array<Locale> = NumberFormat.getAvailableLocales()
            var result: Locale? = null
            for (locale: Locale in locales) {
                val format: NumberFormat = NumberFormat.getCurrencyInstance(locale)
                if (currencyCode == format.currency.currencyCode) {
                    result = locale
                    break
                }
            }
            return result
        }

        // Formats an amount given in minor units (divided by AMOUNT_MULTIPLIER) with the currency format
        fun adaptCurrencyPositionToSymbol(amount: String?, currency: Currency?, trimCurrencySymbols: Boolean? = false): CharSequence? {
            var result: CharSequence? = "0"
            amount?.let {
                val format: NumberFormat = if (currency?.currencyCode != null) {
                    (if (currency.currencyCode?.equals("SEK", ignoreCase = true) == true) NumberFormat.getCurrencyInstance(
                        findLocaleByCurrencyCode(currency.currencyCode)
                    ) else NumberFormat.getCurrencyInstance()) ?: NumberFormat.getCurrencyInstance()

                } else {
                    NumberFormat.getCurrencyInstance()

                }
                currency?.let {
                    format.currency = it
                }
                // The target separator is the locale's monetary separator, and any character other
                // than '.' or ',' becomes ','. Every '.' or ',' in the input is then rewritten to
                // it, so "1,50" and "1.50" parse the same way.
                val currencySeparator = (format as DecimalFormat).decimalFormatSymbols.monetaryDecimalSeparator.toString()
                val decimalSeparator = currencySeparator.replace( "[^.,]".toRegex(), "," ).toCharArray()[0]
                val preAmount = amount.replace("[.,]".toRegex(), decimalSeparator.toString())
                // Takes the currency's default fraction digits, for example 2, so a value of 2.5
                // prints as 2.50.
                format.minimumFractionDigits = format.currency.defaultFractionDigits
                try {
                    val s = format.decimalFormatSymbols
                    s.monetaryDecimalSeparator = decimalSeparator
                    s.decimalSeparator = decimalSeparator
                    format.decimalFormatSymbols = s

                    // formatNew is a plain number format with no currency symbol that shares the
                    // same separators. It handles parsing as well as the null-currency and trimmed
                    // outputs.
                    val formatNew: DecimalFormat = NumberFormat.getInstance() as DecimalFormat
                    formatNew.decimalFormatSymbols = s
                    // An amount of "250" parses to 250 and becomes 2.5 after the division. If the
                    // string starts with no digits, parse throws and the result stays "0".
                    val value = formatNew.parse(preAmount).toFloat()
                    val amountValue = value / AMOUNT_MULTIPLIER
                    // ISK prints with no fractional part. A null currency prints a plain number. A
                    // trimmed result prints a plain number with the currency's minimum fraction
                    // digits.
                    result = if ("ISK".equals(
                            currency?.currencyCode,
                            ignoreCase = true
                        ) == true
                    ) {
                        format.maximumFractionDigits = 0
                        format.format(amountValue)
                    } else if (currency == null) {
                        formatNew.format(amountValue)
                    } else if (trimCurrencySymbols == true) {
                        formatNew.minimumFractionDigits =
                            (format as DecimalFormat).minimumFractionDigits
                        formatNew.format(amountValue)
                    } else {
                        format.format(amountValue)
                    }
                } catch (exc: Exception) {
                    // the result stays "0"
                }
            }
            return result
        }

        /**
         * Returns null for a null code. Currency.getInstance throws for a code it does not
         * recognise, and nothing here catches that.
         */
        fun getCurrencyFormat(currencyCode: String?): DecimalFormat? {
            var format: DecimalFormat? = null
            currencyCode?.let {
                val numberFormat = if (it.equals("SEK", ignoreCase = true)) NumberFormat.getCurrencyInstance(
                    findLocaleByCurrencyCode(currencyCode)
                ) else NumberFormat.getCurrencyInstance()
                numberFormat.currency = Currency.getInstance(currencyCode)
                format = numberFormat as DecimalFormat
                val currencySeparator =
                    (format as DecimalFormat).decimalFormatSymbols.monetaryDecimalSeparator.toString()
                val decimalSeparator = currencySeparator.replace("[^.,]".toRegex(), ",").toCharArray()[0]
                format!!.minimumFractionDigits = format!!.currency.defaultFractionDigits
            }
            return format
        }

        /**
         * Returns the symbol for the currency, or an empty string when the currency is null.
         */
        fun getCurrencySymbol(currency: Currency?): CharSequence {
            currency?.let {
                var format: NumberFormat = if (it.currencyCode != null) {
                    (if (it.currencyCode?.equals("SEK", ignoreCase = true) == true) NumberFormat.getCurrencyInstance(
                        findLocaleByCurrencyCode(it.currencyCode)
                    ) else NumberFormat.getCurrencyInstance()) ?: NumberFormat.getCurrencyInstance()

                } else {
                    NumberFormat.getCurrencyInstance()
                }
                format.currency = currency
                return format.currency.symbol
            }

            return ""
        }

        /**
         * Get label for an amount.
         * An empty or zero amount gives the free label, any other amount is formatted for the currency.
         * @param freeText - Free label, by default it will be "0"
         * @param amount - amount in minor units,
         * If it's empty or zero - then the free label is returned
         * @param currency refers to the currency code used in the transaction. It represents the monetary unit in which the transaction
         * amounts and prices are expressed. For example, it could be "USD" for United States Dollars
         */
        fun getFreeOrAmountLabel(freeText: CharSequence? = null, amount: String, currency: Currency?): CharSequence? {
            var toReturn = freeText
            // The free label applies to "" and to digit-only strings that parse to zero, such as
            // "000". "0.00" is not digit-only, so it is formatted instead.
            if (TextUtils.isEmpty(amount) || (TextUtils.isDigitsOnly(amount) && amount.toFloatOrNull() == 0.0f)) {
                // With no free text supplied, the label falls back to "0".
                if (freeText == null)
                    toReturn = "0"
            } else {
                toReturn = adaptCurrencyPositionToSymbol(amount, currency = currency)
            }
            return toReturn
        }
    }

}
