/*
 * Lists cars by their label, falling back to the plate when no label is set.
 */
package group.flowbird.mpp.ticketSearch

import android.content.Context
import android.util.AttributeSet

import group.flowbird.mpp.model.pojo.searchFields.Car

class VehicleListPickField : ListPickInputField<Car> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)


    override fun getValueText(value: Car): String {
        // A car whose label is null or empty shows its plate instead, so label "" with plate
        // AB-123 shows AB-123.
        return if (value.label?.isNotEmpty() == true)
            value.label
        else
            value.plate
    }
}
