package group.flowbird.mpp.validation.validator

import group.flowbird.mpp.R
import group.flowbird.mpp.utils.Luhn
import group.flowbird.mpp.validation.ValidableInput

class CardLabelValidator(input: ValidableInput) : OnTextChangeValidator(input) {

    var currentlyValid = true
    
    override fun validate(): Boolean {
        super.validate()
        val text = input.text

        if (text != null) { // check if card label isn't invalid due to the Luhn algorithm
            val lunh = Luhn(text)

            // A label that passes the Luhn check looks like a card number, so it is rejected. Null
            // text counts as valid.
            if (lunh.isValid) {
                input.setError(R.string.simple_wallet_rejected_card_label_message)
                currentlyValid = false
                return false
            }
        }

        currentlyValid = true // if there's no error, then the label is valid.
        return true
    }

}
