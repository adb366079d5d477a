/*
 * Asks the user to confirm creating a ticket when duplicates were found, inside a Popup styled by
 * the given UiParams. One button only dismisses; the other dismisses and then notifies the submit
 * listener.
 */
package group.flowbird.mpp.dialogs

import android.content.Context
import android.content.DialogInterface

import group.flowbird.mpp.R
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

class DuplicateTicketDialog(
        context: Context,
        val onSubmitListener: OnSubmitDuplicateTicketListener,
        uiParams: UiParams) : Popup(context, uiParams) {

    private class DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        companion object {
            /**
             * The listener holds no state, so one shared instance serves every dialog.
             */
            val instance = DismissClickListener()
        }
    }

    interface OnSubmitDuplicateTicketListener {
        fun onSubmitDuplicateTicket()
    }

    init {
        setMessage(context.getString(R.string.parkings_create_ticket_confirmation_duplicate_tickets_found))
        setPositiveButton(R.string.parkings_create_ticket_confirmation_negative_button, DismissClickListener.instance)
        // This negative-slot button, labelled with the affirmative string, is the one that goes
        // ahead; it dismisses before notifying the listener.
        setNegativeButton(R.string.parkings_create_ticket_confirmation_affirmative_button) { dialog, _ ->
            dialog.dismiss()
            onSubmitListener.onSubmitDuplicateTicket()
        }
    }
}
