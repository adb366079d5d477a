/*
 * Shows a card registration screen with a number field and an OK button, which is wired to
 * PCardRegistrationSubmitListener. Views are looked up again on every access, so they are null
 * before the view exists or after it is destroyed. The number is shown in four-character blocks
 * separated by spaces, and it starts out with the token of paymentAccount.data.
 */
package group.flowbird.mpp.fragments.creditCard

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.Button
import group.flowbird.mpp.R
import group.flowbird.mpp.model.card.PaymentProvider
import group.flowbird.mpp.payments.DataProcessJSI
import group.flowbird.mpp.translation.model.MEditText
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.PCardRegistrationFragmentSetter

class PCardRegistrationFragment : CreditCardFragment() {
    override var paymentProvider: PaymentProvider? = null

    private val layoutResId: Int = R.layout.pcard_reristration

    /**
     * Calls findViewById on every access, so it is null while the fragment has no view.
     */
    val cardNumberEditText: MEditText? get() = view?.findViewById<MEditText>(R.id.loginEditText)
    private val buttonOK: Button? get() = view?.findViewById<Button>(R.id.okButton)
    private val tvTitle: MTextView? get() = view?.findViewById(com.parkeon.whoosh.R.id.titleTextView)

    override val fragmentResId: Int get() = layoutResId

    override fun onUserAuthenticatedOnResume() {

    }

    override fun initUIParams() {
        PCardRegistrationFragmentSetter().setParams(this, uiParams)
    }

    override fun initViews() {

        buttonOK?.setOnClickListener(PCardRegistrationSubmitListener(this))

        // The limit counts the inserted spaces, so 16 digits fill it exactly as four blocks plus
        // three spaces.
        cardNumberEditText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(19))

        val spaceChar = ' '
        // Groups the card number in blocks of four digits separated by spaces
        cardNumberEditText?.addTextChangedListener(object : TextWatcher {


            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {

                val originalString = s.toString()
                // Strips all whitespace, then adds a space after every full block of four. For
                // example, "123456789" becomes "1234 5678 9", and "12345678" gives "1234 5678 "
                // before the trailing space is trimmed below.
                val cardNumber: String = originalString.replace("\\s+".toRegex(), "")
                        .replace("(.{4})".toRegex(), "$1 ")
                
                // Detached while the text is rewritten, so the replace below does not call
                // afterTextChanged again; it is attached again at the end.
                cardNumberEditText?.removeTextChangedListener(this)

                s.replace(0, s.length, cardNumber)
                if (s.isNotEmpty()) {
                    // Removes the space added after a final full block, so the text never ends in
                    // a space.
                    if (spaceChar == s[s.length - 1]) {
                        s.delete(s.length - 1, s.length)
                    }
                }

                cardNumberEditText?.addTextChangedListener(this)
            }
        })


        // Set after the watcher is attached, so the prefilled token is grouped as well.
        cardNumberEditText?.setText(paymentAccount?.data?.token)
    }

    override fun onSuccessWebViewUrlHandled(url: String) {
        TODO("not implemented")
    }

    override fun serializePaymentProvider(arguments: Bundle) {
        // A missing argument gives null, but a value of another type makes the cast throw.
        paymentProvider = arguments.getSerializable("com.parkeon-mpp.androidapp.payment_provider") as PaymentProvider?
    }

    override val javaScriptInterface: DataProcessJSI? get() {
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
