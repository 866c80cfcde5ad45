package com.velberia.shiyou.omnisdk.core.entity

import androidx.annotation.Keep
import androidx.annotation.NonNull

/**
 *
 *  // / 角色基本信息。
 *  @property uid // / *【必填】* 用户 ID。
 *  @property roleId // / *【必填】* 角色 ID。
 *  @property roleLevel // / *【必填】* 角色等级。
 *  @property roleName // / *【必填】* 角色名。
 *  @property roleType // / *【必填】* 角色类型。
 *  @property roleVipLevel // / *【必填】* 角色 VIP 等级。
 *  @property roleFigure // / *【必填】* 角色形象。
 *  @property roleCreateTime // / *【必填】* 角色创建时间。
 *  @property accountAgeInGame // / *【必填】* 账号游戏内年龄。
 *  @property ageInGame // / *【必填】* 游戏内年龄。
 *  @property balance // / *【必填】* 游戏余额。
 *  @property gender // / *【必填】* 性别。
 *  @property partyName // / 帮派名称。
 *  @property ext // / 自定义字段。
 *
 */
data class RoleInfo(
    @NonNull @Keep var uid: String,
    @NonNull @Keep var roleId: String,
    @NonNull @Keep var roleLevel: String,
    @NonNull @Keep var roleName: String,
    @NonNull @Keep var roleType: String,
    @NonNull @Keep var roleVipLevel: String,
    @NonNull @Keep var roleFigure: String,
    @NonNull @Keep var roleCreateTime: String,
    @NonNull @Keep var serverId: String,
    @NonNull @Keep var serverName: String,
    @NonNull @Keep var zoneId: String,
    @NonNull @Keep var zoneName: String,
    @NonNull @Keep var accountAgeInGame: String,
    @NonNull @Keep var ageInGame: String,
    @NonNull @Keep var balance: String,
    @NonNull @Keep var gender: String,
    @NonNull @Keep var partyName: String,
    @NonNull @Keep var ext: String
) {
    /**
     * Builds a RoleInfo with all eighteen fields set to empty strings, so nothing is null, but
     * every field marked required still has to be set by the caller. The arguments are positional,
     * so adding or removing a constructor field means changing this list to match.
     */
    constructor() :
            this("", "", "", "", "", "",
                "", "", "", "",
                "", "", "",
                "", "", "", "", "")

}
