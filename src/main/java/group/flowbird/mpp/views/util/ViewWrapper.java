/*
 * Wraps one Android View in a fluent API whose methods check the view's runtime type, or just that
 * it is non-null, and then forward the call. If the view does not fit, the call is skipped and
 * warnUnsupported may log it. Setters still return this so chains go on, while getters fall back
 * to null or false. Child lookups go through a ViewHelper made on first use. equals, hashCode and
 * toString delegate to the wrapped view.
 */
package group.flowbird.mpp.views.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import group.flowbird.mpp.helpers.ViewHelper;
import group.flowbird.mpp.utils.BkLog;
import group.flowbird.mpp.views.RemoteImageViewInterface;
import group.flowbird.mpp.views.RemoteImageViewListener;

public class ViewWrapper {
    /**
     * May be null; most calls then take the unsupported path. No method reassigns it after
     * construction.
     */
    private View view;
    /**
     * Built around view on first use by getViewHelper and reused after that, which stays valid
     * because view never changes.
     */
    private ViewHelper viewHelper;
    /**
     * Starts on, is switched by withWarning and withoutWarning, and is read only in
     * warnUnsupported.
     */
    private boolean warningsEnabled = true;

    public ViewWrapper(View view) {
        this.view = view;
    }

    /**
     * Logs the method and the view's simple class name, or null when there is no view; for
     * example, setText on an ImageView logs setText and ImageView.
     */
    private void warnUnsupported(String methodName) {
        if (this.warningsEnabled) {
            BkLog.w("ViewWrapper", "## You can't call the method \"%s\" from this view (%s)", methodName, this.view != null ? this.view.getClass().getSimpleName() : null);
        }
    }

    public ViewWrapper cancelLoading() {
        if (this.view instanceof RemoteImageViewInterface) {
            ((RemoteImageViewInterface) this.view).cancelLoading();
        } else {
            warnUnsupported("cancelLoading");
        }
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // A wrapper with no view equals nothing, not even itself or another empty wrapper.
        if (this.view == null) {
            return false;
        }
        // Compares wrapped views, so two wrappers of one view are equal, and a wrapper also equals
        // the bare View it holds.
        if (obj instanceof ViewWrapper) {
            return this.view.equals(((ViewWrapper) obj).getView());
        }
        if (obj instanceof View) {
            return this.view.equals(obj);
        }
        return false;
    }

    /**
     * Looks up through the shared ViewHelper rather than calling the view itself.
     */
    public View findViewById(int id) {
        return getViewHelper().findViewById(id);
    }

    /**
     * Returns whatever wrapper ViewHelper produces for that child id.
     */
    public ViewWrapper get(int id) {
        return getViewHelper().get(id);
    }

    public Adapter getAdapter() {
        View view = this.view;
        if (view instanceof AdapterView) {
            return ((AdapterView) view).getAdapter();
        }
        // A null result can also come from an AdapterView with no adapter set, so getView is
        // needed to tell the cases apart.
        warnUnsupported("getAdapter");
        return null;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        // Any non-null view passes, so the warning appears only when no view is wrapped.
        if (this.view != null) {
            return this.view.getLayoutParams();
        }
        warnUnsupported("getLayoutParams");
        return null;
    }

    public CharSequence getText() {
        View view = this.view;
        if (view instanceof TextView) {
            return ((TextView) view).getText();
        }
        // As with getAdapter, null here may mean either a non-TextView or a TextView whose text is
        // null.
        warnUnsupported("getText");
        return null;
    }

    public View getView() {
        return this.view;
    }

    public ViewHelper getViewHelper() {
        if (this.viewHelper == null) {
            this.viewHelper = new ViewHelper(this.view);
        }
        return this.viewHelper;
    }

    @Override
    public int hashCode() {
        View view = this.view;
        if (view != null) {
            return view.hashCode();
        }
        return super.hashCode();
    }

    public boolean isChecked() {
        View view = this.view;
        if (view instanceof Checkable) {
            return ((Checkable) view).isChecked();
        }
        // False is returned both for an unchecked view and for one that cannot be checked at all.
        warnUnsupported("isChecked");
        return false;
    }

    public boolean isEnabled() {
        if (this.view != null) {
            return this.view.isEnabled();
        }
        // A missing view reads as disabled.
        warnUnsupported("isEnabled");
        return false;
    }

    public ViewWrapper resetImageToDefault() {
        // The remote image calls need RemoteImageViewInterface, so a plain ImageView only gets the
        // warning.
        if (this.view instanceof RemoteImageViewInterface) {
            ((RemoteImageViewInterface) this.view).resetImageToDefault();
        } else {
            warnUnsupported("resetImageToDefault");
        }
        return this;
    }

