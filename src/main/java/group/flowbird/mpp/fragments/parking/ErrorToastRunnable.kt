/*
 * Runs after a failed ticket refresh: it redraws the updater's list item at its position and shows
 * a short toast with the translated error message.
 */
package group.flowbird.mpp.fragments.parking

import android.widget.Toast
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError

class ErrorToastRunnable(private val updater: TicketListRefreshRunnable, private val error: Throwable) : Runnable {
    override fun run() {
        updater.outer.recyclerView.adapter?.notifyItemChanged(updater.position)
        Toast.makeText(updater.outer.recyclerView.context, updater.outer.fragment.getTranslatedString(ParkeonApiError(error).messageId), Toast.LENGTH_SHORT).show()
    }
}
