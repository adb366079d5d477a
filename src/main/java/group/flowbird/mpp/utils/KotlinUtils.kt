/*
 * Runs block with the values only when every option is non-null; otherwise does nothing.
 */
package group.flowbird.mpp.utils

inline fun <T : Any, R> whenAllNotNull(vararg options: T?, block: (List<T>) -> R) {
    if (options.all { it != null }) {
        block(options.filterNotNull())
    }
}
