/*
 * MIME type strings for intents: any image, JPEG, PNG, plain text.
 */
package com.velberia.shiyou.omnisdk.basic

const val INTENT_IMAGE = "image/*"
const val INTENT_IMAGE_JPEG = "image/jpeg"
const val INTENT_IMAGE_PNG = "image/png"
const val INTENT_TEXT = "text/plain"
