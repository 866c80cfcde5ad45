package com.fenredor.data.client.whalesdk;

import android.content.Context;

/**
 * The data SDK: set up once with a context, then told of the device, the account and role, the
 * game's missions, events and payments.
 */
public interface IWhaleSDK {
    void init(Context context);

    void onDeviceConnect();

    void onResume();

    void onPause();

    void onAccountLogin(String accountId);

    void onRoleLogin(RoleInfo roleInfo);

    void onRoleLevelUp(String roleLevel);

    void onNewUserMission();

    void onMissionBegin(MissionInfo missionInfo);

    void onMissionSuccess(MissionInfo missionInfo);

    void onMissionFail(MissionInfo missionInfo);

    void onEvent(String eventId, String eventDesc);

    void onEvent(EventInfo eventInfo);

    void onPayFinish(PayInfo payInfo);
}
