/*
 * Binds a drawer menu item: the title text view, found once and cached, gets the item's text
 * resource and its icon drawn above the text.
 */
package group.flowbird.mpp.holders;

import android.content.res.Resources;
import android.widget.TextView;

import group.flowbird.mpp.R;
import group.flowbird.mpp.adapters.AbstractViewHolder;
import group.flowbird.mpp.model.DrawerItem;

/**
 * Holder Drawer layout Item
 */
public class DrawerItemHolder extends AbstractViewHolder<DrawerItem> {

    /**
     * View holding title
     */
    private TextView drawerTitleView;

    public TextView getDrawerTitle() {
        if (drawerTitleView == null) {
            drawerTitleView = (TextView) getRootView().findViewById(R.id.drawer_item_text);
        }
        return drawerTitleView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setContent(Resources res, int position, DrawerItem dataObject) {

        getDrawerTitle().setText(dataObject.getResText());
        // The icon goes in the top slot at its intrinsic size; getResIcon must name an existing
        // drawable, or Resources throws NotFoundException.
        getDrawerTitle().setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(dataObject.getResIcon()), null, null);
    }
}
