/*
 * Adds the schema migration and Context shortcuts around the SDKDatabase singleton, so callers
 * reach the database and its DAOs without touching the companion directly.
 */
@file:JvmName("SDKDatabaseKt")

package com.velberia.shiyou.omnisdk.core.db

import android.content.Context

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.velberia.shiyou.omnisdk.basic.ApplicationCache
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.core.db.dao.PayTradeDao
import com.velberia.shiyou.omnisdk.core.entity.User

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private val TAG = "SDKDatabase# "

/**
 * Upgrading from version 1 blanks the password column of every user row and changes nothing else.
 */
val migrate_v1_to_v2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // 清空已保存的用户密码
        val sql = "UPDATE `user` SET password = '';"
        LogUtils.debugI(TAG, "migration : $sql")
        database.execSQL(sql)
    }
}

fun Context.sdkDatabase(): SDKDatabase {
    return SDKDatabase.getInstance(this)
}

fun Context.payTradeDao(): PayTradeDao {
    val sdkDatabase = sdkDatabase()
    return sdkDatabase.payTradeDao()
}


/**
 * 异步
 */
suspend fun getUser(context: Context = ApplicationCache.getInstance().applicationContext): User? =
    withContext(Dispatchers.IO) {
        // Switching to the IO dispatcher keeps the query off the caller's thread. With no
        // argument, the context comes from ApplicationCache.
        val sdkDatabase = SDKDatabase.getInstance(context)
        sdkDatabase.userDao().getLatestLoggedInUser()
    }
