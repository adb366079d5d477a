/*
 * Holds one vehicle category: identifier, display title and icon drawable.
 */
package group.flowbird.mpp.account.cars.models

import android.graphics.drawable.Drawable

data class VehicleCategoryModel(val identifier: String, val title: String, val icon: Drawable) {
}
