/*
 * Summarises one video: cover image, id, status, title, owner uid, and the id and name of its
 * collection.
 */
package com.cytelix.piaoquanvideoplus.bean

data class VideoSimpleDetail(
    /** 封面图 */
    val coverImg: CoverImageBean,
    /** 视频详情id */
    val id: Long,
    val status: Int,
    /** 视频标题 */
    val title: String,
    val uid: Long,
    /** 视频所在合辑id */
    val videoCollectionId: Int,
    /** 视频所在合辑名 */
    val videoCollectionName: String
)
