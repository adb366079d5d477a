/*
 * Asks the user to confirm a top-up and, on confirm, sends the order confirmation request. The
 * constructor injects apiInterface and stores the order, payment and amount details.
 * onCreateDialog inflates dialogView and builds the AlertDialog, onCreateView hands that same view
 * back, and onViewCreated colors it and fills in the total. The confirm button enqueues the
 * request with a wrapper that forwards results to the caller's callback, then shows the activity's
 * progress dialog and closes this dialog at once.
 */
package group.flowbird.mpp.epurse.topUp

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import group.flowbird.mpp.epurse.ApiInterface
import group.flowbird.mpp.epurse.CurrencyUtils
import group.flowbird.mpp.epurse.EPurse
import group.flowbird.mpp.epurse.R
import group.flowbird.mpp.epurse.topUp.models.CreateOrderTopUpRespModel
import java.util.Currency
import java.util.Locale
import javax.inject.Inject
import retrofit2.Call
import retrofit2.Response

class TopUpConfirmationDialog : DialogFragment {
    private lateinit var dialogView: View
    var activity: EPurseTopUpActivity
    var callback: retrofit2.Callback<CreateOrderTopUpRespModel>
    var orderId: String
    var paymentUid: String
    private var amount: Double = 0.0
    private var fee: Double = 0.0
    var currency: Currency
    var isTokenization = false
    @Inject
    lateinit var apiInterface: ApiInterface

    /**
     * Last confirm request enqueued from the positive button; null until that button is pressed.
     */
    private var pendingCall: Call<CreateOrderTopUpRespModel>? = null

    constructor(
        activity: EPurseTopUpActivity, callback: retrofit2.Callback<CreateOrderTopUpRespModel>,
        orderId: String, paymentUid: String, amount: Double, fee: Double,
        currency: Currency, isTokenization: Boolean
    ) {
        // Injection runs first so that apiInterface is ready before the confirm button can use it.
        EPurse.Provider.diComponent.inject(this)
        this.activity = activity
        this.callback = callback
        this.orderId = orderId
        this.paymentUid = paymentUid
        this.amount = amount;
        this.fee = fee;
        this.currency = currency
        this.isTokenization = isTokenization
    }

    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        context?.let {
            val inflater = LayoutInflater.from(it)
            dialogView = inflater.inflate(R.layout.confirmation_top_up_dialog, null, false)
            val popup =
                AlertDialog.Builder(it, group.flowbird.mpp.R.style.DialogMaterial).setView(dialogView)
                .setPositiveButton(activity.getTranslatedText(group.flowbird.mpp.R.string.general_confirm)) { dialog: DialogInterface?, which: Int ->

                    val tokenize = if (isTokenization) "yes" else "no"
                    pendingCall = apiInterface.topUpOrderConfirm(
                        orderId.replace("http://", "https://") + "?action=confirm",
                        paymentUid,
                        amount.toString(),
                        tokenize
                    )
                    // A failure is passed on and the dialog is dismissed; any response, successful
                    // or not, is only passed on.
                    pendingCall?.enqueue(object : retrofit2.Callback<CreateOrderTopUpRespModel> {
                        override fun onFailure(call: Call<CreateOrderTopUpRespModel>, t: Throwable) {
                            callback.onFailure(call, t)
                            dismiss()
                        }

                        override fun onResponse(
                            call: Call<CreateOrderTopUpRespModel>,
                            response: Response<CreateOrderTopUpRespModel>
                        ) {
                            callback.onResponse(call, response)
                        }

                    })
                    // Runs right after enqueueing, before any answer arrives; the state-loss
                    // variant avoids an exception if the activity's state has already been saved.
                    activity.showProgressDialog();
                    dismissAllowingStateLoss()
                }
                .setNegativeButton(activity.getTranslatedText(group.flowbird.mpp.R.string.general_cancel)) { dialog: DialogInterface?, which: Int ->
                    dismissAllowingStateLoss()
                }
                .create()
            return popup
        }
        // Without a context nothing is inflated, dialogView stays unset and the default dialog is
        // returned.
        return super.onCreateDialog(savedInstanceState)
    }

    /**
     * DialogFragment creates its dialog before it asks for the view, so this returns the view
     * inflated in onCreateDialog.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return dialogView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val uiTexts = arrayOf(
            view.findViewById<TextView>(R.id.dialog_title),
            view.findViewById<TextView>(R.id.dialog_message)
        )

        uiTexts.forEachIndexed { _, textView ->
            textView.setTextColor(activity.uiParams.ePurseTextColor)
        }

        view.findViewById<AppCompatImageView>(R.id.checkmark).setImageDrawable(
            AppCompatResources.getDrawable(
                activity,
            group.flowbird.mpp.R.mipmap.ic_launcher
            )
        )

        // Shows the total including the fee, then the fee alone. For example, an amount of 10.0
        // and a fee of 0.5 give 10.5 (0.5 plus the fee label), with each value formatted by
        // CurrencyUtils with the currency symbol.
        view.findViewById<TextView>(R.id.amount_value).apply {
            setTextColor(activity.uiParams.ePurseMarkedValueTextColor)
            text = String.format(
                Locale.getDefault(),
                "%s (%s %s)",
                CurrencyUtils.adaptCurrencyPositionToSymbol((amount + fee).toString(), currency),
                CurrencyUtils.adaptCurrencyPositionToSymbol(fee.toString(), currency),
                activity.getTranslatedString(group.flowbird.mpp.R.string.epurse_topup_form_confirmation_popup_fee_mention_label)
            )
        }

        (dialog as AlertDialog?)?.setOnShowListener { dialog ->
            arrayOf(
                (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE),
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
            ).forEach {
                it.apply {
                    setTextColor(activity.uiParams.themeColor)
                }

            }
            // Button colors are set in the show listener because the buttons exist only once the
            // dialog is shown. Cancel gets the hint color, which sets it apart from the
            // theme-colored confirm button.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).apply {
                setTextColor(activity.uiParams.inputHintTextColor)
            }
        }
    }
}
