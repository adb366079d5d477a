package group.flowbird.mpp.fragments.parking

/**
 * Returning false leaves the back press to whoever called.
 */
interface OnBackPressedListener {

    /**
     * @return true if the event was handled by the receiving component
     */
    fun onBackPressed(): Boolean
}
