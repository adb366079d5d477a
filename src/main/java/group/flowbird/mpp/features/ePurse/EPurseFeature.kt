/*
 * Defines the e-purse feature contract. A Provider builds an implementation from Dependencies that
 * supply an OkHttpClient, the Application, an API URL and a shared-preferences manager. An
 * implementation holds mutable state: the selected account, customer, top-up methods, top-up
 * method stream and localized URL. It also exposes accountObserver for account changes. Its
 * operations take an Activity for the settings, auto top-up, top-up and dashboard flows, delete an
 * e-purse through a Retrofit callback and set up the purchase view.
 */
package group.flowbird.mpp.features.ePurse

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.ViewGroup
import group.flowbird.mpp.features.BaseDynamicFeature
import group.flowbird.mpp.features.ePurse.interfaces.EPursePurchaseViewInterface
import group.flowbird.mpp.features.ePurse.interfaces.TopUpViewInterface
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.customer.PaymentMethod
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.translation.SharedPreferencesManager
import io.reactivex.Observable
import io.reactivex.subjects.Subject
import java.util.Currency
import okhttp3.OkHttpClient
import retrofit2.Callback

interface EPurseFeature : BaseDynamicFeature {

    interface Dependencies : BaseDynamicFeature.Dependencies {
        fun getOkHttpClient(): OkHttpClient

        fun getApplication(): Application

        fun getApiUrl(): String

        fun getSharedPreferencesManager(): SharedPreferencesManager
    }

    /**
     * The signature restates the base Provider's get unchanged, so any EPurseFeature.Provider also
     * serves as a BaseDynamicFeature.Provider.
     */
    interface Provider : BaseDynamicFeature.Provider {
        override fun get(dependencies: EPurseFeature.Dependencies): EPurseFeature
    }


    /**
     * This property is nullable, and topUp and showDashboard also receive a TopUpViewInterface
     * directly as a parameter.
     */
    var topUpViewInterface: TopUpViewInterface?

    var topUpMethods: List<PaymentMethod>?

    var topUpMethod: Observable<PaymentMethodModel>

    /**
     * These can be null, while updateEPurseAccount and updateEPurseCustomer accept only non-null
     * models.
     */
    var account: PaymentMethodModel?

    var customer: CustomerModel?

    var localizedApiUrl: String

    /**
     * It is declared as a val, but a Subject is both Observable and Observer, so models can be
     * pushed into it and subscribed to from it.
     */
    val accountObserver: Subject<PaymentMethodModel>

    fun setEPurseSettings(activity: Activity, ePurseAccount: PaymentMethodModel, vendorName: String? = null)

    fun setAutoTopUp(activity: Activity, ePurseAccount: PaymentMethodModel, vendorName: String? = null)

    fun updateEPurseAccount(ePurseAcc: PaymentMethodModel)

    fun updateEPurseCustomer(customerEPurse: CustomerModel)

    /**
     * ePurseAcc defaults to null and internalCall to false, so callers may pass only the Activity,
     * view interface, method stream and URL.
     */
    fun topUp(
        activity: Activity, topUpViewInterface: TopUpViewInterface?, ePurseAcc: PaymentMethodModel? = null,
        topUpMethod: Observable<PaymentMethodModel>, localizedApiUrl: String, internalCall: Boolean = false
    )

    /**
     * The outcome arrives asynchronously through the Retrofit Callback. Void means no response
     * body is expected.
     */
    fun deleteEpurse(paymentUid: String, callback: Callback<Void>)

    fun showDashboard(activity: Activity, ePurseAccount: PaymentMethodModel, topUpViewInterface: TopUpViewInterface?,
                      topUpMethod: Observable<PaymentMethodModel>, localizedApiUrl: String)

    /**
     * The parameters mirror the EPursePurchaseView constructor plus a nullable parent. It returns
     * Unit, so the caller gets no reference to any view it creates.
     */
    fun initPurchaseView(
        context: Context,
        parent: ViewGroup?,
        purchaseText: CharSequence,
        insufficientText: CharSequence,
        freeText: CharSequence,
        detailsTitleText: CharSequence,
        balanceText: CharSequence,
        price: Observable<Float>,
        balance: Observable<Float>,
        currency: Currency?,
        viewInterface: EPursePurchaseViewInterface?
    )
}
