/*
 * Turns a numeric event code into the strings of one tracking event and passes them to
 * bizTypeAndObjectTypeReport. logReport switches on the code, then checks isDuoShan(),
 * isHappyPlanet() and isPiaoquan() in that order, and the first check that holds picks the
 * objectType, businessType, page name and, for some codes, rootPageSource strings. Depending on
 * the code, the strings are passed positionally with ex, inside a map keyed objectType,
 * businessType and rootPageSource, or wrapped in a BizTypeAndObjectType. ex and extParams are
 * forwarded only by the codes that use them. Nothing is kept between calls, since each call reads
 * only its arguments and the flavour checks, so events can be logged in any order.
 */
package com.cytelix.piaoquanvideoplus.musicvideoplus.report

import com.cytelix.piaoquanvideoplus.AppConstants.isDuoShan
import com.cytelix.piaoquanvideoplus.AppConstants.isHappyPlanet
import com.cytelix.piaoquanvideoplus.AppConstants.isPiaoquan
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport

/**
 * The event codes are matched only by equality in logReport's when, never by range or order, so
 * the gaps in the numbering (7 then 9, 25 then 32, 57 then 64) carry no meaning for the code here.
 * A new code must differ from every existing value, because when takes the first branch whose
 * constant equals type. A code with no branch falls into the empty else and makes no report call
 * at all.
 */
const val TYPE_HOME_CLICK_ADD = 1
const val TYPE_HOME_CARD_EXPOSURE = 2
const val TYPE_HOME_CARD_CLICK_RECREATE = 3
const val TYPE_CHOOSE_VISUAL_MATERIAL_EXPOSURE = 4
const val TYPE_CHOOSE_VISUAL_MATERIAL_AFFIRM = 5
const val TYPE_CHOOSE_VISUAL_MATERIAL_CLOSE = 6
const val TYPE_RECREATE_IN_CHOOSE_VISUAL_MATERIAL = 7
/**
 * Codes 7, 9 and 16 get the same strings as codes 4, 5 and 6 in their isDuoShan() branches, except
 * that rootPageSource ends in "syncedUpMusicRecreate" instead of "syncedUpMusic". That root source
 * is the only thing that tells the two sets of events apart in the map that is passed on.
 */
const val TYPE_RECREATE_IN_CHOOSE_VISUAL_MATERIAL_AFFIRM = 9
const val TYPE_RECREATE_IN_CHOOSE_VISUAL_MATERIAL_CLOSE = 16
/**
 * Codes 17 to 36 all share one layout. The isDuoShan() path fills a three-key map with
 * rootPageSource "speedApp-main-syncedUpMusic". The isPiaoquan() path reports on its own and
 * returns early, without any rootPageSource.
 */
const val TYPE_IN_CHOOSE_AUDIO_MATERIA = 17
const val TYPE_IN_CHOOSE_AUDIO_MATERIA_EXPOSURE = 18
const val TYPE_IN_CHOOSE_AUDIO_MATERIA_PLAYER = 19
const val TYPE_SELECT_CHOOSE_AUDIO_MATERIA = 20
const val TYPE_SELECT_CHOOSE_AUDIO_MATERIA_MARK_CATEGORY = 21
const val TYPE_SELECT_CHOOSE_AUDIO_MATERIA_LIST_CATEGORY = 22
const val TYPE_CHOOSE_AUDIO_MATERIA_CLOSE = 23
const val TYPE_SERACH_AUDIO_MATERIA = 24
const val TYPE_SERACH_AUDIO_MATERIA_RETURN = 25
const val TYPE_SERACH_AUDIO_MATERIA_RETURN_EXPOSURE = 32
const val TYPE_SERACH_AUDIO_MATERIA_PLAYER = 33
const val TYPE_SELECT_SERACH_AUDIO_MATERIA = 34
const val TYPE_SELECT_SERACH_AUDIO_MATERIA_BACK = 36
/**
 * Codes 37 and 38 have no rootPageSource variable and no isPiaoquan() branch. Their map always
 * carries an empty rootPageSource literal, and every flavour other than isDuoShan() passes empty
 * objectType and businessType.
 */
const val TYPE_TAB_MINE_CLICK = 37
const val TYPE_MINE_EXPOSURE = 38
/**
 * Codes 39, 40, 41 and 48 give the same strings to the isDuoShan() and isHappyPlanet() flavours
 * through one combined condition. 39 and 40 use the "syncedUpMusic" root source, while 41 and 48
 * use the "syncedUpMusicRecreate" root source.
 */
const val TYPE_MUXER_COMPLETE_CLICK_REPLCE_CONVER = 39
const val TYPE_MUXER_COMPLETE_CHANGE_TITLE = 40
const val TYPE_RECREATE_MUXER_COMPLETE_CLICK_REPLCE_CONVER = 41
const val TYPE_RECREATE_MUXER_COMPLETE_CHANGE_TITLE = 48
/**
 * Codes 49 to 82 carry no page name. isDuoShan() supplies both strings, isHappyPlanet() supplies
 * only businessType with an empty objectType, and every other flavour gets two empty strings.
 */
const val TYPE_CARD_POINT_SPEED = 49
const val TYPE_CARD_POINT_SKIP = 50
const val TYPE_CARD_POINT_ONLY_MUSIC = 51
const val TYPE_CARD_POINT_SPEED_GROUP_CLICK = 52
const val TYPE_CARD_POINT_SPEED_CUSTOM_CLICK = 53
const val TYPE_CARD_POINT_SPEED_RHYTHM_CLICK = 54
const val TYPE_CARD_POINT_SKIP_GROUP_CLICK = 55
const val TYPE_CARD_POINT_SKIP_CUSTOM_CLICK = 56
const val TYPE_CARD_POINT_SKIP_RHYTHM_CLICK = 57
const val TYPE_CARD_POINT_ONLY_IMAGE_GROUP_CLICK = 64
const val TYPE_CARD_POINT_ONLY_IMAGE_CUSTOM_CLICK = 65
const val TYPE_CARD_POINT_ONLY_IMAGE_RHYTHM_CLICK = 66
const val TYPE_CARD_POINT_TAB_MUSIC_CLICK = 67
const val TYPE_CARD_POINT_TAB_CLIP_CLICK = 68
/**
 * Codes 69 to 82 use the map form with only the objectType and businessType keys. They pass an
 * empty string as the second argument and, for 69, 70, 71, 81 and 82 only, forward extParams as
 * the third.
 */
