package group.flowbird.mpp.epurse

import android.app.Activity
import android.os.Bundle
import group.flowbird.mpp.epurse.details.DetailsActivity
import group.flowbird.mpp.epurse.details.interfaces.ToggleFilterAdapterInterface
import group.flowbird.mpp.epurse.details.viewModels.ToggleFilterViewModel

/**
 * Interface used between views and [BaseEPurseActivity] to handle all actions related to screen (navigation, dialog, finish).
 */
interface ScreenManager {

    // Navigation
    fun goToDashboard()
    fun goToAccountList()
    fun goToTopUp(args: Bundle? = null)
    fun goToAutoTopUp()
    fun goToSettings(screenId: DetailsActivity.DetailsScreenId)

    // Finish activity
    fun finishWithResult(result: Int? = Activity.RESULT_OK, data: Bundle? = null)

    // Pop-ups
    fun showProgressDialog()
    fun hideProgressDialog()
    /**
     * The default does nothing, so implementations that do not override it show no dialog at all.
     */
    fun <VMT : ToggleFilterViewModel> showChooseFilterTypeDialog(
        filterTitle: CharSequence,
        items: List<VMT>,
        filterInterface: ToggleFilterAdapterInterface
    ) {
        // empty method as default implementation, override to display a list with clickable items
    }
}
