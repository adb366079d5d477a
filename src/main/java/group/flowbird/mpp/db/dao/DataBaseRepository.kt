/*
 * Open pass-through over a BaseDao in which each method hands its argument to the matching DAO
 * call, so subclasses can override single operations.
 */
package group.flowbird.mpp.db.dao

import io.reactivex.Completable

open class DataBaseRepository<T>(private val baseDao: BaseDao<T>) {

    open fun insert(obj: T): Completable {
        return baseDao.insert(obj)
    }

    open fun delete(obj: T): Completable {
        return baseDao.delete(obj)
    }

    open fun update(obj: T): Completable {
        return baseDao.update(obj)
    }

    open fun insertAll(vararg obj: T): Completable {
        return baseDao.insertAll(*obj)
    }
}
