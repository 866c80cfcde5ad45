/*
 * Share payload whose two secondary constructors pin the type: only imageUri stays reassignable
 * after construction.
 */
package com.velberia.shiyou.omnisdk.core.entity

/**
 * 分享参数数据
 */
data class ShareParam(
    val type: ShareType,
    val title: String = "",
    val description: String = "",
    val link: String = "",
    val imageType: ShareImageType = ShareImageType.NO,
    var imageUri: String = ""
) {
    /**
     * Builds a LINK share with no image, so imageType is NO and imageUri is empty.
     */
    constructor(
        title: String,
        description: String,
        link: String
    ) : this(
        ShareType.LINK, title, description,
        link, ShareImageType.NO, ""
    )

    /**
     * Builds an IMAGE share with an empty link, so the content travels only through imageType and
     * imageUri.
     */
    constructor(title: String, description: String, imageType: ShareImageType, imageUri: String) : this(
        ShareType.IMAGE, title, description,
        "", imageType, imageUri
    )
}
