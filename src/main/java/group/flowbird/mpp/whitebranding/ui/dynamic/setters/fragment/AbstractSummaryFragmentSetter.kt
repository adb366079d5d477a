/*
 * Brands a purchase summary screen. It tints the info icon, titled icons and detail fields with
 * the icon colour derived from UiParams. It sets checkbox, text and button colours, and gives the
 * product detail field the long-term ticket colour. Ids come from two resource classes,
 * group.flowbird.mpp.R and com.parkeon.whoosh.R, so the same setter serves layouts from both.
 * Every lookup except the info image is wrapped in ?.let, so views absent from a given layout are
 * skipped. The work is all inside setParams, which expects a fragment whose view is already
 * created.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment

import group.flowbird.mpp.R
import group.flowbird.mpp.views.viewFields.DetailField
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class AbstractSummaryFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {

    /**
     * Loads a drawable resource through AppCompatResources and returns the result of
     * applyTintColorOnDrawable with the given colour. If context is null, nothing is loaded and
     * the result is null.
     */
    fun applyColorOnDrawableRes(context: Context?, resId: Int, color: Int): Drawable? {
        return context?.let { notNullContext ->
            val drawable = AppCompatResources.getDrawable(notNullContext, resId)
            UiParamsSetter.applyTintColorOnDrawable(drawable, color)
        }
    }

    /**
     * Requires fragment.view to be non-null; each fragment.view!! throws NullPointerException
     * otherwise. The view is fetched again for every lookup.
     */
    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        // The info image is passed straight in without ?.let, so a missing view reaches
        // applyTintColorOnImageView as null.
        UiParamsSetter.applyTintColorOnImageView(
            fragment.view!!.findViewById<ImageView>(R.id.info_image),
            UiParamsSetter.getIconColorFromUiParams(uiParams)
        )

        // The four detail fields get the whole uiParams. The product field at the end gets only a
        // single colour.
        fragment.view!!.findViewById<DetailField>(R.id.varioflexDetailsField)?.let { varioflexDetailsField ->
            UiParamsSetter.applyDynamicUiParamsOnDetailField(varioflexDetailsField, uiParams)
        }
        fragment.view!!.findViewById<DetailField>(com.parkeon.whoosh.R.id.carTicketDetailsField)?.let { carTicketDetailsField ->
            UiParamsSetter.applyDynamicUiParamsOnDetailField(carTicketDetailsField, uiParams)
        }
        fragment.view!!.findViewById<DetailField>(com.parkeon.whoosh.R.id.locationTicketDetailsField)?.let { locationTicketDetailsField ->
            UiParamsSetter.applyDynamicUiParamsOnDetailField(locationTicketDetailsField, uiParams)
        }
        fragment.view!!.findViewById<DetailField>(com.parkeon.whoosh.R.id.userTicketDetailsField)?.let { userTicketDetailsField ->
            UiParamsSetter.applyDynamicUiParamsOnDetailField(userTicketDetailsField, uiParams)
        }

        // The four billing and duration titles and the hourly item tint their compound drawables
        // with getIconColorFromUiParams, the same colour used for the info image.
        fragment.view!!.findViewById<TextView>(R.id.billingFromTitleTextView)?.let { billingFromTitleTextView ->
            UiParamsSetter.applyColorTintOnTextViewDrawables(
                    billingFromTitleTextView,
                    UiParamsSetter.getIconColorFromUiParams(uiParams)
            )
        }
        fragment.view!!.findViewById<TextView>(R.id.billingToTitleTextView)?.let { billingToTitleTextView ->
            UiParamsSetter.applyColorTintOnTextViewDrawables(
                    billingToTitleTextView,
                    UiParamsSetter.getIconColorFromUiParams(uiParams)
            )
        }
        fragment.view!!.findViewById<TextView>(R.id.paidDurationTitleTextView)?.let { paidDurationTitleTextView ->
            UiParamsSetter.applyColorTintOnTextViewDrawables(
                    paidDurationTitleTextView,
                    UiParamsSetter.getIconColorFromUiParams(uiParams)
            )
        }
        fragment.view!!.findViewById<TextView>(R.id.billingFaresTitleTextView)?.let { billingFaresTitleTextView ->
            UiParamsSetter.applyColorTintOnTextViewDrawables(
                    billingFaresTitleTextView,
                    UiParamsSetter.getIconColorFromUiParams(uiParams)
            )
        }

        // This overload takes the whole uiParams, while the legal text below passes an explicit
        // colour.
        fragment.view!!.findViewById<TextView>(R.id.startTimeTextView)?.let {
            UiParamsSetter.applyTextColor(it, uiParams)
        }
        // The SMS and auto-renewal checkboxes all pass the same arguments, ending with
        // mainTextColor.
        fragment.view!!.findViewById<CheckBox>(R.id.smsConfirmationCheckBox)?.let {
            UiParamsSetter.applyColorOnCheckBox(
                it,
                uiParams.checkBoxCheckedColor,
                uiParams.checkBoxDefaultColor,
                uiParams.mainTextColor
            )
        }
        fragment.view!!.findViewById<CheckBox>(R.id.smsReminderCheckBox)?.let {
            UiParamsSetter.applyColorOnCheckBox(
                it,
                uiParams.checkBoxCheckedColor,
                uiParams.checkBoxDefaultColor,
                uiParams.mainTextColor
            )
        }
        fragment.view!!.findViewById<CheckBox>(R.id.autoRenewalCheckbox)?.let {
            UiParamsSetter.applyColorOnCheckBox(
                it,
                uiParams.checkBoxCheckedColor,
                uiParams.checkBoxDefaultColor,
                uiParams.mainTextColor
            )
        }

        fragment.view!!.findViewById<TextView>(R.id.item_hourly_text)?.let {
            UiParamsSetter.applyColorTintOnTextViewDrawables(
                    it,
                    UiParamsSetter.getIconColorFromUiParams(uiParams)
            )
        }

        fragment.view!!.findViewById<TextView>(com.parkeon.whoosh.R.id.reminderDelayValueTextView)?.let {
            UiParamsSetter.applyTextColor(it, uiParams)
        }

        fragment.view!!.findViewById<Button>(R.id.buyTicketButton)?.let {
            UiParamsSetter.applyMainThemeButtonBackground(it, uiParams)
        }
        // Legal information is drawn in warningColor rather than a text colour from uiParams.
        fragment.view!!.findViewById<TextView>(R.id.legalInformationTextView)?.let {
            UiParamsSetter.applyTextColor(it, uiParams.warningColor)
        }


        // Uses the colour-only overload, so this field takes longTermTicketColor instead of the
        // colours the other detail fields derive from uiParams.
        fragment.view!!.findViewById<DetailField>(R.id.productTicketDetailsField)?.let { productTicketDetailsField ->
            UiParamsSetter.applyDynamicUiParamsOnDetailField(productTicketDetailsField, uiParams.longTermTicketColor)
        }
    }
}
