package com.cytelix.piaoquanvideoplus.database.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** The signed-in user, as the login answers it and as it is kept in the database. */
@DatabaseTable(tableName = "user")
class UserModel {
    /**
     * The primary key, so one row per uid and createOrUpdate can find the existing row.
     */
    @DatabaseField(id = true)
    var uid: Long = 0

    @DatabaseField
    var accessToken: String = ""

    @DatabaseField
    var nickName: String? = null

    @DatabaseField
    var avatarUrl: String? = null

    @DatabaseField
    var introduce: String? = null

    @DatabaseField
    var phoneNumber: String? = null
}
