package com.cytelix.piaoquanvideoplus.bean

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor and fields
 * missing from parsed data keep these defaults. All fields are var, so instances are mutable and
 * can change their equals and hashCode values.
 */
data class FansOrFollowUser(

        /**
         * 用户的头像URL
         */
        var avatarUrl: String = "",

        /**
         * 是否为VIP用户 1黄v; 2蓝v; 3金v; 5黑v
         */
        var vipStatus: Int = 0,

        /**
         * false: userId对应的用户未关注当前登录用户
         * true: userId对应的用户关注了当前登录用户。
         */
        var isFollowed: Boolean = false,

        /**
         * 订阅状态 0 未订阅, 1:已订阅
         */
        var subscribeStatus: Int = 0,

        /**
         * 用户的昵称
         */
        var nickName: String = "",

        /**
         * 用户的UID
         */
        var uid: Long=0L,

        /**
         * 是否互粉  true:已经互粉 false:未互粉
         */
        var isBothFollow: Boolean  = false,

       var lastTimestamp:Long=0L
)
