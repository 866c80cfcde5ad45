package com.velberia.shiyou.omnisdk.basic

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtils {

    /**
     * The time in milliseconds as a UTC date in the form cookies use, e.g.
     * "Thu, 01 Jan 1970 00:00:00 GMT".
     */
    fun timeToUTC(timeMillis: Long): String {
        val format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("GMT")
        return format.format(Date(timeMillis))
    }
}
