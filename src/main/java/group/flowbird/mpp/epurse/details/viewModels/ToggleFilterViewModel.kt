/*
 * A filter toggle with a display title, an identifier and a mutable checked state that starts
 * unchecked.
 */
package group.flowbird.mpp.epurse.details.viewModels

import group.flowbird.mpp.epurse.ApiInterface
import group.flowbird.mpp.epurse.BaseEPurseActivity
import group.flowbird.mpp.epurse.viewModels.AbstractViewModel

data class ToggleFilterViewModel(val title: CharSequence,
                                 val identifier: String,
                                 var isChecked: Boolean = false) : AbstractViewModel() {
    /**
     * Builds a toggle from an operation type, using the translated title text and the type's code
     * as identifier.
     */
    constructor(ePurseActivity: BaseEPurseActivity, type: ApiInterface.EPurseOperationType)
            : this(ePurseActivity.getTranslatedString(type.titleId), type.type)

}
