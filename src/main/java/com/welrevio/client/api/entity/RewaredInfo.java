/*
 * Describes an ad reward: its name, its amount and the ad unit it came from, plus a flag for
 * whether the reward was granted. The flag is set only through the four-argument constructor or
 * setHadReward.
 */
package com.welrevio.client.api.entity;

public class RewaredInfo {

    
    private String rewardName;//奖品名称
    private String unitId;// 广告unit id
    private int rewardAmount;//奖品数量
    /**
     * Defaults to false; the no-argument constructor also leaves both strings null and the amount
     * at 0.
     */
    private boolean isHadReward;

    public RewaredInfo() {

    }

    /**
     * Leaves isHadReward at its default false, so callers that mean a granted reward must use the
     * four-argument constructor or call setHadReward(true).
     */
    public RewaredInfo(String rewardName, String unitId, int rewardAmount) {
        this.rewardName = rewardName;
        this.unitId = unitId;
        this.rewardAmount = rewardAmount;
    }

    public RewaredInfo(boolean isHadReward, String rewardName, String unitId, int rewardAmount) {
        this.isHadReward = isHadReward;
        this.rewardName = rewardName;
        this.unitId = unitId;
        this.rewardAmount = rewardAmount;
    }

    public boolean isHadReward() {
        return isHadReward;
    }

    public void setHadReward(boolean hadReward) {
        isHadReward = hadReward;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }


    @Override
    public String toString() {
        return "RewaredInfo{" +
                "isHadReward=" + isHadReward +
                ", rewardName='" + rewardName + '\'' +
                ", unitId='" + unitId + '\'' +
                ", rewardAmount=" + rewardAmount +
                '}';
    }
}
