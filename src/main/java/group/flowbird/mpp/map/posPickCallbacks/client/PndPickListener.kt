package group.flowbird.mpp.map.posPickCallbacks.client

import group.flowbird.mpp.model.pojo.map.Pos

/**
 * Interface used to communicate with a view (like a Fragment) referencing the
 * widget.
 */
interface PndPickListener {

    /**
     * Controller call this function when the user click on a pin.
     * @param pos A Pos object the user has clicked on
     */
    fun onPosPick(pos: Pos)

    /**
     * Controller call this function when the user click on the use list button.
     */
    fun onViewModeChangeListener()
}
