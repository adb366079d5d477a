/*
 * Strips a card number down to its digits at construction and runs the Luhn checksum each time
 * isValid is read. Only lengths and the digit sum are logged, never the number itself.
 */
package group.flowbird.mpp.utils

import android.util.Log

/**
 * Luhn validator.
 */
class Luhn(
    creditCardNumber: String
) {
    private var cardNumber: String = creditCardNumber

    init {
        Log.d(LOG_TAG, "creditCardNumber length " + this.cardNumber.length)
        /* Reset Credit card number for validation */
        this.cardNumber = cardNumber.replace("[^0-9]".toRegex(), "")
        Log.d(LOG_TAG, "after cleaning   length " + this.cardNumber.length)
    }



    /* Validate credit card using Luhn Algorithm */
    val isValid: Boolean
        get() {
            val length = cardNumber.length
            // Any input with fewer than 12 digits left after cleaning is rejected before the
            // checksum runs.
            if (length < 12) return false
            var digit: Int
            var sum = 0
            // The scan starts at the rightmost digit with odd false, so every second digit from
            // the right is doubled; for example 8 becomes 16, then 16 - 9 = 7.
            var odd = false
            val nums: MutableList<Int> = ArrayList()
            for (i in length - 1 downTo 0) {
                try {
                    digit = cardNumber[i].toString().toInt()
                } catch (ex: NumberFormatException) {
                    return false
                }
                if (odd == true) {
                    digit *= 2
                    if (digit > 9) {
                        digit -= 9
                    }
                }
                nums.add(digit)
                odd = !odd
            }
            for (num in nums) {
                sum += num
            }
            Log.d(LOG_TAG, "summing digits   = $sum")
            // The number passes only when the summed digits are a multiple of 10.
            return if (sum % 10 == 0) {
                Log.d(LOG_TAG, "creditCardNumber is valid")
                true
            } else {
                Log.d(LOG_TAG, "creditCardNumber is NOT valid")
                false
            }
        }

    companion object {
        private const val LOG_TAG = "Luhn"
    }
}
