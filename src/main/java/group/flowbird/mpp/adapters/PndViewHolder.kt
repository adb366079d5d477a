/*
 * Holds the three views of a location_element row so PndAdapter can reuse them through the view
 * tag.
 */
package group.flowbird.mpp.adapters

import android.widget.ImageView
import android.widget.TextView

data class PndViewHolder(val locationTextView: TextView,
                         val zoneNumberTextView: TextView,
                         var zoneImageView: ImageView)
