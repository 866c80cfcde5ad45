/*
 * Room DAO that reads all Order rows.
 */
package com.velberia.shiyou.omnisdk.core.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.velberia.shiyou.omnisdk.core.entity.Order

@Dao
interface OrderDao {
    /**
     * The table name is quoted because order is an SQL keyword.
     */
    @Query("SELECT * FROM `order`")
    suspend fun getAll(): List<Order>

}
