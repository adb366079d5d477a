/*
 * Shows a product's name and icon in a row, looking up both views once and caching them; the icon
 * comes from getColoredImageDrawable for the product and the row's context.
 */
package group.flowbird.mpp.holders;

import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.TextView;

import group.flowbird.mpp.R;
import group.flowbird.mpp.model.Product;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsProductElementHolder;

/**
 * Product Holder Payment Means Fragment
 */
public class ProductElementViewHolder extends DynamicUiParamsProductElementHolder {

    private TextView nameTextView;
    private ImageView iconImageView;

    @Override
    public void setContent(Resources res, int position, Product dataObject) {

        // Looked up on the first bind only, so later binds reuse the same view.
        if (nameTextView == null) {
            nameTextView = (TextView) getRootView().findViewById(R.id.item_text);
        }
        nameTextView.setText(dataObject.getName());

        if (iconImageView == null) {
            iconImageView = (ImageView) getRootView().findViewById(R.id.item_icon);
        }
        // The drawable is rebuilt on each bind from the product and the root view's context.
        iconImageView.setImageDrawable(getColoredImageDrawable(dataObject, getRootView().getContext()));
    }
}
