/*
 * Looks up views by id under either a root view or an activity and caches a ViewWrapper per id, so
 * repeated lookups skip findViewById. The activity is held weakly, and setRootView clears the
 * cache when the root changes.
 */
package group.flowbird.mpp.helpers;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import group.flowbird.mpp.views.util.ViewWrapper;

import java.lang.ref.WeakReference;

public class ViewHelper {

    private View rootView;

    private WeakReference<Activity> activityRef;

    /**
     * One wrapper per id, kept until clearCache or a root change.
     */
    private SparseArray<ViewWrapper> viewWrappers = new SparseArray<>();

    public ViewHelper(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public ViewHelper(View rootView) {
        this.rootView = rootView;
    }

    public void clearCache() {
        viewWrappers.clear();
    }

    public View findViewById(int id) {
        return get(id).getView();
    }

    /**
     * A miss still caches a wrapper, even one around a null view, so that id keeps returning it
     * until the cache is cleared.
     */
    public ViewWrapper get(int id) {
        ViewWrapper viewWrapper = viewWrappers.get(id);

        if (null == viewWrapper) {
            View view = null;

            // The root view takes priority; the activity is only consulted when no root view is
            // set.
            if (null != rootView) {
                view = rootView.findViewById(id);
            } else if (null != activityRef) {
                Activity activity = activityRef.get();
                view = (null == activity) ? null : activity.findViewById(id);
            }

            viewWrapper = new ViewWrapper(view);
            viewWrappers.put(id, viewWrapper);
        }

        return viewWrapper;
    }

    public void setRootView(View rootView) {
        // A null root or an equal one is ignored, keeping the cached wrappers.
        if (null != rootView && !rootView.equals(this.rootView)) {
            this.rootView = rootView;
            clearCache();
        }
    }
}
