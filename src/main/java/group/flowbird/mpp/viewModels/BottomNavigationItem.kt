/*
 * Describes one bottom navigation entry as an id, a title, an array of drawable ids and two flags
 * that default to true. Equality and hashing are written by hand because a data class compares an
 * IntArray by reference.
 */
package group.flowbird.mpp.viewModels

data class BottomNavigationItem(
    val itemId: Int,
    val title: String,
    val drawableId: IntArray,
    val isSelectable: Boolean = true,
    val isTintNeeded: Boolean = true
) : AbstractViewModel() {

    // Compares the drawable ids by content rather than by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so objects of any other type are never equal.
        if (javaClass != other?.javaClass) return false

        other as BottomNavigationItem

        if (itemId != other.itemId) return false
        if (title != other.title) return false
        if (!drawableId.contentEquals(other.drawableId)) return false
        if (isSelectable != other.isSelectable) return false
        if (isTintNeeded != other.isTintNeeded) return false

        return true
    }

    override fun hashCode(): Int {
        var result = itemId
        result = 31 * result + title.hashCode()
        // Hashing the array by content matches contentEquals, so equal items get equal hashes in
        // sets and maps.
        result = 31 * result + drawableId.contentHashCode()
        result = 31 * result + isSelectable.hashCode()
        result = 31 * result + isTintNeeded.hashCode()
        return result
    }
}
