/*
 * Binds a payment-mean row that carries a date header: the parent setContent runs first, then the
 * header text view gets the entry's header date.
 */
package group.flowbird.mpp.holders;

import android.content.res.Resources;
import android.widget.TextView;

import group.flowbird.mpp.fragments.account.PaymentMethodsFragment;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsCCHeaderElementHolder;

public class CCHeaderElementViewHolder extends DynamicUiParamsCCHeaderElementHolder {

    private TextView historyHeaderView;

    /**
     * Taken from getColoredHistoryHeader once and cached for later binds of this holder.
     */
    public TextView getHistoryHeader() {

        if (historyHeaderView == null) {
            historyHeaderView = getColoredHistoryHeader();
        }

        return historyHeaderView;
    }

    @Override
    public void setContent(Resources res, int position, PaymentMethodsFragment.PaymentMeanWithHeader dataObject) {
        super.setContent(res, position, dataObject);
        getHistoryHeader().setText(dataObject.getmHeaderDate());
    }
}
