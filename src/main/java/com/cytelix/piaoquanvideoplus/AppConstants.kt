/*
 * appType always returns APP_TYPE_PIAOQUAN. As a result isPiaoquan is the only flavour check that
 * answers true, and get always returns the single piaoquan config. The other type constants exist
 * only so those checks have something to compare against.
 */
package com.cytelix.piaoquanvideoplus

/** This build's flavour and its keys for outside services (placeholders: no such accounts here). */
object AppConstants {
    private const val APP_TYPE_PIAOQUAN = 0
    private const val APP_TYPE_COMMUNITY = 1
    private const val APP_TYPE_DUOSHAN = 2
    private const val APP_TYPE_HAPPY_PLANET = 3

    /**
     * Bundles the keys one flavour uses for its outside services, its two agreement page addresses
     * and its phone-number auth value.
     */
    class FlavourConfig(
        val umengAppKey: String,
        val aliFeedbackAppKey: String,
        val aliFeedBackAppSecret: String,
        val oppoPushAppKey: String,
        val oppoPushSecret: String,
        val xmPushAppId: String,
        val xmPushKey: String,
        val wxAppId: String,
        val wxAppSecret: String,
        val softAgreement: String,
        val userAgreement: String,
        val phoneNumberAuthSecret: String
    )

    private val piaoquan = FlavourConfig(
        umengAppKey = "YOUR_UMENG_APP_KEY",
        aliFeedbackAppKey = "YOUR_ALI_FEEDBACK_APP_KEY",
        aliFeedBackAppSecret = "YOUR_ALI_FEEDBACK_APP_SECRET",
        oppoPushAppKey = "YOUR_OPPO_PUSH_APP_KEY",
        oppoPushSecret = "YOUR_OPPO_PUSH_SECRET",
        xmPushAppId = "YOUR_XM_PUSH_APP_ID",
        xmPushKey = "YOUR_XM_PUSH_KEY",
        wxAppId = "YOUR_WX_APP_ID",
        wxAppSecret = "YOUR_WX_APP_SECRET",
        softAgreement = "https://speed.videoapp.example/protocol/software.html",
        userAgreement = "https://speed.videoapp.example/protocol/user.html",
        phoneNumberAuthSecret = "YOUR_PHONE_NUMBER_AUTH_SECRET"
    )

    /**
     * Every flavour check compares against this value, so the constant returned here decides which
     * is*() answers true.
     */
    fun appType(): Int = APP_TYPE_PIAOQUAN

    fun get(): FlavourConfig = piaoquan

    // Callers read the flavour flags both as properties and as calls.
    fun isPiaoquan() = appType() == APP_TYPE_PIAOQUAN
    /**
     * Without the JvmName, the property's getter would have the same JVM signature as
     * isPiaoquan(). Java callers reach it as isPiaoquanFlag().
     */
    @get:JvmName("isPiaoquanFlag") val isPiaoquan get() = isPiaoquan()

    fun isCommunity() = appType() == APP_TYPE_COMMUNITY
    /**
     * The same rename, for the same reason, on the community flag.
     */
    @get:JvmName("isCommunityFlag") val isCommunity get() = isCommunity()

    fun isDuoShan() = appType() == APP_TYPE_DUOSHAN

    fun isHappyPlanet() = appType() == APP_TYPE_HAPPY_PLANET
}
