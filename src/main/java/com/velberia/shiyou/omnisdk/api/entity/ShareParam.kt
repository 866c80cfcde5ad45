package com.velberia.shiyou.omnisdk.api.entity

import androidx.annotation.NonNull

/**
 * Only type has no default. Both secondary constructors pick the type themselves: the image one
 * passes an empty link, and the link one leaves imageType as NO and imageUri empty. imageUri is
 * the only var.
 */
data class ShareParam(
        val type: ShareType,

        /**
         * 标题
         */
        @NonNull val title: String = "",

        /**
         * 内容
         */
        @NonNull val description: String = "",

        /**
         * 链接
         */
        @NonNull val link: String = "",

        /**
         * 图片类型
         *
         * 默认值：[ShareImageType.NO]
         */
        val imageType: ShareImageType = ShareImageType.NO,

        /**
         * 图片地址
         */
        @NonNull var imageUri: String = ""
) {

    /**
     * 图文分享内容
     *
     * @param title  标题
     * @param description   文字内容
     * @param imageType 图片类型
     * @param imageUri 图片内容
     */
    constructor(
            @NonNull title: String,
            @NonNull description: String,
            @NonNull imageType: ShareImageType,
            @NonNull imageUri: String) : this(ShareType.IMAGE, title, description, "", imageType, imageUri)


    /**
     * 链接分享内容
     *
     * @param title  标题
     * @param description   文字内容
     * @param link 链接
     */
    constructor(@NonNull title: String, @NonNull description: String, @NonNull link: String) : this(ShareType.LINK, title, description, link)
}
