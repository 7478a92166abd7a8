/*
 * Wraps the video-creation endpoints (voices, background music, rhythm music, uploads and material
 * search) as RxJava Observables. Most methods get a CreateApi proxy from createProduceApi, which
 * uses one fixed host. Four methods call HttpService.createApi themselves with a different search
 * host: musicSearch, createMediaSearch, createMediaRecommend and getVideoAddressById. Every method
 * ends by chaining schedulersAndHandleResult onto the proxy's Observable. The class holds no
 * state, and callers reach it only through the companion's lazy singleton.
 */
package com.cytelix.piaoquanvideoplus.api

import com.cytelix.core.utils.LogUtils
import com.cytelix.module.http.http.HttpService
import com.cytelix.module.http.http.ResponseDataWrapper
import com.cytelix.piaoquanvideoplus.bean.FavoriteBean
import com.cytelix.piaoquanvideoplus.bean.Music
import com.cytelix.piaoquanvideoplus.bean.OssStsToken
import com.cytelix.piaoquanvideoplus.bean.RtythmMusicData
import com.cytelix.piaoquanvideoplus.bean.Tag
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.bean.VideoChooseMusicCategoryNameBean
import com.cytelix.piaoquanvideoplus.util.schedulersAndHandleResult
import com.cytelix.piaoquanvideoplus.videocreate.FavoriteVoice
import com.cytelix.piaoquanvideoplus.videocreate.MediaSearchParam
import com.cytelix.piaoquanvideoplus.videocreate.MediaSearchRequestBody
import com.cytelix.piaoquanvideoplus.videocreate.MediaSearchResult
import com.cytelix.piaoquanvideoplus.videocreate.MusicSearchRequestBody
import com.cytelix.piaoquanvideoplus.videocreate.OssMaterial
import com.cytelix.piaoquanvideoplus.videocreate.VideoClipBgMusicBean
import com.cytelix.piaoquanvideoplus.videocreate.VoiceData
import rx.Observable

class CreateService private constructor() {

    /**
     * Creates a CreateApi proxy from HttpService.createApi using the creation base URL, with the
     * flag set to true. Methods that must reach the search host call HttpService.createApi
     * directly instead of using this helper.
     */
    private inline fun <reified T:Any> createProduceApi(clazz: Class<T>): T {
        return HttpService.createApi(clazz, "https://clipapi.service.example/longvideoapi/", true)
    }

    fun listAllVoices(): Observable<ResponseDataWrapper<List<VoiceData>>> {
        return createProduceApi(CreateApi::class.java).listAllVoices()
            .schedulersAndHandleResult()
    }

    /**
     * Returns a Long inside the wrapper. unFavoriteVoice takes a Long favoriteId to undo a
     * favorite.
     */
    fun favoriteVoice(name: String, voice: String, voiceConfig: String): Observable<ResponseDataWrapper<Long>> {
        return createProduceApi(CreateApi::class.java).favoriteVoice(name, voice, voiceConfig)
            .schedulersAndHandleResult()
    }

    fun unFavoriteVoice(favoriteId: Long): Observable<ResponseDataWrapper<String>> {
        return createProduceApi(CreateApi::class.java).unFavoriteVoice(favoriteId)
            .schedulersAndHandleResult()
    }

    fun listFavoriteVoices(): Observable<ResponseDataWrapper<List<FavoriteVoice>>> {
        return createProduceApi(CreateApi::class.java).listFavoriteVoices()
            .schedulersAndHandleResult()

    }

    /**
     * The result type allows the wrapped category list itself to be null, so callers must handle a
     * missing list.
     */
    fun getAllBgmCates(): Observable<ResponseDataWrapper<List<VideoChooseMusicCategoryNameBean>?>> {
        return createProduceApi(CreateApi::class.java).getAllBgmCates()
            .schedulersAndHandleResult()
    }

    fun pageCateBgm(cateId: Int, pageNo: Int, pageSize: Int): Observable<ResponseDataWrapper<VideoClipBgMusicBean>> {
        return createProduceApi(CreateApi::class.java).pageCateBgm(cateId, pageNo, pageSize)
            .schedulersAndHandleResult()
    }

