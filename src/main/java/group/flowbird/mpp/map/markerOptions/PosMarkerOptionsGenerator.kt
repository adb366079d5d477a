/*
 * Turns a POS into marker options. Its icon depends on the POS color, on whether the category is
 * one of two labeled kinds, and on whether this POS is the selected one, which draws it scaled.
 */
package group.flowbird.mpp.map.markerOptions

import android.content.Context
import android.content.res.Resources

import com.google.android.gms.maps.model.BitmapDescriptor

import group.flowbird.mpp.map.posIcons.PosIconData
import group.flowbird.mpp.map.posIcons.PosMarkerIconBitmapDescriptorProvider
import group.flowbird.mpp.model.pojo.map.Pos

class PosMarkerOptionsGenerator constructor(
    resources: Resources,
    private val pos: Pos,
    private val selectedPosId: String?
) : MarkerableMarkerOptionsGenerator() {

    companion object {

        const val VARIOFLEX_CATEGORY = "varioflex"

        const val MINIPARK_CATEGORY = "minipark"

        fun generatePosIconData(pos: Pos, isScaled: Boolean): PosIconData {
            val color = pos.color
            // Exact string match, so a category in other letter case is not labeled.
            val labeled = pos.category == VARIOFLEX_CATEGORY || pos.category == MINIPARK_CATEGORY
            return PosIconData(color, labeled, isScaled)
        }

    }

    override fun getMarkerable(): Pos = pos

    override fun generateIconBitmapDescriptor(context: Context): BitmapDescriptor {
        // When selectedPosId is null, no POS counts as selected and none gets the scaled icon.
        val posIconData = generatePosIconData(
            pos, pos.id == (selectedPosId)
        )
        return PosMarkerIconBitmapDescriptorProvider().getPosIconBitmapDescriptor(
            context, posIconData
        )
    }

}
