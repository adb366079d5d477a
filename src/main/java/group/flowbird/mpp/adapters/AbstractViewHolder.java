/*
 * Base for the per-row holders that EfficientListAdapter creates by reflection and keeps in a row
 * view's tag. The adapter sets the root view, the inflated layout id and the current list size
 * before each bind. Then it calls setContent. View lookups go through a ViewHelper bound to the
 * root view.
 */
package group.flowbird.mpp.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import group.flowbird.mpp.helpers.ViewHelper;
import group.flowbird.mpp.views.util.ViewWrapper;

public abstract class AbstractViewHolder<TContent> {
    /**
     * Layout resource the row was inflated from, set once when the adapter creates the holder.
     */
    private int rootLayoutInflate;
    private View rootView;
    /**
     * Adapter's item count, refreshed before every bind so a holder can treat the last row
     * differently.
     */
    private int sizeList;

    private ViewHelper viewHelper;

    /*package-private*/
    void setRootLayoutInflate(int inflater) {
        rootLayoutInflate = inflater;
    }
    /*package-private*/
    void setSizeList(int size) {
        sizeList = size;
    }

    protected View findViewById(int id) {
        return getViewHelper().findViewById(id);
    }
    protected ViewWrapper get(int id) {
        return getViewHelper().get(id);
    }
    protected Context getContext() {
        // Null until setRootView has run.
        return rootView != null ? rootView.getContext() : null;
    }

    public int getRootLayoutInflate() {
        return rootLayoutInflate;
    }

    public View getRootView() {
        return rootView;
    }

    protected int getSizeList() {
        return sizeList;
    }

    protected ViewHelper getViewHelper() {
        // Created lazily, so lookups before setRootView build a helper around a null root.
        if (viewHelper == null) {
            viewHelper = new ViewHelper(rootView);
        }
        return viewHelper;
    }

    public abstract void setContent(Resources resources, int position, TContent infos);

    public void setRootView(View rootView) {
        this.rootView = rootView;
        // Keeps one helper per holder and re-points it when the root changes.
        if (viewHelper == null) {
            viewHelper = new ViewHelper(rootView);
        } else {
            viewHelper.setRootView(rootView);
        }
    }
}
