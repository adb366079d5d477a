/*
 * Names the add, remove and replace operations. The abstract toString forces every constant to
 * supply its own lowercase text, such as "replace" for REPLACE.
 */
package group.flowbird.mpp.rest

enum class PatchOperation {
    ADD {
        override fun toString(): String {
            return "add"
        }
    },
    REMOVE {
        override fun toString(): String {
            return "remove"
        }
    },
    REPLACE {
        override fun toString(): String {
            return "replace"
        }
    },
    ;

    abstract override fun toString(): String
}
