/*
 * Shows a card type's display name in a row's text view, which is found once and cached.
 */
package group.flowbird.mpp.holders;

import android.content.res.Resources;
import android.widget.TextView;

import group.flowbird.mpp.R;
import group.flowbird.mpp.adapters.AbstractViewHolder;
import group.flowbird.mpp.enumeration.CardType;

public class CardTypeHolder extends AbstractViewHolder<CardType> {

    private TextView typeTextView;

    private TextView getTypeTextView() {
        if (typeTextView == null) {
            typeTextView = (TextView) getRootView().findViewById(R.id.payment_type_text_view);
        }
        return typeTextView;
    }

    @Override
    public void setContent(Resources res, int position, CardType dataObject) {

        getTypeTextView();

        // A null card type or an empty display name leaves whatever text the view already had.
        if (dataObject != null) {
            if (!dataObject.getDisplayName().isEmpty()) {
                getTypeTextView().setText(dataObject.getDisplayName());
            }
        }
    }
}
