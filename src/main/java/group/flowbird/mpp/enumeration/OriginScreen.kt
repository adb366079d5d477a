package group.flowbird.mpp.enumeration

/**
 * Screen a ticket or payment flow was opened from; passed between screens by ordinal.
 */
enum class OriginScreen {
    HISTORY,
    CURRENT_PARKINGS,
    EWALLET_DASHBOARD
}
