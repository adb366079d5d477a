/*
 * Shows a parking confirmation dialog on the thinpark layout, with content that depends on the
 * session type. Construction looks up the title, message and details views lazily under the dialog
 * root, fills them for the session type, and then forces black text on the three text views. In
 * the stop case, tapping the details text re-applies the extend layout, so the same dialog
 * switches to the detail fields in place.
 */
package group.flowbird.mpp.dialogs

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.dialogs.BaseConfirmationDialog.SessionType
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.utils.DateUtils
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class ThinParkConfirmationDialog(
    activity: AbstractActivity,
    confirmation: OrderConfirmation,
    showAddToBookmarkButton: Boolean,
    sessionType: BaseConfirmationDialog.SessionType,
) : BaseConfirmationDetailsDialog(
    activity,
    confirmation,
    R.layout.thinpark_confirmation_dialog,
    sessionType,
    showAddToBookmarkButton,
    false,
) {

    /**
     * Looked up on first use. If the root is absent, every child view below is null and the safe
     * calls that set them do nothing.
     */
    private val dialogRoot: ViewGroup? by lazy {
        rootView.findViewById<ViewGroup?>(R.id.dialogRoot)
    }
    private val titleView: TextView? by lazy { dialogRoot?.findViewById<TextView?>(R.id.tvTitle) }
    private val messageView: TextView? by lazy { dialogRoot?.findViewById<TextView?>(R.id.tvMessage) }
    private val subMessageView: TextView? by lazy { dialogRoot?.findViewById<TextView?>(R.id.tvSubMessage) }

    private val nsvContent: NestedScrollView? by lazy { dialogRoot?.findViewById<NestedScrollView?>(R.id.nsvContent) }
    private val detailsTextView: TextView? by lazy { dialogRoot?.findViewById<TextView?>(R.id.summary_details_text) }

    init {
        applySessionType(sessionType)

        uiParams
        val textColor: Int = Color.BLACK
        titleView?.let { UiParamsSetter.applyTextColor(it, textColor) }
        messageView?.let { UiParamsSetter.applyTextColor(it, textColor) }
        subMessageView?.let { UiParamsSetter.applyTextColor(it, textColor) }

    }

    private fun applySessionType(type: SessionType) {
        when (type) {
            SessionType.Create -> {
                // Create puts the end time in the message, as the translated message followed by a
                // space and the until-date string, and hides the detail fields.
                titleView?.text = getTranslatedText(R.string.parking_popup_start_transaction_title)
                messageView?.text =
                    "${getTranslatedText(R.string.parking_start_ticket_time_confirmation_message)} ${
                        DateUtils.getUntilDateStr(
                            context, confirmation.getEndingDate()
                        )
                    }"
                detailsTextView?.visibility = View.GONE
                hideDetailFields()
            }

            SessionType.Extend -> {
                titleView?.text = getTranslatedText(R.string.parking_popup_confirmation_transaction_title)
                detailsTextView?.visibility = View.GONE
                // Extend fills the detail fields before showing them. The message is left as it
                // was, so after a switch from Stop it stays hidden.
                initDetailFields()
                showDetailFields()
            }

            SessionType.Stop -> {
                titleView?.text = getTranslatedText(R.string.parking_popup_confirmation_stop_title)
                messageView?.visibility = View.GONE
                detailsTextView?.apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        applySessionType(SessionType.Extend)
                    }
                }

                // Stop relabels the feedback button with the translated finish text.
                rootView.findViewById<TextView>(R.id.summary_feedback_button).text = getTranslatedText(R.string.general_terminer)
                hideDetailFields()
            }
            else -> {}
        }
    }
}
