/*
 * Pairs an integer value with its display string, printing both fields.
 */
package group.flowbird.mpp.views

data class WheelObject(var value: Int, var string: String) {
    override fun toString(): String {
        return "WheelObject(value=$value" +
                ", string=$string" +
                ")"
    }
}
