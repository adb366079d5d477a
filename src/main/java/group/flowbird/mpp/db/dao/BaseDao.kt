package group.flowbird.mpp.db.dao

import io.reactivex.Completable

/**
 * Write operations shared by Room DAOs. Each returns a Completable, so nothing runs until it is
 * subscribed.
 */
interface BaseDao<T> {
    fun insert(obj: T): Completable

    fun delete(obj: T): Completable

    fun update(obj: T): Completable

    fun insertAll(vararg obj: T): Completable
}
