/*
 * Declares Retrofit endpoints relative to the base url of whatever client creates this interface.
 * Each returns an rx Observable of CoreResponse wrapping its typed data. Methods with @Field are
 * posted form-encoded, and those with @Body send an object serialized by the client's converter.
 * The rest are POSTs with no parameters.
 */
package com.cytelix.piaoquanvideoplus.api

import com.cytelix.module.http.http.CoreResponse
import com.cytelix.piaoquanvideoplus.bean.FavoriteBean
import com.cytelix.piaoquanvideoplus.bean.Music
import com.cytelix.piaoquanvideoplus.bean.OssStsToken
import com.cytelix.piaoquanvideoplus.bean.RtythmMusicData
import com.cytelix.piaoquanvideoplus.bean.Tag
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.bean.VideoChooseMusicCategoryNameBean
import com.cytelix.piaoquanvideoplus.videocreate.FavoriteVoice
import com.cytelix.piaoquanvideoplus.videocreate.MediaSearchRequestBody
import com.cytelix.piaoquanvideoplus.videocreate.MediaSearchResult
import com.cytelix.piaoquanvideoplus.videocreate.MusicSearchRequestBody
import com.cytelix.piaoquanvideoplus.videocreate.OssMaterial
import com.cytelix.piaoquanvideoplus.videocreate.VideoClipBgMusicBean
import com.cytelix.piaoquanvideoplus.videocreate.VoiceData
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

/** The creation backend (voices, music, materials, re-production) and its material search. */
interface CreateApi {
    /**
     * No paging: the whole list arrives in one response.
     */
    @POST("produce/voice/listAll")
    fun listAllVoices(): Observable<CoreResponse<List<VoiceData>>>

    /**
     * Three required string fields; the response data is a Long.
     */
    @FormUrlEncoded
    @POST("produce/voice/favorite")
    fun favoriteVoice(@Field("name") name: String, @Field("voice") voice: String, @Field("voiceConfig") voiceConfig: String): Observable<CoreResponse<Long>>

    /**
     * Keyed by a Long favoriteId, not by the name or voice sent to favoriteVoice.
     */
    @FormUrlEncoded
    @POST("produce/voice/unFavorite")
    fun unFavoriteVoice(@Field("favoriteId") favoriteId: Long): Observable<CoreResponse<String>>

    @POST("produce/voice/listFavorite")
    fun listFavoriteVoices(): Observable<CoreResponse<List<FavoriteVoice>>>

    /**
     * The list inside the response is declared nullable, so callers must handle null data.
     */
    @POST("produce/bgm/listAllCates")
    fun getAllBgmCates(): Observable<CoreResponse<List<VideoChooseMusicCategoryNameBean>?>>

    /**
     * Page-numbered paging with pageNo and pageSize. The v2 path below takes the same fields and
     * returns the same type.
     */
    @FormUrlEncoded
    @POST("produce/bgm/pageCateBgm")
    fun pageCateBgm(@Field("cateId") cateId: Int, @Field("pageNo") pageNo: Int, @Field("pageSize") pageSize: Int): Observable<CoreResponse<VideoClipBgMusicBean>>

    @FormUrlEncoded
    @POST("produce/bgm/v2/pageCateBgm")
    fun pageCateBgmV2(@Field("cateId") cateId: Int, @Field("pageNo") pageNo: Int, @Field("pageSize") pageSize: Int): Observable<CoreResponse<VideoClipBgMusicBean>>

    /**
     * The request object goes as a serialized body, not as form fields. The result type is the
     * same VideoClipBgMusicBean the category pages return.
     */
    @POST("material/music/search")
    fun musicSearch(@Body body: MusicSearchRequestBody): Observable<CoreResponse<VideoClipBgMusicBean>>

    @POST("material/media/search")
    fun createMediaSearch(@Body body: MediaSearchRequestBody): Observable<CoreResponse<MediaSearchResult>>

    /**
     * Same request and result types as createMediaSearch, on a different path.
     */
    @POST("material/media/recommend")
    fun createMediaRecommend(@Body body: MediaSearchRequestBody): Observable<CoreResponse<MediaSearchResult>>

    @FormUrlEncoded
    @POST("material/video/getAddressById")
    fun getVideoAddressById(@Field("outSideChannel") outSideChannel: String?, @Field("outSideVideos") outSideVideos: String?): Observable<CoreResponse<List<String>>>