    /**
     * Takes the same category and page arguments as pageCateBgm and returns the same
     * VideoClipBgMusicBean type, but calls the proxy's V2 method.
     */
    fun pageCateBgmV2(cateId: Int, pageNo: Int, pageSize: Int): Observable<ResponseDataWrapper<VideoClipBgMusicBean>> {
        return createProduceApi(CreateApi::class.java).pageCateBgmV2(cateId, pageNo, pageSize)
            .schedulersAndHandleResult()
    }

    /**
     * Uses the search host, not createProduceApi. The keyword and paging values are packed into a
     * MusicSearchRequestBody in the order keyWord, pageNo, pageSize.
     */
    fun musicSearch(keyWord: String, pageNo: Int, pageSize: Int):
        Observable<ResponseDataWrapper<VideoClipBgMusicBean>> {
       return HttpService.createApi(CreateApi::class.java, "https://search-material.service.example/", true)
            .musicSearch(MusicSearchRequestBody(keyWord,pageNo,pageSize))
            .schedulersAndHandleResult()

    }

    fun createMediaSearch(
        requestId: Long,
        token: String,
        data: MediaSearchParam,
        msgType: String,
        relationSessionId: String
    ):Observable<ResponseDataWrapper<MediaSearchResult>> {
        // Logs the search parameters under the tag createMediaSearch before the request is built.
        // createMediaRecommend has no such log.
        LogUtils.d("createMediaSearch", data.toString())

       return HttpService.createApi(CreateApi::class.java, "https://search-material.service.example/", true)
            .createMediaSearch(MediaSearchRequestBody(requestId, token, data, msgType, relationSessionId))
            .schedulersAndHandleResult()
    }

    /**
     * Builds a MediaSearchRequestBody from the same five values, in the same order, as
     * createMediaSearch. It also targets the search host and returns the same MediaSearchResult
     * type.
     */
    fun createMediaRecommend(
        requestId: Long,
        token: String,
        data: MediaSearchParam,
        msgType: String,
        relationSessionId: String
    ):Observable<ResponseDataWrapper<MediaSearchResult>> {

        return HttpService.createApi(CreateApi::class.java, "https://search-material.service.example/", true)
            .createMediaRecommend(MediaSearchRequestBody(requestId, token, data, msgType, relationSessionId))
            .schedulersAndHandleResult()
    }

    /**
     * Both arguments are nullable and go to the search host unchanged.
     */
    fun getVideoAddressById(outSideChannel: String?,outSideVideos: String?): Observable<ResponseDataWrapper<List<String>>> {
       return HttpService.createApi(CreateApi::class.java, "https://search-material.service.example/", true)
            .getVideoAddressById(outSideChannel,outSideVideos)
            .schedulersAndHandleResult()
    }

    fun favoriteBgm(bgmId: Long): Observable<ResponseDataWrapper<Long>> {
        return createProduceApi(CreateApi::class.java).favoriteBgm(bgmId)
            .schedulersAndHandleResult()

    }

    /**
     * Unlike favoriteBgm, which takes a numeric bgmId, this identifies music by a string musicId
     * together with an originType. The matching unFavoriteBgmV2 takes only the musicId.
     */
    fun favoriteBgmV2(musicId: String, originType: Int): Observable<ResponseDataWrapper<Long>> {
        return createProduceApi(CreateApi::class.java).favoriteBgmV2(musicId, originType)
            .schedulersAndHandleResult()

    }


    fun unFavoriteBgm(bgmId: Long): Observable<ResponseDataWrapper<Long>> {
        return createProduceApi(CreateApi::class.java).unFavoriteBgm(bgmId)
            .schedulersAndHandleResult()

    }

    fun unFavoriteBgmV2(musicId: String): Observable<ResponseDataWrapper<Long>> {
        return createProduceApi(CreateApi::class.java).unFavoriteBgmV2(musicId)
            .schedulersAndHandleResult()
    }

