/*
 * Maps payment card brands, product types and vehicle categories to drawable resource ids, and
 * loads those ids as drawables. Each method that returns a Drawable asks its id counterpart for
 * the resource and only adds loading, plus a tint for one card brand. The held application object
 * is the context when the caller passes none.
 */
package group.flowbird.mpp.helpers

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.enumeration.ProductType
import group.flowbird.mpp.model.customer.Car.VehicleCategory
import group.flowbird.mpp.models.PaymentMethodType
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class ResourceHelper(
    val application: ApplicationParkeon,
) {
    /**
     * Loads the icon chosen by getBankingCardIconResId. A tint is applied only when color is not
     * transparent and cardType is "visa" in any letter case, so a null cardType or the default
     * color gives the untinted drawable.
     */
    fun getBankingCardIcon(
        context: Context,
        cardType: String?,
        isEnabled: Boolean = true,
        @DrawableRes defaultLogoResId: Int = R.drawable.ic_default_card,
        @ColorInt color: Int = Color.TRANSPARENT
    ): Drawable? {
        return if (color != Color.TRANSPARENT && cardType.equals("visa", true)) {
            UiParamsSetter.applyTintColorOnDrawable(
                AppCompatResources.getDrawable(context, getBankingCardIconResId(cardType, isEnabled, defaultLogoResId)),
                color
            )
        } else {
            AppCompatResources.getDrawable(context, getBankingCardIconResId(cardType, isEnabled, defaultLogoResId))
        }
    }

    fun getBankingCardIconResId(
        cardType: String?,
        isEnabled: Boolean = true,
        @DrawableRes defaultLogoResId: Int = R.drawable.ic_default_card
    ): Int {
        // Matching is exact and case-sensitive: "visa" with isEnabled false gives ic_visa_gray,
        // while "Visa" or null falls through to defaultLogoResId.
        return when {
            cardType == "mastercard" -> if (isEnabled) R.drawable.ic_mastercard else R.drawable.ic_mastercard_gray
            cardType == "maestro" -> if (isEnabled) R.drawable.ic_maestro else R.drawable.ic_maestro_gray
            cardType == "visa" -> if (isEnabled) R.drawable.ic_visa else R.drawable.ic_visa_gray
            cardType == "amex" -> if (isEnabled) R.drawable.ic_amex else R.drawable.ic_amex_gray

            // Both spellings of this brand share the amex icons.
            cardType == "american express" -> if (isEnabled) R.drawable.ic_amex else R.drawable.ic_amex_gray
            cardType == "discover" -> if (isEnabled) R.drawable.ic_discover else R.drawable.ic_discover_gray
            // pcard and the e-purse type ignore isEnabled and have no gray variant.
            cardType == "pcard" -> R.drawable.ic_pcard
            cardType == PaymentMethodType.EPURSE.toString() -> R.drawable.ic_ewallet_account_cover

            else -> defaultLogoResId
        }
    }

    /** Get icon ids for table line
     * @param ticketType ProductType
     * @param vehicleCategory
     * @return array of drawables
     */
    fun getIconIdsForTable(ticketType: ProductType, vehicleCategory: String?): Array<Int> {
        VehicleCategory.getByIdentifier(vehicleCategory)
        // Each branch returns four ids in the same positional order, so callers can index them
        // alike. SESSION and AVAILABILITY share one set, and every type not listed gets the else
        // set.
        return when (ticketType) {
            ProductType.SUBSCRIPTION -> {
                arrayOf(
                    R.drawable.ic_car_from_long_term_car,
                    R.drawable.ic_car_to_long_term_car,
                    R.drawable.ic_timer_long_term,
                    R.drawable.ic_tarif_long_term
                )
            }

            // This set repeats the clock and coins icons in pairs.
            ProductType.WORKHOUR -> {
                arrayOf(
                    R.drawable.ico_clock_pink,
                    R.drawable.ico_clock_pink,
                    R.drawable.coins_icon_pink,
                    R.drawable.coins_icon_pink
                )
            }

            ProductType.SESSION, ProductType.AVAILABILITY -> {
                arrayOf(
                    R.drawable.ico_car_from_cyan_car_cover,
                    R.drawable.ico_car_to_cyan_car_cover,
                    R.drawable.ico_timer_cyan,
                    R.drawable.ico_tarif_cyan
                )
            }

            else -> {
                arrayOf(
                    R.drawable.ico_other_startanewparking_car_cover,
                    R.drawable.car_todate_icon_pink_car_cover,
                    R.drawable.ico_clock_pink,
                    R.drawable.coins_icon_pink
                )
            }
        }
    }

    /**
     * Resolves through the application context, not an activity context.
     */
    fun getVehicleIcon(ticketType: ProductType?, vehicleCategory: String?): Drawable? {
        return AppCompatResources.getDrawable(application, getVehicleIconId(ticketType, vehicleCategory))
    }

    fun getVehicleIconId(ticketType: ProductType?, vehicleCategory: String?): Int {
        val vehicleCategoryEnum = VehicleCategory.getByIdentifier(vehicleCategory)

        // Chooses first by product type, then by category, and a null ticketType reaches the else
        // branch. For example, SESSION with a truck category gives
        // ic_category_truck_minipark_cover, while FINE with the same category gives
        // ic_category_truck_fine_cover.
        return when (ticketType) {
            ProductType.SUBSCRIPTION -> {
                when (vehicleCategoryEnum) {
                    VehicleCategory.TRUCK -> R.drawable.ic_category_truck_long_term_cover
                    // PMR maps to the same cover in every product branch.
                    VehicleCategory.PMR -> R.drawable.ic_category_pmr_cover
                    else -> R.drawable.ic_category_car_minipark_cover
                }
            }

            ProductType.SESSION, ProductType.AVAILABILITY -> {
                when (vehicleCategoryEnum) {
                    VehicleCategory.TRUCK -> R.drawable.ic_category_truck_minipark_cover
                    VehicleCategory.PMR -> R.drawable.ic_category_pmr_cover
                    else -> R.drawable.ic_category_car_minipark_cover
                }
            }

            // Only FINE has its own car icon; the other branches fall back to the minipark car
            // cover.
            ProductType.FINE -> {
                when (vehicleCategoryEnum) {
                    VehicleCategory.TRUCK -> R.drawable.ic_category_truck_fine_cover
                    VehicleCategory.PMR -> R.drawable.ic_category_pmr_cover
                    else -> R.drawable.ic_category_car_fine_cover
                }
            }

            else -> {
                when (vehicleCategoryEnum) {
                    VehicleCategory.TRUCK -> R.drawable.ic_category_truck_cover
                    VehicleCategory.PMR -> R.drawable.ic_category_pmr_cover
                    else -> R.drawable.ic_category_car_minipark_cover
                }
            }
        }
    }

    /**
     * Returns the same four white icons whatever the category.
     */
    fun getWhiteIconIdsForTable(vehicleCategory: String?): Array<Int> {
        VehicleCategory.getByIdentifier(vehicleCategory)
        return arrayOf(
            R.drawable.icn_from_white,
            R.drawable.icn_to_white,
            R.drawable.icn_clock_white,
            R.drawable.icn_fares_white
        )
    }
}
