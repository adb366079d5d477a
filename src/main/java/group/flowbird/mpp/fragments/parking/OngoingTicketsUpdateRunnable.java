/*
 * Runnable that, when run, makes the ParkingCurrentsFragment display its ongoing-tickets
 * start-updating progress.
 */
package group.flowbird.mpp.fragments.parking;

final class OngoingTicketsUpdateRunnable implements Runnable {
    final ParkingCurrentsFragment callback;

    @Override
    public final void run() {
        this.callback.displayOngoingTicketsStartUpdatingProgress();
    }

    OngoingTicketsUpdateRunnable(ParkingCurrentsFragment callback) {
        this.callback = callback;
    }
}
