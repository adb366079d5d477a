/*
 * Holds account state in memory: the current customer, payment methods, fine search data, order
 * and confirmation, along with RxJava subjects that push vehicle category, transaction note and
 * booking values to subscribers. setVehicleCategory emits through the vehicleCategory subject,
 * which observers reach via vehicleCategoryObservable. reset clears the plain fields but leaves
 * the subjects and the bookings list as they are. getVehicleTypes builds its list from the enum
 * and uiParams alone, without reading stored state.
 */
package group.flowbird.mpp.account

import android.app.Application
import android.content.Context

import group.flowbird.mpp.account.cars.models.VehicleCategoryModel
import group.flowbird.mpp.fragments.offstreet.my_sessions.models.ParkingSessionRespModel
import group.flowbird.mpp.fragments.offstreet.my_sessions.viewModels.BookingViewModel
import group.flowbird.mpp.model.customer.Car
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.order.Order
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.model.pojo.searchFields.FineSearchData
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class AccountRepository(val application: Application) {

    var currentCustomer : CustomerModel? = null
    var paymentMethods: ArrayList<PaymentMethodModel>? = null
    var fineSearchData: FineSearchData? = null
    /**
     * A PublishSubject delivers only values emitted after subscription, so a subscriber that
     * arrives after setVehicleCategory misses earlier categories.
     */
    var vehicleCategory: Subject<VehicleCategoryModel> = PublishSubject.create()
    var currentOrder: Order? = null

    var isVehicleSaved: Boolean = false
    var orderConfirmation: OrderConfirmation? = null
    var currentTransactionNote: Subject<String> = PublishSubject.create()
    var currentBooking: Subject<BookingViewModel> = PublishSubject.create()

    /**
     * Reads the current subject on each access, so replacing vehicleCategory also changes what
     * later callers observe.
     */
    val vehicleCategoryObservable: Observable<VehicleCategoryModel>
        get() {
            return vehicleCategory
        }

    val bookings: ArrayList<ParkingSessionRespModel> = ArrayList()

    /**
     * Keeps the enum order, always skips UNKNOWN, and includes PMR only when
     * uiParams.isPmrCategoryEnabled is true.
     */
    fun getVehicleTypes(context: Context?, uiParams: UiParams): List<VehicleCategoryModel> {
        val list = mutableListOf<VehicleCategoryModel>()
        for (vehicle in Car.VehicleCategory.values()) {
            if (vehicle != Car.VehicleCategory.UNKNOWN && (vehicle != Car.VehicleCategory.PMR || uiParams.isPmrCategoryEnabled)) {
                list.add(Car.VehicleCategory.getDataModel(context, vehicle))
            }
        }
        return list
    }

    fun reset() {
        fineSearchData = null
        currentCustomer = null
        // Empties the list before dropping the reference, so any other holder of the same list
        // also sees it empty.
        paymentMethods?.apply {
            clear()
            paymentMethods = null
        }
        currentOrder = null
        isVehicleSaved = false
        orderConfirmation = null
    }

    /**
     * Emits only to observers subscribed at that moment.
     */
    fun setVehicleCategory(vehicleCategory: VehicleCategoryModel) {
        this.vehicleCategory.onNext(vehicleCategory)
    }
}
