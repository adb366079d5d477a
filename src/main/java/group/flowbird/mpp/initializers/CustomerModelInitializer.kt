/*
 * Builds a CustomerModel from an XML entry document whose customer data sits in div sections under
 * /entry/content/div, each marked by an itemtype attribute, with fields held in child elements
 * named by itemprop. The Document form of initBusinessObject finds each section by absolute XPath
 * and passes that node to a parse method, which returns null (or a default PersonModel) when the
 * section is absent. The parse methods never call each other in a set order and share no state, so
 * their results are independent. The only nested calls are parseAddress from the person and
 * company parsers, and the card-list helpers from parsePaymentAccounts. The class has no fields,
 * so one instance can be reused for any number of documents.
 */
package group.flowbird.mpp.initializers

import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.model.customer.AddressModel
import group.flowbird.mpp.model.customer.CardPayment
import group.flowbird.mpp.model.customer.CompanyModel
import group.flowbird.mpp.model.customer.ConditionModel
import group.flowbird.mpp.model.customer.ConditionsAcceptedModel
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.customer.MppReminderModel
import group.flowbird.mpp.model.customer.PaymentMethod
import group.flowbird.mpp.model.customer.PersonModel
import group.flowbird.mpp.model.customer.PushTokenModel
import group.flowbird.mpp.model.xml.XmlElementType
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer
import group.flowbird.mpp.utils.XhtmlUtils
import java.net.URLDecoder
import java.util.Locale
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList

/**
 * Converts a parsed customer document into a CustomerModel; both generic Initializer entry points
 * are untyped and accept Any?.
 */
class CustomerModelInitializer : Initializer<Any?, Any?> {

    /**
     * Each li text under a child ul with itemprop cardTypeAccepted becomes a CardPayment whose
     * occurrence and cvc start empty; for example, items VISA and MC give two entries.
     * parsePaymentSecurity then fills those two fields in for names it can match. If the XPath
     * result is not a NodeList, the list comes back empty and the security pass is skipped.
     */
    private fun parseAcceptedCards(node: Node): ArrayList<CardPayment> {
        val cardsAcceptedList = ArrayList<CardPayment>()
        val cardsAcceptedListNodeList = XhtmlUtils.XPathInstance.evaluate("ul[@itemprop='cardTypeAccepted']/li",
            node, XPathConstants.NODESET)
        if (cardsAcceptedListNodeList is NodeList) {
            for (i in 0 until cardsAcceptedListNodeList.length) {
                val cardsAcceptedListNode = cardsAcceptedListNodeList.item(i)
                val cardTypeName = cardsAcceptedListNode.textContent
                cardsAcceptedList.add(CardPayment(cardTypeName, "", ""))
            }
            parsePaymentSecurity(node, cardsAcceptedList)
        }
        return cardsAcceptedList
    }

    /**
     * Walks each li under paymentSecurity/li/cardType and uses its id attribute as a card name.
     * Every accepted entry whose cardName equals that id is replaced by a CardPayment carrying the
     * id, the occurence attribute and the li text. DOM getAttribute yields an empty string for a
     * missing attribute, so an li without id can only match an entry whose name is empty. A fresh
     * XPath object is built from XPathFactory on every call.
     */
    private fun parsePaymentSecurity(node: Node, cardPaymentAccepted: ArrayList<CardPayment>) {
        val xPathfactory = XPathFactory.newInstance()
        val xpath = xPathfactory.newXPath()
        val expr = "ul[@itemprop='paymentSecurity']/li/ul[@itemprop='cardType']/li"

        val cardsAcceptedListNodeList = xpath.evaluate(expr, node, XPathConstants.NODESET)
        if (cardsAcceptedListNodeList is NodeList) {
            for (i in 0 until cardsAcceptedListNodeList.length) {
                val cardsAcceptedListNode = cardsAcceptedListNodeList.item(i)
                if (cardsAcceptedListNode is Element) {
                    val predefinedTypeId = cardsAcceptedListNode.getAttribute("id")
                    val occurrence = cardsAcceptedListNode.getAttribute("occurence")
                    val cvc = cardsAcceptedListNode.textContent
                    // Replacing by index keeps the list order and size unchanged. When names are
                    // duplicated, every matching entry is overwritten.
                    for (index in 0 until cardPaymentAccepted.size) {
                        if (predefinedTypeId == cardPaymentAccepted[index].cardName) {
                            cardPaymentAccepted[index] = CardPayment(predefinedTypeId, occurrence, cvc)
                        }
                    }
                }
            }
        }
    }

