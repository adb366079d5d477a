/*
 * Lets the user pick a date, a time, or both on two tabs inside an alert dialog, and reports the
 * result as epoch milliseconds to a callback. onCreateDialog always builds both pickers, applies
 * the optional bounds and starting timestamp, then picks which view to show from the picker type.
 * On confirm a calendar is rebuilt from both pickers, so in DateOnly mode the time still comes
 * from the hidden time picker, and in TimeOnly mode the date from the hidden date picker. Cancel
 * reports null.
 */
package group.flowbird.mpp.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TimePicker

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.translation.model.DynamicViewUtils

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

class DateTimePickerDialog(
        private val pickerType: PickerType = PickerType.Full,
        private val callback: DateTimePickerCallback,
        private val currentTimeStamp: Long? = null,
        private val acceptTitle: String? = null,
        private val cancelTitle: String? = null,
        private val maxDate: Long? = null,
        private val minDate: Long? = null
) : DialogFragment() {

    enum class PickerType { DateOnly, TimeOnly, Full }

    /**
     * A null timestamp means the user cancelled; any other value is the picked moment in
     * milliseconds.
     */
    abstract class DateTimePickerCallback {
        abstract fun onDateTimePicked(timestamp: Long?)
    }

    /**
     * Serves a fixed array of already-built views as ViewPager pages; page order follows the array
     * order.
     */
    inner class CustomPagerAdapter(private val views: Array<View>) : PagerAdapter() {
        override fun getCount(): Int {
            return views.size
        }

        /**
         * The view itself is returned as the page key, which isViewFromObject then matches by
         * equality.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view: View = views[position]
            container.addView(view)
            return view
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) : Dialog {
        // With no attached activity the plain DialogFragment dialog is returned and no pickers are
        // shown.
        val activity = super.getActivity() as AbstractActivity? ?: return super.onCreateDialog(savedInstanceState)

        val datePicker = DatePicker(activity)
        datePicker.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        // Bounds are epoch milliseconds and limit only the date picker; the time picker can still
        // pick any hour.
        if (maxDate != null) {
            datePicker.maxDate = maxDate
        }
        if (minDate != null) {
            datePicker.minDate = minDate
        }

        val timePicker = TimePicker(activity)
        timePicker.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Hours range over 0 to 23, the same range read back through HOUR_OF_DAY on confirm.
        timePicker.setIs24HourView(true)

        val view: View = when(pickerType) {
            PickerType.DateOnly -> datePicker
            PickerType.TimeOnly -> timePicker
            PickerType.Full -> {
                // Inflated without a parent; if the layout has no tab_layout the view is shown
                // with no pages attached.
                val view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_date_time_picker, null, false)
                val tabLayout = view.findViewById<TabLayout>(R.id.tab_layout)
                if (tabLayout != null) {
                    // Tint the tab indicator and background with the theme color
                    val tabIndicatorDrawable = AppCompatResources.getDrawable(activity, R.drawable.tab_indicator_rounded)
                    tabIndicatorDrawable?.let { DrawableCompat.setTint(it, activity.uiParams.themeColor) }
                    tabLayout.setSelectedTabIndicator(tabIndicatorDrawable)
                    val tabBackground = AppCompatResources.getDrawable(activity, R.drawable.tab_background)
                    tabBackground?.let { DrawableCompat.setTint(it, activity.uiParams.themeColor) }
                    tabLayout.background = tabBackground

                    val viewPager = view.findViewById<ViewPager>(R.id.view_pager)
                    // Index 0 is the date picker and index 1 the time picker, matching the tab
                    // labels set just below.
                    val adapter = CustomPagerAdapter(arrayOf(
                        datePicker,
                        timePicker
                    ))
                    viewPager?.adapter = adapter
                    tabLayout.setupWithViewPager(viewPager)
                    tabLayout.getTabAt(0)?.setText(activity.getString(R.string.parkings_history_date_label))

                    tabLayout.getTabAt(1)?.setText(activity.getTranslatedText(R.string.reservation_map_screen_duration_selection_time_label))
                    tabLayout.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_CENTER)
                    tabLayout.setTabTextColors(activity.uiParams.themeColor, activity.uiParams.mainBGColor)
                }

                view
            }
        }

        // Read in the default time zone; Calendar months are zero-based, as DatePicker.init
        // expects, so the third month is passed as 2.
        currentTimeStamp?.let {
            val cal = Calendar.getInstance()
            cal.timeInMillis = it
            datePicker.init(
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH),
                null)
            timePicker.currentHour = cal.get(Calendar.HOUR_OF_DAY)
            timePicker.currentMinute = cal.get(Calendar.MINUTE)
        }

        // Button titles fall back to translated confirm and cancel strings, with the plain
        // resource text as default.
        return AlertDialog.Builder(activity)
            .setView(view)
            .setPositiveButton(acceptTitle
                    ?: DynamicViewUtils.getTranslatedText(activity, R.string.general_confirm, activity.getString(R.string.general_confirm))) { dialog, _ ->
                val cal = GregorianCalendar(Locale.getDefault())
                // The calendar starts at the current instant, so seconds and milliseconds keep the
                // clock's values: picking 14:05 while the clock reads :37 gives 14:05:37 plus the
                // current milliseconds.
                cal.set(datePicker.year, datePicker.month, datePicker.dayOfMonth)
                cal.set(Calendar.HOUR_OF_DAY, timePicker.currentHour)
                cal.set(Calendar.MINUTE, timePicker.currentMinute)
                callback.onDateTimePicked(cal.timeInMillis)
                dialog.dismiss()
            }
            .setNegativeButton(cancelTitle ?: DynamicViewUtils.getTranslatedText(activity, R.string.general_cancel, activity.getString(R.string.general_cancel))) { dialog, _ ->
                callback.onDateTimePicked(null)
                dialog.dismiss()
            }
            .create()
    }
}
