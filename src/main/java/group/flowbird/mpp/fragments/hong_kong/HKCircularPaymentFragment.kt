/*
 * Drives a circular duration picker: minus and plus buttons styled in the theme colours step the
 * wheel one unit each way, and a label shows the chosen tariff's paid and free duration in short
 * form whenever progress changes. The label relies on initWheel having bound timeText before
 * onProgressChanged reads it.
 */
package group.flowbird.mpp.fragments.hong_kong

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.CircularPaymentFragment
import group.flowbird.mpp.model.Tariff
import kotlin.ranges.coerceIn

class HKCircularPaymentFragment : CircularPaymentFragment() {

    private lateinit var timeText: TextView

    override fun initWheel(view: View) {
        super.initWheel(view)

        val buttons = arrayOf<FloatingActionButton?>(
            view.findViewById(R.id.button_minus),
            view.findViewById(R.id.button_plus),
        )
        for (button in buttons) {
            // SRC_ATOP paints the theme colour only over the icon's opaque pixels, so the icon
            // keeps its shape and only changes colour.
            button?.backgroundTintList = ColorStateList.valueOf(uiParams.secondaryThemeColor)
            button?.setColorFilter(uiParams.themeColor, PorterDuff.Mode.SRC_ATOP)
        }

        timeText = view.findViewById(R.id.time_text)
        // Index 0 (minus) reduces the wheel by one step and index 1 (plus) extends it by one.
        buttons[0]?.setOnClickListener(ExtendReduceClickListener(0, this))
        buttons[1]?.setOnClickListener(ExtendReduceClickListener(1, this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.hk_circular_calculator, container, false)
    }

    override fun onProgressChanged(progress: Float) {
        super.onProgressChanged(progress)
        val context = context ?: return
        mTarifList?.let {
            // An empty list would make the upper bound -1, and coerceIn throws when the minimum
            // exceeds the maximum, so the label is left as it is; with 4 tariffs and an interval
            // of 7 the clamp picks index 3.
            if ((it.tarifsList as ArrayList<Tariff>).isEmpty()) return@let
            // Clamp the current interval to the valid range of the tariff list
            timeText.text = it.tarifsList[mCurrentInterval.coerceIn(0, (it.tarifsList as ArrayList<Tariff>).size - 1)]
                .paidAndFreeDurationDateHolder.getShortMode(context)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The index picks the direction: 0 calls extendReduceBy(-1), 1 calls extendReduceBy(1), and
     * any other index does nothing.
     */
    private class ExtendReduceClickListener(
        private val index: Int,
        private val fragment: Any) : View.OnClickListener {

        override fun onClick(v: View) {
            when (index) {
                0 -> (fragment as HKCircularPaymentFragment).mCircularProgressBar
                    ?.extendReduceBy(-1)
                1 -> (fragment as HKCircularPaymentFragment).mCircularProgressBar
                    ?.extendReduceBy(1)
            }
        }
    }
}
