/*
 * Generic Room insert, delete and update operations, each returned as a Completable that does its
 * work when subscribed.
 */
package group.flowbird.mpp.db.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Update
import io.reactivex.Completable

interface BaseDao<T> {
    @Insert
    fun insert(obj: T): Completable

    @Delete
    fun delete(obj: T): Completable

    @Update
    fun update(obj: T): Completable

    @Insert
    fun insertAll(vararg obj: T): Completable
}
