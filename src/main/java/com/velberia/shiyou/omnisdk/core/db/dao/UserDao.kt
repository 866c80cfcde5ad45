/*
 * Room DAO for stored User rows, where isLatest marks the last logged-in user. clearLoggedInState
 * sets that flag to 0 on every row, so calling it before saving a user with isLatest set leaves
 * only that user flagged.
 */
package com.velberia.shiyou.omnisdk.core.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.velberia.shiyou.omnisdk.core.entity.User

@Dao
interface UserDao {
    @Query("SELECT * FROM user")
    suspend fun getAll(): List<User>

    @Query("SELECT * FROM user WHERE isLatest = 1")
    suspend fun getLatestLoggedInUser(): User?

    @Query("UPDATE user SET isLatest = 0")
    suspend fun clearLoggedInState()

    @Query("SELECT * FROM user WHERE type = 2")
    suspend fun getAllEmailUsers(): List<User>

    /**
     * An IN list with one bound value works as equality on authUserId. Returns null when no row
     * matches.
     */
    @Query("SELECT * FROM user WHERE authUserId IN (:userId)")
    suspend fun getUser(userId: String): User?

    @Insert
    suspend fun insert(users: User)

    @Update
    suspend fun update(users: User)

    @Delete
    suspend fun delete(user: User)

    @Query("DELETE FROM user WHERE tokenId IN (:tokenId)")
    suspend fun deleteUserByToken(tokenId: String)
}
