/*
 * Holds a customer's profile and derives from it a national-format phone number, a parsed and
 * locale-formatted birth date, a US state for the birth region, and an XML body. The nested
 * address is kept in _address and created on the first read of address. The birth-derived values
 * are computed once on first access and cached. After that they no longer follow changes to
 * birthDate or birthRegion. xmlBody instead reads the current fields on every access.
 */
package group.flowbird.mpp.model.customer

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import group.flowbird.mpp.enumeration.USState
import group.flowbird.mpp.model.xml.XmlDivElement
import group.flowbird.mpp.model.xml.XmlElement
import group.flowbird.mpp.model.xml.XmlLinkElement
import group.flowbird.mpp.model.xml.XmlSpanElement
import group.flowbird.mpp.reimpl.webservices.BusinessObject
import group.flowbird.mpp.utils.DateUtils
import group.flowbird.mpp.utils.StringUtils
import java.text.DateFormat
import java.util.Date

data class PersonModel(
        var email: String? = "",
        var passwordStatus: String? = null,
        var sha1: String? = null,
        var hashedId: String? = null,
        var telephone: String? = null,
        var language: String? = null,
        var favouriteCountry: String = "FR",
        var platform: String? = null,
        val creationDate: String? = null,
        var canEditVehicles: Boolean = true,
        var facebookId: String? = null,
        var givenName: String? = null,
        var familyName: String? = null,
        var honorificPrefix: String? = null,
        var jobTitle: String? = null,
        var birthDate: String? = null,
        var birthRegion: String? = null,
        var birthLocality: String? = null,
        var birthCountry: String? = null,

        private var _address: AddressModel? = null,

        val status: String? = null,
        val createdViaSocialNetwork: Boolean = false
) : BusinessObject {

    /**
     * Prefixes "+" to telephone, so it must hold the country code without a plus sign. It is
     * parsed with libphonenumber, formatted NATIONAL, and passed to StringUtils.getOnlyNumString.
     * For example, "33612345678" formats as "06 12 34 56 78" before that step. Unparsable input
     * throws NumberParseException.
     */
    @get:Throws(NumberParseException::class)
    val formattedPhoneNumber get() =
        StringUtils.getOnlyNumString(
            PhoneNumberUtil.getInstance().format(
                PhoneNumberUtil.getInstance().parse("+$telephone", ""),
                PhoneNumberUtil.PhoneNumberFormat.NATIONAL
            )
        )

    // Created on first access when missing
    val address :AddressModel get() = _address ?: AddressModel().also { _address = it }

    /**
     * A null birthRegion is passed as an empty abbreviation rather than skipped.
     */
    val birthRegionState: USState by lazy {
        USState.valueOfAbbreviation(birthRegion ?: "")
    }
    /**
     * This is null when parsedBirthDate is null, and is otherwise formatted with the default
     * locale's date style.
     */
    val formattedBirthDate: String? by lazy {
        parsedBirthDate?.let { DateFormat.getDateInstance().format(it) }
    }
    /**
     * This is null when birthDate is null or when DateUtils.getDateFromString yields null.
     */
    val parsedBirthDate: Date? by lazy {
        birthDate?.let { DateUtils.getDateFromString(it) }
    }

    // Always rebuilt from the current values; the stored value is never read
    var xmlBody: XmlDivElement? = null
        get() = mutableListOf<XmlElement?>().apply {
            // The email becomes a mailto link whose text is the address itself.
            email?.run { add(XmlLinkElement("mailto:$this", this, "email")) }
            passwordStatus?.run { add(XmlSpanElement(itemprop = "passwordStatus", value = this)) }
            sha1?.run { add(XmlSpanElement(itemprop = "sha1", value = this)) }
            telephone?.run { add(XmlSpanElement(classProp = "mobile", itemprop = "telephone", value = this)) }
            language?.run { add(XmlSpanElement(itemprop = "language", value = this)) }
            // favouriteCountry, canEditVehicles and createdViaSocialNetwork are non-null, so their
            // elements are emitted on every call.
            favouriteCountry?.run { add(XmlSpanElement(itemprop = "favouriteCountry", value = this)) }
            platform?.run { add(XmlSpanElement(itemprop = "platform", value = this)) }
            creationDate?.run { add(XmlSpanElement(itemprop = "creationDate", value = this)) }
            // The Boolean is written as the text "true" or "false".
            canEditVehicles?.run {
                add(XmlSpanElement(itemprop = "canEditVehicles", value = canEditVehicles.toString()))
            }
            facebookId?.run { add(XmlSpanElement(itemprop = "facebookId", value = this)) }

            // This reads _address rather than address, so building the XML never creates an empty
            // AddressModel. The address block is nested here, between the contact fields and the
            // name fields.
            _address?.xmlBody?.run { add(this) }

            givenName?.run { add(XmlSpanElement(itemprop = "givenName", value = this)) }
            familyName?.run { add(XmlSpanElement(itemprop = "familyName", value = this)) }
            honorificPrefix?.run { add(XmlSpanElement(itemprop = "honorificPrefix", value = this)) }
            jobTitle?.run { add(XmlSpanElement(itemprop = "jobTitle", value = this)) }

            // The raw birthDate string is emitted, not the parsed or formatted form.
            birthDate?.run { add(XmlSpanElement(itemprop = "birthDate", value = this)) }
            birthRegion?.run { add(XmlSpanElement(itemprop = "birthRegion", value = this)) }
            birthLocality?.run { add(XmlSpanElement(itemprop = "birthLocality", value = this)) }
            birthCountry?.run { add(XmlSpanElement(itemprop = "birthCountry", value = this)) }

            // status and createdViaSocialNetwork are read-only values, so they come only from
            // construction.
            status?.run { add(XmlSpanElement(itemprop = "status", value = this)) }
            createdViaSocialNetwork?.run {
                add(XmlSpanElement(itemprop = "createdViaSocialNetwork", value = createdViaSocialNetwork.toString()))
            }
        }.filterNotNull().takeIf { it.isNotEmpty() }?.let { PersonXml(it) }

}
