/*
 * Narrows the shared adapter callback interface to operation view models and adds no members of
 * its own.
 */
package group.flowbird.mpp.epurse.details.interfaces

import group.flowbird.mpp.epurse.details.viewModels.EPurseOperationViewModel
import group.flowbird.mpp.epurse.interfaces.RecyclerViewAdapterInterface

interface OperationAdapterInterface: RecyclerViewAdapterInterface<EPurseOperationViewModel>
{
}
