package com.cytelix.piaoquanvideoplus.common

/** The businessType sent as a report's common ext data. */
data class BusinessType(val businessType: String)

data class BusinessTypeExtParams(val type: Int)

data class ApplaunchCommonData(val pageSource: String)

/**
 * Values of one host lookup, sent as given. No field is checked or converted here.
 */
data class DNSCostTime(val duration: Long, val hostName: String, val network: String, val dnsResult: String)

data class HttpFetchParams(val url: String, val duration: Long, val msg: String)

/** Ext params of the tab and message-centre click reports. */
data class ExtParams(val redPointStatus: Int = 0, val clickId: String = "")
