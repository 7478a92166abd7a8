package com.cytelix.piaoquanvideoplus.bean

//推荐用户
data class RecommendUser(
    var avatarUrl: String = "",
    var fans: Int = 0,
    var fansDescr: String = "",
    var introduction: String = "",
    var isBothFollow: Boolean = false,
    var isFollowed: Boolean = false,
    var nickName: String = "",
    var picPathList:List<CoverImageBean> = ArrayList<CoverImageBean>(),
    var playCountTotal: Int = 0,
    var playCountTotalDescr: String = "",
    var tagList: List<String> = ArrayList<String>(),
    var uid: Long = 0,
    var uploadDate: String = "",
    var uploadDateDescr: String = "",
    var videos: Int = 0,
    var videosDescr: String = "",
    var vipDesc: String = "",
    var vipStatus: Int = 0,
    var belongPageSource: String = "",
    var relatedUid: Long = 0,
)
