/*
 * Room database at version 1 that holds only the HistorySearches table. Room generates the
 * reservation DAO from the abstract accessor, and build opens the "flowbird.db" file.
 */
package group.flowbird.mpp.db

import android.app.Application

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import group.flowbird.mpp.db.dao.reservation.ReservationDao
import group.flowbird.mpp.db.entities.HistorySearches

@Database(
    entities = [
        HistorySearches::class
    ], version = FlowbirdDB.DB_VERSION
)

abstract class FlowbirdDB : RoomDatabase() {

    abstract fun reservationDao(): ReservationDao

    companion object {
        const val DB_VERSION = 1

        // Empty 1 -> 2 migration, not registered with the builder
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {}
        }

        fun build(application: Application): FlowbirdDB {
            // Each call creates a new database instance, and DBModule's @Singleton provider keeps
            // that to one per component.
            return Room.databaseBuilder(application, FlowbirdDB::class.java, "flowbird.db")
                .build()
        }
    }
}
