package com.velberia.shiyou.omnisdk.plugin.account.utils

import android.content.Context

import com.velberia.shiyou.omnisdk.basic.ApplicationCache
import com.velberia.shiyou.omnisdk.core.db.SDKDatabase
import com.velberia.shiyou.omnisdk.core.entity.User

/**
 * The account plugin's users in the SDK database (the user table of [SDKDatabase]).
 */
class UserDb(context: Context = ApplicationCache.getInstance().applicationContext) {
    private val userDao = SDKDatabase.getInstance(context).userDao()

    suspend fun getLastLoggedInUser(): User? = userDao.getLatestLoggedInUser()

    suspend fun clearLoggedInState() = userDao.clearLoggedInState()

    suspend fun deleteUserByToken(tokenId: String) = userDao.deleteUserByToken(tokenId)

    /**
     * A known account keeps its stored values where the new user leaves them blank.
     */
    suspend fun saveOrUpdate(user: User): User {
        val stored = userDao.getUser(user.authUserId)
        return if (stored == null) {
            userDao.insert(user)
            user
        } else {
            UserBuilder(stored).updateUser(user).build().also { userDao.update(it) }
        }
    }
}
