/*
 * Describes per-country settings such as fees, currency, SMS provider, map centre and contact
 * details, and works out reservation availability from the off-street provider.
 */
package group.flowbird.mpp.model.pojo.trademark

import android.text.TextUtils
import com.google.android.gms.maps.model.LatLng
import java.util.Currency

data class DeploymentCountry(
    var countryCode: String,
    var isOutSmsActive: Boolean,
    var fpsActive: Boolean,
    var dataPrivacyActive: Boolean,
    var smsProvider: String?,
    var serviceFee: String?,
    var smsReminderFee: String?,
    var smsConfirmationFee: String?,
    var platform: String,
    var currency: Currency,
    var businessPricingDescription: String?,
    var defaultPSPReference: String?,
    var countryCenter: LatLng,
    var countrySize: Float,
    val contact: Contact,
    val ePurseActive: Boolean,
    val offstreetProvider: String? = null,
    val isWhooshSupportDisabled: Boolean? = false,
) {

    /**
     * Reservation counts as available only when offstreetProvider is neither null nor empty, so
     * the default null gives false.
     */
    fun isReservationAvailable() = !TextUtils.isEmpty(offstreetProvider)
}
