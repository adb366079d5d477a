/*
 * View holder for rows that can be enabled or disabled. Binding goes through setContentAndResult,
 * and its boolean tells the adapter whether the row is enabled. The holder keeps its own root view
 * and ViewHelper in separate fields. Its lookups and getContext use only those fields, not the
 * base class's private ones.
 */
package group.flowbird.mpp.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import group.flowbird.mpp.helpers.ViewHelper;
import group.flowbird.mpp.views.util.ViewWrapper;

public abstract class AbstractActivableViewHolder<TContent> extends AbstractViewHolder<TContent>
{
    /**
     * Set only by setRootView below, which does not call super, so the base class's own rootView
     * stays null for this holder.
     */
    private View rootView2;

    private ViewHelper viewHelper2;
    @Override
    public View findViewById(int id)
    {
        return getViewHelper().findViewById(id);
    }
    @Override
    public ViewWrapper get(int id)
    {
        return getViewHelper().get(id);
    }
    @Override
    public Context getContext()
    {
        return rootView2 != null
                ? rootView2.getContext()
                : null;
    }
    @Override
    public View getRootView()
    {
        return rootView2;
    }

    @Override
    protected ViewHelper getViewHelper()
    {
        if (viewHelper2 == null)
        {
            viewHelper2 = new ViewHelper(rootView2);
        }
        return viewHelper2;
    }

    /**
     * Final, so subclasses bind only through setContentAndResult. The result is dropped here, and
     * the adapter calls setContentAndResult directly to keep it.
     */
    @Override
    public final void setContent(Resources resources, int position, TContent infos)
    {
        setContentAndResult(resources, position, infos);
    }

    public @Override
    void setRootView(View rootView)
    {
        rootView2 = rootView;
        // A recycled holder keeps its helper and only re-points it at the new root.
        if (viewHelper2 == null)
        {
            viewHelper2 = new ViewHelper(rootView);
        }
        else
        {
            viewHelper2.setRootView(rootView);
        }
    }

    /**
     * Binds one row and returns whether it is enabled. The adapter stores this per position and
     * answers isEnabled with it.
     */
    public abstract boolean setContentAndResult(Resources resources, int position, TContent infos);
}
