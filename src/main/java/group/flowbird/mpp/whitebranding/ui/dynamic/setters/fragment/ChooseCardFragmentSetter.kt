/*
 * Colours a card-choice fragment from a UiParams: the title text, the title's compound drawables,
 * and the fade edges of the card type list. fragment.view is dereferenced with !!, so the view
 * must already exist.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import group.flowbird.mpp.R
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class ChooseCardFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {
    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        fragment.view!!.findViewById<MTextView>(R.id.chooseCardTitle)
            ?.let {
                // The title text takes its colour from the whole UiParams, while its drawables use
                // the derived icon colour, so the two can differ.
                UiParamsSetter.applyTextColor(it,uiParams)
                UiParamsSetter.applyColorTintOnTextViewDrawables(it,UiParamsSetter.getIconColorFromUiParams(uiParams))
            }
        fragment.view!!.findViewById<RecyclerView>(com.parkeon.whoosh.R.id.cardsTypeRecyclerView)
            ?.let {
                UiParamsSetter.applyColorOnRecycleViewFadeEdges(it,uiParams.themeColor)
            }
    }
}