    /**
     * Casts to Document? and forwards to the typed overload. A non-null source that is not a
     * Document raises ClassCastException.
     */
    override fun initBusinessObject(source: Any?): Any? {
        return initBusinessObject(source as Document?)
    }

    /**
     * A null node gives null. Otherwise each value is the text of the matching child span, and a
     * span that is not found leaves that value null.
     */
    fun parseAddress(addressNode: Node?) : AddressModel? {
        addressNode ?: return null
        return AddressModel(
            XhtmlUtils.getElementForXpath("./span[@itemprop='addressCountry']", addressNode)?.textContent,
            XhtmlUtils.getElementForXpath("./span[@itemprop='addressLocality']", addressNode)?.textContent,
            XhtmlUtils.getElementForXpath("./span[@itemprop='addressRegion']", addressNode)?.textContent,
            XhtmlUtils.getElementForXpath("./span[@itemprop='postalCode']", addressNode)?.textContent,
            XhtmlUtils.getElementForXpath("./span[@itemprop='streetName']", addressNode)?.textContent,
            XhtmlUtils.getElementForXpath("./span[@itemprop='streetNumber']", addressNode)?.textContent,
            XhtmlUtils.getElementForXpath("./span[@itemprop='streetAddress']", addressNode)?.textContent
        )
    }

    /**
     * The company's nested address div is parsed through parseAddress, so a missing div gives a
     * null _address rather than an empty one.
     */
    fun parseCompany(companyNode: Node?) : CompanyModel? {
        companyNode ?: return null
        return CompanyModel(
            name = XhtmlUtils.getElementForXpath("./span[@itemprop='name']", companyNode)?.textContent,

            size = XhtmlUtils.getElementForXpath("./span[@itemprop='size']", companyNode)?.textContent,

            vatID = XhtmlUtils.getElementForXpath("./span[@itemprop='vatID']", companyNode)?.textContent,

            identificationNumber = XhtmlUtils.getElementForXpath(
                "./span[@itemprop='identificationNumber']",
                companyNode
            )?.textContent,

            _address = parseAddress(XhtmlUtils.getElementForXpath("./div[@itemprop='address']", companyNode))
        )
    }

    /**
     * Reads the ul's direct element children (li). Each child's class attribute becomes the
     * condition type, and its first element child supplies the href and the text. For example, an
     * li with class cgu wrapping a link with text Terms gives ConditionModel("cgu", href,
     * "Terms"). Children with no element child add nothing.
     */
    fun parseConditions(conditionNode: Node?) : ConditionsAcceptedModel? {
        conditionNode ?: return null
        val childrens = conditionNode.childNodes ?: return null
        val conditions = ArrayList<ConditionModel>()

        for (i in 0 until childrens.length) {
            val item = childrens.item(i)
            if (item is Element) {
                val conditionType = item.attributes?.getNamedItem("class")?.textContent
                val elSubs = item.childNodes
                if (elSubs != null) {
                    // only the first element child describes the condition
                    for (j in 0 until elSubs.length) {
                        val subJ = elSubs.item(j)
                        if (subJ is Element) {
                            val url = subJ.attributes?.getNamedItem("href")?.textContent
                            val text = subJ.textContent
                            conditions.add(ConditionModel(conditionType, url, text))
                            break
                        }
                    }
                }
            }
        }
        // A missing node and a list with no usable children both give null, never an empty
        // ConditionsAcceptedModel.
        return if (conditions.isNotEmpty()) ConditionsAcceptedModel(conditions) else null

    }

