package group.flowbird.mpp.fragments.parking;

/**
 * Shows the progress indicator while ongoing tickets are updated.
 */
final class OngoingTicketsUpdateRunnable implements Runnable {
    final ParkingCurrentsFragment$OngoingTicketsCallback callback;

    @Override
    public final void run() {
        this.callback.this$0.displayOngoingTicketsStartUpdatingProgress();
    }

    OngoingTicketsUpdateRunnable(ParkingCurrentsFragment$OngoingTicketsCallback callback) {
        this.callback = callback;
    }
}
