/*
 * Reads the business-customer form inside a given view into a CustomerModel's organization and
 * builds a validator for that form. All input fields and the size list are resolved once at
 * construction, so a view whose widgets have other types fails at once; subclasses reuse these
 * protected fields to fill the form the other way.
 */
package group.flowbird.mpp.modifyers

import android.content.Context
import android.view.View
import group.flowbird.mpp.R
import group.flowbird.mpp.model.customer.CompanyModel
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.validation.fieldsValidator.BusinessCustomerFieldValidator
import group.flowbird.mpp.views.textInput.PickInputFieldWithLeftImage
import group.flowbird.mpp.views.textInput.TextInputFieldWithLeftImage

open class NewBusinessCustomerModifier(val context: Context, view: View) {

    /**
     * Each lookup runs in the constructor; a view whose id points to a different widget type
     * raises ClassCastException, which is rethrown as IllegalArgumentException.
     */
    protected val companyNameInputField: TextInputFieldWithLeftImage = try {
        view.findViewById(R.id.companyNameTextInputField)
    } catch (e: ClassCastException) {
        throw IllegalArgumentException("Some input fields not found on view")
    }
    protected val identificationNumberInputField: TextInputFieldWithLeftImage = try {
        view.findViewById(R.id.identificationNumberTextInputField)
    } catch (e: ClassCastException) {
        throw IllegalArgumentException("Some input fields not found on view")
    }
    protected val vatNumberInputField: TextInputFieldWithLeftImage = try {
        view.findViewById(R.id.vatNumberTextInputField)
    } catch (e: ClassCastException) {
        throw IllegalArgumentException("Some input fields not found on view")
    }
    protected val addressInputField: TextInputFieldWithLeftImage = try {
        view.findViewById(R.id.addressTextInputField)
    } catch (e: ClassCastException) {
        throw IllegalArgumentException("Some input fields not found on view")
    }
    protected val postalCodeInputField: TextInputFieldWithLeftImage = try {
        view.findViewById(R.id.postalCodeTextInputField)
    } catch (e: ClassCastException) {
        throw IllegalArgumentException("Some input fields not found on view")
    }
    protected val cityInputField: TextInputFieldWithLeftImage = try {
        view.findViewById(R.id.cityTextInputField)
    } catch (e: ClassCastException) {
        throw IllegalArgumentException("Some input fields not found on view")
    }
    protected val companySizeInputField: PickInputFieldWithLeftImage = try {
        view.findViewById(R.id.companySizePickInputField)
    } catch (e: ClassCastException) {
        throw IllegalArgumentException("Some input fields not found on view")
    }

    /**
     * Indexes here match the picker's selected index: reading maps an index to its value, and
     * filling maps a value back to its index.
     */
    protected val companySizeValues = context.resources.getStringArray(R.array.companies_size_values)

    /**
     * Builds a new validator on each call; the identification and VAT fields are not passed to it.
     */
    fun initValidator() = BusinessCustomerFieldValidator(
        context,
        companyNameInputField,
        addressInputField,
        postalCodeInputField,
        cityInputField,
        companySizeInputField
    )

    /**
     * Creates the organization only when it is absent, then overwrites every listed field with the
     * current form text.
     */
    fun updateCustomerOrganization(customer: CustomerModel) {
        if (customer.organization == null) {
            customer.organization = CompanyModel()
        }
        customer.organization?.apply {
            name = companyNameInputField.text
            identificationNumber = identificationNumberInputField.text
            vatID = vatNumberInputField.text
            // Assumes selectedIndex lies within companySizeValues; an out-of-range index throws
            // ArrayIndexOutOfBoundsException.
            size = companySizeValues[companySizeInputField.selectedIndex]
            address.apply {
                streetAddress = addressInputField.text
                postalCode = postalCodeInputField.text
                addressLocality = cityInputField.text
                // Country is not a form field; it comes from the stored favourite country code for
                // this context.
                addressCountry = ParkeonUtils.getFavouriteCountryCode(context)
            }
        }
    }

}
