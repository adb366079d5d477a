/*
 * Wraps one shared libphonenumber PhoneNumberUtil to parse, validate and format phone numbers.
 * Parsing either treats the digits as starting with a country calling code, or uses a region the
 * caller gives or the one saved as the favourite country. Parse failures become null, or the
 * unchanged input in normalizePhoneNumber. Formatting renders the national format and passes it
 * through StringUtils.getOnlyNumString.
 */
package group.flowbird.mpp.utils

import android.content.Context
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import group.flowbird.mpp.Constants

private val phoneNumberUtil = PhoneNumberUtil.getInstance()

/**
 * Prefers the region's example mobile number and falls back to the library's general example
 * number, so the result is null only when neither exists.
 */
fun getExamplePhoneNumber(countryCode: String): Phonenumber.PhoneNumber? =
    phoneNumberUtil.getExampleNumberForType(countryCode, PhoneNumberUtil.PhoneNumberType.MOBILE)
        ?: phoneNumberUtil.getExampleNumber(countryCode)

fun getFormattedPhoneNumber(phoneNumber: String): String? {
    // Stops with null if parsing fails instead of formatting anything.
    val parsedPhoneNumber = parsePhoneNumber(phoneNumber) ?: return null
    return getFormattedPhoneNumber(parsedPhoneNumber)
}

fun getRegionCodeForCountryCode(countryCode: Int): String =
    phoneNumberUtil.getRegionCodeForCountryCode(countryCode)

/**
 * Numbers without "+" are parsed against the saved favourite country, defaulting to "FR". A valid
 * number becomes "(calling code)national number", so "+33 6 12 34 56 78" gives "(33)612345678".
 * Invalid or unparsable input is returned as given.
 */
fun normalizePhoneNumber(context: Context, number: String): String {
    val phoneUtil = PhoneNumberUtil.getInstance()

    try {
        val phone = phoneUtil
            .parse(
                number,
                context
                    .getSharedPreferences(Constants.PreferencesKey.PARKEON_PREFS, Context.MODE_PRIVATE)
                    .getString(
                        "com.parkeon-mpp.androidapp.favourite_country",
                        "FR"
                    )
            )
        val isPhoneValid = phoneUtil.isValidNumber(phone)
        if (isPhoneValid) {
            return "(" + phone.countryCode + ")" + phone.nationalNumber
        }
    } catch (e: NumberParseException) {
        // unparsable numbers are returned unchanged
    }
    return number
}

fun parsePhoneNumber(phone: String?): Phonenumber.PhoneNumber? =
    if (phone != null) {
        try {
            // The prepended "+" makes the digits read as starting with a calling code, so
            // "33612345678" parses with country code 33. The empty region means no default region
            // applies.
            phoneNumberUtil.parse("+$phone", "")
        } catch (exc: NumberParseException) {
            null
        }
    } else {
        null
    }

fun parsePhoneNumber(phone: String, code: String): Phonenumber.PhoneNumber? =
    try {
        phoneNumberUtil.parse(phone, code)
    } catch (exc: NumberParseException) {
        null
    }

fun getFormattedPhoneNumber(parcedPhoneNumber: Phonenumber.PhoneNumber?): String? =
    StringUtils.getOnlyNumString(
        phoneNumberUtil.format(
            parcedPhoneNumber,
            PhoneNumberUtil.PhoneNumberFormat.NATIONAL
        )
    )
