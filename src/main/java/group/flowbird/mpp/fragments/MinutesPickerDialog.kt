/*
 * Shows a single-wheel dialog for choosing an hourly reminder delay in minutes and passes the
 * confirmed value to an OnReminderDelayPickListener. onAttach locates the listener. onCreate
 * prepares the translated minute label and the starting selection from the arguments bundle.
 * onCreateDialog fills the wheel and keeps the selection field in step with it. onClick reads that
 * field when the positive button is pressed, notifies the listener and logs the delay in seconds.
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

class MinutesPickerDialog : DynamicUiParamsDialogFragment(), DialogInterface.OnClickListener {
    private var listener: OnReminderDelayPickListener? = null

    /**
     * Seeded in onCreate from the arguments and overwritten by each item the wheel settles on;
     * onClick reads it as the confirmed delay.
     */
    private lateinit var selection: WheelObject

    /**
     * Translated label appended to every wheel entry; onCreate must set it before onCreateDialog
     * builds the list.
     */
    private lateinit var minute: String

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity is tried first, then the first fragment in the activity's fragment manager
        // that implements the interface.
        listener = activity as? OnReminderDelayPickListener
        if (this.listener == null) {
            this.listener = activity?.supportFragmentManager?.fragments?.firstOrNull {
                it is OnReminderDelayPickListener
            } as? OnReminderDelayPickListener
        }
        // Attaching fails without a listener: a NullPointerException when there is no activity, a
        // ClassCastException otherwise.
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
        val delay = selection.value
        listener?.onConfirmHourlyReminderDelay(delay)
        // The value is the delay in seconds: 15 minutes gives 15 * 60 = 900.
        getGAManager()?.trackEvent(
            getString(R.string.stats_category_conditioned_feature),
            getString(R.string.stats_action_adjust),
            getString(R.string.stats_label_reminder_customized_hourly_reminder),
            delay * 60.toLong() // convert to seconds for the google analytic event
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        minute = DynamicViewUtils.getTranslatedText(
            R.string.general_long_minutes,
            requireContext().getString(R.string.general_long_minutes)
        ).toString()
        // Without arguments, selection is never set, so onCreateDialog needs the fragment to be
        // created with a bundle; a missing key falls back to DEFAULT_MINUTES, which is 10.
        arguments?.let {
            val minutes = it.getInt(MINUTES_PICKED_BUNDLE_KEY, DEFAULT_MINUTES)
            selection = WheelObject(minutes, "$minutes $minute")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val adb = AlertDialog.Builder(activity, R.style.dialogFragmentTheme)
        val outerView = LayoutInflater.from(activity).inflate(R.layout.minutes_picker_dialog, null)
        val wheel = outerView.findViewById<View>(R.id.wheelView) as WheelView
        wheel.setOffset(2)
        // 55 entries, from 5 to 59 minutes, each shown as the number followed by the translated
        // label.
        val rangeIn = (MINIMUM_MINUTES..MAXIMUM_MINUTES).map {
            WheelObject(it, "$it $minute")
        }
        // Items are only loaded while the fragment has a context, but the selection below is
        // applied either way.
        context?.also {
            wheel.setItems(rangeIn)
        }
        wheel.setSeletion(selection)
        wheel.setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onSelected(selectedIndex: Int, item: WheelObject) {
                selection = item
            }
        })
        // Confirm calls this fragment's onClick; cancel only dismisses the dialog through
        // DismissListener.
        val dialog = adb.setTitle(
            DynamicViewUtils.getTranslatedText(
                activity,
                R.string.my_account_notifications_delay_header,
                getString(R.string.my_account_notifications_delay_header)
            )
        )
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
        const val MINUTES_PICKED_BUNDLE_KEY = "minutes picked"
        /**
         * Starting value when the arguments bundle lacks the minutes key.
         */
        val DEFAULT_MINUTES = 10 // default to 10 minutes ahead
        val MINIMUM_MINUTES = 5
        val MAXIMUM_MINUTES = 59
    }
}
