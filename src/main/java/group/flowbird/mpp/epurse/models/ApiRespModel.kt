/*
 * Base for API response models that each produce an optional view model.
 */
package group.flowbird.mpp.epurse.models

import group.flowbird.mpp.epurse.viewModels.AbstractViewModel

abstract class ApiRespModel<VMT : AbstractViewModel?> {

    abstract fun getViewModel(): VMT?
}
