/*
 * Holds the e-purse state shared by the feature's screens and routes callers to those screens.
 * Entry points store the caller's account, top-up interface, top-up method and API URL on this
 * singleton, then start DetailsActivity or EPurseTopUpActivity, which read the values back.
 * Account changes go through updateEPurseAccount, which pushes the model to accountObserver, the
 * stream EPurseActivity subscribes to. The companion builds the Dagger graph that supplies this
 * object, and it also resolves translated text for a context.
 */
package group.flowbird.mpp.epurse

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import group.flowbird.mpp.epurse.details.DetailsActivity
import group.flowbird.mpp.epurse.details.DetailsActivity.DetailsScreenId
import group.flowbird.mpp.epurse.details.DetailsActivity.DetailsScreenId.AUTOTOPUP
import group.flowbird.mpp.epurse.details.DetailsActivity.DetailsScreenId.DASHBOARD
import group.flowbird.mpp.epurse.details.DetailsActivity.DetailsScreenId.SETTINGS
import group.flowbird.mpp.epurse.di.DaggerEPurseComponent
import group.flowbird.mpp.epurse.di.EPurseComponent
import group.flowbird.mpp.epurse.di.NetworkModule
import group.flowbird.mpp.epurse.topUp.EPurseTopUpActivity
import group.flowbird.mpp.epurse.views.EPursePurchaseView
import group.flowbird.mpp.features.ePurse.EPurseFeature
import group.flowbird.mpp.features.ePurse.interfaces.EPursePurchaseViewInterface
import group.flowbird.mpp.features.ePurse.interfaces.TopUpViewInterface
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.customer.PaymentMethod
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.whitebranding.internal.di.modules.DynamicUiModule

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.util.Currency

