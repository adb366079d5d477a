/*
 * Holds a customer's account data and exposes it as flat read-only properties and update methods
 * that reach into the nested person, address, reminder and push-token models. Reads of reminder
 * settings fall back to null or false when the reminder model is absent, and the matching update
 * methods then do nothing, so a customer built through create() gets an empty reminder model up
 * front. Accepted conditions and the push token are created, replaced or cleared on demand.
 * getXmlBody gathers each nested model's XML element into one CustomerXml for the web service
 * layer.
 */
package group.flowbird.mpp.model.customer

import android.text.TextUtils

import com.google.i18n.phonenumbers.NumberParseException

import group.flowbird.mpp.Constants
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.enumeration.USState
import group.flowbird.mpp.model.DateHolder
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.pojo.Country
import group.flowbird.mpp.model.xml.BaseXmlBodyElement
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.reimpl.webservices.BusinessObject
import group.flowbird.mpp.utils.HashSHA256Salt

import java.security.SecureRandom
import java.util.ArrayList
import java.util.Date

data class CustomerModel (
        var customerId: String,
        var login: String,
        val person: PersonModel,
        var mpp: MppReminderModel? = null,
        var token: PushTokenModel? = null,
        var conditionsAccepted: ConditionsAcceptedModel? = null,
        var paymentAccounts: List<PaymentMethod>? = null,
        var organization: CompanyModel? = null,
        val customerCategory: CustomerCategory = CustomerCategory.PERSONAL,
        val updated: String? = null,
        var password: String? = null,
        var countryData : Country? = null
): BusinessObject, Cloneable {

    /* ------------------------------- Public Methods------------------------------ */

    private var xmlBody: CustomerXml? = null

    val birthCountry: String?
        get() = person.birthCountry


    val birthDate: Date?
        get() = person.parsedBirthDate


    val birthLocality: String?
        get() = person.birthLocality


    val birthState: USState?
        get() = person.birthRegionState


    val category: CustomerCategory
        get() = customerCategory

    val cityOfResidence: String?
        get() = person.address.addressLocality

    /**
     * Looks up the deployment country for the favourite country code and returns its default PSP
     * reference, or null when no favourite is set or no deployment country matches.
     */
    val defaultPspReference: String?
        get() = TrademarkSingleton.getDeploymentCountry(favouriteCountryCode)?.defaultPSPReference


    val email: String?
        get() = person.email


    val favouriteCountryCode: String?
        get() = person.favouriteCountry


    val firstName: String?
        get() = person.givenName


    val formattedBirthDate: String?
        get() = person.formattedBirthDate


    val formattedPhone: String?
        @Throws(NumberParseException::class)
        get() = person.formattedPhoneNumber


    val gender: String?
        get() = person.honorificPrefix


    val job: String?
        get() = person.jobTitle


    /**
     * The literal "FR" is the fallback when the person has no language set, so this property is
     * never null.
     */
    val language: String
        get() = person.language ?: "FR"


    val lastName: String?
        get() = person.familyName


    val countryOfResidence: String?
        get() = person.address.addressCountry


    val stateOfResidence: USState?
        get() = person.address.addressRegionState

    val street: String?
        get() = person.address.streetName

    val streetNumber : String?
        get() = person.address.streetNumber

    val postalCode: String?
        get() = person.address.postalCode

    val phone: String?
        get() = person.telephone

    val platform: String?
        get() = person.platform

    val phoneReminder: String?
        get() = mpp?.phoneSMS


    val pushToken: String?
        get() = if (token != null) token!!.value else null


    val reminderDelayHourly: DateHolder?
        get() = if (mpp != null) mpp!!.reminderDelayHourly else null

    val reminderDelayLongTerm: DateHolder?
        get() = if (mpp != null) mpp!!.reminderDelayLongTerm else null

    /**
     * Rebuilds the accepted conditions from the two URLs, using each URL as both link and title.
     * Null or empty URLs are skipped, and when both are skipped the accepted conditions are
     * cleared to null. An existing conditions model has its list replaced rather than appended to.
     */
    fun addEULABandDPPloc(eulaURL: String?, dppUrl: String?) {

        val conditionModels = ArrayList<ConditionModel>()

        if (eulaURL != null && eulaURL.isNotEmpty()) {
            conditionModels.add(
                    ConditionModel(ConditionType.EULA.toString(), eulaURL, eulaURL))
        }

        if (dppUrl != null && dppUrl.isNotEmpty()) {
            conditionModels.add(
                    ConditionModel(ConditionType.PDP.toString(), dppUrl, dppUrl))
        }
        if (conditionModels.isEmpty()) {
            conditionsAccepted =
                    null
        } else {
            if (conditionsAccepted != null) {
                conditionsAccepted!!.conditions = conditionModels
            } else {
                conditionsAccepted =
                        ConditionsAcceptedModel(conditionModels)
            }
        }
    }

    /**
     * Adds a copy of the given condition rather than the instance itself, creating the conditions
     * model first if there is none.
     */
    private fun addAcceptedCondition(condition: ConditionModel) {
        if (conditionsAccepted == null) {
            conditionsAccepted = ConditionsAcceptedModel()
        }
        conditionsAccepted?.add(
                ConditionModel(condition.type, condition.url, condition.title))
    }

    /**
     * Returns the URL of the first accepted condition whose type is the same enum constant, or
     * null when there are no conditions or none match.
     */
    fun getConditionLink(conditionType: ConditionType): String? {
        if (conditionsAccepted != null) {
            if (conditionsAccepted!!.conditions != null) {
                for (condition in conditionsAccepted!!.conditions!!) {
                    if (condition.conditionType === conditionType) {
                        return condition.url
                    }
                }
            }
        }
        return null
    }

    /**
     * Linear search over the payment accounts by uid. Returns null for a null uid, a null account
     * list or no match, and returns the first account on duplicate uids.
     */
    fun getPaymentMeanByUid(puid: String?): PaymentMethod? {
        if (puid != null && paymentAccounts != null) {
            for (account in paymentAccounts!!) {
                if (account.uid == puid) {
                    return account
                }
            }
        }
        return null
    }

    /**
     * Wraps the matching payment account in a PaymentMethodModel for this customer. Null recipient
     * id or name are passed on as empty strings, and null is returned when no account matches.
     */
    fun getPaymentMethodByUid(puid: String?, recipientId: String? = null, recipientName: String? = null, currencyCode:String): PaymentMethodModel? {
        val paymentMethod = getPaymentMeanByUid(puid)

        if (paymentMethod != null)
            return PaymentMethodModel.create(customerId, recipientId?:"",
                    recipientName ?: "", currencyCode, paymentMethod)
        else
            return null
    }

    /**
     * Elements are added in a fixed order (person, organization, accepted conditions, reminder
     * settings, push token), and any part that is absent or has no XML body is left out.
     */
    fun getXmlBody(): CustomerXml {
        val xml = ArrayList<BaseXmlBodyElement>()
        person.xmlBody?.let { xml.add(it) }
        organization?.xmlBody?.let { xml.add(it) }
        conditionsAccepted?.xmlBody?.let { xml.add(it) }
        mpp?.getXmlBody()?.let { xml.add(it) }
        token?.xmlBody?.let { xml.add(it) }

        return CustomerXml(this, xml)
    }

    fun isAcceptOffersEmail(): Boolean {
        return mpp?.isAcceptOffersEmail  ?: false
    }

    fun isAcceptOffersSMS(): Boolean {
        return mpp?.isAcceptOffersSMS ?: false
    }

    fun isAcknowledgeSMS(): Boolean {
        return mpp?.isAckAfterPaymentsSMS ?: false
    }

    fun isConfirmationEmail(): Boolean {
        return mpp?.isConfirmationEmail  ?: false
    }

    fun isEmailReminder(): Boolean {
        return mpp?.isReminderEmail  ?: false
    }

    /**
     * True when there is no token model or its value is null or empty, so a fresh token is
     * required.
     */
    fun isNeedsPushTokenUpdate(): Boolean {
        return TextUtils.isEmpty(token?.value)
    }

    fun isReminderPush(): Boolean {
        return mpp?.isReminderPush  ?: false
    }

    fun isSMSReminder(): Boolean {
        return mpp?.isReminderSMS  ?: false
    }

    fun setXmlBody(xmlBody: CustomerXml?) {
        this.xmlBody = xmlBody
    }

    /**
     * Both reminder delay setters do nothing when the reminder model is null; the alert delay type
     * selects which delay is stored.
     */
    fun setReminderDelayHourly(reminderDelay: DateHolder?) {
        mpp?.setReminderDelay(reminderDelay, AlertDelayType.HOURLY)
    }

    fun setReminderDelayLongTerm(reminderDelay: DateHolder?) {
        mpp?.setReminderDelay(reminderDelay, AlertDelayType.LONG_TERM)
    }

    fun updateAcceptOffersEmail(isAcceptOffersEmail: Boolean) {
        mpp?.isAcceptOffersEmail = isAcceptOffersEmail
    }

    /**
     * A null or empty token clears the token model entirely; otherwise the existing model is
     * reused and only its value changes.
     */
    fun updateC2DMToken(token: String?) {
        if (TextUtils.isEmpty(token)) {
            this.token = null
        } else {
            if (this.token != null) {
                this.token!!.value = token
            } else {
                this.token =
                        PushTokenModel(token)
            }
        }
    }

    fun updateCityOfResidence(cityOfLiving: String?) {
        person.address.addressLocality = cityOfLiving
    }

    fun updateCountryOfResidence(country: String?) {
        person.address.addressCountry = country
    }

    fun updateEmail(email: String?) {
        person.email = email
    }

    fun updateFirstName(firstName: String?) {
        person.givenName = firstName
    }

    /**
     * Like the other reminder updates below, this is a no-op when the reminder model is null.
     */
    fun updateHourlyDelay(minutes: Int) {
        mpp?.updateHourlyDelay(minutes)
    }

    fun updateIsConfirmationEmail(wantsConfirmationEmail: Boolean) {
        mpp?.isConfirmationEmail = wantsConfirmationEmail
    }

    fun updateIsReminderEmail(isReminderEmail: Boolean) {
        mpp?.isReminderEmail = isReminderEmail
    }

    fun updateIsReminderPush(isReminderPush: Boolean) {
        mpp?.isReminderPush = isReminderPush
    }

    fun updateLTTDelay(days: Int, hours: Int) {
        mpp?.updateLTTDelay(days, hours)
    }

    fun updateLastName(lastName: String?) {
        person.familyName = lastName
    }

    /**
     * Each call draws a new random salt, so hashing the same password twice yields different
     * stored strings.
     */
    fun updatePassword(password: String) {
        //Generate the salt
        val random = SecureRandom()
        // Salt size comes from Constants.SizeLimit.SALT_LENGTH.
        val salt = ByteArray(Constants.SizeLimit.SALT_LENGTH)
        random.nextBytes(salt)

        //Creation of sha
        val hashPswdSalt = HashSHA256Salt()
        // The "{SSHA256}" prefix marks the scheme, followed by the Base64 output of the salted
        // hash. The same string is then written to the person model as well, so both stay in step.
        this.password = "{SSHA256}" + hashPswdSalt.getEncodeBase64(password, salt)
        person.sha1 = this.password
    }

    fun updatePhone(phone: String?) {
        person.telephone = phone
    }

    fun updatePostalCode(postalCode: String?) {
        person.address.postalCode = postalCode
    }

    fun updatePhoneReminder(phone: String?) {
        mpp?.phoneSMS = phone
    }

    fun updateSMSConfirm(isAckSmsAfterPayments: Boolean) {
        mpp?.isAckAfterPaymentsSMS = isAckSmsAfterPayments
    }

    fun updateSMSReminder(isReminderSMS: Boolean) {
        mpp?.isReminderSMS = isReminderSMS
    }

    /**
     * A null state is ignored, so this method cannot clear a stored state of residence.
     */
    fun updateStateOfResidence(usState: USState?) {
        if (usState != null) {
            person.address.addressRegionState = usState
        }
    }

    fun updateStreet(street: String?) {
        person.address.streetName = street
    }

    fun updateStreetNumber(streetNumber: String?) {
        person.address.streetNumber = streetNumber
    }

    /* -------------------------------- Override Methods-------------------------------- */

    override fun clone(): CustomerModel {
        // Copies references, not the nested objects: the clone shares the same person, reminder,
        // token and conditions models, so updates through either instance affect both. The updated
        // field is reset to null, and the private xmlBody is not carried over.
        return CustomerModel(customerId, login, person, mpp,
                token, conditionsAccepted, paymentAccounts, organization, customerCategory, null, password, countryData)
    }

    companion object {
        /**
         * Starts a blank customer with empty id and login, a new person and a new reminder model,
         * so the reminder-dependent setters take effect from the start; token, conditions, payment
         * accounts and organization stay null.
         */
        fun create(category: CustomerCategory): CustomerModel {
            return CustomerModel("", "", PersonModel(), MppReminderModel(),
                    null, null, null, null, category, null)
        }
    }
}
