/*
 * Room table row keeping a JSON extra payload, one per order id.
 */
package com.velberia.shiyou.omnisdk.core.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "order")
data class Order(
    @PrimaryKey val orderId: String,
    val extJson: String
)
