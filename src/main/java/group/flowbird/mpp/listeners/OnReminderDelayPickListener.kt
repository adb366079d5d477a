package group.flowbird.mpp.listeners

/**
 * Hourly delays come in minutes. Long-term delays come as days plus hours.
 */
interface OnReminderDelayPickListener {

    /**
    * Provide reminder time before the end of payment on Hourly-Payment Confirmation Screen.
    *
    * @param minutes - minutes number before reminder
    */
    fun onConfirmHourlyReminderDelay(minutes: Int)

    /**
     * Provide reminder time before the end of payment on Long-Payment Confirmation Screen.
     *
     * @param days    - days number before reminder
     * @param hours   - hours number before reminder
     */
    fun onConfirmLongTermReminderDelay(days: Int, hours: Int)
}
