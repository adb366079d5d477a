/*
 * Lets a signed-in customer link or unlink a Facebook account from the account screen. A tap on
 * the single button either starts the Facebook SDK login or asks for confirmation before
 * unlinking. The login result travels from onActivityResult through the CallbackManager to
 * FacebookLoginCallback and then to a Graph "me" request. Both paths snapshot the customer's
 * current Facebook id and names into connectData, change the cached customer in place and send it
 * with Rest.updateCustomer, keeping the call in customerUpdateCall. Success stores the returned
 * customer and refreshes the button, while an error response restores the snapshot.
 */
package group.flowbird.mpp.fragments.account

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AuthenticatedActivity
import group.flowbird.mpp.data.Caller
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.pojo.backup.FacebookConnectData
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.rest.UserErrorProvider
import group.flowbird.mpp.translation.model.MButton
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.AccountFacebookFragmentSetter
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the Retrofit callback for its own requests, so the response handlers below must check
 * which call answered.
 */
class AccountFacebookFragment : ScreenTrackAbstractFragment<ScreenManager>() {
    /**
     * Snapshot of the Facebook id and names taken just before a link or unlink, used by
     * syncFacebookProfile to roll the customer back; stays null until the first attempt.
     */
    private var connectData: FacebookConnectData? = null
    /**
     * Most recent update request; responses to any other call fall through to the base class
     * handling.
     */
    private var customerUpdateCall: Call<CustomerModel>? = null
    /**
     * Created in onCreate, so onActivityResult must not run before onCreate has set it.
     */
    private lateinit var callbackManager: CallbackManager

    /**
     * Only starts the SDK login; the dialog opened here is hidden by onCancel or by the update
     * response handlers.
     */
    private fun connectToFacebook() {
        displayProgressDialog()
        LoginManager.getInstance()
            .logInWithReadPermissions(this, listOf("public_profile"))
    }

    fun disconnectFromFacebook() {
        displayProgressDialog()
        // The snapshot must be taken before linkFacebookId(null) clears the id, otherwise a failed
        // request could not restore it.
        cacheConnectData()
        // Null when nobody is signed in, in which case nothing is sent or tracked.
        val customer = linkFacebookId(null)
        customer?.let {
            customerUpdateCall = Rest.updateCustomer(it).also {
                // The fragment itself is passed as the callback, so the answer reaches
                // onSuccessResponse, onUnSuccessResponse or onFailure.
                it?.enqueue(this as Callback<CustomerModel>)
            }
            trackEvent(getString(R.string.stats_category_general_modification), getString(R.string.stats_action_perform),
                getString(R.string.stats_label_disconnect_facebook))
        }
    }

    /**
     * Used by the Graph callback once the Facebook id is linked; replacing customerUpdateCall
     * makes only this newest request count in the response handlers.
     */
    internal fun requestCustomerUpdating(customer: CustomerModel) {
        customerUpdateCall = Rest.updateCustomer(customer).also { it?.enqueue(this as Callback<CustomerModel>) }
    }

    private fun showDisconnectConfirmationPopup() {

        // No popup is shown while the fragment has no context.
        context?.let { context ->
            Popup(context, uiParams).apply {
                this.setTitle(R.string.my_account_social_networks_facebook_disconnect_facebook_confirmation_alert_title)
                this.setMessage(R.string.my_account_social_networks_facebook_disconnect_facebook_confirmation_alert_message)
                this.setPositiveButton(
                        R.string.general_social_network_disconnect, AccountFacebookDisconnectListener(this@AccountFacebookFragment))
                this.setNegativeButton(R.string.general_cancel)
                displayDialog(this)
            }
        }
    }

