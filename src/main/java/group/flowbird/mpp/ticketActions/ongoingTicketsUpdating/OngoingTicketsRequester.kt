/*
 * A Runnable that reschedules itself on observeHandler. On each run it asks a lazily created time
 * tracker whether the update interval has passed, and records the current time if it has. It then
 * posts itself again after the same interval, so it keeps running until it is removed from the
 * handler.
 */
package group.flowbird.mpp.ticketActions.ongoingTicketsUpdating

import android.os.Handler

import group.flowbird.mpp.model.TicketsList

import retrofit2.Call
import retrofit2.Callback

class OngoingTicketsRequester(
    private val observeHandler: Handler,
    private val requestCallback: Callback<TicketsList>
) : Runnable {
    private val timeTracker: OngoingTicketsUpdateTimeTracker by lazy {
        OngoingTicketsUpdateTimeTracker()
    }

    val call: Call<TicketsList>? get() = null

    override fun run() {
        if (timeTracker.isUpdateOngoingTicketsTime()) {
            timeTracker.trackUpdateTime()
        }
        // The repost happens on every run, whatever the check returned. Its 10000 ms delay equals
        // the tracker's threshold, so after the first recorded run each later run usually finds at
        // least that much time elapsed.
        observeHandler.postDelayed(this, OngoingTicketsUpdateTimeTracker.UPDATE_INTERVAL_MILLISECONDS)
    }



}
