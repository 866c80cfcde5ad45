/*
 * Provides one Room database per process, stored in the file shiyou-omni.db, holding users, orders
 * and pay trades, with one DAO accessor for each. getInstance creates it lazily, and buildDatabase
 * attaches the version 1 to 2 migration so an older file is upgraded instead of failing to open.
 */
package com.velberia.shiyou.omnisdk.core.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.velberia.shiyou.omnisdk.core.db.dao.OrderDao
import com.velberia.shiyou.omnisdk.core.db.dao.PayTradeDao
import com.velberia.shiyou.omnisdk.core.db.dao.UserDao
import com.velberia.shiyou.omnisdk.core.entity.Order
import com.velberia.shiyou.omnisdk.core.entity.PayTrade
import com.velberia.shiyou.omnisdk.core.entity.User

@Database(
    entities = [
        User::class,
        Order::class,
        PayTrade::class
    ],
    version = 2
)
abstract class SDKDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun orderDao(): OrderDao
    abstract fun payTradeDao(): PayTradeDao

    companion object {
        @Volatile
        private var INSTANCE: SDKDatabase? = null

        fun getInstance(context: Context): SDKDatabase =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }

        private fun buildDatabase(context: Context): SDKDatabase =
            Room.databaseBuilder(
                context.applicationContext,
                SDKDatabase::class.java,
                "shiyou-omni.db"
            )
                .addMigrations(migrate_v1_to_v2)
                .build()
    }
}
