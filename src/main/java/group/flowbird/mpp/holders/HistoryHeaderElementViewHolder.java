/*
 * Binds a history section header by writing the entry's header date into a header text view taken
 * once from getColoredHistoryHeader.
 */
package group.flowbird.mpp.holders;

import android.content.res.Resources;
import android.widget.TextView;

import group.flowbird.mpp.model.History;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsHistoryHeaderHolder;

public class HistoryHeaderElementViewHolder extends DynamicUiParamsHistoryHeaderHolder {

    private TextView historyHeaderView;

    public TextView getHistoryHeader() {

        if (historyHeaderView == null) {
            historyHeaderView = getColoredHistoryHeader();
        }

        return historyHeaderView;
    }

    @Override
    public void setContent(Resources res, int position, History dataObject) {
        // Only the header text is set here; the parent setContent is not called.
        getHistoryHeader().setText(dataObject.getHeaderDate());
    }
}
