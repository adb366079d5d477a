/*
 * Lists parking operators, each with a name string that is both its toString form and the key that
 * getByName matches case-insensitively. Each constant supplies its own icon and logo drawables
 * through the shared getDrawable helper, which returns null when there is no context. Unmatched or
 * null names resolve to DEFAULT.
 */
package group.flowbird.mpp.enumeration

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import group.flowbird.mpp.R

/**
 * Identifies inter parking operator
 */
enum class InterParkingOperator(val operatorName: String) {
    /**
     * Because this name is empty, getByName("") returns DEFAULT as the first match. DEFAULT loads
     * its icon directly and has no logo.
     */
    DEFAULT("") {
        override fun getIcon(context: Context?): Drawable? {
            return if (context != null) AppCompatResources.getDrawable(
                context, R.drawable.ico_actionbar
            ) else null
        }

        override fun getLogo(context: Context?): Drawable? {
            return null
        }
    },
    SIS("sis") {
        override fun getIcon(context: Context?): Drawable? {
            return getDrawable(context, R.drawable.sis_logo_right_padding)
        }

        override fun getLogo(context: Context?): Drawable? {
            return getDrawable(context, R.drawable.ic_sis_logo)
        }

    },
    CITYPARK("citycarpark") {
        override fun getIcon(context: Context?): Drawable? {
            return getDrawable(context, R.drawable.ic_citypark_logo)
        }

        override fun getLogo(context: Context?): Drawable? {
            return getDrawable(context, R.drawable.ic_citypark_logo_orig)
        }
    },
    /**
     * Lookups for this operator must use the name exactly as written here. Its icon and logo use
     * the same drawable.
     */
    THINPARK("thinkpink") {
        override fun getIcon(context: Context?): Drawable? {
            return getDrawable(context, R.drawable.ic_thinpark_logo_cover)
        }

        override fun getLogo(context: Context?): Drawable? {
            return getDrawable(context, R.drawable.ic_thinpark_logo_cover)
        }
    },
    WAYTOPARK("WayToPark") {
        override fun getIcon(context: Context?): Drawable? {
            return getDrawable(context, R.drawable.ico_actionbar)
        }

        override fun getLogo(context: Context?): Drawable? {
            return getDrawable(context, R.drawable.ico_actionbar)
        }
    },
    CONTIPARK("contipark") {
        override fun getIcon(context: Context?): Drawable? {
            return getDrawable(context, R.drawable.ico_actionbar)
        }

        override fun getLogo(context: Context?): Drawable? {
            return getDrawable(context, R.drawable.ico_actionbar)
        }
    };


    protected fun getDrawable(context: Context?, resId: Int): Drawable? {
        if (context != null) {
            return AppCompatResources.getDrawable(context, resId)
        }

        return null
    }


    /**
     * Returns the name, so the string form round-trips through getByName. DEFAULT prints as an
     * empty string.
     */
    override fun toString(): String {
        return operatorName
    }

    abstract fun getIcon(context: Context?): Drawable?
    abstract fun getLogo(context: Context?): Drawable?

    companion object {
        // Scans the constants in declaration order and returns the first whose name matches
        // ignoring case, so "CityCarPark" gives CITYPARK. Null or unknown names give DEFAULT.
        fun getByName(operatorName: String?): InterParkingOperator {
            if (operatorName != null) {
                for (executor in values()) {
                    if (executor.operatorName.equals(
                            operatorName, ignoreCase = true
                        )
                    ) {
                        return executor
                    }
                }
            }
            return DEFAULT
        }

    }
}
