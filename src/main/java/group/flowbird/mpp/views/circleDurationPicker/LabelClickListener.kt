/*
 * Moves the progress bar's thumb to the angle of a tapped label and plays the wheel sound.
 */
package group.flowbird.mpp.views.circleDurationPicker

import android.view.View

internal class LabelClickListener(val progressBar: CircularProgressBar) : View.OnClickListener {

    override fun onClick(view: View) {
        if (progressBar.labelAngles.isEmpty() || progressBar.labelViews.isEmpty()) return

        // Label views and angles are matched by position, so label i selects angle i.
        var index = progressBar.labelViews.indexOf(view)
        progressBar.setThumbProgressDegrees(progressBar.labelAngles[index].toFloat())
        progressBar.playWheelSound()
    }

}
