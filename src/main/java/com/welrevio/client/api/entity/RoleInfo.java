/*
 * Describes a game role as the game reports it: account, role identity, type and levels, zone and
 * server, gender, guild, ages, figure and extension text. parseJson builds an instance from a
 * JSONObject field by field. The class has no setters, so once parseJson returns nothing in it
 * changes the instance. Every field is a String, numeric-sounding ones included, and toString
 * prints all sixteen.
 */
package com.welrevio.client.api.entity;

import com.welrevio.client.api.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 游戏角色信息，由游戏传入的 JSON 解析而来
 */
public class RoleInfo {
    private String uid; // SG帐号id
    private String roleId; // 角色id
    private String roleName; // 角色名
    private String roleType; // 角色类型
    /**
     * A String like every field here; callers needing a number must parse it, e.g. "35" into 35.
     */
    private String roleLevel; // 角色等级
    private String roleVipLevel; // VIP等级
    private String zoneId; // 大区id
    private String zoneName; // 大区名
    private String serverId; // 服务器id
    private String serverName; // 服务器名
    private String gender; // 性别
    private String partyName; // 帮派
    /**
     * Days are kept as text; compare numerically only after parsing, since "9" sorts after "10" as
     * a String.
     */
    private String ageInGame; // 角色游戏内年龄(天)
    private String accountAgeInGame; // 帐号游戏内年龄(天)
    private String roleFigure; // 角色形象
    /**
     * Stored as a String, not a JSONObject; readers parse the extension themselves.
     */
    private String ext; // 扩展字段(JSON)

    public String getUid() {
        return uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleType() {
        return roleType;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getGender() {
        return gender;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getAgeInGame() {
        return ageInGame;
    }

    public String getAccountAgeInGame() {
        return accountAgeInGame;
    }

    public String getRoleFigure() {
        return roleFigure;
    }

    public String getExt() {
        return ext;
    }

    /**
     * Every key equals its field name; an absent key leaves the field at its default.
     */
    public static RoleInfo parseJson(JSONObject jsonobj) {
        // A new instance per call, so results of separate calls never share fields.
        RoleInfo info = new RoleInfo();
        // Unlike PayInfo, every field here goes through JSONUtils.getString; there is no numeric
        // field and no optDouble fallback.
        info.uid = JSONUtils.getString(jsonobj, "uid");
        // The key strings are the contract with the game's JSON; renaming a field without its key,
        // or the reverse, leaves that field unset.
        info.roleId = JSONUtils.getString(jsonobj, "roleId");
        info.roleName = JSONUtils.getString(jsonobj, "roleName");
        info.roleType = JSONUtils.getString(jsonobj, "roleType");
        info.roleLevel = JSONUtils.getString(jsonobj, "roleLevel");
        info.roleVipLevel = JSONUtils.getString(jsonobj, "roleVipLevel");
        info.zoneId = JSONUtils.getString(jsonobj, "zoneId");
        info.zoneName = JSONUtils.getString(jsonobj, "zoneName");
        info.serverId = JSONUtils.getString(jsonobj, "serverId");
        info.serverName = JSONUtils.getString(jsonobj, "serverName");
        info.gender = JSONUtils.getString(jsonobj, "gender");
        info.partyName = JSONUtils.getString(jsonobj, "partyName");
        info.ageInGame = JSONUtils.getString(jsonobj, "ageInGame");
        info.accountAgeInGame = JSONUtils.getString(jsonobj, "accountAgeInGame");
        info.roleFigure = JSONUtils.getString(jsonobj, "roleFigure");
        info.ext = JSONUtils.getString(jsonobj, "ext");
        return info;
    }

    @Override
    public String toString() {
        // Prints fields in declaration order by concatenation, so an unset field shows as the text
        // null, e.g. roleName=null.
        return "RoleInfo [uid=" + uid
                + ", roleId=" + roleId
                + ", roleName=" + roleName
                + ", roleType=" + roleType
                + ", roleLevel=" + roleLevel
                + ", roleVipLevel=" + roleVipLevel
                + ", zoneId=" + zoneId
                + ", zoneName=" + zoneName
                + ", serverId=" + serverId
                + ", serverName=" + serverName
                + ", gender=" + gender
                + ", partyName=" + partyName
                + ", ageInGame=" + ageInGame
                + ", accountAgeInGame=" + accountAgeInGame
                + ", roleFigure=" + roleFigure
                + ", ext=" + ext + "]";
    }
}
