/*
 * A DatePickerDialog that recolours its own buttons and header with the brand theme colour each
 * time it is shown. The colours come from a UiParamsPresenter built from the dialog's context, and
 * its uiParams is read again for each element. Styling happens only after super.show(), because
 * the dialog's buttons and views are not available before then.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.dialog

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.view.View

import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class DynamicUiParamsDatePickerDialog(
            context: Context,
            listener: DatePickerDialog.OnDateSetListener,
            year: Int,
            monthOfYear: Int,
            dayOfMonth: Int
) : DatePickerDialog(
        context,
        listener,
        year,
        monthOfYear,
        dayOfMonth
) {
    /**
     * Created once per dialog from the constructor context; later reads go through its uiParams
     * property.
     */
    private val uiParamsPresenter = UiParamsPresenter(context)

    override fun show() {
        // AlertDialog builds its buttons when it is first shown. Before this call, getButton can
        // return null and the tint below would silently do nothing.
        super.show()
        // All three buttons get the same themeColor. A button the dialog does not show yields null
        // and is skipped by ?.let.
        getButton(DialogInterface.BUTTON_POSITIVE)?.let { positiveButton ->
            UiParamsSetter.applyTextColorOnButton(
                    positiveButton,
                    uiParamsPresenter.uiParams.themeColor
            )
        }
        getButton(DialogInterface.BUTTON_NEUTRAL)?.let { neutralButton ->
            UiParamsSetter.applyTextColorOnButton(
                    neutralButton,
                    uiParamsPresenter.uiParams.themeColor
            )
        }
        getButton(DialogInterface.BUTTON_NEGATIVE)?.let { negativeButton ->
            UiParamsSetter.applyTextColorOnButton(
                    negativeButton,
                    uiParamsPresenter.uiParams.themeColor
            )
        }
        // The header is not in the app's R class, so its id is looked up by name in the system
        // "android" package. If no view matches, ?.let leaves the header unstyled.
        if (UiParamsSetter.isLollyPop()) {
            val identifier = Resources.getSystem().getIdentifier("date_picker_header", "id", "android")
            datePicker.findViewById<View>(identifier)?.let { datePickerHeaderContainer ->
                UiParamsSetter.setBackgroundColorForView(
                        datePickerHeaderContainer,
                        uiParamsPresenter.uiParams.themeColor
                )
            }
        }
    }
}