const val TYPE_CARD_POINT_MUSIC_MATERIAL_EXPOSURE = 69
const val TYPE_CARD_POINT_MUSIC_MATERIAL_ITEM_CLICK = 70
const val TYPE_CARD_POINT_MUSIC_MATERIAL_ITEM_APPLY_CLICK = 71
const val TYPE_CARD_POINT_MUSIC_SCROLL = 72
const val TYPE_CARD_POINT_SERACH_MUSIC_EXPOSURE = 73
const val TYPE_CARD_POINT_SERACH_MUSIC_START_CLICK = 80
const val TYPE_CARD_POINT_SERACH_MUSIC_PREVIEW = 81
const val TYPE_CARD_POINT_SERACH_MUSIC_APPLY = 82


/**
 * Reports the event of the given TYPE_* constant with the fields of the current app flavour.
 * Flavours without fields for an event report it with empty fields.
 */
fun logReport(type: Int, ex: Long = Long.MIN_VALUE, extParams: String = "") {
    // Each branch below is self-contained: it declares its own strings, resolves them by flavour
    // and makes its own report call or calls. An inner when stops at the first flavour check that
    // returns true, so if several checks could hold at once, isDuoShan() wins over
    // isHappyPlanet(), which wins over isPiaoquan().
    when (type) {
        // Only isDuoShan() has strings for this code. isPiaoquan() has no branch, so it reaches
        // the call below with empty strings, just like isHappyPlanet(). ex and extParams are
        // ignored here.
        TYPE_HOME_CLICK_ADD -> {
            // The strings start as "" rather than as unassigned vals, so the shared call after the
            // inner when compiles on every path. Any flavour without a branch then reports an
            // event whose strings are all empty.
            var businessType = ""
            var objectType = ""
            var reportName = ""
            when {
                isDuoShan() -> {
                    objectType = "speedApp_clickButton_syncedUpMusic"
                    reportName = "speedApp-main"
                    businessType = "buttonClick"
                }
                // An empty branch has the same effect as no match here, because no later branch
                // exists. It only stops the checks and leaves the empty defaults in place.
                isHappyPlanet() -> {
                }
            }
            // This call is made for every flavour, because no branch above returns early.
            bizTypeAndObjectTypeReport(
                pageName = reportName,
                pageBizTypeAndObjectType = BizTypeAndObjectType(
                    objectType,
                    businessType
                )
            )
        }
        // This uses the positional form: objectType, businessType, then ex, then the page name. ex
        // is forwarded unchanged, so a caller that omits it passes the Long.MIN_VALUE default
        // along.
        TYPE_HOME_CARD_EXPOSURE -> {
            var objectType = ""
            var reportName = ""
            var businessType = ""
            when {
                isDuoShan() -> {
                    objectType = "speedApp_viewButton_syncedUpMusicRecreate"
                    reportName = "speedApp-main"
                    businessType = "buttonView"
                }
                isHappyPlanet() -> {
                }
            }
            bizTypeAndObjectTypeReport(
                objectType,
                businessType,
                ex,
                reportName
            )
        }
        // This has the same shape and flavour handling as code 2. Only objectType differs, naming
        // the recreate click instead of the card view.
        TYPE_HOME_CARD_CLICK_RECREATE -> {
            var objectType = ""
            var reportName = ""
            var businessType = ""
            when {
                isDuoShan() -> {
                    objectType = "speedApp_clickButton_syncedUpMusicRecreate"
                    reportName = "speedApp-main"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                }
            }
            bizTypeAndObjectTypeReport(
                objectType,
                businessType,
                ex,
                reportName
            )
        }
        // Unlike the other branches, this one has no shared call after the inner when. The vals
        // are assigned and read only inside the isDuoShan() and isPiaoquan() branches, which is
        // why the compiler accepts leaving them unassigned elsewhere. As a result, isHappyPlanet()
        // and any unmatched flavour make no report call for this code, which is an exception to
        // the function's empty-fields rule.
        TYPE_CHOOSE_VISUAL_MATERIAL_EXPOSURE -> {
            val objectType: String
            val reportName: String
            val businessType: String
            // pageName holds the root source string and goes into the map's rootPageSource key.
            // reportName is the value passed as the pageName argument.
            val pageName: String
            when {
                isDuoShan() -> {
                    businessType = "windowView"
                    objectType = "speedApp_viewWindow_selectSyncedUpMaterial"
                    reportName = "speedApp-selectSyncedUpMaterial"
                    pageName = "speedApp-main-syncedUpMusic"
                    // The isDuoShan() path passes the three-key map with rootPageSource set. ex
                    // and extParams are not used for this code.
                    bizTypeAndObjectTypeReport(
                        mapOf(
                            "objectType" to objectType,
                            "businessType" to businessType,
                            "rootPageSource" to pageName
                        ), pageName = reportName
                    )
                }
                isHappyPlanet() -> {
                }
                // The isPiaoquan() path passes only a BizTypeAndObjectType and the page name, with
                // no rootPageSource.
                isPiaoquan() -> {
                    objectType = "speedApp_viewWindow_selectSyncedUpMaterial"
                    reportName = "speedApp-selectSyncedUpMaterial"
                    businessType = "windowView"
                    bizTypeAndObjectTypeReport(
                        pageName = reportName,
                        pageBizTypeAndObjectType = BizTypeAndObjectType(
                            objectType,
                            businessType
                        )
                    )
                }
            }

        }
        // For this code, ex travels inside a JSON-like extParams string built here. The caller's
        // extParams argument is not used in any path of this branch.
        TYPE_CHOOSE_VISUAL_MATERIAL_AFFIRM -> {
            var reportName = ""
            var objectType = ""
            var rootPageSource = ""
            var businessType = ""
            when {
                isDuoShan() -> {
                    objectType = "speedApp_clickButton_confirmSyncedUpMaterial"
                    rootPageSource = "speedApp-main-syncedUpMusic"
                    reportName = "speedApp-selectSyncedUpMaterial"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    // reported below with empty fields
                }
                isPiaoquan() -> {
                    reportName = "speedApp-selectSyncedUpMaterial"
                    objectType = "speedApp_clickButton_confirmSyncedUpMaterial"
                    businessType = "buttonClick"
                    // This isPiaoquan() call builds its extParams from ex with the same template
                    // as the shared call below. It passes the BizTypeAndObjectType and objectType
                    // by name instead of using a page name.
                    bizTypeAndObjectTypeReport(
                        pageBizTypeAndObjectType = BizTypeAndObjectType(
                            reportName,
                            businessType
                        ),
                        extParams = "{\"materialNumber: \": $ex}",
                        objectType = objectType
                    )
                    // The return skips the shared call below. Without it, the isPiaoquan() flavour
                    // would make a second report with the strings it just assigned and an empty
                    // rootPageSource.
                    return
                }
            }
            // The isDuoShan() and isHappyPlanet() flavours, and any unmatched flavour, reach this
            // call. With ex = 4, extParams becomes the text {"materialNumber: ": 4}. If the caller
            // omits ex, the digits of Long.MIN_VALUE are placed there instead. isHappyPlanet()
            // passes empty strings in the map but still carries this extParams.
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType,
                    "rootPageSource" to rootPageSource
                ), pageName = reportName,
                extParams = "{\"materialNumber: \": $ex}"
            )

        }
        // The back action on the material picker does not use ex or extParams. It mirrors code 5's
        // flavour split, with "speedApp_clickButton_back" as the objectType.
        TYPE_CHOOSE_VISUAL_MATERIAL_CLOSE -> {
            var objectType = ""
            var reportName = ""
            var rootPageSource = ""
            var businessType = ""
            when {
                isDuoShan() -> {
                    objectType = "speedApp_clickButton_back"
                    rootPageSource = "speedApp-main-syncedUpMusic"
                    businessType = "buttonClick"
                    reportName = "speedApp-selectSyncedUpMaterial"
                }
                isHappyPlanet() -> {
                    // reported below with empty fields
                }
                isPiaoquan() -> {
                    reportName = "speedApp-selectSyncedUpMaterial"
                    objectType = "speedApp_clickButton_back"
                    businessType = "buttonClick"
                    bizTypeAndObjectTypeReport(
                        pageName = reportName,
                        pageBizTypeAndObjectType = BizTypeAndObjectType(
                            objectType,
                            businessType
                        )
                    )
                    // The return stops the shared call below from reporting a second time with
                    // isPiaoquan()'s strings and an empty rootPageSource.
                    return
                }
            }
            // Reached by isDuoShan(), isHappyPlanet() and any unmatched flavour. Only isDuoShan()
            // gives this map non-empty values.
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType,
                    "rootPageSource" to rootPageSource
                ),
                pageName = reportName
            )

        }
        // Unlike code 4, this code has no isPiaoquan() branch and does report for every flavour.
        // isPiaoquan() reaches the shared call with all three map values empty.
        TYPE_RECREATE_IN_CHOOSE_VISUAL_MATERIAL -> {
            var objectType = ""
            var reportName = ""
            var rootPageSource = ""
            var businessType = ""
            when {
                isDuoShan() -> {
                    objectType = "speedApp_viewWindow_selectSyncedUpMaterial"
                    // The "Recreate" root source is what separates this view from code 4's view.
                    // Both codes use the same objectType, businessType and page name in the
                    // isDuoShan() path.
                    rootPageSource = "speedApp-main-syncedUpMusicRecreate"
                    reportName = "speedApp-selectSyncedUpMaterial"
                    businessType = "windowView"
                }
                isHappyPlanet() -> {
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType,
                    "rootPageSource" to rootPageSource
                ),
                pageName = reportName
            )

        }
        // This mirrors code 5, including the materialNumber template built from ex, but with the
        // recreate root source in the isDuoShan() path.
        TYPE_RECREATE_IN_CHOOSE_VISUAL_MATERIAL_AFFIRM -> {
            var objectType = ""
            var reportName = ""
            var rootPageSource = ""
            var businessType = ""
            when {
                isDuoShan() -> {
                    objectType = "speedApp_clickButton_confirmSyncedUpMaterial"
                    rootPageSource = "speedApp-main-syncedUpMusicRecreate"
                    reportName = "speedApp-selectSyncedUpMaterial"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    // reported below with empty fields
                }
                isPiaoquan() -> {
                    objectType = "speedApp_clickButton_confirmSyncedUpMaterial"
                    reportName = "speedApp-selectSyncedUpMaterial"
                    businessType = "buttonClick"
                    // This isPiaoquan() call arranges its arguments like code 5's call: a
                    // BizTypeAndObjectType, a named objectType and the ex-based extParams, with no
                    // page name.
                    bizTypeAndObjectTypeReport(
                        pageBizTypeAndObjectType = BizTypeAndObjectType(
                            objectType,
                            businessType
                        ), objectType = reportName, extParams = "{\"materialNumber: \": $ex}"
                    )
                    // The return keeps the trailing map call from running a second time for
                    // isPiaoquan().
                    return
                }
            }
            // With ex = 2 and isDuoShan(), this passes rootPageSource
            // "speedApp-main-syncedUpMusicRecreate" together with the extParams text
            // {"materialNumber: ": 2}.
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType,
                    "rootPageSource" to rootPageSource
                ), pageName = reportName,
                extParams = "{\"materialNumber: \": $ex}"
            )

        }
        // This mirrors code 6 but uses the recreate root source. ex and extParams are ignored in
        // every path.
        TYPE_RECREATE_IN_CHOOSE_VISUAL_MATERIAL_CLOSE -> {
            var objectType = ""
            var reportName = ""
            var rootPageSource = ""
            var businessType = ""
            when {
                isDuoShan() -> {
                    objectType = "speedApp_clickButton_back"
                    rootPageSource = "speedApp-main-syncedUpMusicRecreate"
                    businessType = "buttonClick"
                    reportName = "speedApp-selectSyncedUpMaterial"
                }
                isHappyPlanet() -> {
                    // reported below with empty fields
                }
                isPiaoquan() -> {
                    objectType = "speedApp_clickButton_back"
                    reportName = "speedApp-selectSyncedUpMaterial"
                    businessType = "buttonClick"
                    bizTypeAndObjectTypeReport(
                        pageName = reportName,
                        pageBizTypeAndObjectType = BizTypeAndObjectType(
                            objectType,
                            businessType
                        )
                    )
                    // Early exit so that isPiaoquan() reports only once for this code.
                    return
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType,
                    "rootPageSource" to rootPageSource
                ),
                pageName = reportName
            )
        }
        // This is the first of the audio picker codes. The flavour split matches codes 5 and 6:
        // isDuoShan() passes a map with root source, and isPiaoquan() passes a
        // BizTypeAndObjectType with the page name and then returns. No extParams is forwarded.
        TYPE_IN_CHOOSE_AUDIO_MATERIA -> {
            var objectType = ""
            var reportName = ""
            var businessType = ""
            var rootPageSource = ""
            when {
                isDuoShan() -> {
                    objectType = "speedApp_viewWindow_selectSyncedUpMusic"
                    rootPageSource = "speedApp-main-syncedUpMusic"
                    reportName = "speedApp-selectSynceedUpMusic"
                    businessType = "windowView"
                }
                isHappyPlanet() -> {
                    // reported below with empty fields
                }
                isPiaoquan() -> {
                    objectType = "speedApp_viewWindow_selectSyncedUpMusic"
                    reportName = "speedApp-selectSynceedUpMusic"
                    businessType = "windowView"
                    bizTypeAndObjectTypeReport(
                        pageName = reportName,
                        pageBizTypeAndObjectType = BizTypeAndObjectType(
                            objectType,
                            businessType
                        )
                    )
                    return
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType,
                    "rootPageSource" to rootPageSource
                ),
                pageName = reportName
            )

        }
        // From this code on, the caller's extParams is forwarded on both the isPiaoquan() path and
        // the shared path. Callers that omit it pass an empty string.
        TYPE_IN_CHOOSE_AUDIO_MATERIA_EXPOSURE -> {
            var objectType = ""
            var reportName = ""
            var businessType = ""
            var rootPageSource = ""
            when {
                isDuoShan() -> {
                    objectType = "speedApp_viewButton_syncedUpMusic"
                    rootPageSource = "speedApp-main-syncedUpMusic"
                    reportName = "speedApp-selectSyncedUpMusic"
                    businessType = "buttonView"
                }
                isHappyPlanet() -> {
                    // reported below with empty fields
                }
                isPiaoquan() -> {
                    objectType = "speedApp_viewButton_syncedUpMusic"
                    reportName = "speedApp-selectSyncedUpMusic"
                    businessType = "buttonView"
                    // Here the BizTypeAndObjectType is the first positional argument, and
                    // objectType and extParams follow by name. No page name is passed.
                    bizTypeAndObjectTypeReport(
                        BizTypeAndObjectType(
                            reportName,
                            businessType
                        ),
                        extParams = extParams,
                        objectType = objectType
                    )
                    return
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType,
                    "rootPageSource" to rootPageSource
                ),
                pageName = reportName,
                extParams = extParams
            )

        }
        // This has the same layout as code 18, with an objectType that names the audition click.
        // extParams is forwarded in both paths.
        TYPE_IN_CHOOSE_AUDIO_MATERIA_PLAYER -> {
            var objectType = ""
            var reportName = ""
            var businessType = ""
            var rootPageSource = ""
            when {
                isDuoShan() -> {
                    objectType = "speedApp_clickButton_auditionMusic"
                    rootPageSource = "speedApp-main-syncedUpMusic"
                    reportName = "speedApp-selectSynceedUpMusic"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    // reported below with empty fields
                }
                isPiaoquan() -> {
                    objectType = "speedApp_clickButton_auditionMusic"
                    reportName = "speedApp-selectSynceedUpMusic"
                    businessType = "buttonClick"
                    bizTypeAndObjectTypeReport(
                        BizTypeAndObjectType(
                            reportName,
                            businessType
                        ),
                        objectType = objectType,
                        extParams = extParams
                    )
                    return
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType,
                    "rootPageSource" to rootPageSource
                ), pageName = reportName,
                extParams = extParams
            )

        }
        // This is the one branch whose strings depend on extParams content, using a plain
        // substring test for "isHotMusic". The test is case-sensitive and matches the text
        // anywhere, including inside a value.
        TYPE_SELECT_CHOOSE_AUDIO_MATERIA -> {
            var objectType = ""
            var reportName = ""
            var businessType = ""
            var rootPageSource = ""
            when {
                isDuoShan() -> {
                    // isDuoShan() assigns its strings only when the marker is absent. With
                    // extParams "{\"isHotMusic\":1}", the strings stay empty, but the shared call
                    // below still runs and passes empty fields along with that extParams. With
                    // extParams "", the chooseMusic strings are used.
                    if (!extParams.contains("isHotMusic")) {
                        objectType = "speedApp_clickButton_chooseMusic"
                        rootPageSource = "speedApp-main-syncedUpMusic"
                        reportName = "speedApp-selectSynceedUpMusic"
                        businessType = "buttonClick"
                    }
                }
                isHappyPlanet() -> {
                    // reported below with empty fields
                }
                isPiaoquan() -> {
                    // isPiaoquan() switches both the page and the event on the marker. When
                    // "isHotMusic" is present, it reports on the search page as chooseSearchMusic.
                    // Otherwise it reports on the picker page as chooseMusic. businessType is
                    // "buttonClick" either way.
                    if (extParams.contains("isHotMusic")) {
                        reportName = "speedApp_searchSyncedUpMusic"
                        objectType = "speedApp_clickButton_chooseSearchMusic"
                    } else {
                        reportName = "speedApp-selectSynceedUpMusic"
                        objectType = "speedApp_clickButton_chooseMusic"
                    }
                    businessType = "buttonClick"
                    bizTypeAndObjectTypeReport(
                        BizTypeAndObjectType(
                            reportName,
                            businessType
                        ),
                        objectType = objectType,
                        extParams = extParams
                    )
                    // The return prevents the shared call from adding a second report that would
                    // carry isPiaoquan()'s strings and an empty rootPageSource.
                    return
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType,
                    "rootPageSource" to rootPageSource
                ), pageName = reportName,
                extParams = extParams
            )

        }
        // The two flavours send different string pairs for this code. isDuoShan() uses the
        // category-tag click as objectType with "buttonClick". isPiaoquan() puts the window-view
        // string into objectType and the category-tag click string into businessType.
        TYPE_SELECT_CHOOSE_AUDIO_MATERIA_MARK_CATEGORY -> {
            var objectType = ""
            var reportName = ""
            var businessType = ""
            var rootPageSource = ""
            when {
                isDuoShan() -> {
                    objectType = "speedApp_clickButton_chooseMusicCategoryTag"
                    rootPageSource = "speedApp-main-syncedUpMusic"
                    reportName = "speedApp-selectSynceedUpMusic"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    // reported below with empty fields
                }
                isPiaoquan() -> {
                    objectType = "speedApp_viewWindow_selectSyncedUpMusic"
                    reportName = "speedApp-selectSynceedUpMusic"
                    businessType = "speedApp_clickButton_chooseMusicCategoryTag"
                    // For isPiaoquan(), the BizTypeAndObjectType is built from objectType and
                    // businessType, and the page name is passed through the named objectType
                    // argument.
                    bizTypeAndObjectTypeReport(
                        BizTypeAndObjectType(
                            objectType,
                            businessType
                        ),
                        objectType = reportName,
                        extParams = extParams
                    )
                    return
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType,
                    "rootPageSource" to rootPageSource
                ), pageName = reportName,
                extParams = extParams
            )

        }
        // This has the same layout as code 21, but both flavours here use "buttonClick" with the
        // chooseMusicCategory objectType. extParams is forwarded on both paths.
        TYPE_SELECT_CHOOSE_AUDIO_MATERIA_LIST_CATEGORY -> {
            var objectType = ""
            var reportName = ""
            var businessType = ""
            var rootPageSource = ""
            when {
                isDuoShan() -> {
                    objectType = "speedApp_clickButton_chooseMusicCategory"
                    rootPageSource = "speedApp-main-syncedUpMusic"
                    reportName = "speedApp-selectSynceedUpMusic"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    // reported below with empty fields
                }
                isPiaoquan() -> {
                    objectType = "speedApp_clickButton_chooseMusicCategory"
                    reportName = "speedApp-selectSynceedUpMusic"
                    businessType = "buttonClick"
                    bizTypeAndObjectTypeReport(
                        BizTypeAndObjectType(
                            objectType,
                            businessType
                        ),
                        objectType = reportName,
                        extParams = extParams
                    )
                    return
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType,
                    "rootPageSource" to rootPageSource
                ), pageName = reportName,
                extParams = extParams
            )

        }
        // The picker's back action does not forward extParams. isPiaoquan() passes the page name
        // and a BizTypeAndObjectType, then returns.
        TYPE_CHOOSE_AUDIO_MATERIA_CLOSE -> {
            var objectType = ""
            var reportName = ""
            var businessType = ""
            var rootPageSource = ""
            when {
                isDuoShan() -> {
                    objectType = "speedApp_clickButton_back"
                    rootPageSource = "speedApp-main-syncedUpMusic"
                    reportName = "speedApp-selectSynceedUpMusic"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    // reported below with empty fields
                }
                isPiaoquan() -> {
                    objectType = "speedApp_clickButton_back"
                    reportName = "speedApp-selectSynceedUpMusic"
                    businessType = "buttonClick"
                    bizTypeAndObjectTypeReport(
                        pageName = reportName,
                        pageBizTypeAndObjectType = BizTypeAndObjectType(
                            objectType,
                            businessType
                        )
                    )
                    return
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType,
                    "rootPageSource" to rootPageSource
                ), pageName = reportName
            )

        }
        // This is the search page view. Its page name, "speedApp_searchSyncedUpMusic", is shared
        // by codes 25 to 36, and its root source matches the picker codes. No extParams is
        // forwarded.
        TYPE_SERACH_AUDIO_MATERIA -> {
            var objectType = ""
            var reportName = ""
            var businessType = ""
            var rootPageSource = ""
            when {
                isDuoShan() -> {
                    objectType = "speedApp_viewWindow_searchSyncedUpMusic"
                    rootPageSource = "speedApp-main-syncedUpMusic"
                    reportName = "speedApp_searchSyncedUpMusic"
                    businessType = "windowView"
                }
                isHappyPlanet() -> {
                    // reported below with empty fields
                }
                isPiaoquan() -> {
                    objectType = "speedApp_viewWindow_searchSyncedUpMusic"
                    reportName = "speedApp_searchSyncedUpMusic"
                    businessType = "windowView"
                    bizTypeAndObjectTypeReport(
                        pageName = reportName,
                        pageBizTypeAndObjectType = BizTypeAndObjectType(
                            objectType,
                            businessType
                        )
                    )
                    return
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType,
                    "rootPageSource" to rootPageSource
                ),
                pageName = reportName
            )

        }
        // The search submit click forwards the caller's extParams on both paths, so any query
        // details the caller puts there travel with the event.
        TYPE_SERACH_AUDIO_MATERIA_RETURN -> {
            var objectType = ""
            var reportName = ""
            var businessType = ""
            var rootPageSource = ""
            when {
                isDuoShan() -> {
                    objectType = "speedApp_clickButton_searchSyncedUpMusic"
                    rootPageSource = "speedApp-main-syncedUpMusic"
                    reportName = "speedApp_searchSyncedUpMusic"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    // reported below with empty fields
                }
                isPiaoquan() -> {
                    objectType = "speedApp_clickButton_searchSyncedUpMusic"
                    reportName = "speedApp_searchSyncedUpMusic"
                    businessType = "buttonClick"
                    bizTypeAndObjectTypeReport(
                        BizTypeAndObjectType(
                            objectType,
                            businessType
                        ),
                        objectType = reportName,
                        extParams = extParams
                    )
                    return
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType,
                    "rootPageSource" to rootPageSource
                ), pageName = reportName,
                extParams = extParams
            )

        }
        // This has the same layout as code 25, with "buttonView" as businessType for the result
        // exposure.
        TYPE_SERACH_AUDIO_MATERIA_RETURN_EXPOSURE -> {
            var objectType = ""
            var reportName = ""
            var businessType = ""
            var rootPageSource = ""
            when {
                isDuoShan() -> {
                    objectType = "speedApp_viewButton_searchMusic"
                    rootPageSource = "speedApp-main-syncedUpMusic"
                    reportName = "speedApp_searchSyncedUpMusic"
                    businessType = "buttonView"
                }
                isHappyPlanet() -> {
                    // reported below with empty fields
                }
                isPiaoquan() -> {
                    objectType = "speedApp_viewButton_searchMusic"
                    reportName = "speedApp_searchSyncedUpMusic"
                    businessType = "buttonView"
                    bizTypeAndObjectTypeReport(
                        BizTypeAndObjectType(
                            objectType,
                            businessType
                        ),
                        objectType = reportName,
                        extParams = extParams
                    )
                    return
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType,
                    "rootPageSource" to rootPageSource
                ), pageName = reportName,
                extParams = extParams
            )

        }
        // The audition click on a search result forwards extParams in both paths, like code 19
        // does for the picker list.
        TYPE_SERACH_AUDIO_MATERIA_PLAYER -> {
            var objectType = ""
            var reportName = ""
            var businessType = ""
            var rootPageSource = ""
            when {
                isDuoShan() -> {
                    objectType = "speedApp_clickButton_auditionSearchMusic"
                    rootPageSource = "speedApp-main-syncedUpMusic"
                    reportName = "speedApp_searchSyncedUpMusic"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    // reported below with empty fields
                }
                isPiaoquan() -> {
                    objectType = "speedApp_clickButton_auditionSearchMusic"
                    reportName = "speedApp_searchSyncedUpMusic"
                    businessType = "buttonClick"
                    bizTypeAndObjectTypeReport(
                        BizTypeAndObjectType(
                            objectType,
                            businessType
                        ),
                        objectType = reportName,
                        extParams = extParams
                    )
                    return
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType,
                    "rootPageSource" to rootPageSource
                ), pageName = reportName,
                extParams = extParams
            )

        }
        // For isPiaoquan(), this yields the same three strings as code 20 with the "isHotMusic"
        // marker present, though the strings are placed differently in the call. For isDuoShan(),
        // code 20 with the marker reports empty fields, whereas this code reports
        // chooseSearchMusic.
        TYPE_SELECT_SERACH_AUDIO_MATERIA -> {
            var objectType = ""
            var reportName = ""
            var businessType = ""
            var rootPageSource = ""
            when {
                isDuoShan() -> {
                    objectType = "speedApp_clickButton_chooseSearchMusic"
                    rootPageSource = "speedApp-main-syncedUpMusic"
                    reportName = "speedApp_searchSyncedUpMusic"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    // reported below with empty fields
                }
                isPiaoquan() -> {
                    objectType = "speedApp_clickButton_chooseSearchMusic"
                    reportName = "speedApp_searchSyncedUpMusic"
                    businessType = "buttonClick"
                    bizTypeAndObjectTypeReport(
                        BizTypeAndObjectType(
                            objectType,
                            businessType
                        ),
                        objectType = reportName,
                        extParams = extParams
                    )
                    return
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType,
                    "rootPageSource" to rootPageSource
                ), pageName = reportName,
                extParams = extParams
            )

        }
        // The search page's back action forwards neither ex nor extParams.
        TYPE_SELECT_SERACH_AUDIO_MATERIA_BACK -> {
            var objectType = ""
            var reportName = ""
            var businessType = ""
            var rootPageSource = ""
            when {
                isDuoShan() -> {
                    objectType = "speedApp_clickButton_back"
                    rootPageSource = "speedApp-main-syncedUpMusic"
                    reportName = "speedApp_searchSyncedUpMusic"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    // reported below with empty fields
                }
                isPiaoquan() -> {
                    objectType = "speedApp_clickButton_back"
                    reportName = "speedApp_searchSyncedUpMusic"
                    businessType = "buttonClick"
                    bizTypeAndObjectTypeReport(
                        pageName = reportName,
                        pageBizTypeAndObjectType = BizTypeAndObjectType(
                            objectType,
                            businessType
                        )
                    )
                    return
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType,
                    "rootPageSource" to rootPageSource
                ), pageName = reportName
            )

        }
        // Only isDuoShan() has strings here. isPiaoquan() and isHappyPlanet() both reach the call
        // with empty objectType and businessType.
        TYPE_TAB_MINE_CLICK -> {
            var objectType = ""
            var reportName = ""
            var businessType = ""
            when {
                isDuoShan() -> {
                    objectType = "speedApp_clickButton_mineTab"
                    reportName = "speedApp-main"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType,
                    "rootPageSource" to ""
                ), pageName = reportName
            )

        }
        // This has the same shape as code 37, with "pageView" as businessType and "speedApp-mine"
        // as the page name.
        TYPE_MINE_EXPOSURE -> {
            var objectType = ""
            var reportName = ""
            var businessType = ""
            when {
                isDuoShan() -> {
                    objectType = "speedApp_viewPage_mineTab"
                    reportName = "speedApp-mine"
                    businessType = "pageView"
                }
                isHappyPlanet() -> {
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType,
                    "rootPageSource" to ""
                ),
                pageName = reportName
            )

        }
        // Both isDuoShan() and isHappyPlanet() take this one branch, so isPiaoquan() and unmatched
        // flavours are the ones left with empty strings. The call passes ex positionally, then
        // pageName and rootPageSource by name.
        TYPE_MUXER_COMPLETE_CLICK_REPLCE_CONVER -> {
            var objectType = ""
            var reportName = ""
            var businessType = ""
            var rootPageSource = ""
            when {
                isDuoShan() || isHappyPlanet() -> {
                    objectType = "speedApp_clickButton_changeCover"
                    rootPageSource = "speedApp-main-syncedUpMusic"
                    reportName = "speedApp-publishSyncedUp"
                    businessType = "buttonClick"
                }
            }
            bizTypeAndObjectTypeReport(
                objectType,
                businessType,
                ex,
                pageName = reportName,
                rootPageSource = rootPageSource
            )

        }
        // This has the same shape as code 39, with changeTitle in place of changeCover. ex is
        // forwarded unchanged.
        TYPE_MUXER_COMPLETE_CHANGE_TITLE -> {
            var objectType = ""
            var reportName = ""
            var businessType = ""
            var rootPageSource = ""
            when {
                isDuoShan() || isHappyPlanet() -> {
                    objectType = "speedApp_clickButton_changeTitle"
                    rootPageSource = "speedApp-main-syncedUpMusic"
                    reportName = "speedApp-publishSyncedUp"
                    businessType = "buttonClick"
                }
            }
            bizTypeAndObjectTypeReport(
                objectType,
                businessType,
                ex,
                pageName = reportName,
                rootPageSource = rootPageSource
            )

        }
        // The when compares by value only, so this branch can be placed before code 41's branch
        // without changing which branch runs.
        TYPE_RECREATE_MUXER_COMPLETE_CHANGE_TITLE -> {
            var objectType = ""
            var reportName = ""
            var businessType = ""
            var rootPageSource = ""
            when {
                isDuoShan() || isHappyPlanet() -> {
                    objectType = "speedApp_clickButton_changeTitle"
                    rootPageSource = "speedApp-main-syncedUpMusicRecreate"
                    reportName = "speedApp-publishSyncedUp"
                    businessType = "buttonClick"
                }
            }
            bizTypeAndObjectTypeReport(
                objectType,
                businessType,
                ex,
                pageName = reportName,
                rootPageSource = rootPageSource
            )

        }
        // This matches code 39 except for the recreate root source. The assignment order inside
        // the branch does not affect the result.
        TYPE_RECREATE_MUXER_COMPLETE_CLICK_REPLCE_CONVER -> {
            var objectType = ""
            var reportName = ""
            var businessType = ""
            var rootPageSource = ""
            when {
                isDuoShan() || isHappyPlanet() -> {
                    rootPageSource = "speedApp-main-syncedUpMusicRecreate"
                    objectType = "speedApp_clickButton_changeCover"
                    reportName = "speedApp-publishSyncedUp"
                    businessType = "buttonClick"
                }
            }
            bizTypeAndObjectTypeReport(
                objectType,
                businessType,
                ex,
                pageName = reportName,
                rootPageSource = rootPageSource
            )

        }
        // The vals have no initial value, so every path must assign both. That is why an else
        // branch is present here, unlike the var-based branches above. isHappyPlanet() passes
        // "buttonClick" with an empty objectType.
        TYPE_CARD_POINT_SPEED -> {
            val objectType: String
            val businessType: String
            when {
                isDuoShan() -> {
                    objectType = "speedApp_musicVideoPreview_selectPatternSpeed"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    objectType = ""
                    businessType = "buttonClick"
                }
                else -> {
                    objectType = ""
                    businessType = ""
                }
            }
            // This uses the positional form with ex and two empty strings, in the slots the
            // positional calls above use for page name and root source.
            bizTypeAndObjectTypeReport(
                objectType,
                businessType,
                ex, "", ""
            )
        }
        // This has the same layout as code 49. Only isDuoShan()'s objectType differs, naming the
        // music-video pattern.
        TYPE_CARD_POINT_SKIP -> {
            val objectType: String
            val businessType: String
            when {
                isDuoShan() -> {
                    objectType = "speedApp_musicVideoPreview_selectPatternMusicVideo"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    objectType = ""
                    businessType = "buttonClick"
                }
                else -> {
                    objectType = ""
                    businessType = ""
                }
            }
            bizTypeAndObjectTypeReport(
                objectType,
                businessType,
                ex,
                "",
                ""
            )
        }
        // This has the same layout as code 49, with the background-music pattern as isDuoShan()'s
        // objectType.
        TYPE_CARD_POINT_ONLY_MUSIC -> {
            val objectType: String
            val businessType: String
            when {
                isDuoShan() -> {
                    objectType = "speedApp_musicVideoPreview_selectPatternBgm"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    objectType = ""
                    businessType = "buttonClick"
                }
                else -> {
                    objectType = ""
                    businessType = ""
                }
            }
            bizTypeAndObjectTypeReport(
                objectType,
                businessType,
                ex,
                "",
                ""
            )
        }
        // This is the first of three speed-setting clicks (52 to 54). All three forward ex
        // positionally, followed by two empty strings.
        TYPE_CARD_POINT_SPEED_GROUP_CLICK -> {
            val objectType: String
            val businessType: String
            when {
                isDuoShan() -> {
                    objectType = "speedApp_musicVideoPreview_selectSpeed"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    objectType = ""
                    businessType = "buttonClick"
                }
                else -> {
                    objectType = ""
                    businessType = ""
                }
            }
            bizTypeAndObjectTypeReport(
                objectType, businessType,
                ex,
                "",
                ""
            )
        }
        // This has the same layout as code 52. For isDuoShan(), objectType is the custom-speed
        // click.
        TYPE_CARD_POINT_SPEED_CUSTOM_CLICK -> {
            val objectType: String
            val businessType: String
            when {
                isDuoShan() -> {
                    objectType = "speedApp_musicVideoPreview_customizeSpeed"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    objectType = ""
                    businessType = "buttonClick"
                }
                else -> {
                    objectType = ""
                    businessType = ""
                }
            }
            bizTypeAndObjectTypeReport(
                objectType,
                businessType,
                ex,
                "",
                ""
            )
        }
        // This has the same layout as code 52, with the speed-rhythm selection as isDuoShan()'s
        // objectType.
        TYPE_CARD_POINT_SPEED_RHYTHM_CLICK -> {
            val objectType: String
            val businessType: String
            when {
                isDuoShan() -> {
                    objectType = "speedApp_musicVideoPreview_selectSpeedRhythm"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    objectType = ""
                    businessType = "buttonClick"
                }
                else -> {
                    objectType = ""
                    businessType = ""
                }
            }
            bizTypeAndObjectTypeReport(
                objectType,
                businessType,
                ex, "", ""
            )
        }
        // This starts the ratio clicks (55 to 57), which forward ex just like the speed clicks.
        TYPE_CARD_POINT_SKIP_GROUP_CLICK -> {
            val objectType: String
            val businessType: String
            when {
                isDuoShan() -> {
                    objectType = "speedApp_musicVideoPreview_selectRatio"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    objectType = ""
                    businessType = "buttonClick"
                }
                else -> {
                    objectType = ""
                    businessType = ""
                }
            }
            bizTypeAndObjectTypeReport(
                objectType,
                businessType,
                ex, "", ""
            )
        }
        // This has the same layout as code 55. For isDuoShan(), objectType is the custom-ratio
        // click.
        TYPE_CARD_POINT_SKIP_CUSTOM_CLICK -> {
            val objectType: String
            val businessType: String
            when {
                isDuoShan() -> {
                    objectType = "speedApp_musicVideoPreview_customizeRatio"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    objectType = ""
                    businessType = "buttonClick"
                }
                else -> {
                    objectType = ""
                    businessType = ""
                }
            }
            bizTypeAndObjectTypeReport(
                objectType,
                businessType,
                ex, "", ""
            )
        }
        // This has the same layout as code 55, with the music-video rhythm selection as
        // isDuoShan()'s objectType.
        TYPE_CARD_POINT_SKIP_RHYTHM_CLICK -> {
            val objectType: String
            val businessType: String
            when {
                isDuoShan() -> {
                    objectType = "speedApp_musicVideoPreview_selectMusicVideoRhythm"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    objectType = ""
                    businessType = "buttonClick"
                }
                else -> {
                    objectType = ""
                    businessType = ""
                }
            }
            bizTypeAndObjectTypeReport(
                objectType, businessType,
                ex, "", ""
            )
        }
        // From this code through 68, the call has only four arguments and no ex, so any ex the
        // caller supplies is not forwarded. extParams is not forwarded either.
        TYPE_CARD_POINT_ONLY_IMAGE_GROUP_CLICK -> {
            val objectType: String
            val businessType: String
            when {
                isDuoShan() -> {
                    objectType = "speedApp_musicVideoPreview_selectRepeatTimes"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    objectType = ""
                    businessType = "buttonClick"
                }
                else -> {
                    objectType = ""
                    businessType = ""
                }
            }
            bizTypeAndObjectTypeReport(
                objectType, businessType,
                "", ""
            )
        }
        // This has the same four-argument call as code 64. For isDuoShan(), objectType is the
        // custom repeat-times click.
        TYPE_CARD_POINT_ONLY_IMAGE_CUSTOM_CLICK -> {
            val objectType: String
            val businessType: String
            when {
                isDuoShan() -> {
                    objectType = "speedApp_musicVideoPreview_customizeRepeatTimes"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    objectType = ""
                    businessType = "buttonClick"
                }
                else -> {
                    objectType = ""
                    businessType = ""
                }
            }
            bizTypeAndObjectTypeReport(
                objectType, businessType,
                "", ""
            )
        }
        // This has the same four-argument call as code 64, with the repeat-rhythm selection as
        // isDuoShan()'s objectType.
        TYPE_CARD_POINT_ONLY_IMAGE_RHYTHM_CLICK -> {
            val objectType: String
            val businessType: String
            when {
                isDuoShan() -> {
                    objectType = "speedApp_musicVideoPreview_selectMusicVideoRepeatRhythm"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    objectType = ""
                    businessType = "buttonClick"
                }
                else -> {
                    objectType = ""
                    businessType = ""
                }
            }
            bizTypeAndObjectTypeReport(
                objectType,
                businessType, "", ""
            )
        }
        // The music tab click uses the four-argument call, so ex and extParams are both dropped.
        TYPE_CARD_POINT_TAB_MUSIC_CLICK -> {
            val objectType: String
            val businessType: String
            when {
                isDuoShan() -> {
                    objectType = "speedApp_musicVideoPreview_musicTab"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    objectType = ""
                    businessType = "buttonClick"
                }
                else -> {
                    objectType = ""
                    businessType = ""
                }
            }
            bizTypeAndObjectTypeReport(
                objectType,
                businessType, "", ""
            )
        }
        // The video tab click has the same shape as code 67. isHappyPlanet() still passes
        // "buttonClick" with an empty objectType.
        TYPE_CARD_POINT_TAB_CLIP_CLICK -> {
            val objectType: String
            val businessType: String
            when {
                isDuoShan() -> {
                    objectType = "speedApp_musicVideoPreview_videoTab"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    objectType = ""
                    businessType = "buttonClick"
                }
                else -> {
                    objectType = ""
                    businessType = ""
                }
            }
            bizTypeAndObjectTypeReport(
                objectType,
                businessType, "", ""
            )
        }
        // This is the map form with two keys, followed by an empty string and the caller's
        // extParams as positional arguments. It is the only code from 69 onward whose businessType
        // is "buttonView".
        TYPE_CARD_POINT_MUSIC_MATERIAL_EXPOSURE -> {
            val objectType: String
            val businessType: String
            when {
                isDuoShan() -> {
                    objectType = "speedApp_musicVideoPreview_musicView"
                    businessType = "buttonView"
                }
                isHappyPlanet() -> {
                    objectType = ""
                    businessType = "buttonView"
                }
                else -> {
                    objectType = ""
                    businessType = ""
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType
                ),
                "", extParams
            )
        }
        // This has the same call as code 69. For isDuoShan(), it reports the category selection as
        // a "buttonClick".
        TYPE_CARD_POINT_MUSIC_MATERIAL_ITEM_CLICK -> {
            val objectType: String
            val businessType: String
            when {
                isDuoShan() -> {
                    objectType = "speedApp_musicVideoPreview_musicCategorySelect"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    objectType = ""
                    businessType = "buttonClick"
                }
                else -> {
                    objectType = ""
                    businessType = ""
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType
                ),
                "", extParams
            )
        }
        // This has the same call as code 69, and extParams is forwarded so the applied item's
        // details reach the report.
        TYPE_CARD_POINT_MUSIC_MATERIAL_ITEM_APPLY_CLICK -> {
            val objectType: String
            val businessType: String
            when {
                isDuoShan() -> {
                    objectType = "speedApp_musicVideoPreview_musicSelect"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    objectType = ""
                    businessType = "buttonClick"
                }
                else -> {
                    objectType = ""
                    businessType = ""
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType
                ),
                "", extParams
            )
        }
        // Unlike codes 69 to 71, this call ends after the empty string, so extParams is not
        // forwarded. ex is not forwarded either.
        TYPE_CARD_POINT_MUSIC_SCROLL -> {
            val objectType: String
            val businessType: String
            when {
                isDuoShan() -> {
                    objectType = "speedApp_musicVideoPreview_musicPeriodSelect"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    objectType = ""
                    businessType = "buttonClick"
                }
                else -> {
                    objectType = ""
                    businessType = ""
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType
                ),
                ""
            )
        }

        // The search view passes "windowView" for isDuoShan() and isHappyPlanet(). extParams is
        // not forwarded.
        TYPE_CARD_POINT_SERACH_MUSIC_EXPOSURE -> {
            val objectType: String
            val businessType: String
            when {
                isDuoShan() -> {
                    objectType = "speedApp_musicVideoPreview_musicSearch"
                    businessType = "windowView"
                }
                isHappyPlanet() -> {
                    objectType = ""
                    businessType = "windowView"
                }
                else -> {
                    objectType = ""
                    businessType = ""
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType
                ),
                ""
            )
        }

        // This shares its objectType with code 73, so only businessType separates them. For
        // isDuoShan(), code 73 gives (musicSearch, windowView) and this code gives (musicSearch,
        // buttonClick).
        TYPE_CARD_POINT_SERACH_MUSIC_START_CLICK -> {
            val objectType: String
            val businessType: String
            when {
                isDuoShan() -> {
                    objectType = "speedApp_musicVideoPreview_musicSearch"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    objectType = ""
                    businessType = "buttonClick"
                }
                else -> {
                    objectType = ""
                    businessType = ""
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType
                ),
                ""
            )
        }


        // The audition click in search forwards extParams as the third positional argument, like
        // codes 69 to 71.
        TYPE_CARD_POINT_SERACH_MUSIC_PREVIEW -> {
            val objectType: String
            val businessType: String
            when {
                isDuoShan() -> {
                    objectType = "speedApp_musicVideoPreview_musicSearchAudition"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    objectType = ""
                    businessType = "buttonClick"
                }
                else -> {
                    objectType = ""
                    businessType = ""
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType
                ),
                "",
                extParams
            )
        }
        // The apply click in search has the same call shape as code 81, forwarding extParams but
        // not ex.
        TYPE_CARD_POINT_SERACH_MUSIC_APPLY -> {
            val objectType: String
            val businessType: String
            when {
                isDuoShan() -> {
                    objectType = "speedApp_musicVideoPreview_musicSearchSelect"
                    businessType = "buttonClick"
                }
                isHappyPlanet() -> {
                    objectType = ""
                    businessType = "buttonClick"
                }
                else -> {
                    objectType = ""
                    businessType = ""
                }
            }
            bizTypeAndObjectTypeReport(
                mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType
                ),
                "",
                extParams
            )
        }
        else -> {
        }
    }

}