    /**
     * Paging here uses lastTimestamp rather than a page number, so the caller supplies a timestamp
     * value along with pageSize for each request. The V2 variant takes the same two arguments.
     */
    fun listUserFavoriteBgms(lastTimestamp: Long, pageSize: Int): Observable<ResponseDataWrapper<List<FavoriteBean>>> {
        return createProduceApi(CreateApi::class.java).listUserFavoriteBgms(lastTimestamp, pageSize)
            .schedulersAndHandleResult()
    }

    fun listUserFavoriteBgmsV2(lastTimestamp: Long, pageSize: Int): Observable<ResponseDataWrapper<List<FavoriteBean>>> {
        return createProduceApi(CreateApi::class.java).listUserFavoriteBgmsV2(lastTimestamp, pageSize)
            .schedulersAndHandleResult()
    }

    fun phraseSentence(text: String): Observable<ResponseDataWrapper<String>> {
        return createProduceApi(CreateApi::class.java).phraseSentence(text)
            .schedulersAndHandleResult()

    }

    fun listAllGuideVideos(): Observable<ResponseDataWrapper<List<VideoBean>>> {
        return createProduceApi(CreateApi::class.java).listAllGuideVideos()
            .schedulersAndHandleResult()

    }

    /**
     * If the caller omits them, type is 2 and fileType is 1. Both are passed to the API as plain
     * integers.
     */
    fun getCreateStsToken(type: Int = 2, fileType: Int = 1): Observable<ResponseDataWrapper<OssStsToken>> {
        return createProduceApi(CreateApi::class.java).getCreateStsToken(type, fileType)
            .schedulersAndHandleResult()

    }

    fun getMaterialByContentMd5(contentMd5: String): Observable<ResponseDataWrapper<OssMaterial>> {
        return createProduceApi(CreateApi::class.java).getMaterialByContentMd5(contentMd5)
            .schedulersAndHandleResult()

    }

    /**
     * All four arguments, including orderBy, go straight to the proxy.
     */
    fun listReproduceVideo(
        projectId: String,
        pageNum: Int,
        pageSize: Int,
        orderBy: Int
    ): Observable<ResponseDataWrapper<List<VideoBean>>> {
        return createProduceApi(CreateApi::class.java).listReproduceVideo(projectId, pageNum, pageSize, orderBy)
            .schedulersAndHandleResult()

    }

    fun listRhythmMusicTag(parentTagId: Long): Observable<ResponseDataWrapper<List<Tag>>> {
        return createProduceApi(CreateApi::class.java).listRhythmMusicTag(parentTagId)
            .schedulersAndHandleResult()

    }

    /**
     * 获取卡点音乐
     */
    fun listRhythmMusic(
        tagId: Long,
        pageNum: Int,
        pageSize: Int,
        parentTagId: Long
    ): Observable<ResponseDataWrapper<List<Music>>> {
        // Sends tagId, pageNum, pageSize and parentTagId in that order, which matches this
        // method's own parameter order.
        return createProduceApi(CreateApi::class.java).listRhythmMusic(tagId, pageNum, pageSize, parentTagId)
            .schedulersAndHandleResult()
    }

    fun getRhythmMusicData(originType: Int, musicId: String): Observable<ResponseDataWrapper<Music>> {
        return createProduceApi(CreateApi::class.java).getRhythmMusicData(originType, musicId)
            .schedulersAndHandleResult()
    }

    fun getProjectRhythmMusicInfo(projectId: String): Observable<ResponseDataWrapper<RtythmMusicData>> {
        return createProduceApi(CreateApi::class.java).getProjectRhythmMusicInfo(projectId)
            .schedulersAndHandleResult()
    }

    /**
     * The lazy SYNCHRONIZED delegate creates CreateService once on first access and gives
     * concurrent first callers the same object. Java callers see the getter as instance(), and
     * getInstance() returns the same object.
     */
    companion object {
        @get:JvmName("instance")
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CreateService()
        }
        fun getInstance() = instance
    }

}
