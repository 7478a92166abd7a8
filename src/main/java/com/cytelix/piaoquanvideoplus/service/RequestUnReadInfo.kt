package com.cytelix.piaoquanvideoplus.service

/** EventBus event: asks for the unread message counts now (answered with a bean.message.UnReadInfo post). */
class RequestUnReadInfo
