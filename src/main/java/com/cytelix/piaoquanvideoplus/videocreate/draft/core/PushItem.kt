/*
 * Lists tracked user actions. Each entry carries three fixed strings: a page source, an object
 * type and a business type. Callers pick an entry and read its fields, and the enum holds no logic
 * or mutable state.
 */
package com.cytelix.piaoquanvideoplus.videocreate.draft.core

enum class PushItem(val pageSource: String, val objectType: String, val businessType: String) {
    CLICK_DRAFT_LISTS_ITEM(
        "speedApp-projectList", "speedApp_editProject",
        "buttonClick"
    ),
    CLICK_IN_MY_DRAFT_CRREATE_POPUP(
        "speedApp-videoCompose_guid", "speedApp_clickOpenProjectListButton",
        "buttonClick"
    ),
    CLICK_IN_MY_DRAFT_CRREATE_FRAGMENT(
        "speedApp-mine", "speedApp_clickOpenProjectListButton",
        "buttonClick"
    ),
    SEE_DRAFT_ITEM(
        "speedApp-projectList", "speedApp_viewProject",
        "buttonView"
    ),
    /**
     * From this entry on, pageSource is an empty string.
     */
    CLICK_DRAFT_ITEM_EDIT(
        "",
        "speedApp_clickEditProject",
        "buttonClick"
    ),
    CLICK_DRAFT_ITEM_GOPUSH(
        "",
        "speedApp_clickPublishProject",
        "buttonClick"
    ),
    CLICK_DRAFT_ITEM_RENAME(
        "",
        "speedApp_clickRenameProject",
        "buttonClick"
    ),
    CLICK_DRAFT_ITEM_COPY(
        "",
        "speedApp_clickCopyProject",
        "buttonClick"
    ),
    CLICK_DRAFT_ITEM_DEL(
        "",
        "speedApp_clickDeleteProject",
        "buttonClick"
    ),
    /**
     * The material upload and download entries use their own business types instead of buttonClick
     * or buttonView.
     */
    MATERIAL_DRAFT_UPLOAD_START(
        "",
        "speedApp_uploadMaterial",
        "uploadMaterial"
    ),
    MATERIAL_DRAFT_UPLOAD_SUCCEED(
        "",
        "speedApp_uploadMatrialSuccess",
        "uploadMaterialSuccess"
    ),
    MATERIAL_DRAFT_DOWNLOAD_START(
        "",
        "speedApp_downloadMaterial",
        "downloadMaterial"
    ),
    MATERIAL_DRAFT_DOWNLOAD_SUCCEED(
        "",
        "speedApp_downloadMaterialSuccess",
        "downloadMaterialSuccess"
    );

}
