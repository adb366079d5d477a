/*
 * Top-up plus-button handler: on click, it gives the fragment its stored button and the amount
 * edit text, which is fetched from the fragment at click time rather than stored.
 */
package group.flowbird.mpp.epurse.details;

import android.view.View;
import android.widget.ImageButton;

final class TopUpPlusClickListener implements View.OnClickListener {
    final ImageButton button;
    final AutoTopUpFragment fragment;

    @Override
    public final void onClick(View view) {
        fragment.onBtnTopUpPlusClick(button, fragment.getAmountEditText());
    }

    TopUpPlusClickListener(ImageButton button, AutoTopUpFragment fragment) {
        this.button = button;
        this.fragment = fragment;
    }
}
