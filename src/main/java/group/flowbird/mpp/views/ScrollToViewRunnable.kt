/*
 * Scrolls a container so that a given anchor view ends up centred in it, animating both axes. It
 * finds the anchor's position relative to the container by adding up the left and top offsets of
 * each view from the anchor to the container. Previous animators stored on the CodeEditText are
 * cancelled, and the new ones are stored there, so each run replaces the last scroll still in
 * progress.
 */
package group.flowbird.mpp.views

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

internal class ScrollToViewRunnable(private val editText: CodeEditText, private val scrollContainer: View, private val anchorView: View) : Runnable {

    override fun run() {
        var offsetY = anchorView.top
        var offsetX = anchorView.left
        // The anchor must be a descendant of scrollContainer. Otherwise the walk passes the root,
        // and the cast to View throws.
        var parent = anchorView.parent as View
        while (parent != scrollContainer) {
            offsetY += parent.top
            offsetX += parent.left

            parent = parent.parent as View
        }

        //We scroll horizontally so the anchor text view is horizontally centered on screen
        val scrollXto = offsetX - scrollContainer.width / 2 + anchorView.width / 2
        editText.horizontalScrollAnimator?.cancel()
        val horizontalScrollAnimator = ObjectAnimator.ofInt(scrollContainer, "scrollX", scrollXto)
        horizontalScrollAnimator.interpolator = DecelerateInterpolator()
        horizontalScrollAnimator.duration = editText.scrollDurationInMillis
        horizontalScrollAnimator.start()
        editText.horizontalScrollAnimator = horizontalScrollAnimator

        //We scroll vertically so the anchor text view is vertically centered on screen
        val scrollYto = offsetY - scrollContainer.height / 2 + anchorView.height / 2
        editText.verticalScrollAnimator?.cancel()
        val verticalScrollAnimator = ObjectAnimator.ofInt(scrollContainer, "scrollY", scrollYto)
        verticalScrollAnimator.interpolator = DecelerateInterpolator()
        verticalScrollAnimator.duration = editText.scrollDurationInMillis
        verticalScrollAnimator.start()
        editText.verticalScrollAnimator = verticalScrollAnimator
    }
}
