package group.flowbird.mpp.map.posSelection

import group.flowbird.mpp.model.pojo.map.Pos

/**
 * Interface to listen for clicks on Info Window.
 */
interface OnInfoViewClickListener {
    /**
     * On info view clicked, send the Pos back to the listener
     * @param updateOrderPosData The Pos data item
     */
    fun onInfoViewClick(updateOrderPosData: Pos)
}
