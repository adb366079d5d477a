/*
 * Fills a spinner with every US state except UNKNOWN, in enum order, and preselects the customer's
 * state of residence as soon as the object is built.
 */
package group.flowbird.mpp.viewInitializers

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Spinner
import group.flowbird.mpp.enumeration.USState
import group.flowbird.mpp.model.customer.CustomerModel

class SpinnerStateInitializer(context: Context, customer: CustomerModel, spinner: Spinner) {

    init {
        var statesList = USState.values().toMutableList()
        statesList.remove(USState.UNKNOWN)
        var adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, statesList.toTypedArray())
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        // A null state of residence falls back to position 0, the first state left once UNKNOWN is
        // removed.
        spinner.setSelection(customer.stateOfResidence?.let { adapter.getPosition(it) } ?: 0)
    }

}
