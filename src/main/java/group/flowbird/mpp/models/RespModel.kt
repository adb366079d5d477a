/*
 * Base for response models, each of which builds its typed view model from a possibly null
 * Context.
 */
package group.flowbird.mpp.models

import android.content.Context
import group.flowbird.mpp.viewModels.AbstractViewModel

abstract class RespModel<VMT: AbstractViewModel> {

    abstract fun getViewModel(context: Context?): VMT
}
