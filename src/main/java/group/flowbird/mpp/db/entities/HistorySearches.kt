/*
 * Room row for one saved search text. Leaving id at 0 lets Room assign it on insert.
 */
package group.flowbird.mpp.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "HistorySearches")
data class HistorySearches(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val query: String
) {
    override fun toString(): String {
        return "HistorySearches(id=$id, query=$query)"
    }
}
