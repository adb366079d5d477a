/*
 * Fills the business-customer form, whose fields and size list come from
 * NewBusinessCustomerModifier, from an existing customer's organization, the reverse direction of
 * updateCustomerOrganization; nothing happens when the organization is null.
 */
package group.flowbird.mpp.modifyers

import android.content.Context
import android.view.View
import group.flowbird.mpp.model.customer.CustomerModel

class ExistBusinessCustomerModifier(context: Context, view: View) : NewBusinessCustomerModifier(context, view) {

    fun fillOrganizationFields(customer: CustomerModel) {
        customer.organization?.apply {
            companyNameInputField.text = name
            identificationNumberInputField.text = identificationNumber
            vatNumberInputField.text = vatID
            // A stored size missing from companySizeValues gives -1, which selects index 0
            // instead.
            size?.let { size ->
                companySizeInputField.setSelection(companySizeValues.indexOfFirst { it == size }.let { if (it == -1) 0 else it })
            }
            address.apply {
                addressInputField.text = streetAddress
                postalCodeInputField.text = postalCode
                cityInputField.text = addressLocality
            }
        }
    }

}
