/*
 * A list pick field for order kinds whose displayed text is a translation looked up through the
 * shared SharedPreferencesManager instance by each kind's nameResId.
 */
package group.flowbird.mpp.ticketSearch

import android.content.Context
import android.util.AttributeSet

import group.flowbird.mpp.translation.SharedPreferencesManager

class KindPickField : ListPickInputField<OrderKind> {

    /**
     * There is no initializer, so every secondary constructor must assign this property. Any new
     * constructor has to fetch the instance as well, or the code will not compile.
     */
    private val sharedPreferences: SharedPreferencesManager

    constructor(context: Context) : super(context) {
        sharedPreferences = SharedPreferencesManager.getInstance()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        sharedPreferences = SharedPreferencesManager.getInstance()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        sharedPreferences = SharedPreferencesManager.getInstance()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        sharedPreferences = SharedPreferencesManager.getInstance()
    }

    /**
     * The lookup is keyed by the kind's nameResId. toString() converts the result to a String, and
     * Kotlin's toString() on a null result gives the text "null".
     */
    override fun getValueText(value: OrderKind): String = sharedPreferences.getTranslateString(value.nameResId).toString()

}
