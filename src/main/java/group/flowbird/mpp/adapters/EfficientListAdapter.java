/*
 * ArrayAdapter that inflates each row from one layout. It pairs the row view with a view holder
 * created by reflection and kept in the view's tag, and reuses both when the list recycles the
 * view. computeView binds the item through the holder. Holders of the activable kind return a
 * boolean, kept per position, that isEnabled reports later. setItemsEnabled can disable every row
 * at once.
 */
package group.flowbird.mpp.adapters;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class EfficientListAdapter<TBOItem> extends ArrayAdapter<TBOItem>
{

    /**
     * Layout inflated for every row. Subclasses may pass other layouts to computeView.
     */
    protected int mElementResLayoutId;

    /**
     * Needs a public no-argument constructor, since holders are created with newInstance.
     */
    protected Class<? extends AbstractViewHolder<TBOItem>> mViewHolderClass;


    /**
     * Enabled flag of each bound position. It is filled only as rows are bound, so unbound
     * positions have no entry.
     */
    private SparseBooleanArray enabledStates = new SparseBooleanArray();

    public EfficientListAdapter(Context context, int resourceId, Class<? extends AbstractViewHolder<TBOItem>> viewHolderClass, List<TBOItem> data)
    {
        // Resource ids 0 are passed because this class overrides getView and inflates the rows
        // itself.
        super(context, 0, 0, data);
        this.mElementResLayoutId = resourceId;
        this.mViewHolderClass = viewHolderClass;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        // Activable holders can disable rows, and setItemsEnabled(false) disables all, so this
        // reports false for them. A null holder class reports true.
        return mViewHolderClass != null
                ? itemsEnabled && !AbstractActivableViewHolder.class.isAssignableFrom(mViewHolderClass)
                : true;
    }

    /**
     * Looks up the item at the position and binds it with the overload below.
     */
    protected View computeView(int position, View v, ViewGroup parent, int rootLayout, Class<? extends AbstractViewHolder<TBOItem>> viewHolderClass)
    {
        TBOItem bo = getItem(position);
        return computeView(position, v, parent, rootLayout, viewHolderClass, bo);
    }

    protected View computeView(int position, View v, ViewGroup parent, int rootLayout, Class<? extends AbstractViewHolder<TBOItem>> viewHolderClass, TBOItem bo)
    {
        AbstractViewHolder<TBOItem> holder = null;
        // A recycled view already carries its holder in its tag, so no inflation or reflection
        // happens on reuse.
        if (v != null)
        {
            holder = (AbstractViewHolder<TBOItem>) v.getTag();
        }
        else
        {
            v = inflateView(parent, rootLayout, viewHolderClass);

            try
            {
                holder = viewHolderClass.newInstance();
            }
            catch (IllegalAccessException e)
            {
                Log.e("EfficientListAdapter", "Unable to instantiate the ViewHolder.", e);
                // Both reflection failures are logged and rethrown unchecked, so getView fails on
                // the spot.
                throw new RuntimeException(e);
            }
            catch (InstantiationException e)
            {
                Log.e("EfficientListAdapter", "Unable to instantiate the ViewHolder.", e);
                throw new RuntimeException(e);
            }

            // The holder gets its root view before setTag, so the next recycle finds a holder that
            // is ready to use.
            holder.setRootView(v);
            holder.setRootLayoutInflate(rootLayout);
            v.setTag(holder);
        }
        // Set on every bind, since the count can change between recycles.
        holder.setSizeList(getCount());
        // Plain holders have no result, so their rows count as enabled.
        boolean result = true;
        if (holder instanceof AbstractActivableViewHolder)
        {
            AbstractActivableViewHolder<TBOItem> activableHolder = (AbstractActivableViewHolder<TBOItem>)holder;
            result = activableHolder.setContentAndResult(getContext().getResources(), position, bo);
        }
        else
        {
            holder.setContent(getContext().getResources(), position, bo);
        }
        // Stored after binding so isEnabled reflects the latest content of the position.
        enabledStates.put(position, result);
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        // Drop-down rows use the same layout and holder as normal rows.
        View v = computeView(position, convertView, parent, mElementResLayoutId, mViewHolderClass);
        onRequestView(position,v,parent);
        return v;
    }

    public int getElementResLayoutId()
    {
        return mElementResLayoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = computeView(position, convertView, parent, mElementResLayoutId, mViewHolderClass);
        onRequestView(position,v,parent);
        return v;
    }

    public Class<? extends AbstractViewHolder<TBOItem>> getViewHolderClass()
    {
        return mViewHolderClass;
    }

    protected View inflateView(ViewGroup parent, int rootLayout, Class<? extends AbstractViewHolder<TBOItem>> viewHolderClass)
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot false keeps the parent's layout params while leaving the
        // list to add the row itself.
        View v = inflater.inflate(rootLayout, parent, false);
        return v;
    }

    @Override
    public boolean isEnabled(int position)
    {
        if(itemsEnabled) {
           // Positions not bound yet default to true.
           return enabledStates.get(position, true);
        }
        else {
            return false;
        }
    }

    /**
     * Hook called after every bind with the finished row. Subclasses override it to adjust the
     * view.
     */
    protected void onRequestView(int position, View v, ViewGroup parent)
    {
        // Do nothing at this level
    }

    /**
     * When false, isEnabled returns false for every position, whatever the stored states.
     */
    private boolean itemsEnabled = true;
    public void setItemsEnabled(boolean bool) {
        itemsEnabled = bool;
    }

}
