/*
 * Draws a four-step parking progress header on fragments whose layout includes one. Each subclass
 * reports its current step, or asks for the header to be hidden. onViewCreated uses that step to
 * select the reached icons and colour their labels with the theme colour. It hides the header when
 * no step applies or when breadcrumbs are disabled in the UI params. Tapping a reached icon asks
 * the host activity's navigation to go back to that step, and the host is held only between
 * onAttach and onDetach.
 */
package group.flowbird.mpp.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NavigationAuthenticatedActivity
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.FragmentWithHeaderUiParamsSetter

/**
 * A simple [Fragment] subclass.
 */
abstract class NavigationAbstractFragment : ScreenTrackAbstractFragment<ScreenManager>() {

    /**
     * Returning null hides the header. The step's ordinal indexes stepIconIds and stepLabelIds, so
     * this enum's order must match the header layout.
     */
    protected abstract fun getCurrentParkingStep(): ParkingSteps?

    protected open fun isHeaderHidden(): Boolean {
        return false
    }

    /**
     * The ordinals 0 to 3 map in order onto the four icon ids and label ids in the companion
     * arrays.
     */
    enum class ParkingSteps {
       VEHICLE, ZONE, DURATION, PAYMENT
    }

    /**
     * Set only when the context is a NavigationAuthenticatedActivity, and cleared in onDetach,
     * after which step clicks do nothing.
     */
    private var activity: NavigationAuthenticatedActivity? = null

    override fun initFragmentBackground() {
        this.view?.setBackgroundColor(uiParams.mainBGColor)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is NavigationAuthenticatedActivity) {
            this.activity = context
        }
    }

    override fun onDetach() {

        super.onDetach()
        activity = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val parkingHeader = view.findViewById<View>(R.id.parking_header)
        if (parkingHeader != null) {
            val parkingSteps: ParkingSteps?
            if (isHeaderHidden()) {
                parkingSteps = null
            } else {
                parkingSteps = getCurrentParkingStep()
            }

            if (parkingSteps != null && parkingSteps.ordinal >= 0 ) {
                var position = parkingSteps.ordinal
                for (i in stepIconIds.indices) {
                    // Every step up to and including the current one counts as reached. For
                    // DURATION, ordinal 2, indices 0, 1 and 2 are selected and coloured, while the
                    // payment step stays unselected.
                    if (i <= position) {
                        view.findViewById<View>(stepIconIds.get(i))?.let {
                            it.isSelected = true
                            // The current step also gets a listener, but StepClickListener handles
                            // only the first three ids, so tapping the payment icon does nothing.
                            it.setOnClickListener(StepClickListener())
                        }

                        view.findViewById<View>(stepLabelIds.get(i))?.let {
                            if (it is TextView) {
                                it.setTextColor(uiParams.themeColor)
                            }
                        }
                    }
                }

                parkingHeader.visibility = View.VISIBLE
            } else {
                parkingHeader.visibility = View.GONE
            }

            // The breadcrumb flag overrides the step check, so the header stays hidden even when a
            // step is set.
            if (!uiParams.isBreadCrumbsFeatureEnabled){
                parkingHeader.visibility = View.GONE
            }
        }
        // Runs whether or not the layout contains a parking header.
        FragmentWithHeaderUiParamsSetter().setParams(this, uiParams)
    }

    override fun onDestroyView() {

        super.onDestroyView()

    }

    private inner class StepClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Nothing happens if the fragment is detached or the activity has no navigation.
            activity?.navigation?.let{
                when (v.id) {
                    R.id.stepOneIcon -> { it.tryGoToVehicleStep() }

                    R.id.stepTwoIcon -> { it.tryGoToZoneStep() }

                    R.id.stepThreeIcon -> { it.tryGoToDurationStep() }
                }
            }
        }
    }

    companion object {
        /**
         * Listed in ParkingSteps order, with the same length as stepLabelIds, because both arrays
         * are read with the same index.
         */
        private val stepIconIds = intArrayOf(
                R.id.stepOneIcon,
                R.id.stepTwoIcon,
                R.id.stepThreeIcon,
                R.id.stepFourIcon
        )

        private val stepLabelIds = intArrayOf(
                R.id.textViewParkingProgressStep1,
                R.id.textViewParkingProgressStep2,
                R.id.textViewParkingProgressStep3,
                R.id.textViewParkingProgressStep4
        )
    }
}