    /**
     * The v1 favorite and unfavorite key music by a Long bgmId. Their v2 forms key it by a String
     * musicId, and only the v2 favorite adds originType.
     */
    @FormUrlEncoded
    @POST("produce/bgm/favorite")
    fun favoriteBgm(@Field("bgmId") bgmId: Long): Observable<CoreResponse<Long>>

    @FormUrlEncoded
    @POST("produce/bgm/v2/favorite")
    fun favoriteBgmV2(@Field("musicId") musicId: String, @Field("originType") originType: Int): Observable<CoreResponse<Long>>

    @FormUrlEncoded
    @POST("produce/bgm/unFavorite")
    fun unFavoriteBgm(@Field("bgmId") bgmId: Long): Observable<CoreResponse<Long>>

    @FormUrlEncoded
    @POST("produce/bgm/v2/unFavorite")
    fun unFavoriteBgmV2(@Field("musicId") musicId: String): Observable<CoreResponse<Long>>

    /**
     * Cursor paging by lastTimestamp rather than page number; the v1 and v2 paths take the same
     * fields and return the same type.
     */
    @FormUrlEncoded
    @POST("produce/bgm/listUserFavorite")
    fun listUserFavoriteBgms(@Field("lastTimestamp") lastTimestamp: Long, @Field("pageSize") pageSize: Int): Observable<CoreResponse<List<FavoriteBean>>>

    @FormUrlEncoded
    @POST("produce/bgm/v2/listUserFavorite")
    fun listUserFavoriteBgmsV2(@Field("lastTimestamp") lastTimestamp: Long, @Field("pageSize") pageSize: Int): Observable<CoreResponse<List<FavoriteBean>>>

    @FormUrlEncoded
    @POST("produce/text/phraseSentence")
    fun phraseSentence(@Field("text") text: String): Observable<CoreResponse<String>>

    @POST("produce/guide/listAllVideos")
    fun listAllGuideVideos(): Observable<CoreResponse<List<VideoBean>>>

    /**
     * Two int form fields; the response data is an OssStsToken.
     */
    @FormUrlEncoded
    @POST("oss/getStsToken")
    fun getCreateStsToken(@Field("type") type: Int, @Field("fileType") fileType: Int): Observable<CoreResponse<OssStsToken>>

    /**
     * The lookup key is the contentMd5 string the caller supplies; the data is an OssMaterial.
     */
    @FormUrlEncoded
    @POST("produce/material/getByContentMd5")
    fun getMaterialByContentMd5(@Field("contentMd5") contentMd5: String): Observable<CoreResponse<OssMaterial>>

    /**
     * Uses pageNum, not the pageNo of the bgm endpoints, plus an int orderBy.
     */
    @FormUrlEncoded
    @POST("produce/reproduce/listVideo")
    fun listReproduceVideo(@Field("projectId") projectId: String, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int, @Field("orderBy") orderBy: Int): Observable<CoreResponse<List<VideoBean>>>

    /**
     * Lists the tags under a Long parentTagId.
     */
    @FormUrlEncoded
    @POST("produce/rhythm/listTag")
    fun listRhythmMusicTag(@Field("parentTagId") parentTagId: Long): Observable<CoreResponse<List<Tag>>>

    /**
     * Takes tagId and parentTagId together with pageNum and pageSize paging.
     */
    @FormUrlEncoded
    @POST("produce/rhythm/listMusic")
    fun listRhythmMusic(@Field("tagId") tagId: Long, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int, @Field("parentTagId") parentTagId: Long): Observable<CoreResponse<List<Music>>>

    /**
     * Keys music by originType and a String musicId, the same pair favoriteBgmV2 sends.
     */
    @FormUrlEncoded
    @POST("produce/rhythm/getMusic")
    fun getRhythmMusicData(@Field("originType") originType: Int, @Field("musicId") musicId: String): Observable<CoreResponse<Music>>

    /**
     * Keyed by the String projectId, like listReproduceVideo.
     */
    @FormUrlEncoded
    @POST("produce/rhythm/getProjectMusic")
    fun getProjectRhythmMusicInfo(@Field("projectId") projectId: String): Observable<CoreResponse<RtythmMusicData>>
}
