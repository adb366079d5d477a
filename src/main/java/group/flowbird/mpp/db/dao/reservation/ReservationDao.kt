/*
 * Room DAO for HistorySearches that adds a full read, a delete by query text, a delete of every
 * row, and removal of the oldest row.
 */
package group.flowbird.mpp.db.dao.reservation

import androidx.room.Dao
import androidx.room.Query

import group.flowbird.mpp.db.dao.BaseDao
import group.flowbird.mpp.db.entities.HistorySearches

import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface ReservationDao : BaseDao<HistorySearches> {

    @Query("SELECT * FROM HistorySearches")
    fun getAllQueries(): Single<List<HistorySearches>>

    @Query("DELETE FROM HistorySearches WHERE query = :query")
    fun delete(query: String): Completable

    @Query("DELETE FROM HistorySearches WHERE id = (SELECT MIN(id) FROM HistorySearches)")
    fun deleteFirst(): Completable

    @Query("DELETE FROM HistorySearches")
    fun deleteAll(): Completable
}
