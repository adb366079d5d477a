package group.flowbird.mpp.holders;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import group.flowbird.mpp.R;
import group.flowbird.mpp.adapters.AbstractViewHolder;
import group.flowbird.mpp.utils.ResourcesUtils;

/**
 * List item holder
 */
public abstract class AbstractListHolder<T> extends AbstractViewHolder<T> {

    /**
     * View holding the text of the element
     */
    private TextView categoryTextView;

    /**
     * View holding the bottom divider
     */
    private View divider;

    private ImageView leftIcon;

    /**
     * Views are looked up once per holder and reused when the holder is bound again.
     */
    @Override
    public void setContent(Resources res, int position, T dataObject) {
        if (categoryTextView == null) {
            categoryTextView = (TextView) getRootView().findViewById(R.id.category_holder_textview);
        }

        TextView textView = categoryTextView;

        Context context = textView.getContext();

        initText(context, dataObject, textView);
        initRedirectIcon(context, dataObject, textView);

        if (leftIcon == null) {
            leftIcon = (ImageView) getRootView().findViewById(com.parkeon.whoosh.R.id.left_image_view);
        }

        initLeftIcon(context, dataObject, leftIcon);

        // Le divider du dernier élément de la liste n'a pas de marge à gauche
        boolean displayDivider = position + 1 == getSizeList() ? false : true;
        // Only the last item (position + 1 equals the list size) gets a zero left margin; the
        // others are indented by 50 dp. In a list of 3, position 2 gets 0.
        int dividerMarginLeft = 0;
        if (displayDivider) {
            dividerMarginLeft = ResourcesUtils.dpToPx(context, 50);
        }

        if (null == divider) {
            divider = getRootView().findViewById(com.parkeon.whoosh.R.id.divider);
        }

        View aDivider = divider;
        // Margins can only be set on margin-aware layout params; otherwise the divider keeps its
        // current layout.
        if (aDivider.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) aDivider.getLayoutParams())
                    .setMargins(dividerMarginLeft, 0, 0, 0);
            // Needed so the changed margin takes effect on a recycled view.
            aDivider.requestLayout();
        }
    }

    protected abstract void initLeftIcon(Context context, T dataObject, ImageView imageView);

    /**
     * Initialise the text
     *
     * @param context    the context
     * @param dataObject the object
     * @param textView   the textView
     */
    protected abstract void initText(Context context, T dataObject, TextView textView);

    /**
     * Initialise the state of the redirect icon
     *
     * @param context    The context
     * @param dataObject the object
     * @param textView   the textView
     */
    protected abstract void initRedirectIcon(Context context, T dataObject, TextView textView);
}
