/*
 * Mutable holder for the player's role. WhaleSDK's onRoleLogin copies every field into a JSON
 * object that it keeps as the current role. The role's fields are then added to each later message
 * that does not set the same key itself. After onRoleLogin, later setter calls on this object do
 * not change the stored role.
 */
package com.fenredor.data.client.whalesdk;

import java.util.Map;

/**
 * The player's role for the data SDK.
 */
public class RoleInfo {
    private String roleId;
    private String roleName;
    private String roleType;
    /**
     * Kept as text. onRoleLevelUp replaces this key in WhaleSDK's stored role JSON, not in this
     * object.
     */
    private String roleLevel;
    private String roleVipLevel;
    private String gender;
    private String partyName;
    private String zoneId;
    private String zoneName;
    private String serverId;
    private String serverName;
    /**
     * A null ext is left out of the role JSON; otherwise it is nested under "ext". The merge into
     * each message goes by top-level key, so a message's own "ext" (mission or pay) hides the
     * role's whole ext.
     */
    private Map<String, String> ext;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }
}
