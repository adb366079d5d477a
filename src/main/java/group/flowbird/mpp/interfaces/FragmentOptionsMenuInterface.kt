/*
 * Declares one no-argument callback that implementers use to update their options menu.
 */
package group.flowbird.mpp.interfaces

interface FragmentOptionsMenuInterface {

    fun updateOptionsMenu()
}
