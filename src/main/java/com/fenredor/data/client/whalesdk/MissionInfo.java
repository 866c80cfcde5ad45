/*
 * Mutable holder for one mission, which WhaleSDK turns into the JSON body of the mission.begin,
 * mission.success and mission.fail messages.
 */
package com.fenredor.data.client.whalesdk;

import java.util.Map;

/**
 * One mission (level) of the game for the data SDK.
 */
public class MissionInfo {
    private String missionId;
    private String missionName;
    /**
     * Both int counts stay 0 when unset and are always written into the message.
     */
    private int doMissionTimes;
    private int roleCurrentPower;
    /**
     * These are extra string pairs. A null map leaves "ext" out of the message; otherwise they
     * become a nested JSON object.
     */
    private Map<String, String> ext;

    public String getMissionId() {
        return missionId;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public String getMissionName() {
        return missionName;
    }

    public void setMissionName(String missionName) {
        this.missionName = missionName;
    }

    public int getDoMissionTimes() {
        return doMissionTimes;
    }

    public void setDoMissionTimes(int doMissionTimes) {
        this.doMissionTimes = doMissionTimes;
    }

    public int getRoleCurrentPower() {
        return roleCurrentPower;
    }

    public void setRoleCurrentPower(int roleCurrentPower) {
        this.roleCurrentPower = roleCurrentPower;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }
}