    /**
     * Most flags use Kotlin's String.toBoolean, which is true only for "true" in any case. A span
     * that is missing defaults the flag to true, but a span that is present with any other text,
     * such as "yes", gives false. The two delay strings are passed raw to the XhtmlUtils duration
     * helpers.
     */
    fun parseMPP(mppNode: Node?) : MppReminderModel? {
        mppNode ?: return null
        val reminderDelayHourly = XhtmlUtils.getElementForXpath("./span[@itemprop='reminderDelayHourly']", mppNode)?.textContent
        val reminderDelayLongTerm = XhtmlUtils.getElementForXpath("./span[@itemprop='reminderDelayLongTerm']", mppNode)?.textContent
        val isAcceptOffersEmail = XhtmlUtils.getElementForXpath("./span[@itemprop='isAcceptOffersEmail']", mppNode)?.textContent
        val isAckAfterPaymentsSms = XhtmlUtils.getElementForXpath("./span[@itemprop='isAckAfterPaymentsSMS']", mppNode)?.textContent?.toBoolean() ?: true
        val isReminderSMS = XhtmlUtils.getElementForXpath("./span[@itemprop='isReminderSMS']", mppNode)?.textContent?.toBoolean() ?: true
        val isReminderPush = XhtmlUtils.getElementForXpath("./span[@itemprop='isReminderPush']", mppNode)?.textContent?.toBoolean() ?: true
        val isReminderEmail = XhtmlUtils.getElementForXpath("./span[@itemprop='isReminderEmail']", mppNode)?.textContent?.toBoolean() ?: true
        val phoneSMS = XhtmlUtils.getElementForXpath("./span[@itemprop='phoneSMS']", mppNode)?.textContent
        val isAcceptOffersSMS = XhtmlUtils.getElementForXpath("./span[@itemprop='isAcceptOffersSMS']", mppNode)?.textContent?.toBoolean() ?: true
        // Unlike the other flags, offers-by-email defaults to false when its span is missing.
        val isAcceptOffersEmailValue = isAcceptOffersEmail?.toBoolean() ?: false
        val isConfirmationEmail = XhtmlUtils.getElementForXpath("./span[@itemprop='isConfirmationEmail']", mppNode)?.textContent?.toBoolean() ?: true
        val reminderHourly = XhtmlUtils.getDurationForHourlyReminder(reminderDelayHourly)
        val reminderLongTerm = XhtmlUtils.getDurationForLongReminder(reminderDelayLongTerm)
        // The last argument records whether the offers-email span had non-empty text. A span
        // holding "no" gives false for the value but true for this argument, while an empty span
        // gives false for both.
        return MppReminderModel(isAckAfterPaymentsSms,isReminderSMS, isReminderPush,
            isReminderEmail, phoneSMS, isAcceptOffersSMS, isAcceptOffersEmailValue,
            isConfirmationEmail, reminderHourly, reminderLongTerm, isAcceptOffersEmail?.isNotEmpty() == true)
    }

