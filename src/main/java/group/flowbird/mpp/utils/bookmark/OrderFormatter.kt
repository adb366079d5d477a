/*
 * Stateless helpers that turn stored order data into display values: a car name, a ProductType
 * from its string key, a billing duration and an HTML location block. When input is missing, each
 * returns a fallback: an empty string, HOURLY or null.
 */
package group.flowbird.mpp.utils.bookmark

import android.content.Context
import group.flowbird.mpp.R
import group.flowbird.mpp.enumeration.ProductType
import group.flowbird.mpp.model.Area
import group.flowbird.mpp.model.DateHolder

class OrderFormatter {
    companion object {
        fun getCarName(carLabel: String?, carPlate: String?, delimiter: String): String {
            // Label "Work", plate "AB-123" and delimiter " / " give "Work / AB-123"; if one part
            // is missing, the other is returned alone.
            return if (!carLabel.isNullOrEmpty() && !carPlate.isNullOrEmpty()) {
                "$carLabel$delimiter$carPlate"
            } else if (!carLabel.isNullOrEmpty()) {
                carLabel
            } else if (!carPlate.isNullOrEmpty()) {
                carPlate
            } else {
                ""
            }
        }

        fun convertProductType(productType: String): ProductType {
            // Unknown keys fall back to HOURLY, and no key maps to FULL_PAYMENT_SYSTEM.
            return when (productType) {
                "startStop" -> ProductType.START_STOP
                "longTerm" -> ProductType.LONG_TERM
                "minipark" -> ProductType.MINIPARK
                "hourly" -> ProductType.HOURLY
                "varioflex" -> ProductType.VARIOFLEX
                "meter" -> ProductType.METER
                else -> ProductType.HOURLY
            }
        }

        fun getBillingDuration(paidAndFreeDateHolder: DateHolder?, durationDateHolder: DateHolder?, context: Context?): String? {
            // The first holder wins when both are given; the result is null only when both are
            // null.
            return (paidAndFreeDateHolder ?: durationDateHolder)?.getLongMode(context)
        }

        fun getLocation(hidePos: Boolean?, city: String?, posAlternateName: String?, area: Area?, space: String?, isShowPosNumber: Boolean, context: Context?): String? {
            // A null hidePos is treated as hidden, the same as true.
            return if (hidePos == false && context != null) {
                var location = city?.let {
                    "<html><b>$city</b><br>"
                } ?: "<html>"
                area?.let {
                    location = if (isShowPosNumber) {
                        // City "Paris", area label "Centre", no alternate name and zone number 12
                        // yield "<html><b>Paris</b><br>Centre (12)".
                        location.plus(area.label.plus(" (")).plus(posAlternateName
                            ?: area.zoneNumber).plus(')')
                    } else {
                        location.plus(area.label)
                    }
                }
                location = location.plus("</html>")
                if (!space.isNullOrEmpty()) {
                    val posLabel = context.getString(R.string.parking_create_ticket_space)
                    val posFullText = context.getString(R.string.billing_space)
                    // The space line is added after the closing tag, on its own line.
                    location += "\n".plus(
                        String.format(
                            posFullText,
                            posLabel,
                            space
                        )
                    )
                }
                location
            } else null
        }
    }
}
