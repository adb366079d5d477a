/*
 * Screen manager that can also navigate to fine search and to vehicle picking.
 */
package group.flowbird.mpp.forfeit

import group.flowbird.mpp.listeners.ScreenManager

interface FineScreenManager: ScreenManager {
    fun goToFineSearch()
    fun goToPickVehicle()
}
