/*
 * Supplies a custom info window for Google Map markers. One view is inflated once and reused for
 * every marker: its title comes from the marker, and its arrow is tinted with the icon color from
 * UiParams. getInfoWindow always returns that view, so the null from getInfoContents never comes
 * into play.
 */
package group.flowbird.mpp.map

import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

import group.flowbird.mpp.R
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

/**
 * Basic adapter used to create a custom infoWindow
 */
class MarkerableInfoWindowAdapter(layoutInflater: LayoutInflater, val uiParams: UiParams) : GoogleMap.InfoWindowAdapter {
    /**
     * Inflated without a parent. Because the view is shared across calls, each getInfoWindow call
     * overwrites the title set for the previous marker.
     */
    private val infoWindowView = layoutInflater.inflate(R.layout.custom_info_window,null,false)
    private val titleTextView: MTextView = infoWindowView.findViewById(R.id.titleTextView)
    private val infoWindowArrowIcon: AppCompatImageView = infoWindowView.findViewById(R.id.infoWindowArrowIcon)

    override fun getInfoContents(marker: Marker): View? {
        return null
    }

    override fun getInfoWindow(marker: Marker): View {

        titleTextView.text = marker.title

        // Apply uiParams
        val imageViewIconColor = UiParamsSetter.getIconColorFromUiParams(uiParams)
        UiParamsSetter.applyTintColorOnImageView(infoWindowArrowIcon, imageViewIconColor)

        return infoWindowView
    }
}
