/*
 * Adapter for lists whose rows differ in layout and holder class. An ElementFactory chooses both
 * for each item, and maps a layout id to the integer view type that the list uses to recycle
 * views. getView drops a recycled view whose tag holds another holder class, so computeView
 * inflates a fresh one. An optional UiParams is stored for subclasses.
 */
package group.flowbird.mpp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams;

import java.util.List;

public class HeterogeneousListAdapter<TBOItem> extends EfficientListAdapter<TBOItem>
{
    private int viewTypeCount = 0;
    /**
     * getLayoutType must give each layout a distinct value from 0 to getViewTypeCount() minus 1,
     * since ListView uses it to pick recycled views.
     */
    public static interface ElementFactory<TBOItem>
    {
        public int getLayoutId(Context context, int position, TBOItem bo);
        public int getLayoutType(int layoutId);
        public Class<? extends AbstractViewHolder<TBOItem>> getViewHolderClass(Context context, int position, TBOItem bo);
    }

    protected HeterogeneousListAdapter.ElementFactory<TBOItem> mElementFactory;
    protected UiParams uiParams = null;

    public HeterogeneousListAdapter(Context context, HeterogeneousListAdapter.ElementFactory<TBOItem> elementFactory, List<TBOItem> data)
    {
       this(context, elementFactory, data, null);
    }

    public HeterogeneousListAdapter(Context context, HeterogeneousListAdapter.ElementFactory<TBOItem> elementFactory, List<TBOItem> data, UiParams uiParams)
    {
        // No fixed layout or holder class. Both come from the factory on each getView.
        super(context, 0, null, data);
        this.mElementFactory = elementFactory;
        this.uiParams = uiParams;
    }

    @Override
    public int getItemViewType(int position)
    {
        TBOItem bo = getItem(position);
        int rootLayout = mElementFactory.getLayoutId(getContext(), position, bo);
        // Computed the same way as in getView, so a view is recycled only into rows whose layout
        // maps to the same type.
        return mElementFactory.getLayoutType(rootLayout);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TBOItem bo = getItem(position);
        int rootLayout = mElementFactory.getLayoutId(getContext(), position, bo);
        Class<? extends AbstractViewHolder<TBOItem>> viewHolderId = mElementFactory.getViewHolderClass(getContext(), position, bo);
        View v = convertView;
        if (v != null)
        {
            AbstractViewHolder<TBOItem> holder = (AbstractViewHolder<TBOItem>) v.getTag();
            try
            {
                // Class.cast throws when the recycled holder is not of the class this row needs.
                viewHolderId.cast(holder);
            }
            catch (ClassCastException e)
            {
                // Recycled view holds another holder type: inflate a new one
                v = null;
            }
        }
        v = computeView(position, v, parent, rootLayout, viewHolderId);
        onRequestView(position,v,parent);
        return v;
    }

    @Override
    public int getViewTypeCount()
    {
        // When no count has been set, or it is zero or negative, the list falls back to 2 view
        // types.
        return viewTypeCount > 0 ? viewTypeCount : 2;
    }

    /**
     * ListView reads the view type count when the adapter is attached, so this must be set before
     * then.
     */
    public void setViewTypeCount(int viewTypeCount)
    {
        this.viewTypeCount = viewTypeCount;
    }
}
