/*
 * Shows an order confirmation's details in a dialog built on the shared details base class with
 * its own layout, and on construction sets up the detail fields and then shows them.
 */
package group.flowbird.mpp.dialogs

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.bookmarks.BookmarksCreationListener
import group.flowbird.mpp.model.order.OrderConfirmation

class ConfirmationDetailsDialog(
        context: AbstractActivity,
        confirmation: OrderConfirmation,
        sessionType: BaseConfirmationDialog.SessionType,
        showAddToBookmarkButton: Boolean,
        isBookmarkAdded: Boolean
) : BaseConfirmationDetailsDialog(
        context,
        confirmation,
        R.layout.confirmation_details_dialog,
        sessionType,
        showAddToBookmarkButton,
        isBookmarkAdded
),
        BookmarksCreationListener {

    /**
     * Runs after the base constructor has taken the layout and bookmark flags, so fields are set
     * up first and only then shown.
     */
    init {
        initDetailFields()
        showDetailFields()
    }

}
