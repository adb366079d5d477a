/*
 * Keeps a short recent-search history. Every write returns the reloaded table.
 */
package group.flowbird.mpp.db.dao.reservation

import group.flowbird.mpp.db.dao.DataBaseRepository
import group.flowbird.mpp.db.entities.HistorySearches

import io.reactivex.Single

class ReservationRepository(private val reservationDao: ReservationDao) : DataBaseRepository<HistorySearches>(reservationDao) {

    /**
     * Not assigned in this class, and only its size is read, to decide eviction.
     */
    var recents: List<HistorySearches>? = null

    fun getListOfRecentSearches(): Single<List<HistorySearches>> {
        return reservationDao.getAllQueries()
    }

    fun insertRecentSearches(insertHistory: HistorySearches): Single<List<HistorySearches>> {

        // With five or more cached entries, the row with the smallest id is deleted along with the
        // insert, and the list is reloaded only after both complete.
        return if (recents != null && recents!!.size >= 5) {
            reservationDao.deleteFirst()
                .mergeWith(insert(insertHistory))
                .andThen(getListOfRecentSearches())
        } else {
            insert(insertHistory)
                .andThen(getListOfRecentSearches())
        }
    }

    fun deleteByQuery(query: String): Single<List<HistorySearches>> {
        return reservationDao.delete(query)
            .andThen(getListOfRecentSearches())
    }
}
