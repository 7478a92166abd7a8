package com.cytelix.piaoquanvideoplus.videocreate.draft

import com.cytelix.core.gles.drawer.CreateGlobalInfo
import com.cytelix.piaoquanvideoplus.database.AppDatabaseHelper
import com.cytelix.piaoquanvideoplus.videocreate.CreatePart
import com.cytelix.piaoquanvideoplus.videocreate.bean.BgMusicBean
import com.cytelix.piaoquanvideoplus.videocreate.service.DraftHandleService
import com.google.gson.Gson
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.j256.ormlite.table.TableUtils

/** A creation project kept on the device: its title, save count and project document (SDraftData JSON). */
@DatabaseTable(tableName = "create_draft")
class DraftBean(
    @DatabaseField(id = true) var draftId: String = "",
    @DatabaseField var title: String = "",
    @DatabaseField var versionCode: Int = 0,
    @DatabaseField(dataType = DataType.LONG_STRING) var sdata: String = "",
    @DatabaseField var updateTime: Long = 0
)

object DraftDataDao {
    object DraftLocalCacheImp {
        /**
         * Lazy: the table is created on first use, once, since lazy is synchronized by default.
         */
        private val dao: Dao<DraftBean, String> by lazy {
            val helper = AppDatabaseHelper.getHelper()
            TableUtils.createTableIfNotExists(helper.connectionSource, DraftBean::class.java)
            helper.getDao(DraftBean::class.java) as Dao<DraftBean, String>
        }

        /**
         * A null id returns null without touching the database.
         */
        fun queryDraftByMessageId(draftId: String?): DraftBean? = draftId?.let { dao.queryForId(it) }

        fun saveDraft(draft: DraftBean) {
            // Keyed by draftId: saving the same id again overwrites that row.
            dao.createOrUpdate(draft)
        }

        /** Newest first. */
        fun queryAllDrafts(): List<DraftBean> = dao.queryBuilder().orderBy("updateTime", false).query()

        /**
         * countOf gives a Long; narrowed to Int.
         */
        fun countDrafts(): Int = dao.countOf().toInt()
    }
}

/** A draft change or answer travelling on EventBus between the editor, its draft control and DraftHandleService. */
data class ExDraftData(
    var type: DraftHandleService.HandleType? = null,
    var draftId: String? = null,
    var title: String? = null,
    var versionCode: Int = 0,
    var bgmInfo: BgMusicBean? = null,
    var createGlobalInfo: CreateGlobalInfo? = null,
    var fromScene: Int = 0,
    var copyType: Int = 0,
    var originProjectId: String? = null
)

/** The project document of a draft, sent to the server as sdata when the video is published. */
class SDraftData(val parts: List<CreatePart> = emptyList(), val bgm: BgMusicBean? = null, val globalInfo: CreateGlobalInfo? = null) {
    /** This document as JSON (for a new SDraftData(), the empty project). */
    val defaultSDataJson: String get() = Gson().toJson(this)

    companion object {
        // Null or malformed JSON gives the empty project instead of throwing, and so does a JSON
        // null, which Gson returns as null.
        fun fromJson(json: String?): SDraftData = runCatching { Gson().fromJson(json, SDraftData::class.java) }.getOrNull() ?: SDraftData()
    }
}

/** The report source of a publish screen's fromScene. */
fun Int.sourceFromType(): String = when (this) {
    // Any other value, including 0, reports as "upload".
    2 -> "compose"
    5 -> "syncedUpMusic"
    else -> "upload"
}
