package com.velberia.shiyou.omnisdk.basic.network.interfaces

import okhttp3.Interceptor

/**
 * Marks an interceptor that HttpClient adds at the network level rather than the application level.
 */
interface NetworkInterceptor : Interceptor
