/*
 * Opens one SQLite file through OrmLite and builds the user and video-cache tables from their
 * annotated model classes. A version bump wipes both tables and rebuilds them, so stored rows do
 * not survive a schema change. Callers reach the single instance through getHelper, which builds
 * it lazily on the application context.
 */
package com.cytelix.piaoquanvideoplus.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.database.model.UserModel
import com.cytelix.piaoquanvideoplus.database.model.VideoCacheModel
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

/** The app's SQLite database: the signed-in user and the cached feed videos. */
class AppDatabaseHelper private constructor(context: Context) :
    OrmLiteSqliteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(database: SQLiteDatabase, connectionSource: ConnectionSource) {
        TableUtils.createTableIfNotExists(connectionSource, UserModel::class.java)
        TableUtils.createTableIfNotExists(connectionSource, VideoCacheModel::class.java)
    }

    override fun onUpgrade(database: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        // The true flag ignores drop errors, so a table that is already gone does not stop the
        // upgrade; every stored row is lost either way.
        TableUtils.dropTable<UserModel, Any>(connectionSource, UserModel::class.java, true)
        TableUtils.dropTable<VideoCacheModel, Any>(connectionSource, VideoCacheModel::class.java, true)
        onCreate(database, connectionSource)
    }

    companion object {
        private const val DATABASE_NAME = "piaoquan.db"
        private const val DATABASE_VERSION = 1
        private var helper: AppDatabaseHelper? = null

        /**
         * Synchronized so two first calls cannot build two helpers on the same database file.
         */
        @JvmStatic
        @Synchronized
        fun getHelper(): AppDatabaseHelper = helper ?: AppDatabaseHelper(App.get()).also { helper = it }
    }
}
