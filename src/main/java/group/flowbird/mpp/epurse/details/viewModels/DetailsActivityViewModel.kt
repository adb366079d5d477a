/*
 * Immutable holder for the texts of a card details screen, paired as titles and values; only
 * screenId and the vendor and balance titles lack defaults, so callers must pass them.
 */
package group.flowbird.mpp.epurse.details.viewModels

import group.flowbird.mpp.epurse.viewModels.AbstractViewModel

data class DetailsActivityViewModel(val screenId: String?,
                                    val cardTitle: String? = null,
                                    val cardWallet: String? = null,
                                    val cardVendorTitle: String?,
                                    val cardVendorValue: String? = null,
                                    val cardBalanceTitle: String?,
                                    val cardBalanceValue: CharSequence? = null
) : AbstractViewModel()
