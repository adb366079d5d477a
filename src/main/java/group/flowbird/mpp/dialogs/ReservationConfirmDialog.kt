/*
 * Shows the order confirmation popup for a reservation. onCreateDialog inflates the layout once
 * into dialogView, onCreateView returns that same view, and onViewCreated then themes it, wires
 * the OK button and, when an order id argument is present, sets up the note field and fetches the
 * order to fill the value fields. The host activity is used as an AbstractActivity throughout, for
 * colours, the repository and the progress dialog. The network callback writes into the fragment's
 * current view, so a late response after dismissal changes nothing.
 */
package group.flowbird.mpp.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.DialogFragment
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.translation.model.DynamicViewUtils
import group.flowbird.mpp.translation.model.MButton
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.viewInitializers.PaymentMeansViewInitializer
import group.flowbird.mpp.views.TransactionNoteView
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import java.text.SimpleDateFormat
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReservationConfirmDialog : DialogFragment() {

    private lateinit var repository: FlowbirdRepository
    private lateinit var uiParams: UiParams

    /**
     * Filled in onCreateDialog, which the DialogFragment lifecycle runs before onCreateView, so
     * the lateinit is set by the time it is returned there.
     */
    private lateinit var dialogView: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // With no attached activity the default empty dialog is returned and the layout is never
        // inflated.
        val activity = activity as AbstractActivity? ?: return super.onCreateDialog(savedInstanceState)


        // A null root is passed because the AlertDialog supplies the container, so the layout's
        // root params are not applied here.
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_reservation_order_confirm, null, false)

        return AlertDialog.Builder(activity, R.style.DialogTransparent).setView(dialogView).create()
    }

    /**
     * Handing back the view already set on the AlertDialog makes onViewCreated run against the
     * same hierarchy the dialog shows.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return dialogView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = activity as AbstractActivity? ?: return

        (getActivity() as AbstractActivity?)?.let { themedActivity ->
            val secondaryThemeColor = themedActivity.uiParams.secondaryThemeColor

            // Each label's compound drawables come as four slots (start, top, end, bottom), with
            // null for any empty slot, hence the null check before tinting.
            listOf<TextView>(
                view.findViewById(R.id.label_conf),
                view.findViewById(R.id.label_parking),
                view.findViewById(R.id.label_start),
                view.findViewById(R.id.label_end),
                view.findViewById(R.id.label_vehicle),
                view.findViewById(R.id.label_price)
            ).forEach {
                val compoundDrawables = it.compoundDrawables
                compoundDrawables.forEach {
                    it?.let {
                        DrawableCompat.setTint(it, secondaryThemeColor)
                    }
                }
            }

            // The value fields, including the masked card number, share the label tint colour so
            // both columns match.
            listOf<TextView>(
                view.findViewById(R.id.conf_val),
                view.findViewById(R.id.parking_val),
                view.findViewById(R.id.start_val),
                view.findViewById(R.id.end_val),
                view.findViewById(R.id.vehicle_val),
                view.findViewById(R.id.price_val),
                view.findViewById(R.id.cardNumMasked)
            ).forEach {
                it.setTextColor(secondaryThemeColor)
            }
        }

        // SRC_ATOP keeps the checkmark's alpha shape and replaces only its colour.
        view.findViewById<AppCompatImageView>(R.id.checkmark).setColorFilter(activity.uiParams.paymentConfirmationColor, PorterDuff.Mode.SRC_ATOP)
        view.findViewById<MButton>(R.id.ok_button).setOnClickListener {
            (activity as? NoTitleActivity)?.let {
                // When the host is a NoTitleActivity, the session page index is stored before the
                // sessions tab is selected; other hosts only dismiss.
                it.repository.appStateRepository.mySessionPageIndex = 2
                it.selectBottomNavigationItemById(R.id.sessions)
            }


            // The state-loss variant avoids an IllegalStateException if the click lands after the
            // activity saved its state.
            dismissAllowingStateLoss()
        }

        // These must be assigned before the note block below, which reads both fields.
        repository = activity.repository
        uiParams = activity.uiParams

        // Without this argument nothing is fetched and the note field keeps its layout visibility.
        arguments?.getString("com.parkeon-mpp.androidapp.order_id", null)?.let { orderId ->
            view?.findViewById<TransactionNoteView>(R.id.ticketNoteField)?.let { transactionNoteView: TransactionNoteView ->
                if (uiParams.isTransactionNotesEnabled) {
                    transactionNoteView.applyColorScheme(
                        uiParams.mainTextColor,
                        uiParams.mainTextColor,
                        uiParams.listItemHeaderColor,
                        uiParams.listItemHeaderColor
                    )
                    transactionNoteView.setStroked(false)
                    transactionNoteView.setTextSize(12f)
                    // The current transaction note from the account repository is shown, and the
                    // click listener receives the order id, so edits are tied to this order.
                    transactionNoteView.init(repository.accountRepository.currentTransactionNote,
                        DynamicViewUtils.getTranslatedText(activity, R.string.note_empty_field_message), DynamicViewUtils.getTranslatedText(activity, R.string.note_field_add_button_title),
                        DynamicViewUtils.getTranslatedText(activity, R.string.note_field_edit_button_title),
                        ReservationNoteClickListener(transactionNoteView, this, orderId)
                    )
                    transactionNoteView.visibility = View.VISIBLE
                } else {
                    transactionNoteView.visibility = View.GONE
                }
            }
            (getActivity() as AbstractActivity?)?.apply {
                // Both callbacks hide this progress dialog, so it never stays up after the request
                // ends.
                displayProgressDialog()

                Rest.getOrder(orderId).enqueue(object : Callback<OrderConfirmation> {
                    // On failure the value fields simply stay as inflated.
                    override fun onFailure(call: Call<OrderConfirmation>, t: Throwable) {
                        hideProgressDialog()
                    }

                    override fun onResponse(call: Call<OrderConfirmation>, response: Response<OrderConfirmation>) {
                        hideProgressDialog()
                        // A null body, for example on an error status, leaves the fields
                        // untouched.
                        response.body()?.let {
                            // Twelve-hour pattern; in an English locale a start time prints like
                            // "Mon, Jan 05 | 02:30 PM".
                            val formatter = SimpleDateFormat("EEE, MMM dd | hh:mm a", Locale.getDefault())
                            // The fragment's view is null once the dialog is gone, which skips
                            // every update.
                            this@ReservationConfirmDialog.view?.apply {
                                findViewById<TextView>(R.id.conf_val).text = it.id
                                findViewById<TextView>(R.id.parking_val).text = it.posLabel
                                findViewById<TextView>(R.id.start_val).text = formatter.format(it.beginningDate)
                                findViewById<TextView>(R.id.end_val).text = formatter.format(it.endingDate)
                                findViewById<TextView>(R.id.vehicle_val).text = it.car.getDisplayLabel()
                                it.transaction?.apply {
                                    // The cut point is length / 2, so a 16-character value keeps
                                    // its last 8 characters and a 15-character one starts at index
                                    // 7, also keeping 8.
                                    this.maskedPAN?.let { maskedPAN ->
                                        findViewById<TextView>(R.id.cardNumMasked).apply {
                                            // Only the second half of the masked card number is shown
                                            text = maskedPAN.substring(maskedPAN.length / 2)
                                        }

                                    }
                                }
                                // Formatting the price needs a context, so it is skipped if the
                                // fragment has detached; the amount is passed as a Float.
                                this@ReservationConfirmDialog.activity?.let { fragmentActivity ->
                                    findViewById<TextView>(R.id.price_val).apply {
                                        text = ParkeonUtils.getFormattedOrFreeAmount(fragmentActivity, it.amount.toFloat(), it.currency)
                                    }
                                }
                                (this@ReservationConfirmDialog.activity as AbstractActivity?)?.let { abstractActivity ->
                                    it.transaction?.let { transaction ->
                                        findViewById<MTextView>(R.id.labelCard).apply {
                                            // The card label gets the payment provider logo for
                                            // the card type as its left drawable, only when the
                                            // order has a transaction.
                                            setCompoundDrawablesWithIntrinsicBounds(PaymentMeansViewInitializer.getPSPLogo(abstractActivity, true, transaction.cardType),
                                                null, null, null)
                                        }
                                    }
                                }

                            }
                        }
                    }
                })

            }
        }

    }


}
