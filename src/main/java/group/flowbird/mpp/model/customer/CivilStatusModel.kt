package group.flowbird.mpp.model.customer

import group.flowbird.mpp.enumeration.USState

import java.text.DateFormat
import java.util.Date

/** Contains the customer's personal details. */
data class CivilStatusModel(
    var firstName: String? = null,
    var lastName: String? = null,
    val gender: String? = null,
    val birthCity: String? = null,
    val birthDate: Date? = null,
    val birthCountry: String? = null,
    val birthState: USState? = null,
    val job: String? = null) {

    /**
     * Converts the date of birth to DateFormat representation.
     */
    val formattedBirthDate by lazy { birthDate?.let { DateFormat.getDateInstance().format(it) } }

    /**
     * Returns the birth locality, which is the birth city.
     */
    val birthLocality by lazy { birthCity }
}
