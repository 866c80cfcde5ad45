/*
 * Room DAO for PayTrade rows. It offers suspending reads of all rows or of one row by orderId,
 * plus insert, update and delete of a single entity.
 */
package com.velberia.shiyou.omnisdk.core.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.velberia.shiyou.omnisdk.core.entity.PayTrade

@Dao
interface PayTradeDao {
    @Query("SELECT * FROM pay_trade")
    suspend fun getAll(): List<PayTrade>

    /**
     * Returns null when no row has this orderId.
     */
    @Query("SELECT * FROM pay_trade  WHERE orderId=:orderId")
    suspend fun getTrade(orderId: String): PayTrade?

    @Insert
    suspend fun insert(payTrade: PayTrade)

    @Update
    suspend fun update(payTrade: PayTrade)

    @Delete
    suspend fun delete(payTrade: PayTrade)
}
