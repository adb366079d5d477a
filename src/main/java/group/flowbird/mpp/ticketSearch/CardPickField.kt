/*
 * A list pick field for payment accounts that shows each account by its label.
 */
package group.flowbird.mpp.ticketSearch

import android.content.Context
import android.util.AttributeSet

import group.flowbird.mpp.model.pojo.searchFields.PaymentAccount

class CardPickField : ListPickInputField<PaymentAccount> {

    /**
     * The four constructors mirror the standard View constructors, so the field can be built in
     * code or inflated from XML with or without style attributes.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * When the label is null or empty, the masked card number is shown instead, so an unnamed
     * account is still recognisable.
     */
    override fun getValueText(value: PaymentAccount): String = value.label.let { label -> if (label.isNullOrEmpty()) value.maskedPANNumber else label }

}
