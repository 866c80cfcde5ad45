package com.velberia.shiyou.omnisdk.api.entity

import androidx.annotation.Keep

data class RoleInfo(
    /** 用户 ID Id of user. */
    @Keep
    var uid: String = "",

    /** 角色 ID Id of role. */
    @Keep
    var roleId: String = "",

    /** 角色等级 Level of role. */
    @Keep
    var roleLevel: String = "",

    /** 角色名称 Name of role. */
    @Keep
    var roleName: String = "",

    /** 角色职业 Type of role. */
    @Keep
    var roleType: String = "",

    /** 角色的VIP等级 VIP level of role. */
    @Keep
    var roleVipLevel: String = "",

    /** 角色捏脸数据 Figure data of role. */
    @Keep
    var roleFigure: String = "",

    /** 角色创建时间 Creation time of role. */
    @Keep
    var roleCreateTime: String = "",

    /** 区服 ID */
    @Keep
    var serverId: String = "",

    /** 区服名字 */
    @Keep
    var serverName: String = "",

    /** 分区 ID, 用来描述注册角色的分区 */
    @Keep
    var zoneId: String = "",

    /** 分区名称, 用来描述注册角色的分区 */
    @Keep
    var zoneName: String = "",

    /** 账号创立天数 Age of account in game. */
    @Keep
    var accountAgeInGame: String = "",

    /** 角色创建天数 Age of role in game. */
    @Keep
    var ageInGame: String = "",

    /** 充值钻石数 Balance of role. */
    @Keep
    var balance: String = "",

    /** 用户性别 Gender of user. */
    @Keep
    var gender: String = "",

    /** 帮派名称 Name of party. */
    @Keep
    var partyName: String = "",

    /** 扩展信息 Extra data. */
    @Keep
    var ext: String = "",
)