import javax.inject.Inject
import javax.inject.Singleton

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Singleton
class EPurse @Inject constructor (
        private val application: Application
) : EPurseFeature {
    override var topUpViewInterface: TopUpViewInterface? = null
    @Inject
    lateinit var apiInterface: ApiInterface
    /**
     * Last model passed to updateEPurseAccount, and null until the first update.
     */
    override var account: PaymentMethodModel? = null
    override var customer: CustomerModel? = null
    override var topUpMethods: List<PaymentMethod>? = null
    private var purchaseView: EPursePurchaseView? = null
    /**
     * Only showDashboard and topUp set this and topUpMethod, so reading either one before those
     * calls throws because both are lateinit.
     */
    override lateinit var localizedApiUrl: String
    override lateinit var topUpMethod: Observable<PaymentMethodModel>
    /**
     * A PublishSubject keeps no value, so a subscriber added after an emission misses it;
     * EPurseActivity re-emits account when it is attached to make up for this.
     */
    override val accountObserver: Subject<PaymentMethodModel> = PublishSubject.create()

    /**
     * Issues the delete request asynchronously with true as the second argument, and relays
     * failure and response to the caller's callback unchanged.
     */
    override fun deleteEpurse(paymentUid: String, callback: Callback<Void>) {
        val call = apiInterface.deletePaymentAccount(paymentUid, true)
        call.enqueue(object: Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) {
                callback.onFailure(call, t)
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                callback.onResponse(call, response)
            }
        })
    }

    override fun initPurchaseView(context: Context, parent: ViewGroup?,
                                  purchaseText: CharSequence,
                                  insufficientText: CharSequence,
                                  freeText: CharSequence,
                                  detailsTitleText: CharSequence,
                                  balanceText: CharSequence, price: Observable<Float>,
                                  balance: Observable<Float>,
                                  currency: Currency?,
                                  viewInterface: EPursePurchaseViewInterface?) {
        // Replaces any earlier purchase view reference; with a null parent the view is built but
        // not attached anywhere.
        this.purchaseView = EPursePurchaseView(context,
                purchaseText,
                insufficientText,
                freeText,
                detailsTitleText,
                balanceText,
                price,
                balance,
                currency,
                viewInterface)
        parent?.addView(purchaseView)
    }

    override fun setAutoTopUp(activity: Activity, ePurseAccount: PaymentMethodModel, vendorName: String?) {
        openDetailsScreen(activity, ePurseAccount, AUTOTOPUP)
    }

    override fun setEPurseSettings(activity: Activity, ePurseAccount: PaymentMethodModel, vendorName: String?) {
        openDetailsScreen(activity, ePurseAccount, SETTINGS)
    }

    override fun showDashboard(activity: Activity,
                               ePurseAccount: PaymentMethodModel,
                               topUpViewInterface: TopUpViewInterface?,
                               topUpMethod: Observable<PaymentMethodModel>,
                               localizedApiUrl: String) {
        // These are stored before the screen opens so that the dashboard can read them once it
        // starts.
        this.topUpViewInterface = topUpViewInterface
        this.topUpMethod = topUpMethod
        this.localizedApiUrl = localizedApiUrl
        openDetailsScreen(activity, ePurseAccount, DASHBOARD)
    }

    override fun topUp(activity: Activity,
                       topUpViewInterface: TopUpViewInterface?,
                       ePurseAcc: PaymentMethodModel?,
                       topUpMethod: Observable<PaymentMethodModel>,
                       localizedApiUrl: String,
                       internalCall: Boolean) {
        this.topUpMethod = topUpMethod
        this.topUpViewInterface = topUpViewInterface
        this.localizedApiUrl = localizedApiUrl
        activity.startActivity(Intent(application, EPurseTopUpActivity::class.java))
        // With internalCall true the account is left as it is; otherwise a non-null ePurseAcc is
        // published after the activity has been launched.
        if(!internalCall && ePurseAcc != null) {
            updateEPurseAccount(ePurseAcc)
        }
    }

    override fun updateEPurseAccount(ePurseAcc: PaymentMethodModel) {
        // keep the flags of the current account when the same account is updated
        if (ePurseAcc.uid == account?.uid) {
            // For example, if the current account "a" has isDeletable true and an incoming "a" has
            // false, the value stays true; missing current data gives false for both flags.
            ePurseAcc.data.isDeletable = account?.data?.isDeletable ?: false
            ePurseAcc.data.isAutoRechargeable = account?.data?.isAutoRechargeable ?: false
        }
        account = ePurseAcc
        // account was just assigned, so every update is emitted, including a repeat of the same
        // model.
        account?.let {
            accountObserver.onNext(it)
        }
    }

    override fun updateEPurseCustomer(customerEPurse: CustomerModel) {
        customer = customerEPurse
    }

    // Switches screens inside an already open DetailsActivity, otherwise starts it.
    private fun openDetailsScreen(activity: Activity, model: PaymentMethodModel, id: DetailsScreenId) {
        if (activity is DetailsActivity) {
            // goToSettings receives every screen id here, not only SETTINGS, and the model is not
            // republished on this path.
            activity.goToSettings(id)
        } else {
            val detailsIntent = Intent(application, DetailsActivity::class.java)
            val ePurseInfoExtra = Bundle()
            ePurseInfoExtra.putString("ePurse.details#screenId", id.id)
            detailsIntent.putExtras(ePurseInfoExtra)
            activity.startActivity(detailsIntent)
            // Published after startActivity, when the new activity has not yet subscribed, so it
            // gets the value from EPurseActivity's re-emission in onAttachedToWindow.
            updateEPurseAccount(model)
        }
    }

    companion object Provider : EPurseFeature.Provider {

        /**
         * Set by get() and replaced with a freshly built component on each call.
         */
        internal lateinit var diComponent: EPurseComponent

        override fun get(dependencies: EPurseFeature.Dependencies): EPurseFeature {
            diComponent = DaggerEPurseComponent.builder()
                    .dynamicUiModule(DynamicUiModule(dependencies.getApplication()))
                    .networkModule(NetworkModule(dependencies.getOkHttpClient(), dependencies.getApiUrl()))
                    .dependencies(dependencies)
                    .build()
            // Injects the companion object itself, then returns the feature from the same newly
            // built graph.
            diComponent.inject(Provider)
            return diComponent.ePurseFeature()
        }

        @JvmStatic
        fun getTranslatedText(context: Context?, strResId: Int, defaultValue: String? = null): CharSequence? {
            if (context != null) {
                // BaseEPurseActivity is checked before ContextWrapper because an activity is
                // itself a ContextWrapper and would otherwise take the second branch.
                if(context is BaseEPurseActivity) {
                    return context.getTranslatedText(strResId)
                } else if(context is ContextWrapper){
                    // Unwraps only one level, so a deeper wrapper or a base context of another
                    // type yields defaultValue.
                    return (context.baseContext as? BaseEPurseActivity)?.getTranslatedText(strResId)?:defaultValue
                }
            }
            return defaultValue
        }
    }
}
