/*
 * Handles the outcome of a Facebook login. Cancelling logs the user out. An error reports failure
 * to the listener. Success starts an asynchronous Graph "me" request, and its callback later
 * passes the access token and any email to the listener. The listener is therefore called after
 * onSuccess has already returned, and cancellation never calls the listener.
 */
package group.flowbird.mpp.utils

import android.os.Bundle
import com.facebook.AccessToken
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class UserFacebookLoginCallback(private val facebookProfileListener: FacebookProfileListener) :
    FacebookCallback<LoginResult> {

    override fun onCancel() {
        BkLog.d("onCancel", "Login Cancel")
        LoginManager.getInstance().logOut()
    }

    override fun onError(exception: FacebookException) {
        BkLog.d("onFacebookDataObtainFail", exception.message)
        // Only an authorization failure while a token is still stored clears the session; other
        // errors keep the current login.
        if (exception is FacebookAuthorizationException) {
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut()
            }
        }
        facebookProfileListener.onFacebookDataObtainFail()
    }

    override fun onSuccess(loginResult: LoginResult) {
        BkLog.d("Success", "Login")
        val graphRequest = GraphRequest.newMeRequest(loginResult.accessToken
        ) { `object`, response ->
            BkLog.v("ObtainFacebookProfile ", response.toString())
            val accessToken = loginResult.accessToken
            val fbToken = accessToken.token

            try {
                val mapWishPropertyEmail = HashMap<String, String>()
                // The profile object may be null or have no email, for example when the user
                // withheld it; the listener then still gets the token, with an empty map.
                if (`object` != null && !`object`.isNull(MAIL_KEY)) {
                    val email = `object`.getString(MAIL_KEY)
                    mapWishPropertyEmail[MAIL_KEY] = email
                }
                facebookProfileListener.onFacebookDataObtain(fbToken, mapWishPropertyEmail)
            } catch (e: JSONException) {
                e.printStackTrace()
                facebookProfileListener.onFacebookDataObtainFail()
            }
        }
        val parameters = Bundle()
        // Of these requested fields, the callback reads back only the email.
        parameters.putString("fields", "id,name,email")
        graphRequest.parameters = parameters
        graphRequest.executeAsync()
    }

    companion object {
        const val MAIL_KEY = "email"
    }
}
