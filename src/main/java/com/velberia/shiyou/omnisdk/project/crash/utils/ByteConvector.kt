/*
 * Converts a byte array into a lowercase hexadecimal string by writing two characters for each
 * byte, high nibble first.
 */
package com.velberia.shiyou.omnisdk.project.crash.utils

/**
 * 字节转换工具类
 */
object ByteConvector {

    private const val hexArray = "0123456789abcdef"

    /**
     * 字节数组转十六进制字符串
     */
    fun bytesToHexString(bytes: ByteArray): String {
        val hexCharArray = CharArray(bytes.size * 2)
        for (i in bytes.indices) {
            // Masking with 0xFF makes the signed byte 0..255, so -1 becomes 255 and gives "ff".
            val v = bytes[i].toInt() and 0xFF
            hexCharArray[i * 2] = hexArray[v shr 4]
            hexCharArray[i * 2 + 1] = hexArray[v and 0x0F]
        }
        return String(hexCharArray)
    }
}
