package group.flowbird.mpp.map.posSelection

import android.content.Context

import com.google.android.gms.maps.model.Marker

import group.flowbird.mpp.map.posIcons.PosIconData
import group.flowbird.mpp.map.posIcons.PosMarkerIconBitmapDescriptorProvider

object MarkerHighlighter {

    /**
     * The one provider is shared by every highlight and restore call on this singleton.
     */
    private val iconProvider = PosMarkerIconBitmapDescriptorProvider()

    /**
     * This method sets the highlighted icon for the selected marker
     * @param target The selected Marker
     * @param color The color of the pos selected
     * @param isVarioflexOrMiniPark True if the pos is a varioflex or minipark one
     */
    fun highlightMarker(context: Context, target: Marker,
                        color : String?,
                        isVarioflexOrMiniPark : Boolean) {

        // Only the third flag differs from unHighMarker, so both calls build icons from the same
        // color and product kind.
        val posIconData =
            PosIconData(
                color,
                isVarioflexOrMiniPark,
                true // should highlight
            )

        // The marker's icon is replaced in place. To restore the same base look, pass unHighMarker
        // the same color and flag.
        target.setIcon(
            iconProvider.getPosIconBitmapDescriptor(
                context,
                posIconData
            ))
    }

    /**
     * This method restores the non highlighted icon for the marker
     * @param target The Marker
     * @param color The color of the pos
     * @param isVarioflexOrMiniPark True if the pos is a varioflex or minipark one
     */
    fun unHighMarker(context: Context, target: Marker,
                        color : String?,
                        isVarioflexOrMiniPark : Boolean) {

        val posIconData =
            PosIconData(
                color,
                isVarioflexOrMiniPark,
                false // should not highlight
            )

        target.setIcon(
            iconProvider
                .getPosIconBitmapDescriptor(
                    context,
                    posIconData
                ))
    }
}
