package group.flowbird.mpp.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import group.flowbird.mpp.translation.model.MTextView;

/**
 * Used to make any Drawables contained in the TextView triggering events for click actions.
 */
public class ClickableDrawableTextView extends MTextView {
    private Drawable rightDrawable;
    private Drawable leftDrawable;
    private DrawableClickListener clickListener;

    public ClickableDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableDrawableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void finalize() throws Throwable {
        rightDrawable = null;
        leftDrawable = null;
        super.finalize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touch down is tested. Without a listener, a drawable can't be hit.
        if (event.getAction() == MotionEvent.ACTION_DOWN && clickListener != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int sloop = 10;

            // Both the left and the right drawable are tested.
            if (leftDrawable != null) {
                Rect bounds = leftDrawable.getBounds();
                // The hit area is the drawable bounds enlarged by 10 px on each side.
                // With bounds 0,0–48,48, touches from -10 to 57 on both axes hit.
                if (x >= bounds.left - sloop && x < bounds.right + sloop && y >= bounds.top - sloop && y < bounds.bottom + sloop) {
                    clickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return true;
                }
            }
            if (rightDrawable != null) {
                Rect bounds = rightDrawable.getBounds();
                // Example: getWidth() 300, a 40 px drawable and 16 px right padding give hits for
                // x from 250 to 294.
                if (x >= (this.getWidth() - bounds.width() - sloop) && x <= (this.getWidth() - this.getPaddingRight() + sloop)
                        && y >= (this.getPaddingTop() - sloop) && y <= ((this.getHeight() - this.getPaddingBottom()) + sloop)) {

                    clickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // The stored drawables follow the arguments, so a null argument clears its hit test.
        rightDrawable = right;
        leftDrawable = left;
        super.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Initialize the listener.
     *
     * @param clickListener Interface to be called when a drawable click happen.
     */
    public void setDrawableClickListener(DrawableClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
