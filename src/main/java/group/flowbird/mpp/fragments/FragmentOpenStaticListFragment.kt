/*
 * Base for static list screens whose items navigate by handing a fragment name or an activity
 * class, with an optional Bundle, to the hosting context. The host must implement
 * FragmentRedirectListener, which onAttach checks and stores. The item classes wrap private click
 * listeners that forward to that stored listener, so they are inner classes of this fragment.
 */
package group.flowbird.mpp.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import group.flowbird.mpp.holders.ClickableListItem

abstract class FragmentOpenStaticListFragment<T>: AbstractStaticListFragment<T>() {

    /**
     * Set in onAttach; a click that runs before attach would read an uninitialised lateinit and
     * throw.
     */
    lateinit var fragmentRedirectListener: FragmentRedirectListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            fragmentRedirectListener = context as FragmentRedirectListener
        } catch (e: ClassCastException) {
            // The failed cast is rethrown with a message naming the context and the interface it
            // must implement.
            throw java.lang.ClassCastException(context.toString() + " must implement " +
                    FragmentRedirectListener::class.java.canonicalName)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class FragmentNavigationClickListener(private val fragmentName: String,
                                                        private val arguments: Bundle?): ClickableListItem.OnItemClickListener {
        override fun onClick() {
            fragmentRedirectListener.onGoToFragment(fragmentName, arguments)
        }
    }

    private inner class ActivityNavigationClickListener(private val activityClass: Class<out Activity>,
                                                        private val extras: Bundle?): ClickableListItem.OnItemClickListener {
        override fun onClick() {
            fragmentRedirectListener.onGoToActivity(activityClass, extras)
        }
    }

    /**
     * Builds an item whose click forwards activityClass and extras to the host; extras defaults to
     * null.
     */
    inner class StartActivityListItem: ClickableListItem {
        constructor(@DrawableRes iconResId: Int,
                    @StringRes nameResId: Int,
                    activityClass: Class<out Activity>,
                    extras: Bundle? = null): super(iconResId,
            nameResId,
            ActivityNavigationClickListener(activityClass,
                extras),
            true)
    }

    /**
     * Builds an item whose click forwards fragmentName and arguments to the host; arguments
     * defaults to null.
     */
    inner class FragmentOpenListItem: ClickableListItem {
        constructor(@DrawableRes iconResId: Int,
                    @StringRes nameResId: Int,
                    fragmentName: String,
                    arguments: Bundle? = null): super(iconResId,
            nameResId,
            FragmentNavigationClickListener(fragmentName,
                arguments),
            true)
    }

    interface FragmentRedirectListener {
        fun onGoToFragment(fragmentName: String,
                           arguments: Bundle? = null)

        fun onGoToActivity(activityClass: Class<out Activity>,
                           extras: Bundle? = null)
    }
}