    /**
     * Each element child of the account ul becomes one PaymentMethod, kept in document order. A
     * node that exists but has no element children gives an empty list, not null.
     */
    fun parsePaymentAccounts(paymentAccountNode: Node?) : List<PaymentMethod>? {
        paymentAccountNode ?: return null
        val childrens = paymentAccountNode.childNodes ?: return null
        val paymentMethods = ArrayList<PaymentMethod>()
        for (i in 0 until  childrens.length) {
            val item = childrens.item(i)
            if (item is Element) {
                // Missing string attributes default to empty strings, so PaymentMethod never
                // receives null for category, psp, id, status or uid.
                val category = item.attributes?.getNamedItem("class")?.textContent ?: ""
                val pspIdentifier = item.attributes?.getNamedItem("psp")?.textContent ?: ""
                val id = item.attributes?.getNamedItem("id")?.textContent ?: ""
                val status = item.attributes?.getNamedItem("status")?.textContent ?: ""
                // The card list is built from paymentAccountNode rather than from item. Each
                // method therefore gets its own newly built list, and all of these lists have the
                // same content.
                val cardPayments = parseAcceptedCards(paymentAccountNode)
                val uid = item.attributes?.getNamedItem("uid")?.textContent ?: ""
                // A non-numeric or missing balance becomes null instead of throwing, for example
                // "12,5" gives null while "12.5" gives 12.5.
                val balance = item.attributes?.getNamedItem("balance")?.textContent?.toDoubleOrNull()
                val `default` = item.attributes?.getNamedItem("default")?.textContent?.toBoolean() ?: false
                val token = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='token']", item)
                val cardType = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='cardType']", item)
                val label = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='label']", item)
                val maskedPANNumber = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='maskedPANNumber']", item)
                val expiryDate = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='expiryDate']", item)
                val type = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='type']", item)
                val paymentMethod = PaymentMethod(

                    category,
                    pspIdentifier,
                    id,
                    status,
                    cardPayments,
                    token,
                    uid,
                    balance,
                    expiryDate,
                    cardType,
                    maskedPANNumber,
                    label,
                    `default`,
                    type)
                paymentMethods.add(paymentMethod)
            }
        }
        return paymentMethods
    }

    /**
     * Never returns null. An absent node gives PersonModel() with its own defaults, and a present
     * node fills unfound fields with the fallbacks below or null.
     */
    fun parsePerson(personNode: Node?) : PersonModel {
        personNode ?: return PersonModel()

        // Email falls back to a fixed placeholder, favouriteCountry falls back to "FR",
        // canEditVehicles to true and createdViaSocialNetwork to false.
        return PersonModel(
            email = XhtmlUtils.getElementForXpath("./a[@itemprop='email']", personNode)?.textContent ?: "mail@mail.com",

            sha1 = XhtmlUtils.getElementForXpath("./span[@itemprop='sha1']", personNode)?.textContent,

            hashedId = XhtmlUtils.getElementForXpath("./span[@itemprop='hashedId']", personNode)?.textContent,

            telephone = XhtmlUtils.getElementForXpath("./span[@itemprop='telephone']", personNode)?.textContent,

            language = XhtmlUtils.getElementForXpath("./span[@itemprop='language']", personNode)?.textContent,

            favouriteCountry = XhtmlUtils.getElementForXpath("./span[@itemprop='favouriteCountry']", personNode)?.textContent ?: "FR",

            _address = parseAddress(XhtmlUtils.getElementForXpath("./div[@itemprop='address']", personNode)),

            platform = XhtmlUtils.getElementForXpath("./span[@itemprop='platform']", personNode)?.textContent,

            creationDate = XhtmlUtils.getElementForXpath("./span[@itemprop='creationDate']", personNode)?.textContent,

            givenName = XhtmlUtils.getElementForXpath("./span[@itemprop='givenName']", personNode)?.textContent,

            familyName = XhtmlUtils.getElementForXpath("./span[@itemprop='familyName']", personNode)?.textContent,

            birthLocality = XhtmlUtils.getElementForXpath("./span[@itemprop='birthLocality']", personNode)?.textContent,

            canEditVehicles = XhtmlUtils.getElementForXpath("./span[@itemprop='canEditVehicles']", personNode)?.textContent?.toBoolean() ?: true,

            jobTitle = XhtmlUtils.getElementForXpath("./span[@itemprop='jobTitle']", personNode)?.textContent,

            birthCountry = XhtmlUtils.getElementForXpath("./span[@itemprop='birthCountry']", personNode)?.textContent,

            honorificPrefix = XhtmlUtils.getElementForXpath("./span[@itemprop='honorificPrefix']", personNode)?.textContent,

            birthDate = XhtmlUtils.getElementForXpath("./span[@itemprop='birthDate']", personNode)?.textContent,

            facebookId =  XhtmlUtils.getElementForXpath("./span[@itemprop='facebookId']", personNode)?.textContent,

            status = XhtmlUtils.getElementForXpath("./span[@itemprop='status']", personNode)?.textContent,

            passwordStatus = XhtmlUtils.getElementForXpath("./span[@itemprop='passwordStatus']", personNode)?.textContent,

            createdViaSocialNetwork = XhtmlUtils.getElementForXpath("./span[@itemprop='createdViaSocialNetwork']", personNode)?.textContent?.toBoolean() ?: false

        )
    }

    /**
     * When the push-token div exists but has no type span, the type falls back to "android"; a
     * missing value span leaves the value null.
     */
    fun parsePushToken(pushTokenNode: Node?) : PushTokenModel? {
        pushTokenNode ?: return null

        return PushTokenModel(
            value = XhtmlUtils.getElementForXpath("./span[@itemprop='value']", pushTokenNode)?.textContent,

            type = XhtmlUtils.getElementForXpath("./span[@itemprop='type']", pushTokenNode)?.textContent ?: "android"
        )
    }

    /**
     * A null document gives null. Each section lookup below is independent, so a missing section
     * only nulls or defaults its own field and never stops the others.
     */
    fun initBusinessObject(document: Document?): CustomerModel? {

        document ?: return null

        // The entry id is URL-decoded as UTF-8, so "abc%2F1" becomes "abc/1" and '+' becomes a
        // space. A missing id becomes an empty string, and a malformed escape such as "%G1" makes
        // URLDecoder throw IllegalArgumentException.
        val serverId = (XhtmlUtils.getElementForXpath("/entry/" + XmlElementType.ID, document)?.textContent)?.let{
            URLDecoder.decode(it, "UTF-8")
        } ?: ""

        val serverTitle = XhtmlUtils.getElementForXpath("/entry/" + XmlElementType.TITLE, document)?.textContent?.lowercase(Locale.getDefault()) ?: ""

        val personNode = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://schema.org/Person']", document)
        val person = parsePerson(personNode)

        val companyNode = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://schema.org/Organization']", document)
        val company = parseCompany(companyNode)

        // The ul itself is selected, so parseConditions iterates its li children directly.
        val conditionsAcceptedNode = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/ConditionsAccepted']/ul", document)
        val conditionAcceptedModel = parseConditions(conditionsAcceptedNode)

        // structure payments
        val paymentAccountNode = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/PaymentAccount']/ul", document)
        val paymentMethods = parsePaymentAccounts(paymentAccountNode)

        val pushTokenNode = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/PushToken']", document)
        val pushToken = parsePushToken(pushTokenNode)

        val mppNode = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/MPP']", document)
        val mpp = parseMPP(mppNode)

        val serverCategory = XhtmlUtils.getElementForXpath("/entry/" + XmlElementType.CATEGORY, document)
        // The category is looked up from the category element's term attribute. A missing element
        // passes null to getCategory.
        val category = CustomerCategory.getCategory(serverCategory?.getAttribute("term"))

        val updated = XhtmlUtils.getElementForXpath("/entry/" + XmlElementType.UPDATED, document)?.textContent
        // The person's sha1 span is read again through an absolute path and stored as the
        // password, so it matches person.sha1 whenever the person section is present.
        val sha1 = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://schema.org/Person']/span[@itemprop='sha1']", document)?.textContent

        return CustomerModel (
            customerId = serverId,
            login = serverTitle,
            person = person,
            mpp = mpp,
            token = pushToken,
            conditionsAccepted = conditionAcceptedModel,
            paymentAccounts = paymentMethods,
            organization = company,
            customerCategory = category,
            updated = updated,
            password = sha1
        )
    }

    /**
     * Passes both arguments to the Initializer interface's own implementation. This class does no
     * handling of parameters itself.
     */
    override fun initBusinessObject(source: Any?, parameters: Any?): Any? {
        return super.initBusinessObject(source, parameters)
    }
}