    public ViewWrapper setAdapter(Adapter adapter) {
        View view = this.view;
        // Raw AdapterView cast, so the adapter type is not checked against the view's generic
        // type.
        if (view instanceof AdapterView) {
            ((AdapterView) view).setAdapter(adapter);
        } else {
            warnUnsupported("setAdapter");
        }
        return this;
    }

    /**
     * Only attaches the animation to run by its own start time, while startAnimation begins it at
     * once.
     */
    public ViewWrapper setAnimation(Animation animation) {
        if (this.view != null) {
            this.view.setAnimation(animation);
        } else {
            warnUnsupported("setAnimation");
        }
        return this;
    }

    public ViewWrapper setBackgroundColor(int color) {
        if (this.view != null) {
            this.view.setBackgroundColor(color);
        } else {
            warnUnsupported("setBackgroundColor");
        }
        return this;
    }

    public ViewWrapper setBackgroundDrawable(Drawable drawable) {
        // Maps to View.setBackground under the older method name; only a null view is rejected.
        if (this.view != null) {
            this.view.setBackground(drawable);
        } else {
            warnUnsupported("setBackgroundDrawable");
        }
        return this;
    }

    public ViewWrapper setBackgroundResource(int resId) {
        if (this.view != null) {
            this.view.setBackgroundResource(resId);
        } else {
            warnUnsupported("setBackgroundResource");
        }
        return this;
    }

