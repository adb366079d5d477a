/*
 * Checked-change listener whose integer kind selects the action on an AbstractSummaryFragment
 * target. Kinds 0 and 1 recompute the total amount, and kind 2 copies the checked state into the
 * order confirmation's auto-renewal flag.
 */
package group.flowbird.mpp.fragments;

import android.widget.CompoundButton;

public final class SummaryClickListener
implements CompoundButton.OnCheckedChangeListener {
    // Selects which action this listener performs on its target
    public final int kind;
    /**
     * Stored as Object, but every handled kind casts it to AbstractSummaryFragment.
     */
    public final Object target;

    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.kind) {
            default: {
                // Any kind other than 0, 1 or 2 throws a NullPointerException, because throw null
                // throws that.
                throw null;
            }
            case 2: {
                ((AbstractSummaryFragment)this.target).getOrderConfirmation().setAutoRenewal(isChecked);
                return;
            }
            case 1: {
                ((AbstractSummaryFragment)this.target).updateTotalAmount();
                return;
            }
            // Kind 0 falls out of the switch into the updateTotalAmount call below, so it behaves
            // like kind 1.
            case 0: 
        }
        ((AbstractSummaryFragment)this.target).updateTotalAmount();
    }

    public SummaryClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
