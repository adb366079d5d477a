package group.flowbird.mpp.di

import android.app.Application

import group.flowbird.mpp.model.customer.PaymentMethod
import group.flowbird.mpp.models.PaymentMethodModel

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * A class to store objects for the E purse package
 */
class EPurseRepository(val application: Application) {

    /**
     * Observable interface to emit an object of the selected account method
     */
    val topUpMethod: Subject<PaymentMethodModel> by lazy { PublishSubject.create() }

    /**
     * List of all payment method used for top up
     */
    var topUpMethods: List<PaymentMethod>? = null
}
