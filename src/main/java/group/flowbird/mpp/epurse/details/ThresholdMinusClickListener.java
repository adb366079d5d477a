/*
 * Threshold minus-button handler: on click, it gives the fragment its stored button and the
 * threshold edit text, which is fetched from the fragment at click time rather than stored.
 */
package group.flowbird.mpp.epurse.details;

import android.view.View;
import android.widget.ImageButton;

final class ThresholdMinusClickListener implements View.OnClickListener {
    final ImageButton button;
    final AutoTopUpFragment fragment;

    @Override
    public final void onClick(View view) {
        fragment.onBtnThresholdMinusClick(button, fragment.getMinThresholdEditText());
    }

    ThresholdMinusClickListener(ImageButton button, AutoTopUpFragment fragment) {
        this.button = button;
        this.fragment = fragment;
    }
}
