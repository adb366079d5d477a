/*
 * Shows a RecyclerView list of map objects, each either a single Pos or a LatLonGroup, and reports
 * taps back through OnItemClickListener. getItemViewType picks a row kind from the item's runtime
 * class, and onCreateViewHolder inflates the same location_element layout for both kinds. Each
 * holder's updateUI then fills the icon, title, zone number and distance from the shared list.
 * Both holders read the adapter's items and currentLocation directly, so the list must be changed
 * through setItems, which replaces the contents and refreshes every row. Distances are measured at
 * bind time from currentLocation, which setCurrentLocation stores without redrawing anything.
 */
package group.flowbird.mpp.adapters

import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import group.flowbird.mpp.R
import group.flowbird.mpp.map.markerOptions.PosMarkerOptionsGenerator
import group.flowbird.mpp.map.posIcons.PosMarkerIconBitmapProvider
import group.flowbird.mpp.map.posIcons.PosMarkerIconDrawableProvider
import group.flowbird.mpp.model.pojo.map.LatLonGroup
import group.flowbird.mpp.model.pojo.map.Pos
import group.flowbird.mpp.models.BaseGoogleMapObject
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter

/**
 * Simple adapter to display a list of [BaseGoogleMapObject] (it can be a [Pos] or a [LatLonGroup])
 * It handles string formatting and location distance between user position (if such data available)
 * and [Pos] position.
 */
