package com.cytelix.piaoquanvideoplus.activity

import com.cytelix.piaoquanvideoplus.bean.VideoBean

/**
 * Shared mutable list, starts empty; readers see whatever was assigned last.
 */
var sInitVideoList: List<VideoBean> = ArrayList()

/**
 * Source codes for the detail page; 4 is not used, and new codes must stay distinct.
 */
const val  DETAIL_PAGE_FROM_USER_VIDEO = 1 // 用户的视频
const val  DETAIL_PAGE_FROM_FAOVRITE_VIDEO = 2 // 收藏的视频
const val  DETAIL_PAGE_FROM_FOLLOW = 3 // 关注的人的视频
const val  DETAIL_PAGE_FROM_H5 = 5 // H5要求直接跳转到的视频播放
const val  DETAIL_PAGE_FROM_SEARCH_RESULT = 6 // 搜索结果列表
const val  DETAIL_PAGE_FROM_SEARCH_RECOMMEND = 7 // 搜索结果推荐
const val  DETAIL_PAGE_FROM_USER_UPLOAD = 8 // 用户的投稿
const val  DETAIL_PAGE_FROM_CREATE_COURSES = 9 // 创作课程的播放
const val  DETAIL_PAGE_FROM_MESSAGE = 10 // 消息 跳过去的视频
const val  DETAIL_PAGE_FROM_CREATE_CASE = 11 // 作品案例
const val  DETAIL_PAGE_FROM_CREATE_CASE_PARENT = 12 // 作品案例 上级TAG
const val  DETAIL_PAGE_FROM_HOT_LIST = 13 // 首页热点列表
