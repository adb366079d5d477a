/*
 * Clears the map search by emptying the search field, dropping the fragment's results, then moving
 * the camera around its current target.
 */
package group.flowbird.mpp.fragments.onstreet

import android.view.View

import group.flowbird.mpp.R
import group.flowbird.mpp.translation.model.MEditText

/**
 * Button's listener used to clear search.
 */
internal class SearchClearClickListener(private val mapFragment: ParkingMapFragment) : View.OnClickListener {
  override fun onClick(v: View) {
    mapFragment.requireView().findViewById<MEditText>(R.id.searchEditText).apply {
      setText(null)
    }
    mapFragment.clearSearchResults()
    // This step is skipped when there is no camera position, and 50.0f and false go unchanged to
    // moveCameraToRadius.
    mapFragment.getCurrentCameraPosition()?.target?.also {
      mapFragment.googleMapHelper.moveCameraToRadius(it, 50.0f, false)
    }
  }
}
