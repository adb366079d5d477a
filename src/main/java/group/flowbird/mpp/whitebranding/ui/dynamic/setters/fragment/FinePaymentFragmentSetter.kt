/*
 * Styles the fine payment screen mainly with fpsColor: the detail field icons, the amount titles,
 * the explanation image, the amount box background, the payment-method line, the rules checkbox
 * and the purchase button. The accept text gets mainTextColor instead.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.view.View

import androidx.fragment.app.Fragment

import group.flowbird.mpp.R
import group.flowbird.mpp.views.viewFields.DetailField
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class FinePaymentFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {
    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        // Uses a safe call, so nothing happens when the fragment has no view.
        fragment.view?.let { view: View ->
            UiParamsSetter.applyTintColorOnImageView(view.findViewById<DetailField?>(R.id.numberDetailField)?.leftImageView, uiParams.fpsColor)
            UiParamsSetter.applyTintColorOnImageView(view.findViewById<DetailField?>(R.id.carDetailField)?.leftImageView, uiParams.fpsColor)
            UiParamsSetter.applyTintColorOnImageView(view.findViewById<DetailField?>(R.id.locationDetailField)?.leftImageView, uiParams.fpsColor)
            // The findViewById type is inferred from the parameter type that applyTextColor
            // expects.
            UiParamsSetter.applyTextColor(view.findViewById(R.id.tvFpsAmountTitle), uiParams.fpsColor)
            UiParamsSetter.applyTextColor(view.findViewById(R.id.tvMinorizeTitle), uiParams.fpsColor)
            UiParamsSetter.applyTextColor(view.findViewById(R.id.tvAlreadyPaidAmountTitle), uiParams.fpsColor)
            UiParamsSetter.applyTintColorOnImageView(view.findViewById(R.id.imgExplanation), uiParams.fpsColor)
            // applyTintColorOnDrawable returns a drawable, which is assigned back to background so
            // the tint shows.
            view.findViewById<View?>(R.id.llAmount)?.also { it.background = UiParamsSetter.applyTintColorOnDrawable(it.background, uiParams.fpsColor) }
            view.findViewById<View?>(R.id.llAmount)?.also { it.background = UiParamsSetter.applyTintColorOnDrawable(it.background, uiParams.fpsColor) }
            UiParamsSetter.applyTextColor(view.findViewById(R.id.paymentMethods_secondLine), uiParams.fpsColor)
            // Both checkbox state colors are fpsColor, and mainTextColor is given as the third
            // color.
            UiParamsSetter.applyColorOnCheckBox(view.findViewById(R.id.rulesAgreeCheckBox), uiParams.fpsColor, uiParams.fpsColor, uiParams.mainTextColor)
            UiParamsSetter.applyTextColor(view.findViewById(R.id.acceptTextView), uiParams.mainTextColor)
            // The purchase button id comes from com.parkeon.whoosh.R, unlike the app R ids above.
            UiParamsSetter.applyColorOnButton(view.findViewById(com.parkeon.whoosh.R.id.purchaseButton), uiParams.fpsColor)
        }
    }
}
