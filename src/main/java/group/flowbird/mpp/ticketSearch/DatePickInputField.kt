/*
 * A date input field that shows its value as day.month.year and lets the user pick a new date
 * through a themed date dialog. showPickDialog opens the dialog at the current selection, or at
 * today when nothing is selected. The listener turns the chosen day into a Date according to
 * datePickMode and stores it in selectedValue. ThemedDatePickerDialog applies the DatePickerStyle
 * theme and paints its window with the main background colour from uiParams.
 */
package group.flowbird.mpp.ticketSearch

import android.app.DatePickerDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.DatePicker

import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DatePickInputField : PickValueInputField<Date> {
    enum class DatePickMode {
        START_OF_DAY, END_OF_DAY, CURRENT_TIME
    }

    /**
     * The formatter is created on first use and reused for every format call on this field.
     * Because SimpleDateFormat is not thread-safe, it should be called from one thread.
     */
    private val dateFormat by lazy { SimpleDateFormat("dd.MM.yyyy") }

    /**
     * Decides the time of day stored with a picked date, and by default keeps the current clock
     * time.
     */
    var datePickMode: DatePickMode = DatePickMode.CURRENT_TIME

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * format throws IllegalArgumentException for a value it cannot handle, and in that case the
     * field shows empty text instead of failing.
     */
    override fun getValueText(value: Date): String = try {
        dateFormat.format(value)
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
        ""
    }

    override fun showPickDialog() {
        val calendar = Calendar.getInstance().apply {
            time = selectedValue ?: Date()
        }
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so it is
        // passed through unchanged.
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val datePickerListener = DatePickerDialog.OnDateSetListener { _, y, m, d ->
            selectedValue = when (datePickMode) {
                // Uses a fresh Calendar set to midnight. This set overload does not touch
                // MILLISECOND, so the stored Date keeps the milliseconds of the moment the date
                // was picked.
                DatePickMode.START_OF_DAY -> Calendar.getInstance().run {
                    set(y, m, d, 0, 0, 0)
                    time
                }
                // Sets 23:59:59 on the chosen day, again keeping the current milliseconds, so the
                // value covers that whole day when it is used as an upper bound.
                DatePickMode.END_OF_DAY -> Calendar.getInstance().run {
                    set(y, m, d, 23, 59, 59)
                    time
                }
                // Only the year, month and day change, so the result keeps the hour, minute and
                // second at which the user confirmed the dialog.
                DatePickMode.CURRENT_TIME -> Calendar.getInstance().run {
                    set(Calendar.YEAR, y)
                    set(Calendar.MONTH, m)
                    set(Calendar.DAY_OF_MONTH, d)
                    time
                }
            }
        }
        ThemedDatePickerDialog(context, datePickerListener, year, month, day, uiParams).show()
    }

    /**
     * A DatePickerDialog subclass that adds only theming; its overrides call super and change
     * nothing.
     */
    class ThemedDatePickerDialog : DatePickerDialog {
        private val uiParams: UiParams

        constructor(
            context: Context,
            listener: OnDateSetListener,
            year: Int,
            month: Int,
            dayOfMonth: Int,
            uiParams: UiParams
        ) : super(context, R.style.DatePickerStyle, listener, year, month, dayOfMonth) {
            this.uiParams = uiParams
            // Paints the window background with uiParams.mainBGColor right after construction. The
            // !! throws if the dialog has no window.
            window!!.setBackgroundDrawable(ColorDrawable(uiParams.mainBGColor))
        }

        override fun onDateChanged(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
            super.onDateChanged(view, year, month, dayOfMonth)
        }

        override fun setCustomTitle(customTitleView: View?) {
            super.setCustomTitle(customTitleView)
        }

        override fun setTitle(title: CharSequence?) {
            super.setTitle(title)
        }

    }

}