class ParkingSearchAdapter(
    val onClickListener: OnItemClickListener,
    items: List<BaseGoogleMapObject>? = null,
    currentLocation: LatLng? = null
) : RecyclerView.Adapter<ParkingSearchAdapter.ViewHolder>() {

    /**
     * Row kinds returned by getItemViewType; any item that is not a Pos is treated as a group.
     */
    companion object {
        const val TYPE_POS = 1
        const val TYPE_POSGROUP = 0
    }

    /**
     * Adapter-owned list: setItems clears and refills it, so later changes to the caller's own
     * list are not seen here.
     */
    private val items = ArrayList<BaseGoogleMapObject>()
    /**
     * When null, rows hide their distance view; otherwise each bind measures from this point.
     */
    private var currentLocation: LatLng? = null

    interface OnItemClickListener {
        fun onPosClicked(pos: Pos)
        fun onGroupClicked(group: LatLonGroup)
    }

    /**
     * Looks up the four views shared by both row kinds; both subclasses inflate location_element,
     * so these ids must exist in that layout.
     */
    abstract class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: MTextView = itemView.findViewById(R.id.locationLabelTextView)
        val icon: AppCompatImageView = itemView.findViewById(R.id.icoZone)
        val zoneNumber: MTextView = itemView.findViewById(R.id.locationZoneNumberTextView)
        val distance: MTextView = itemView.findViewById(R.id.secondary_text)
        abstract fun updateUI(position: Int)
    }

    inner class PosGroupViewHolder(view: View) : ViewHolder(view) {
        init {
            itemView.setOnClickListener {
                // adapterPosition is RecyclerView.NO_POSITION (-1) while the row is detached or
                // the data is mid-update, so the range check drops such taps instead of indexing
                // out of bounds.
                val position = adapterPosition
                if (position in 0 until itemCount) {
                    (items[position] as LatLonGroup).let {
                        onClickListener.onGroupClicked(it)
                    }
                }
            }
        }

        /**
         * Fills a group row: the pin icon from the group's color, a title built from the group
         * number, the number itself in zoneNumber, and a distance only when a current location is
         * known.
         */
        override fun updateUI(position: Int) {
            if (position in 0 until itemCount) {
                val posGroup = items[position] as LatLonGroup
                val context = itemView.context

                // A color of "whoosh" uses the default group pin; every other color is mapped to a
                // drawable by PosMarkerIconDrawableProvider.
                icon.setImageDrawable(
                    AppCompatResources.getDrawable(
                        context,
                        if (posGroup.color == "whoosh")
                            R.drawable.pin_group_default
                        else
                            PosMarkerIconDrawableProvider.getPosIconResId(posGroup.color)
                                    )
                )

                val posString =
                    context.getString(R.string.parkings_create_ticket_parking_meter_group_de)
                val horodateursString = context.getString(R.string.parking_horodateurs_lower)
                val groupNumber = posGroup.number
                // With group wording enabled, group number 5 gives "<posString> 5
                // <horodateursString>"; otherwise just "5 <horodateursString>".
                val stringBuffer = if (UiParamsPresenter(context).uiParams.isMapPosGroupWordingEnabled) {
                    StringBuffer("$posString $groupNumber $horodateursString")
                } else {
                    StringBuffer("$groupNumber $horodateursString")
                }
                title.setText(stringBuffer)

                val latitude = posGroup.latitude
                val longitude = posGroup.longitude
                // Groups with no unit setting fall back to metric.
                val imperialUnits = posGroup.imperialUnits ?: false

                if (currentLocation != null) {
                    val results = FloatArray(1)
                    // Location.distanceBetween writes the distance in meters into results[0]; a
                    // one-slot array asks for the distance only, without bearings.
                    Location.distanceBetween(
                        currentLocation!!.latitude,
                        currentLocation!!.longitude,
                        latitude,
                        longitude,
                        results
                    )
                    val distanceInMeters = results[0]
                    distance.visibility = View.VISIBLE
                    distance.text = ParkeonUtils.getDisplayDistance(
                        distanceInMeters,
                        imperialUnits
                    )
                } else {
                    distance.visibility = View.GONE
                }

                zoneNumber.visibility = View.VISIBLE
                zoneNumber.text = groupNumber.toString()
            }
        }
    }

    inner class PosViewHolder(view: View) : ViewHolder(view) {
        init {
            itemView.setOnClickListener {
                val position = adapterPosition
                if (position in 0 until itemCount) {
                    (items[position] as Pos)?.let {
                        onClickListener.onPosClicked(it)
                    }
                }
            }
        }

        /**
         * Fills a single-meter row: zone number hidden, an icon bitmap generated from the Pos, a
         * title from alternateName or else posNumber, and a distance when a location is known.
         */
        override fun updateUI(position: Int) {
            if (position in 0 until itemCount) {
                val pos = items[position] as Pos
                val context = itemView.context

                zoneNumber.visibility = View.GONE

                val posIconData = PosMarkerOptionsGenerator.generatePosIconData(pos, false)
                icon.setImageBitmap(
                    PosMarkerIconBitmapProvider.getPosIconBitmap(
                        context,
                        posIconData
                    )
                )

                // alternateName wins; with neither set the title is null and the view shows empty
                // text.
                title.text = pos.alternateName ?: pos.posNumber?.toString()

                if (currentLocation == null) {
                    distance.visibility = View.GONE
                } else {
                    distance.visibility = View.VISIBLE
                    val result = FloatArray(1)
                    Location.distanceBetween(
                        currentLocation!!.latitude,
                        currentLocation!!.longitude,
                        pos.latitude,
                        pos.longitude,
                        result
                    )
                    val distanceInMeters = result[0]
                    // Unlike group rows, the unit flag is taken from the Pos as is, with no
                    // default applied.
                    distance.text = ParkeonUtils.getDisplayDistance(
                        distanceInMeters,
                        pos.imperialUnits
                    )
                }
            }
        }
    }

    /**
     * The fields above are declared before this block, so they exist when the setters run; a null
     * list leaves the adapter empty.
     */
    init {
        this.setItems(items)
        this.setCurrentLocation(currentLocation)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Clamps the index into the list bounds before the lookup; anything that is neither Pos
        // nor LatLonGroup still maps to the group row.
        val automaton = items[position.coerceIn(0, itemCount - 1)]
        return when (automaton) {
            is Pos -> TYPE_POS
            is LatLonGroup -> TYPE_POSGROUP
            else -> TYPE_POSGROUP
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Refreshes all rows once the adapter is attached to a RecyclerView.
        notifyDataSetChanged()
    }

    /**
     * Only stores the location; rows already bound keep their old distance until they are rebound,
     * for example by a later setItems call.
     */
    fun setCurrentLocation(currentLocation: LatLng?) {
        this.currentLocation = currentLocation
    }

    /**
     * A null list empties the adapter; notifyDataSetChanged rebinds every visible row, which also
     * applies the latest currentLocation.
     */
    fun setItems(items: List<BaseGoogleMapObject>?) {
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.updateUI(position)
    }

    /**
     * All three branches inflate the same layout with attachToRoot false, since RecyclerView adds
     * the view itself; unknown types get a group holder, matching getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        when (viewType) {
            TYPE_POS -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.location_element, parent, false
                )
                PosViewHolder(view)
            }
            TYPE_POSGROUP -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.location_element, parent, false
                )
                PosGroupViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.location_element, parent, false
                )
                PosGroupViewHolder(view)
            }
        }
}
