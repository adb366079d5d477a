package group.flowbird.mpp.rest

/**
 * Reminder filter of the parking session list; sent as the "Reminder" query value.
 */
enum class ParkingSessionReminderType
