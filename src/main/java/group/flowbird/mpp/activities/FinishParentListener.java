package group.flowbird.mpp.activities;

import android.content.DialogInterface;

final class FinishParentListener implements DialogInterface.OnClickListener {
    final EventDetailListener parent;

    FinishParentListener(EventDetailListener eventDetailListener) {
        this.parent = eventDetailListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.parent.activity.finish();
    }
}
