package group.flowbird.mpp.epurse.topUp

/**
 * Gives access to the top-up screen the listeners act on.
 */
interface TopUpFragmentHolder {
    val topUpFragment: EPurseTopUpFragment
}
