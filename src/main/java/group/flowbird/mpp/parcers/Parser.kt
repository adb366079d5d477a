package group.flowbird.mpp.parcers

/**
 * Reads one value out of the source the parser was built with.
 */
interface Parser<out T> {
    fun parse(): T
}
