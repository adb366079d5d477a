@file:JvmName("DynamicFeatureObjectKt")

package group.flowbird.mpp.di

/**
 * This is the JVM binary name. The $ marks Provider as nested in EPurse, which Class.forName
 * requires.
 */
const val PROVIDER_CLASS_EPURSE = "group.flowbird.mpp.epurse.EPurse\$Provider"
