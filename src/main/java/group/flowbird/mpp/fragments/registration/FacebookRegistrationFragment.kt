/*
 * Registers a customer from a Facebook profile passed in the fragment arguments. The profile's
 * email prefills the mail field, the credentials layout is hidden, and the profile's names and id
 * are copied into the new customer. Finishing validates and sends the create request straight
 * away, with no email-availability check. Authentication uses the profile's access value instead
 * of a basic auth string.
 */
package group.flowbird.mpp.fragments.registration

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.ThankYouPrivateActivity
import group.flowbird.mpp.data.Caller
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.customer.FBProfile
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.FacebookRegistrationFragmentSetter

import retrofit2.Callback

class FacebookRegistrationFragment : AbstractRegistrationFragment() {

    private var fbProfile: FBProfile? = null

    override fun getFragmentResId(): Int {
        return super.getFragmentResId()
    }

    override fun getThankYouClass(): Class<*> {
        return ThankYouPrivateActivity::class.java
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        val loginInfoLayout = requireView().findViewById<LinearLayout>(R.id.whooshCredentialsLinearLayout)
        // The credentials layout is hidden because auth comes from the profile in
        // setBasicAuthString, not from typed credentials.
        loginInfoLayout.visibility = View.GONE
        if (fbProfile != null) {
            val fbProfileEmail = fbProfile?.email
            if (fbProfileEmail != null) {
                val registerField = mailTextInputField
                registerField?.text = fbProfileEmail
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val args = arguments
        if (args != null) {
            // Read before the base onCreate runs, so the profile is already set for the later view
            // setup; without arguments it stays null and nothing is prefilled.
            fbProfile = args.getParcelable("com.parkeon-mpp.androidapp.registration_fb_profile")
        }

        super.onCreate(savedInstanceState)
    }

    override fun onFinishButtonClicked() {
        val validated = validate()
        if (validated) {
            displayProgressDialog()
            updateNewCustomer()
            performCreateCustomerRequest()
        } else {
            requestFocusToFirstErrorField()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FacebookRegistrationFragmentSetter().setParams(this, uiParams)
    }

    override fun performCreateCustomerRequest() {
        setCreateCustomerRequest(Rest.createCustomer(newCustomer))
        // The create reply is delivered to this fragment, which acts as its Retrofit callback.
        getCreateCustomerRequest()?.enqueue(this as Callback<CustomerModel>)
    }

    override fun setBasicAuthString() {
        val caller = Caller.getInstance()
        caller.setFBAuthString(fbProfile?.accessProfile)
    }

    override fun updateNewCustomer() {
        super.updateNewCustomer()
        val profile = fbProfile?.profile
        if (profile != null) {
            newCustomer?.updateFirstName(profile.firstName)
            newCustomer?.updateLastName(profile.lastName)
            // Links the Facebook id to the customer's person; this is skipped when person is null.
            newCustomer?.person?.facebookId = profile.id
        }

    }
}
