/*
 * Handles completion of a Firebase instance ID request. On success with a non-empty token, it
 * stores the token locally and patches it onto the customer's login through the REST API. The
 * registration fragment receives that response as its callback.
 */
package group.flowbird.mpp.fragments.registration

import android.app.Application
import android.content.Context

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult

import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.PushUtils

import retrofit2.Callback

internal class PushTokenUploader(
    task: Task<*>?,
    private val context: Context,
    pushToken: String?,
    app: Application,
    private val fragment: AbstractRegistrationFragment,
    private val customer: CustomerModel
) : OnCompleteListener<InstanceIdResult> {

    private val task = task
    private val pushToken = pushToken

    override fun onComplete(task: Task<InstanceIdResult>) {
        if (task.isSuccessful) {
            val result = task.result
            val refreshedToken = result?.token
            // A null or empty token is silently ignored, so nothing is saved or sent.
            if (refreshedToken != null && refreshedToken.isNotEmpty()) {
                PushUtils.savePushToken(context, refreshedToken)
                val patchCustomerTokenCall = Rest.patchCustomerPushToken(customer.login, refreshedToken)
                // the registration fragment receives the response
                patchCustomerTokenCall.enqueue(fragment as Callback<Void>)
            }
        } else {
            // On failure the exception is only printed; no token is stored and no request is made.
            val exception = task.exception
            exception?.printStackTrace()
        }
    }
}
