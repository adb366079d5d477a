/*
 * Checks a plate number against a locale-specific string-array resource of allowed formats,
 * handing the match itself to ParkeonUtils.verifyPlate.
 */
package group.flowbird.mpp.validation

import android.content.Context
import group.flowbird.mpp.utils.ParkeonUtils
import java.util.Locale

class PlateFormatValidator(val context: Context, private val isoLocale:String) {

    fun valid(planeNumber: String?): Boolean {
        val items = arrayListOf<String>()

        val resources = context.resources
        val id = resources.getIdentifier(
            String.format("%s%s",
                ParkeonUtils.getPlateUri(context),
                isoLocale.lowercase(Locale.getDefault())),
            null, null)
        if(id!=0) {
            items.addAll(resources.getStringArray(id))
        }



        // When no array resource matches the built name, the list stays empty and any plate, even
        // null, is accepted.
        return items.isNullOrEmpty() || ParkeonUtils.verifyPlate(planeNumber, items)

    }
}