    override fun initFragmentBackground() {
        view?.setBackgroundColor(uiParams.mainBGColor)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the login activity result to the SDK, which then calls FacebookLoginCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Create the callback manager that receives Facebook login results
        callbackManager = CallbackManager.Factory.create()

        // Implement a login callback
        val loginCallback = FacebookLoginCallback()

        // Register login callback to the Login Manager
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.facebook_account_fragment, null)
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        super.onFailure(call, t)
        // A transport failure rolls the cached customer back to the snapshot in connectData.
        syncFacebookProfile()
    }

    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)
        if (call == customerUpdateCall) {
            hideProgressDialog()

            // Update button respectively
            updateConnectButton()

            val response = successResponse.body()
            if (response != null && response is CustomerModel) {
                // The server's copy of the customer replaces the locally edited one.
                repository.accountRepository.currentCustomer = response
                val authString = Caller.getInstance().fbAuthString
                // When Caller holds a non-empty fbAuthString, the activity is asked to log out
                // after the link changes.
                if (!authString.isNullOrEmpty()) {
                    (activity as? AuthenticatedActivity)?.logOut()
                }
                // Track Event
                trackEvent(getString(R.string.firebase_analytics_categpry_user),
                    if(TextUtils.isEmpty(response.person.facebookId)) getString(R.string.firebase_analytics_action_disconect_from_facebook) else
                    getString(R.string.firebase_analytics_action_connect_to_facebook))
            }
        }
    }

    override fun onUnSuccessResponse(call: Call<Any>, unSuccessResponse: Response<Any>) {
        if (call == customerUpdateCall) {
            hideProgressDialog()
            // The message comes from UserErrorProvider's mapping of the failed response against
            // the user-updating error set; afterwards the snapshot is restored and the button is
            // redrawn from the restored id.
            displayMessage(UserErrorProvider.getUserErrorMessageResID(unSuccessResponse, Constants.USER_UPDATING_ERRORS))
            syncFacebookProfile()
            updateConnectButton()
        } else {
            super.onUnSuccessResponse(call, unSuccessResponse)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Styling is applied before updateConnectButton sets the translated texts.
        AccountFacebookFragmentSetter().setParams(this, uiParams)
        updateConnectButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sets the id on the current customer's person, then reads the customer again; null when there
     * is no current customer.
     */
    private fun linkFacebookId(facebookId: String?): CustomerModel? {
        getCurrentCustomer()?.person?.facebookId = facebookId
        return getCurrentCustomer()
    }

    private fun getCurrentCustomer(): CustomerModel? {
        return repository.accountRepository.currentCustomer
    }

    /**
     * Puts back the id and names captured by cacheConnectData and does nothing while connectData
     * is null. Example: linking id 123 onto a customer without an id fails, so the id returns to
     * null and the names to their earlier values.
     */
    private fun syncFacebookProfile() {
        connectData?.apply {
            val facebookId = this.facebookUserId
            val firstName = this.firstName
            val lastName = this.lastName
            val facebookLinkedCustomer = linkFacebookId(facebookId)
            facebookLinkedCustomer?.updateFirstName(firstName)
            facebookLinkedCustomer?.updateLastName(lastName)
        }
    }

    /**
     * Leaves connectData unchanged when there is no customer or person, so a later rollback would
     * use the older snapshot.
     */
    private fun cacheConnectData() {
        getCurrentCustomer()?.let { customer ->
            customer.person?.let {
                connectData = FacebookConnectData(it.facebookId, it.givenName, it.familyName)
            }
        }
    }

    /**
     * Chooses the button mode from the current id: "123" gives the disconnect texts and action 0,
     * while null or "" gives the connect texts and action 1. Does nothing without a current
     * customer, and requireView needs the view to exist.
     */
    private fun updateConnectButton() {
        getCurrentCustomer()?.let {
            val facebookId = it.person.facebookId
            if (!facebookId.isNullOrEmpty()) {
                requireView().findViewById<MTextView>(R.id.statusTextView).text =
                    getTranslatedString(R.string.my_account_social_networks_facebook_disconnect_facebook_submessage)
                requireView().findViewById<MButton>(R.id.facebookConnectButton).text =
                    getTranslatedString(R.string.my_account_social_networks_facebook_disconnect_facebook_title)
                requireView().findViewById<MButton>(R.id.facebookConnectButton).setOnClickListener(ButtonClickListener(0, this))
            } else {
              requireView().findViewById<MTextView>(R.id.statusTextView).text =
                  getTranslatedString(R.string.my_account_social_networks_facebook_connect_facebook_submessage)
              requireView().findViewById<MButton>(R.id.facebookConnectButton).text =
                  getTranslatedString(R.string.my_account_social_networks_facebook_connect_facebook_title)
              requireView().findViewById<MButton>(R.id.facebookConnectButton).setOnClickListener(ButtonClickListener(1, this))
            }
        }
    }

    /**
     * Action 0 opens the disconnect confirmation; any other value starts the Facebook login.
     */
    private class ButtonClickListener(
            private val action: Int, private val fragment: AccountFacebookFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            if (action == 0) fragment.showDisconnectConfirmationPopup() else fragment.connectToFacebook()
        }
    }

    private inner class FacebookLoginCallback : FacebookCallback<LoginResult> {
        private val logTag = "FacebookLoginCallback"

        override fun onSuccess(loginResult: LoginResult?) {
            Log.d(logTag, "onFacebookDataObtain")

            // A null result or token ends here without a Graph request.
            loginResult?.accessToken?.let {
                val request = GraphRequest.newMeRequest(it, GraphResponseListener())
                val parameters = Bundle()
                // Only the id and the two name fields are requested, and onCompleted reads exactly
                // these.
                parameters.putString("fields", "id, first_name,last_name")
                request.parameters = parameters
                request.executeAsync()
            }
        }

        override fun onCancel() {
            Log.d(logTag, "Login Cancel")

            // Logout Facebook
            LoginManager.getInstance().logOut()

            hideProgressDialog()
        }

        override fun onError(exception: FacebookException) {
            Log.d(logTag, "onFacebookDataObtainFail" + exception.message)

            // The SDK session is logged out only for authorization errors while a token is
            // present; other errors just show the message.
            if (exception is FacebookAuthorizationException) {
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut()
                }
            }

            displayMessage(getString(R.string.authen_facebook_login_error_message))
        }

        private inner class GraphResponseListener : GraphRequest.GraphJSONObjectCallback {
            // Result is JSONObject
            private val logTag = "FacebookGraphCallback"

            override fun onCompleted(jsonObject: JSONObject, graphResponse: GraphResponse) {
                // A Graph error is only logged and the customer is left untouched.
                if (graphResponse.error != null) {
                    Log.d(logTag, "Error")
                } else {
                    Log.d(logTag, "Success")
                    try {
                        val result = jsonObject.toString()
                        Log.d(logTag, "Result$result")

                        // getString throws JSONException for a missing field, which skips linking
                        // and sending.
                        val idFacebook = jsonObject.getString("id")
                        val firstName = jsonObject.getString("first_name")
                        val lastName = jsonObject.getString("last_name")

                        // The snapshot is taken before linkFacebookId so that a failed update can
                        // undo the new id.
                        cacheConnectData()

                        val facebookLinkedCustomer = linkFacebookId(idFacebook)
                        facebookLinkedCustomer?.let {
                            // Facebook names only fill blank customer names; for example, a first
                            // name Ann is kept while a blank last name becomes Lee.
                            if (it.firstName.isNullOrBlank()) {
                                it.updateFirstName(firstName)
                            }

                            if (it.lastName.isNullOrBlank()) {
                                it.updateLastName(lastName)
                            }
                        }

                        // Send the updated customer; the answer is handled in onSuccessResponse / onUnSuccessResponse.
                        facebookLinkedCustomer?.let {
                            requestCustomerUpdating(it)
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    interface OnFBConnectionChange {
        fun onFBConnectionChange()
    }
}
