/*
 * Adapts AddVehicleFragment to an RxJava Function: each item is cast to VehicleCategoryModel,
 * passed to applyVehicleCategory, and Unit is returned cast to R.
 */
package group.flowbird.mpp.fragments.account.vehicle

import group.flowbird.mpp.account.cars.models.VehicleCategoryModel
import io.reactivex.functions.Function
import kotlin.Unit

class ApplyVehicleCategoryFunction<T : Any, R>(private val fragment: AddVehicleFragment) : Function<T, R> {
    override fun apply(t: T): R {
        fragment.applyVehicleCategory(t as VehicleCategoryModel)
        return Unit as R
    }
}
