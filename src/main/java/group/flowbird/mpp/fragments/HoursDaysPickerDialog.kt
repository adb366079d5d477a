/*
 * Shows a two-wheel dialog for choosing a reminder delay in days and hours, and passes the
 * confirmed pair to an OnReminderDelayPickListener. onAttach finds the listener. onCreate builds
 * the translated unit labels and the starting selections from the arguments bundle. onCreateDialog
 * fills both wheels and wires their callbacks to overwrite daysSelection and hoursSelection. Those
 * two fields are the state shared with onClick, which reads them when the positive button is
 * pressed, sends them to the listener and logs the delay in seconds to analytics.
 */
package group.flowbird.mpp.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import group.flowbird.mpp.R
import group.flowbird.mpp.listeners.OnReminderDelayPickListener
import group.flowbird.mpp.translation.model.DynamicViewUtils
import group.flowbird.mpp.views.WheelObject
import group.flowbird.mpp.views.WheelView
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.DynamicUiParamsDialogFragment

class HoursDaysPickerDialog : DynamicUiParamsDialogFragment(), DialogInterface.OnClickListener {
    /**
     * Set in onAttach, which throws rather than let the fragment attach with this still null.
     */
    private var listener: OnReminderDelayPickListener? = null

    /**
     * Current days choice: seeded in onCreate from the arguments, then replaced by the wheel's
     * item each time the days wheel settles on an entry.
     */
    private lateinit var daysSelection: WheelObject

    private lateinit var hoursSelection: WheelObject

    /**
     * Translated unit label appended to every day entry's text, so 3 reads as "3" plus the label;
     * onCreate must set it before onCreateDialog builds the lists.
     */
    private lateinit var dayString: String

    private lateinit var hourString: String

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity is tried first. Failing that, the first fragment in the activity's
        // fragment manager that implements the interface is used, so a sibling fragment can
        // receive the result.
        listener = activity as? OnReminderDelayPickListener
        if (this.listener == null) {
            this.listener = activity?.supportFragmentManager?.fragments?.firstOrNull {
                it is OnReminderDelayPickListener
            } as? OnReminderDelayPickListener
        }
        // With no listener found, attaching fails: a NullPointerException when there is no
        // activity, otherwise a ClassCastException naming the activity.
        if (listener == null) {
            if (activity == null) {
                throw NullPointerException()
            } else {
                throw ClassCastException(
                    activity.toString() + " must implement " + OnReminderDelayPickListener::class.java.canonicalName
                )
            }
        }
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // a zero delay is not allowed, fall back to one hour
        if (daysSelection.value == 0 && hoursSelection.value == 0) {
            hoursSelection.value = 1
        }
        // The listener gets the values after the zero fallback, so a pick of 0 days and 0 hours
        // arrives as 0 days and 1 hour.
        listener?.onConfirmLongTermReminderDelay(daysSelection.value, hoursSelection.value)

        // The analytics value is the whole delay in seconds: 1 day and 2 hours gives ((1 * 24) +
        // 2) * 3600 = 93600.
        getGAManager()?.trackEvent(
            getString(R.string.stats_category_conditioned_feature),
            getString(R.string.stats_action_adjust),
            getString(R.string.stats_label_reminder_customized_permit_reminder),
            // convert to seconds for the google analytic event
            ((daysSelection.value * 24) + hoursSelection.value) * 60 * 60.toLong()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dayString = DynamicViewUtils.getTranslatedText(
            R.string.general_long_days,
            requireContext().getString(R.string.general_long_days)
        ).toString()
        hourString = DynamicViewUtils.getTranslatedText(
            R.string.general_long_hours,
            requireContext().getString(R.string.general_long_hours)
        ).toString()
        // The selections are only set when arguments exist, and a missing key falls back to the
        // defaults, so an empty bundle starts at 1 day and 0 hours. With no bundle at all, the
        // lateinit fields stay unset, so the fragment must be created with arguments.
        arguments?.let {
            val days = it.getInt(DAYS_PICKED_BUNDLE_KEY, DEFAULT_DAYS)
            daysSelection = WheelObject(days, "$days $dayString")
            val hours = it.getInt(HOURS_PICKED_BUNDLE_KEY, DEFAULT_HOURS)
            hoursSelection = WheelObject(hours, "$hours $hourString")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val adb = AlertDialog.Builder(activity, R.style.dialogFragmentTheme)
        val outerView = LayoutInflater.from(activity).inflate(R.layout.hoursdays_picker_dialog, null)
        val daysWheel = outerView.findViewById<View>(R.id.main_wv_days) as WheelView
        // 31 entries, from 0 to 30 days, each labelled with the translated unit.
        val daysInList = (0..MAXIMUM_DAYS).map {
            WheelObject(it, "$it $dayString")
        }
        daysWheel.setItems(daysInList)
        daysWheel.setSeletion(daysSelection)
        daysWheel.setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onSelected(selectedIndex: Int, item: WheelObject) {
                daysSelection = item
            }
        })

        val hoursWheel = outerView.findViewById<View>(R.id.main_wv_hours) as WheelView
        // The lower bound is DEFAULT_HOURS, giving 24 entries from 0 to 23.
        val hoursInList = (DEFAULT_HOURS..MAXIMUM_HOURS).map {
            WheelObject(it, "$it $hourString")
        }
        hoursWheel.setItems(hoursInList)
        hoursWheel.setSeletion(hoursSelection)
        hoursWheel.setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onSelected(selectedIndex: Int, item: WheelObject) {
                hoursSelection = item
            }
        })

        // Confirm calls this fragment's onClick; cancel only dismisses the dialog through the
        // shared DismissListener.
        val dialog = adb.setTitle(DynamicViewUtils.getTranslatedText(
                activity, R.string.my_account_notifications_delay_header, getString(R.string.my_account_notifications_delay_header)
            ))
            .setView(outerView)
            .setPositiveButton(
                DynamicViewUtils.getTranslatedText(
                    activity, R.string.general_confirm, getString(R.string.general_confirm)
                ),
                this
            )
            .setNegativeButton(
                DynamicViewUtils.getTranslatedText(
                    activity, R.string.general_cancel, getString(R.string.general_cancel)
                ),
                DismissListener
            )
            .create()

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Holds no state, so one instance serves every dialog.
     */
    object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    companion object {
        const val DAYS_PICKED_BUNDLE_KEY = "days picked"
        const val HOURS_PICKED_BUNDLE_KEY = "hours picked"
        val DEFAULT_DAYS = 1 // default to 1 day ahead
        /**
         * Also the lower bound of the hours wheel.
         */
        val DEFAULT_HOURS = 0
        val MAXIMUM_HOURS = 23
        val MAXIMUM_DAYS = 30
    }
}
