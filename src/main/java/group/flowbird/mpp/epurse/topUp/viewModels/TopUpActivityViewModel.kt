/*
 * Holds the title text shown for the top-up screen.
 */
package group.flowbird.mpp.epurse.topUp.viewModels

import group.flowbird.mpp.epurse.viewModels.AbstractViewModel

data class TopUpActivityViewModel(val title: CharSequence) : AbstractViewModel()
