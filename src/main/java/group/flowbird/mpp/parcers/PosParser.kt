/*
 * Parses one Atom-style entry node into a Pos map model. The required path runs entry, then the
 * xhtml content div, then the schema.org Place div, then its geo div, whose latitude and longitude
 * meta tags hold the coordinates in their content attributes. Id and title come from the entry's
 * own children, and the short number is cut from the id by parsePosNumber. Flags and texts are
 * read from span items under the content div, except platform, which is read under the Place div.
 */
package group.flowbird.mpp.parcers

import group.flowbird.mpp.model.pojo.map.Pos
import org.w3c.dom.Node

class PosParser(rootNode: Node) : AParser<Pos>(rootNode), AttributesXMLParser {

    override fun parse(): Pos {
        val entry = getChildElementOrException(node, "entry")

        // The xhtml content element must exist and must have a div child; every later lookup
        // except category and id starts below that div.
        val content = getChildElementOrException(getChildElementOrException(entry, "content[@type='xhtml']"), "div")

        val place = getChildElementOrException(content, "div[@itemtype='http://schema.org/Place']")

        val geo = getChildElementOrException(place, "div[@itemprop='geo']")

        val latitudeString = getChildElementOrException(geo, "meta[@itemprop='latitude']")
                .getAttrStringContentOrException("content")

        val longitudeString = getChildElementOrException(geo, "meta[@itemprop='longitude']")
                .getAttrStringContentOrException("content")

        val id = getStringContentOrException(getChildElementOrException(entry, "id"))

        val title = getStringContentOrException(getChildElementOrException(entry, "title"))

        // Null when the id's last path segment is not an integer; Pos accepts that null.
        val idShort = parsePosNumber(id)

        val category = getChildElementOrNull(entry, "category")
                ?.getAttrStringContent("term")

        val color = getStringContentFromTagElement(content, "span", "color")

        val latitude = latitudeString.toDouble()

        val longitude = longitudeString.toDouble()

        val imperialUnits = getBooleanContentFromSpanItem(content, "imperialUnits")

        // payBySpace and startStop are optional and become false when their span is missing,
        // unlike imperialUnits above.
        val payBySpace = getBooleanContentFromSpanItemOrNull(content, "payBySpace") ?: false

        val startStop = getBooleanContentFromSpanItemOrNull(content, "startStop") ?: false

        val zoneNumber = getStringContentFromSpanItem(content, "zoneNumber")

        // Read from the Place div, not the content div, so a platform span placed elsewhere is not
        // found here.
        val platform = getStringContentFromSpanItem(place, "platform")

        val alternateName = getStringContentFromSpanItemOrNull(content, "alternateName")

        return Pos(id, title, idShort, category, color, latitude, longitude, imperialUnits,
                payBySpace, startStop, zoneNumber, platform, "", alternateName)
    }

    companion object {

        /**
         * Extracts the int number from the pos string representation
         *
         * @param id The string representation of the id e.g. a URL ending in /Pos/Nr/10001/
         * @return The extracted number e.g. 10001
         */
        fun parsePosNumber(id: String): Int? {
            // remove the slash from the end
            val posId = id.substring(0, id.length - 1)
            // split the prefix
            return try {
                // Example: "/Pos/Nr/10001/" has its last character dropped, giving
                // "/Pos/Nr/10001", and the text after the last slash, "10001", becomes 10001; a
                // segment such as "abc" makes toInt throw, and null is returned.
                posId.substringAfterLast("/").toInt()
            } catch (ex: Exception) {
                null
            }
        }
    }
}
