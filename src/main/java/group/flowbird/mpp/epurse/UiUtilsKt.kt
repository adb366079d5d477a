@file:JvmName("UiUtilsKt")

package group.flowbird.mpp.epurse

/**
 * Name for default [android.graphics.Typeface] from system.
 */
const val SYSTEM_FONT_FAMILY = "systemDefault"

/**
 * Factor used to create a disabled color from a primary color. This factor will be applied on saturation of the color.
 */
const val DISABLE_COLOR_FACTOR = 0.4f

/**
 * Factor used to create a secondary color from a primary color and used with pressed, selected or checked state.
 * This factor will be applied on value/brightness of the color.
 */
const val SECONDARY_COLOR_FACTOR = 0.84f
