/*
 * Runnable that calls a CircularPaymentFragment method picked by kind: 0 runs
 * setCycleContentScale, 1 runs setCircleBarProgress, and any other value does nothing.
 */
package group.flowbird.mpp.fragments

internal class DelayedCircularAction(action: Int, owner: Any) : Runnable {
    private val kind: Int
    private val target: Any
    override fun run() {
        when (kind) {
            0 -> (target as CircularPaymentFragment).setCycleContentScale()
            1 -> (target as CircularPaymentFragment).setCircleBarProgress()
        }
    }

    init {
        kind = action
        target = owner
    }
}
