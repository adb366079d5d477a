/*
 * Confirmation dialog on the confirmation_dialog layout, whose bookmark-added flag is the opposite
 * of showAddToBookmarkButton. Constructing it pushes the order's note to the account repository.
 * initViews then makes the details text visible, underlines it and gives it a
 * DetailsDialogClickListener.
 */
package group.flowbird.mpp.dialogs

import android.view.View
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.bookmarks.BookmarksCreationListener
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.utils.ParkeonUtils

open class ConfirmationAlertDialog
constructor(activity: AbstractActivity, confirmation: OrderConfirmation, sessionType: BaseConfirmationDialog.SessionType, showAddToBookmarkButton: Boolean)
    : BaseConfirmationDialog(activity,
        confirmation,
        R.layout.confirmation_dialog,
        sessionType,
        showAddToBookmarkButton,
        !showAddToBookmarkButton), BookmarksCreationListener {

    init {
        // A missing note is sent as an empty string, so a value is always emitted.
        activity.repository.getAccountRepository().currentTransactionNote.onNext(confirmation.note ?: "")
    }

    override fun initViews() {
        super.initViews()
        val textViewDetails = detailsText
        textViewDetails.visibility = View.VISIBLE
        detailsText.text = ParkeonUtils.underlineText(detailsText.text)

        detailsText.setOnClickListener(DetailsDialogClickListener(this))
    }

}
