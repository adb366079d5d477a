/*
 * Base for product screens that let the user choose a date and time for paying in advance.
 * displayDateTimePickerDialog opens the picker seeded with currentDate. When a time is picked, it
 * is stored back into currentDate, the subclass's onDatePicked is called and an analytics event is
 * sent. The picker appears only when the host is present and mProductList is loaded.
 */
package group.flowbird.mpp.fragments

import android.widget.CompoundButton
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.dialogs.DateTimePickerDialog
import group.flowbird.mpp.model.ProductList
import group.flowbird.mpp.utils.DateUtils
import java.util.Date

/**
 * A simple [Fragment] subclass.
 */
abstract class ProductBaseFragment : NavigationAbstractFragment() {

    protected var mProductList: ProductList? = null
    protected var timeUser: Date? = null
    protected var currentDate: Date? = null
    protected var mPayByAdvanceMaxTimeDate: Date? = null

    protected var mSwitchInterface: CompoundButton.OnCheckedChangeListener? = null

    fun displayDateTimePickerDialog(dialogType: DateTimePickerDialog.PickerType) {

        // The host must be an AbstractActivity or null, because this plain cast throws for any
        // other activity type.
        val currentActivity = activity as AbstractActivity?

        currentActivity?.let { hostActivity ->
            mProductList?.let {
                // Recomputed from the product list on every call, using the list's own time zone.
                mPayByAdvanceMaxTimeDate = DateUtils.getDateFromString(it.payByAdvanceMaxTime, it.timeZone);

                // Null until a date has been chosen, in which case the picker is seeded with no
                // time.
                val currentTime = currentDate?.let {
                    it.time
                }

                val dateTimePickerDialog = DateTimePickerDialog(
                        dialogType,
                        object : DateTimePickerDialog.DateTimePickerCallback() {
                            override
                            fun onDateTimePicked(timestamp: Long?) {
                                // A null timestamp leaves currentDate unchanged and skips both the
                                // callback and the event.
                                timestamp?.let {
                                    currentDate = Date(it)
                                    onDatePicked()
                                    trackEvent(getString(R.string.firebase_analytics_categpry_user),
                                            getString(R.string.firebase_analytics_action_enable_pay_by_advance),
                                            null,
                                            null)
                                }
                            }
                        },
                        currentTime,
                        null,
                        null, null, null)

                dateTimePickerDialog.show(hostActivity.supportFragmentManager, DateTimePickerDialog::class.java.name)
            }
        }

    }

    /**
     * Called after currentDate has been updated with the picked time.
     */
    abstract fun onDatePicked()

    override
    fun onDestroyView() {
        super.onDestroyView()

    }
}
