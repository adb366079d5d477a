/*
 * A list pick field for park facilities, each shown by its name.
 */
package group.flowbird.mpp.ticketSearch

import android.content.Context
import android.util.AttributeSet

import group.flowbird.mpp.model.pojo.searchFields.ParkFacility

class CityPickField : ListPickInputField<ParkFacility> {

    /**
     * The constructors match the View constructor forms so that layouts can inflate this field.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * A facility with no name shows as empty text rather than as the literal "null".
     */
    override fun getValueText(value: ParkFacility): String = value.name ?: ""

}
