/*
 * Shows the current customer's account details (login, email, phone number) with the input fields
 * disabled by default, and opens the personal-data and password-change screens when their rows are
 * tapped. When the view is created, it reads the customer from the account repository and fills
 * the views in initUI. It then applies the white-branding setter and installs the toolbar on a
 * NoTitleActivity host. Flags in uiParams decide which sections are visible. Subclasses can allow
 * editing through canUserEditInputFields, or override initUI and initPhoneInputField. Navigation
 * passes the target fragment's canonical class name to screenManager.goToFragment.
 */
package group.flowbird.mpp.fragments.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AccountInformationsNavigation
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.fragments.account.passwordModifying.ModifyAutoPasswordFragment
import group.flowbird.mpp.fragments.account.passwordModifying.ModifyUserPasswordFragment
import group.flowbird.mpp.fragments.account.personalData.PersonalDataEditFragment
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.utils.getRegionCodeForCountryCode
import group.flowbird.mpp.utils.parsePhoneNumber
import group.flowbird.mpp.views.textInput.PhoneSelectionInputField
import group.flowbird.mpp.views.textInput.TextInputFieldWithLeftImage
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.AccountInformationViewFragmentSetter

open class AccountInformationViewFragment : HeaderAbstractFragment<ScreenManager>(), AccountInformationsNavigation {

    override fun getTrackScreenNameResId(): Int = R.string.firebase_analytics_screen_user_profile_info_screen
    override val headerStringResId: Int = R.string.my_account_informations_title

    /**
     * Set in onViewCreated; it stays null when the repository has no current customer, and then
     * initUI never runs and the views keep their layout defaults.
     */
    protected var customer: CustomerModel? = null
    /**
     * When false, initUI disables the mail and phone fields after filling them, so the values stay
     * visible but cannot be edited.
     */
    protected open var canUserEditInputFields: Boolean = false

    /**
     * Each lookup runs on every read against the current view, so read these only after the
     * view exists; before that they are null.
     */
    protected val personalDataLayout get() = view?.findViewById<View>(R.id.personalDataLayout)
    protected val abovePersonalDataLayoutDividerView get() = view?.findViewById<View>(R.id.abovePersonalDataLayoutDividerView)
    protected val modifyPasswordLayout get() = view?.findViewById<View>(R.id.modifyPasswordLayout)
    protected val loginLinearLayout get() = view?.findViewById<View>(R.id.loginLinearLayout)
    /**
     * Searched inside loginLinearLayout rather than the whole view, so it is null whenever that
     * layout is missing.
     */
    protected val loginTextView get() = loginLinearLayout?.findViewById<TextView>(R.id.loginTextView)
    protected val phoneNumberInputField get() = view?.findViewById<PhoneSelectionInputField>(R.id.phoneNumberInputField)
    protected val mailInputField get() = view?.findViewById<TextInputFieldWithLeftImage>(R.id.mailInputField)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.account_info, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        customer = repository.accountRepository.currentCustomer
        // A null customer skips the whole UI fill.
        customer?.let { customer -> initUI(customer) }
        // Whitebranding stuff
        AccountInformationViewFragmentSetter().setParams(this, uiParams)

        // The toolbar is installed only if the layout contains R.id.toolbar and the host activity
        // is a NoTitleActivity; otherwise nothing happens.
        val myNavigationBar = requireView().findViewById<Toolbar>(R.id.toolbar)
        if(myNavigationBar != null) {
            (activity as? NoTitleActivity)?.setDefaultToolbar(myNavigationBar)
        }
    }

    protected open fun initUI(customer: CustomerModel) {

        loginLinearLayout?.apply {
            // The login row is hidden only when the login is exactly 32 characters long. A
            // 10-character login is shown; a 32-character one is hidden. The text is set in both
            // cases.
            if(customer.login.length != 32) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
            loginTextView?.text = customer.login
        }


        // The row and its divider share one visibility, so a hidden row leaves no stray separator.
        // Employees never see this row, even when the flag is on.
        if(uiParams.isPersonalInfoVisibilityEnabled && customer.category != CustomerCategory.EMPLOYEE) {
            personalDataLayout?.setOnClickListener { goToPersonalData() }
            personalDataLayout?.visibility = View.VISIBLE
            abovePersonalDataLayoutDividerView?.visibility = View.VISIBLE
        } else {
            personalDataLayout?.visibility = View.GONE
            abovePersonalDataLayoutDividerView?.visibility = View.GONE
        }

        // The password row gets its listener whatever the uiParams flags are.
        modifyPasswordLayout?.setOnClickListener { goToChangePassword() }

        // Email
        if(uiParams.isEmailVisibilityEnabled) {
            mailInputField?.text = customer.email
        } else {
            // When email is hidden, its text is never filled.
            mailInputField?.visibility = View.GONE
        }

        // Phone number
        if(uiParams.isPhoneNumberVisibilityEnabled) {
            initPhoneInputField(customer)
        } else {
            phoneNumberInputField?.visibility = View.GONE
        }

        // This runs after the fields are filled. When editing is allowed, the enabled state is
        // left as the layout defines it.
        if(!canUserEditInputFields) {
            mailInputField?.isEnabled = false
            phoneNumberInputField?.isEnabled = false
        }
    }

    /**
     * Each step is null-checked, so a missing field, a customer without a telephone, or a number
     * that does not parse all leave the field untouched. A number parsed to country code 33 and
     * national number 612345678 puts "612345678" in the field, with the region code looked up for
     * 33.
     */
    protected open fun initPhoneInputField(customer: CustomerModel) {
        phoneNumberInputField?.let { phoneNumberFragment ->
            customer.person.telephone?.let { phoneNumber ->
                val parsedPhoneNumber = parsePhoneNumber(phoneNumber)
                parsedPhoneNumber?.let { number ->
                    phoneNumberFragment.text = number.nationalNumber.toString()
                    phoneNumberFragment.updateRegionCode(getRegionCodeForCountryCode(number.countryCode))
                }
            }
        }
    }



    /**
     * The customer is read fresh from the repository rather than from the cached field. A null
     * customer, or any status other than exactly "auto", leads to the user password screen.
     */
    override fun goToChangePassword() {
        // Customers whose password status is "auto" go to the auto password screen, all others to the user password screen
        val currentCustomer = repository.accountRepository.currentCustomer
        val password: String? =
            if (currentCustomer != null && currentCustomer.person.passwordStatus == "auto")
                ModifyAutoPasswordFragment::class.java.canonicalName
            else
                ModifyUserPasswordFragment::class.java.canonicalName
        // Navigation is skipped if the canonical name or screenManager is null.
        password?.let { screenManager?.goToFragment(it, null, false) }
    }

    override fun goToPersonalData() {
        // Does nothing when no customer is signed in.
        if(repository.accountRepository.currentCustomer != null) {
            PersonalDataEditFragment::class.java.canonicalName?.let { screenManager?.goToFragment(it, null, false) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