    public ViewWrapper setChecked(boolean checked) {
        View view = this.view;
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        } else {
            warnUnsupported("setChecked");
        }
        return this;
    }

    /**
     * Unlike the WithIntrinsicBounds variants, these drawables must already have bounds set to be
     * drawn at their intended size.
     */
    public ViewWrapper setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        View view = this.view;
        if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawables(left, top, right, bottom);
        } else {
            warnUnsupported("setCompoundDrawables");
        }
        return this;
    }

    /**
     * Resource-id overload; per TextView, 0 leaves that side without a drawable.
     */
    public ViewWrapper setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        View view = this.view;
        if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        } else {
            warnUnsupported("setCompoundDrawablesWithIntrinsicBounds");
        }
        return this;
    }

    public ViewWrapper setDefaultImageResource(int resId) {
        // Sets the image the remote view uses as its default; the two-argument overload also
        // passes preserveScaleType through.
        if (this.view instanceof RemoteImageViewInterface) {
            ((RemoteImageViewInterface) this.view).setDefaultImageResource(resId);
        } else {
            warnUnsupported("setDefaultImageResource");
        }
        return this;
    }

    /**
     * setDisable and setEnable are shortcuts that both route through setEnabled.
     */
    public ViewWrapper setDisable() {
        return setEnabled(false);
    }

    public ViewWrapper setEnable() {
        return setEnabled(true);
    }

    public ViewWrapper setEnabled(boolean enabled) {
        // Setters that exist on every View only check for null, so any non-null view accepts them.
        if (this.view != null) {
            this.view.setEnabled(enabled);
        } else {
            warnUnsupported("setEnabled");
        }
        return this;
    }

    public ViewWrapper setImageBitmap(Bitmap bm) {
        View view = this.view;
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bm);
        } else {
            warnUnsupported("setImageBitmap");
        }
        return this;
    }

    public ViewWrapper setImageDrawable(Drawable drawable) {
        View view = this.view;
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            warnUnsupported("setImageDrawable");
        }
        return this;
    }

    public ViewWrapper setImageResource(int resId) {
        View view = this.view;
        // Resolves the drawable through AppCompatResources instead of ImageView.setImageResource,
        // so the resource loads through AppCompat's loader, vector drawables included.
        if (view instanceof ImageView) {
            ((ImageView) this.view).setImageDrawable(AppCompatResources.getDrawable(this.view.getContext(), resId));
        } else {
            warnUnsupported("setImageResource");
        }
        return this;
    }

    public ViewWrapper setImageURI(Uri uri) {
        View view = this.view;
        if (view instanceof ImageView) {
            ((ImageView) view).setImageURI(uri);
        } else {
            warnUnsupported("setImageURI");
        }
        return this;
    }

    public ViewWrapper setImageURL(String url) {
        // Passes false as the second flag, which setImageURL(String, boolean) hands to
        // startLoading as its force argument.
        return setImageURL(url, false);
    }

    /**
     * Hidden but still taking layout space.
     */
    public ViewWrapper setInvisible() {
        return setVisibility(View.INVISIBLE);
    }

    public ViewWrapper setLayoutParams(ViewGroup.LayoutParams params) {
        if (this.view != null) {
            this.view.setLayoutParams(params);
        } else {
            warnUnsupported("setLayoutParams");
        }
        return this;
    }

    public ViewWrapper setListener(RemoteImageViewListener listener) {
        // The listener is attached to the remote image view itself; other views ignore it apart
        // from the warning.
        if (this.view instanceof RemoteImageViewInterface) {
            ((RemoteImageViewInterface) this.view).setListener(listener);
        } else {
            warnUnsupported("setListener");
        }
        return this;
    }

    public ViewWrapper setMovementMethod(MovementMethod movementMethod) {
        // Any TextView subclass qualifies, including buttons and edit texts.
        if (this.view instanceof TextView) {
            ((TextView) this.view).setMovementMethod(movementMethod);
        } else {
            warnUnsupported("setMovementMethod");
        }
        return this;
    }

    public ViewWrapper setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Requires CompoundButton, narrower than the Checkable check used by setChecked and
        // toggle, because this listener type belongs to CompoundButton.
        if (this.view instanceof CompoundButton) {
            ((CompoundButton) this.view).setOnCheckedChangeListener(listener);
        } else {
            warnUnsupported("setOnCheckedChangeListener");
        }
        return this;
    }

    public ViewWrapper setOnClickListener(View.OnClickListener listener) {
        if (this.view != null) {
            this.view.setOnClickListener(listener);
        } else {
            warnUnsupported("setOnClickListener");
        }
        return this;
    }

    public ViewWrapper setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Raw AdapterView cast as in setAdapter; item clicks then reach the listener with the
        // AdapterView as parent.
        View view = this.view;
        if (view instanceof AdapterView) {
            ((AdapterView) view).setOnItemClickListener(listener);
        } else {
            warnUnsupported("setOnItemClickListener");
        }
        return this;
    }

    public ViewWrapper setOnKeyListener(View.OnKeyListener listener) {
        if (this.view != null) {
            this.view.setOnKeyListener(listener);
        } else {
            warnUnsupported("setOnKeyListener");
        }
        return this;
    }

    public ViewWrapper setOnLongClickListener(View.OnLongClickListener listener) {
        if (this.view != null) {
            this.view.setOnLongClickListener(listener);
        } else {
            warnUnsupported("setOnLongClickListener");
        }
        return this;
    }

    public ViewWrapper setOnTouchListener(View.OnTouchListener listener) {
        if (this.view != null) {
            this.view.setOnTouchListener(listener);
        } else {
            warnUnsupported("setOnTouchListener");
        }
        return this;
    }

    public ViewWrapper setPadding(int left, int top, int right, int bottom) {
        if (this.view != null) {
            this.view.setPadding(left, top, right, bottom);
        } else {
            warnUnsupported("setPadding");
        }
        return this;
    }

    /**
     * Takes an absolute value in the bar's own units, unlike setProgress(double), which takes a
     * fraction of the max.
     */
    public ViewWrapper setProgress(int progress) {
        View view = this.view;
        if (view instanceof ProgressBar) {
            ((ProgressBar) view).setProgress(progress);
        } else {
            warnUnsupported("setProgress");
        }
        return this;
    }

    public ViewWrapper setSelected(boolean selected) {
        if (this.view != null) {
            this.view.setSelected(selected);
        } else {
            warnUnsupported("setSelected");
        }
        return this;
    }

    /**
     * resId must be a string resource; a number meant as text has to go through
     * setText(CharSequence) instead.
     */
    public ViewWrapper setText(int resId) {
        View view = this.view;
        if (view instanceof TextView) {
            ((TextView) view).setText(resId);
        } else {
            warnUnsupported("setText");
        }
        return this;
    }

    public ViewWrapper setTextFromHTML(String html) {
        // Parses html into styled spans and installs LinkMovementMethod, so links in the text
        // respond to taps instead of only being shown.
        if (this.view instanceof TextView) {
            ((TextView) this.view).setText(Html.fromHtml(html));
            ((TextView) this.view).setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            warnUnsupported("setTextFromHTML");
        }
        return this;
    }

    public ViewWrapper setUnselected() {
        return setSelected(false);
    }

    /**
     * Expects View.VISIBLE, INVISIBLE or GONE, which are exactly what setVisible, setInvisible and
     * setVisibilityGone pass.
     */
    public ViewWrapper setVisibility(int visibility) {
        if (this.view != null) {
            this.view.setVisibility(visibility);
        } else {
            warnUnsupported("setVisibility");
        }
        return this;
    }

    /**
     * Hidden and taking no layout space.
     */
    public ViewWrapper setVisibilityGone() {
        return setVisibility(View.GONE);
    }

    public ViewWrapper setVisible() {
        return setVisibility(View.VISIBLE);
    }

    /**
     * Starts the animation right away, unlike setAnimation.
     */
    public ViewWrapper startAnimation(Animation animation) {
        if (this.view != null) {
            this.view.startAnimation(animation);
        } else {
            warnUnsupported("startAnimation");
        }
        return this;
    }

    /**
     * force is passed unchanged to the remote view, which decides what forcing means.
     */
    public ViewWrapper startLoading(String url, boolean force) {
        if (this.view instanceof RemoteImageViewInterface) {
            ((RemoteImageViewInterface) this.view).startLoading(url, force);
        } else {
            warnUnsupported("startLoading");
        }
        return this;
    }

    @Override
    public String toString() {
        View view = this.view;
        if (view != null) {
            return view.toString();
        }
        return super.toString();
    }

    public ViewWrapper toggle() {
        View view = this.view;
        // Needs Checkable, so any checkable view works here, not only CompoundButton.
        if (view instanceof Checkable) {
            ((Checkable) view).toggle();
        } else {
            warnUnsupported("toggle");
        }
        return this;
    }

    /**
     * withWarning and withoutWarning only affect logging; an unsupported call is skipped either
     * way.
     */
    public ViewWrapper withWarning() {
        this.warningsEnabled = true;
        return this;
    }

    public ViewWrapper withoutWarning() {
        this.warningsEnabled = false;
        return this;
    }

    public ViewWrapper setImageURL(String url, boolean crossFade) {
        // crossFade becomes the force argument of startLoading(String, boolean), so both names
        // mean the same boolean on RemoteImageViewInterface.
        return startLoading(url, crossFade);
    }

    /**
     * Drawable overload; unlike setCompoundDrawables, it gives each drawable its intrinsic size as
     * bounds.
     */
    public ViewWrapper setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        View view = this.view;
        if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        } else {
            warnUnsupported("setCompoundDrawablesWithIntrinsicBounds");
        }
        return this;
    }

    public ViewWrapper setDefaultImageResource(int resId, boolean preserveScaleType) {
        // Same as setDefaultImageResource(int), with preserveScaleType forwarded as given.
        if (this.view instanceof RemoteImageViewInterface) {
            ((RemoteImageViewInterface) this.view).setDefaultImageResource(resId, preserveScaleType);
        } else {
            warnUnsupported("setDefaultImageResource");
        }
        return this;
    }

    public ViewWrapper setProgress(double progress) {
        View view = this.view;
        if (view instanceof ProgressBar) {
            ProgressBar progressBar = (ProgressBar) view;
            // progress is a fraction of the bar's max, rounded to the nearest int: with max 100,
            // 0.256 gives 25.6, which becomes 26. Values outside 0 to 1 are passed on for
            // ProgressBar to handle.
            progressBar.setProgress((int) Math.round(((double) progressBar.getMax()) * progress));
        } else {
            warnUnsupported("setProgress");
        }
        return this;
    }

    /**
     * Pairs with setUnselected; both call setSelected(boolean).
     */
    public ViewWrapper setSelected() {
        return setSelected(true);
    }

    /**
     * CharSequence overload, so styled spans in text are kept as given.
     */
    public ViewWrapper setText(CharSequence text) {
        View view = this.view;
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        } else {
            warnUnsupported("setText");
        }
        return this;
    }

    /**
     * Extra arguments pass through unchanged; their meaning is defined by
     * RemoteImageViewInterface.
     */
    public ViewWrapper startLoading(String url, boolean forceSquare, String logTag) {
        if (this.view instanceof RemoteImageViewInterface) {
            ((RemoteImageViewInterface) this.view).startLoading(url, forceSquare, logTag);
        } else {
            warnUnsupported("startLoading");
        }
        return this;
    }

    /**
     * Same pass-through as the three-argument form, plus forceLoad.
     */
    public ViewWrapper startLoading(String url, boolean forceSquare, String logTag, boolean forceLoad) {
        if (this.view instanceof RemoteImageViewInterface) {
            ((RemoteImageViewInterface) this.view).startLoading(url, forceSquare, logTag, forceLoad);
        } else {
            warnUnsupported("startLoading");
        }
        return this;
    }
}
