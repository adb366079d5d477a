/*
 * Estimates a map zoom level from a radius, using the width of the activity's default display in
 * pixels that is read once at construction.
 */
package group.flowbird.mpp.map

import android.app.Activity
import android.graphics.Point

class ZoomLevelCalculator constructor(activity: Activity) {

    private val displayWidth: Int;

    init {
        val screenSize = Point()
        activity.windowManager.defaultDisplay.getSize(screenSize)
        displayWidth = screenSize.x;
    }

    fun calcZoomLevel(radius: Float): Float {

        //global map
        val equator = 4.0075004E7
        // Starts from the equator length split over 256 pixels, then halves it and adds one zoom
        // step per pass; a larger radius or narrower display stops earlier and yields a lower
        // zoom.
        var distance = equator / 256.0
        var zoom = 1.0

        //zoom in until the displayed width no longer exceeds the radius
        while (distance * displayWidth > 10000 * radius) {
            distance /= 2.0
            zoom++
        }

        return zoom.toFloat()
    }
}
