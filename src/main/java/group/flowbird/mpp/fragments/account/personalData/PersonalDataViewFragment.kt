/*
 * Shows the current customer's personal data in a form that is read-only here and that subclasses
 * can make editable. onViewCreated fills the fields from the account repository. It sets the
 * residence country and wires the flag to CountryPickerClickListener and the state spinner to
 * SpinnerStateInitializer. It then disables the inputs unless getInputFieldsEnable says otherwise,
 * applies the white-branding parameters and sets up the toolbar. setStatesLayoutVisibility shows
 * the state row only for a US country code, and subclasses call it again when the country changes.
 */
package group.flowbird.mpp.fragments.account.personalData

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.CountryPickerActivity
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.viewInitializers.SpinnerStateInitializer
import group.flowbird.mpp.views.textInput.FlagSelectionInputField
import group.flowbird.mpp.views.textInput.TextInputField
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.PersonalDataViewFragmentSetter

@Suppress("DEPRECATION")
open class PersonalDataViewFragment : HeaderAbstractFragment<ScreenManager>() {
    override val headerStringResId: Int get() = R.string.my_account_personal_data_title

    override fun getTrackScreenNameResId() = R.string.stats_screen_user_information

    protected open fun getInputFieldsEnable() = false

    /**
     * Case-insensitive check, so "us" and "US" both count as US.
     */
    protected open fun isUSCountryCode(countryCode: String) =
        "US".equals(countryCode, ignoreCase = true)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.personal_data_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no current customer the fields keep their layout defaults, but the disabling below
        // still runs.
        repository.accountRepository.currentCustomer?.let { currentCustomer ->
            requireView().findViewById<TextInputField>(R.id.firstNameTextInputField).text = currentCustomer.firstName ?: ""
            requireView().findViewById<TextInputField>(R.id.secondNameTextInputField).text = currentCustomer.lastName ?: ""
            requireView().findViewById<TextInputField>(R.id.streetNumberInputField).text = currentCustomer.streetNumber ?: ""
            requireView().findViewById<TextInputField>(R.id.streetInputField).text = currentCustomer.street ?: ""
            requireView().findViewById<TextInputField>(R.id.zipCodeInputField).text = currentCustomer.postalCode ?: ""
            val cityOfResidenceField = requireView().findViewById<FlagSelectionInputField>(R.id.cityOfResidenceInputField).apply {
                text = currentCustomer.cityOfResidence ?: ""
                // An empty or null countryOfResidence falls back to favouriteCountryCode, then to
                // "FR": for example, null with favourite "DE" gives "DE", and null with no
                // favourite gives "FR".
                countryCode = when {
                    TextUtils.isEmpty(currentCustomer.countryOfResidence) -> {
                        currentCustomer.favouriteCountryCode ?: "FR"
                    }

                    else -> {
                        currentCustomer.countryOfResidence ?: "FR"
                    }
                }
            }
            cityOfResidenceField.setOnFlagClickListener(
                CountryPickerClickListener(
                    this@PersonalDataViewFragment,
                    currentCustomer,
                ),
            )
            // The state spinner is set up only while the fragment has a context.
            context?.let {
                SpinnerStateInitializer(
                    it,
                    currentCustomer,
                    requireView().findViewById(R.id.birthStateSpinner),
                )
            }

            // Has to run after countryCode is set above, because it reads that field's code.
            setStatesLayoutVisibility()
        }
        // A false result disables all seven inputs, which keeps this base screen read-only.
        if (!getInputFieldsEnable()) {
            requireView().findViewById<View>(R.id.firstNameTextInputField).isEnabled = false
            requireView().findViewById<View>(R.id.secondNameTextInputField).isEnabled = false
            requireView().findViewById<View>(R.id.streetNumberInputField).isEnabled = false
            requireView().findViewById<View>(R.id.streetInputField).isEnabled = false
            requireView().findViewById<View>(R.id.zipCodeInputField).isEnabled = false
            requireView().findViewById<View>(R.id.birthStateSpinner).isEnabled = false
            requireView().findViewById<View>(R.id.cityOfResidenceInputField).isEnabled = false
        }
        PersonalDataViewFragmentSetter().setParams(this@PersonalDataViewFragment, uiParams)

        // The lookup may return null when the layout has no such toolbar, and only a
        // NoTitleActivity host gets the default toolbar.
        val toolbar = view.findViewById<Toolbar>(com.parkeon.whoosh.R.id.toolbar)
        if (toolbar != null) {
            (activity as? NoTitleActivity)?.setDefaultToolbar(toolbar)
        }
    }

    /**
     * Starts the picker from the host activity, so the result first reaches that activity. Does
     * nothing when the fragment is detached.
     */
    fun openCountryPicker(requestCode: Int) {
        activity?.let {
            it.startActivityForResult(Intent(it, CountryPickerActivity::class.java), requestCode)
        }
    }

    /**
     * Uses requireView, so it must only be called while the view exists. An empty code hides the
     * row.
     */
    protected open fun setStatesLayoutVisibility() {
        val field = requireView().findViewById<FlagSelectionInputField>(R.id.cityOfResidenceInputField)
        if (isUSCountryCode(field.countryCode)) {
            requireView().findViewById<LinearLayout>(R.id.personalDataStateLayout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.personalDataStateLayout).visibility = View.GONE
        }
    }

    public override fun onDestroyView() {
        super.onDestroyView()
    }
}
