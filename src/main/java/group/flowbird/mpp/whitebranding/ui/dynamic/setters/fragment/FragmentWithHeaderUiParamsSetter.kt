/*
 * Tints the four step icons in a fragment's header with the icon colour taken from the UI
 * parameters. Each icon is found by id in the fragment's view and given a drawable built by
 * UiParamsSetter. Step one is built from one drawable for the selected state only; steps two to
 * four each pass an enabled and a disabled drawable. The class is open so that screens with this
 * header, such as PayByPlaceFragmentSetter, can apply the header first and then style their own
 * views.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.ImageView
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

/**
 * Subclasses that override setParams should call super.setParams so the header icons are still
 * tinted.
 */
open class FragmentWithHeaderUiParamsSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {

    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        // The safe call on view means nothing happens, and nothing is thrown, when the fragment
        // has no view yet or an icon is missing from the layout.
        fragment.view?.findViewById<ImageView>(R.id.stepOneIcon)?.setImageDrawable(
            UiParamsSetter.getStateListDrawableForHeaderOnlySelected(
                fragment.context,
                R.drawable.car_step_one,
                UiParamsSetter.getIconColorFromUiParams(uiParams)
            )
        )
        // The icon colour is read again from uiParams for each icon rather than once, so all four
        // icons get the same value.
        fragment.view?.findViewById<ImageView>(R.id.stepTwoIcon)?.setImageDrawable(
            UiParamsSetter.getStateListDrawableForHeader(
                fragment.context,
                R.drawable.choose_zone_selector_step_two_enabled,
                R.drawable.choose_zone_selector_step_two_disabled,
                UiParamsSetter.getIconColorFromUiParams(uiParams)
            )
        )
        fragment.view?.findViewById<ImageView>(R.id.stepThreeIcon)?.setImageDrawable(
            UiParamsSetter.getStateListDrawableForHeader(
                fragment.context,
                R.drawable.choose_time_selector_step_three_enabled,
                R.drawable.choose_time_selector_step_three_disabled,
                UiParamsSetter.getIconColorFromUiParams(uiParams)
            )
        )
        fragment.view?.findViewById<ImageView>(R.id.stepFourIcon)?.setImageDrawable(
            UiParamsSetter.getStateListDrawableForHeader(
                fragment.context,
                R.drawable.confirm_buy_selector_step_four_enabled,
                R.drawable.confirm_buy_selector_step_four_disabled,
                UiParamsSetter.getIconColorFromUiParams(uiParams)
            )
        )
    }
}
