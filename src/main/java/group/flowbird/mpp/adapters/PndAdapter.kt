/*
 * Feeds a ListView-style BaseAdapter with DistanceLatLon entries, each wrapping a Pos or a
 * LatLonGroup plus an optional distance. getView reuses convertView when one is given and caches
 * the row's child views in a PndViewHolder kept in the view tag. It then writes the icon, text and
 * zone number according to the wrapped object's class. Unlike ParkingSearchAdapter, the distance
 * comes ready-made on each entry and is appended to the label on a new line rather than shown in
 * its own view. The list is fixed at construction.
 */
package group.flowbird.mpp.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import group.flowbird.mpp.R
import group.flowbird.mpp.map.data.DistanceLatLon
import group.flowbird.mpp.map.markerOptions.PosMarkerOptionsGenerator
import group.flowbird.mpp.map.posIcons.PosMarkerIconBitmapProvider
import group.flowbird.mpp.map.posIcons.PosMarkerIconDrawableProvider
import group.flowbird.mpp.model.pojo.map.LatLonGroup
import group.flowbird.mpp.model.pojo.map.Pos
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter

/**
 * Lists [DistanceLatLon] entries, each being a [Pos] or a [LatLonGroup], with their distance
 * when it is known.
 */
class PndAdapter(context: Context, latLonList: List<DistanceLatLon>) : BaseAdapter() {
    /**
     * Used for inflation, string lookups and the UI params check.
     */
    private val context: Context
    private var distanceLatLons: List<DistanceLatLon>

    /**
     * Puts the formatted distance after a line break so it renders as a second line of the label;
     * the Int is widened back to Float for ParkeonUtils.
     */
    private fun appendDistance(buffer: StringBuffer, distance: Int, imperialUnits: Boolean) {
        buffer.append("\n" + ParkeonUtils.getDisplayDistance(distance.toFloat(), imperialUnits))
    }

    override fun getCount(): Int {
        return distanceLatLons.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val element = getItem(position)
        // Only freshly inflated views get a PndViewHolder tag, so any convertView passed in must
        // have come from this adapter for the cast below to succeed.
        val view = convertView ?: View.inflate(context,
            R.layout.location_element,
            null).apply {
            val locationTextView = findViewById<MTextView>(R.id.locationLabelTextView)
            val zoneNumberTextView = findViewById<MTextView>(R.id.locationZoneNumberTextView)
            val zoneImageView = findViewById<AppCompatImageView>(R.id.icoZone)
            this.tag = PndViewHolder(locationTextView, zoneNumberTextView, zoneImageView)
        }
        val holder = view.tag as PndViewHolder
        val latLon = element.latLon

        when (latLon) {
            is LatLonGroup -> {
                val distance = element.distance
                val color = latLon.color
                pos@ run {
                    // A color of "whoosh" selects the default group pin, as in
                    // ParkingSearchAdapter.
                    holder.zoneImageView.setImageDrawable(
                        AppCompatResources.getDrawable(holder.zoneImageView.context,
                                                       if (color == "whoosh") R.drawable.pin_group_default else PosMarkerIconDrawableProvider.getPosIconResId(
                                                           color)))
                }
                val posString =
                    context.getString(R.string.parkings_create_ticket_parking_meter_group_de)
                val horodateursString = context.getString(R.string.parking_horodateurs_lower)
                val groupNumber = latLon.number
                val stringBuffer =
                    if (UiParamsPresenter(context).uiParams.isMapPosGroupWordingEnabled) {
                        StringBuffer("$posString $groupNumber $horodateursString")
                    } else {
                        StringBuffer("$groupNumber $horodateursString")
                    }
                // Example: group 5 without group wording and with distance 340 gives "5
                // <horodateursString>", a newline, then the formatted 340; a missing unit setting
                // means metric.
                if (distance != null) {
                    appendDistance(buffer = stringBuffer,
                                   distance = distance.toInt(),
                                   imperialUnits = latLon.imperialUnits ?: false
                    )
                }
                holder.locationTextView.text = stringBuffer
                // Set explicitly because there is a single view type, so a reused view may last
                // have shown a Pos row, which hides this view.
                holder.zoneNumberTextView.visibility = View.VISIBLE
                holder.zoneNumberTextView.text = groupNumber.toString()
            }

            is Pos -> {
                val distance = element.distance
                holder.zoneImageView.setImageBitmap(
                    PosMarkerIconBitmapProvider.getPosIconBitmap(context,
                                                                 PosMarkerOptionsGenerator.generatePosIconData(
                                                                     latLon, false)))
                // The title is the label followed by the alternate name or, failing that, the POS
                // number in brackets: label "X" with posNumber 12 gives "X (12)"; with neither, no
                // brackets are added.
                val stringBuffer = StringBuffer(latLon.label.toString())
                val posNumber = latLon.alternateName ?: if (latLon.posNumber != null) {
                    latLon.posNumber.toString()
                } else null

                posNumber?.let { stringBuffer.append(" ($it)") }

                if (distance != null) {
                    appendDistance(
                        buffer = stringBuffer,
                        distance = distance.toInt(),
                        imperialUnits = latLon.imperialUnits
                    )
                }
                holder.locationTextView.text = stringBuffer
                // Hidden so that a view reused from a group row does not keep showing its number.
                holder.zoneNumberTextView.visibility = View.GONE
            }
        }

        return view
    }

    override fun getItem(position: Int): DistanceLatLon {
        return distanceLatLons.get(position)
    }

    override fun getItemId(position: Int): Long {
        // Row ids are just the positions.
        return position.toLong()
    }

    init {
        this.context = context
        distanceLatLons = latLonList
    }
}
