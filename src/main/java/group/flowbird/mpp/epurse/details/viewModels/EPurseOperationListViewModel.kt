/*
 * Wraps a mutable, initially empty list of operation models; only same-module code can create it.
 */
package group.flowbird.mpp.epurse.details.viewModels

import group.flowbird.mpp.epurse.details.models.EPurseOperationModel
import group.flowbird.mpp.epurse.viewModels.AbstractViewModel

class EPurseOperationListViewModel internal constructor(): AbstractViewModel() {

    val operations: MutableList<EPurseOperationModel> = ArrayList()

}
