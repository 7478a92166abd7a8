/*
 * Reads and writes the user table through an OrmLite DAO fetched from the shared helper on every
 * call.
 */
package com.cytelix.piaoquanvideoplus.database.dao

import com.cytelix.piaoquanvideoplus.database.AppDatabaseHelper
import com.cytelix.piaoquanvideoplus.database.model.UserModel
import com.j256.ormlite.dao.Dao

/** Keeps the one signed-in user in the database. */
object UserDao {
    private fun dao() = AppDatabaseHelper.getHelper().getDao(UserModel::class.java) as Dao<UserModel, Long>

    /**
     * Whichever row the query returns first; null when the table is empty.
     */
    fun getCurrentUser(): UserModel? = dao().queryForAll().firstOrNull()

    fun clearCurrentUser() {
        // The builder has no where clause, so this deletes every row in the table.
        dao().deleteBuilder().delete()
    }

    fun updateCurrentUser(user: UserModel) {
        dao().createOrUpdate(user)
    }
}
