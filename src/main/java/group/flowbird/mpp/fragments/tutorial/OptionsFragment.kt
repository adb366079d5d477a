/*
 * Shows a tutorial choice screen with two clickable options, each opening its own tutorial
 * activity through the hosting activity. onCreateView inflates the layout, then onViewCreated
 * looks up four views into fields it assigns but does not declare, and only after that calls
 * initUI, which reads those fields. initUI sets translated texts and attaches one click listener
 * per option. The listener holds a position and the fragment, and reads the fragment's activity
 * only when clicked, so it uses whatever activity hosts the fragment at that moment.
 */
package group.flowbird.mpp.fragments.tutorial

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.TutorialActivityM1
import group.flowbird.mpp.activities.TutorialActivityM2

class OptionsFragment : BaseTutorialFragment() {

    /**
     * Needs the four view fields assigned first, so it is called only at the end of onViewCreated;
     * the left text is wired to position 0 and the right text to position 1.
     */
    fun initUI() {
        logoDbBahn.visibility = View.VISIBLE
        benefitsText.text = getTranslatedString(R.string.tutorial_selection_title)
        featuresTextLeft.text = getTranslatedString(R.string.tutorial_selection_parking_card_text)
        featuresTextRight.text = getTranslatedString(R.string.tutorial_selection_no_parking_card_text)
        featuresTextLeft.let {
            it.isClickable = true
            // Position 0 makes the listener open TutorialActivityM1.
            it.setOnClickListener(TutorialNavigationClickListener(0, this))
        }

        featuresTextRight.let {
            it.isClickable = true
            // Position 1 makes the listener open TutorialActivityM2.
            it.setOnClickListener(TutorialNavigationClickListener(1, this))
        }

    }

    /**
     * Launches through the hosting activity with request code CLOSE_TUTORIAL_CODE, so the activity
     * receives the result. Nothing happens if the fragment is detached.
     */
    class TutorialNavigationClickListener(
        private val position: Int,
        private val fragment: OptionsFragment
    ) :
        View.OnClickListener {
        /**
         * The position fixed at construction picks the target activity; both branches use the same
         * request code, so the result arrives at the activity whichever option was chosen.
         */
        override fun onClick(view: View) {
            when (position) {
                0 -> {
                    val activity = fragment.activity
                    activity?.startActivityForResult(
                        Intent(
                            activity,
                            TutorialActivityM1::class.java
                        ), Constants.RequestCode.CLOSE_TUTORIAL_CODE
                    )
                }
                1 -> {
                    val activity = fragment.activity
                    activity?.startActivityForResult(
                        Intent(
                            activity,
                            TutorialActivityM2::class.java
                        ), Constants.RequestCode.CLOSE_TUTORIAL_CODE
                    )
                }
                else -> throw NullPointerException()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These lookups must come before initUI, which reads the fields they fill.
        logoDbBahn = view.findViewById(R.id.tutorial_logo_dbbahn)
        benefitsText = view.findViewById(R.id.tutorial_benefits_text)
        featuresTextLeft = view.findViewById(R.id.tutorial_features_text_left)
        featuresTextRight = view.findViewById(R.id.tutorial_features_text_right)
        initUI()
    }

    /**
     * Passes false for attachToRoot because the fragment framework adds the returned view to the
     * container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.tutorial_fragment_options, container, false)


    override fun onDestroyView() = super.onDestroyView()
}
