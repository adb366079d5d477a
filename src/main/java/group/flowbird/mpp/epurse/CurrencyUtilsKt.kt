package group.flowbird.mpp.epurse

/**
 * Minor units per major unit, so 1250 becomes 12.5.
 */
const val AMOUNT_MULTIPLIER = 100.0
