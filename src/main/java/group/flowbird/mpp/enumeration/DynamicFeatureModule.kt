/*
 * Lists dynamic feature modules, each paired with its module name string.
 */
package group.flowbird.mpp.enumeration

enum class DynamicFeatureModule(val moduleName: String) {
    EPURSE("ePurse")
}
