/*
 * Event types passed between screens. Data classes compare by value, while the field-less classes
 * are bare signals whose type alone carries the meaning.
 */
package com.cytelix.piaoquanvideoplus.common

import com.cytelix.piaoquanvideoplus.adapter.VideoPageEntity
import com.cytelix.piaoquanvideoplus.bean.VideoBean

// EventBus events posted and received across screens.

data class CommentPraiseEvent(val commentId: String, val commentType: Int, val status: Int)

data class TopicSubscribeEvent(val topicId: Int, val subscribeStatus: Int)

/** A published or edited video, shown in the "publish succeeded" tips. */
data class PushSucceedData(val videoBean: VideoBean)

/** action: 1 edit info, 2 delete, 3 refresh, 4 upload again. */
data class VideoProcessActionEvent(val videoBean: VideoBean, val action: Int, val toast: Boolean = true)

/**
 * Carries the page entity the recommendations were loaded for, together with that list.
 */
data class VideoRecommendLoadEvent(val currentPageEntity: VideoPageEntity, val recommendVideos: List<VideoBean>)

/**
 * Carries the page entity, the tapped video and its index.
 */
data class VideoRecommendTapedEvent(val currentPageEntity: VideoPageEntity, val videoBean: VideoBean, val recommendVideoIndex: Int)

/**
 * The upload events that follow each carry an uploadId string, and the send-success event also
 * adds the VideoBean.
 */
data class VideoSubmitSendEvent(val uploadId: String)

data class VideoSendSuccessEvent(val uploadId: String, val videoBean: VideoBean)

data class VideoUploadCancelEvent(val uploadId: String)

data class VideoUploadCancelUpdateEvent(val uploadId: String)

/** status: 1 preparing, 2 error, 3 ready. */
data class DraftUploadStatusEvent(val status: Int)

/**
 * enable is an Int, not a Boolean.
 */
data class RedPacketAvailableEvent(val enable: Int)

data class RedPacketVisibleToggleEvent(val hide: Boolean)

/**
 * Classes without fields keep identity equality, so no two instances compare equal.
 */
class RedPacketJoinStatusEvent

class StopRedPacketShakingAnimation

data class RecommendDebugModeEvent(val debug: Boolean)

data class HorizonAllSubscribeClickEvent(val id: Int)

data class UserMainPageVideoSortEvent(val sortType: Int)

class LoginEvent

class LogoutEvent

class AvatarNickUpdateEvent

class FullScreenEvent

class ScrollGuideHideEvent

class SubscribeTopicRequestRetry

class CreateVideoMuxerCancelEvent
