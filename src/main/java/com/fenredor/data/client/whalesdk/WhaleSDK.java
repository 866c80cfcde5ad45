/*
 * Turns each data SDK call into a JSON message tagged with msgType and hands it to MessageSender.
 * It keeps the last account id and the last role as shared state, and every message gets the
 * account id plus those role fields it does not set itself. init stores the context and calls
 * MessageSender's heartbeat and network-type setup; onResume does nothing until init has run.
 * onRoleLogin replaces the stored role and then reports entering the game with the role data.
 */
package com.fenredor.data.client.whalesdk;

import android.content.Context;

import com.fenredor.common.report.MessageSender;
import com.fenredor.common.utils.SGLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The data SDK over MessageSender: each report becomes one message (msgType plus its fields, with
 * the account and role last logged in) that MessageSender batches to the data server
 * (SgDataUrl/bisdk/batchpush). The role login also starts the heartbeat session.
 */
class WhaleSDK implements IWhaleSDK {
    private Context context;
    private String accountId;
    /**
     * Starts empty, so messages sent before onRoleLogin carry only accountId and their own fields.
     */
    private JSONObject role = new JSONObject();

    @Override
    public void init(Context context) {
        this.context = context;
        MessageSender.startHeartbeat(context);
        MessageSender.refreshNetworkType(context);
    }

    @Override
    public void onDeviceConnect() {
        send("device.connect", new JSONObject());
    }

    @Override
    public void onResume() {
        if (context != null) {
            MessageSender.onStart(context);
        }
    }

    @Override
    public void onPause() {
        MessageSender.onStop();
    }

    @Override
    public void onAccountLogin(String accountId) {
        this.accountId = accountId;
        send("account.login", new JSONObject());
    }

    @Override
    public void onRoleLogin(RoleInfo roleInfo) {
        if (roleInfo == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("roleId", roleInfo.getRoleId());
            json.put("roleName", roleInfo.getRoleName());
            json.put("roleType", roleInfo.getRoleType());
            json.put("roleLevel", roleInfo.getRoleLevel());
            json.put("roleVipLevel", roleInfo.getRoleVipLevel());
            json.put("gender", roleInfo.getGender());
            json.put("partyName", roleInfo.getPartyName());
            json.put("zoneId", roleInfo.getZoneId());
            json.put("zoneName", roleInfo.getZoneName());
            json.put("serverId", roleInfo.getServerId());
            json.put("serverName", roleInfo.getServerName());
            putMap(json, "ext", roleInfo.getExt());
        } catch (JSONException e) {
            SGLog.e("build role failed", e);
        }
        // This replaces the old role rather than merging into it, so fields of an earlier role
        // that are absent from this one are gone.
        role = json;
        send("role.login", new JSONObject());
        // The game-entry payload is the account id plus all role fields. It is built from a fresh
        // object, so it carries no msgType.
        MessageSender.onEnterGame(withRole(new JSONObject()).toString());
    }

    @Override
    public void onRoleLevelUp(String roleLevel) {
        try {
            // Before any role login this sets roleLevel on the empty role, so later messages carry
            // only that one role field.
            role.put("roleLevel", roleLevel);
        } catch (JSONException e) {
            SGLog.e("set role level failed", e);
        }
        send("role.levelup", new JSONObject());
    }

    @Override
    public void onNewUserMission() {
        send("mission.newuser", new JSONObject());
    }

    @Override
    public void onMissionBegin(MissionInfo missionInfo) {
        send("mission.begin", mission(missionInfo));
    }

    @Override
    public void onMissionSuccess(MissionInfo missionInfo) {
        send("mission.success", mission(missionInfo));
    }

    @Override
    public void onMissionFail(MissionInfo missionInfo) {
        send("mission.fail", mission(missionInfo));
    }

    @Override
    public void onEvent(String eventId, String eventDesc) {
        EventInfo eventInfo = new EventInfo();
        eventInfo.setEventId(eventId);
        eventInfo.setEventDesc(eventDesc);
        // eventVal stays 0 and eventBody stays null, so the message has eventVal 0 and no
        // eventBody.
        onEvent(eventInfo);
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
        if (eventInfo == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("eventId", eventInfo.getEventId());
            json.put("eventDesc", eventInfo.getEventDesc());
            json.put("eventVal", eventInfo.getEventVal());
            putMap(json, "eventBody", eventInfo.getEventBody());
        } catch (JSONException e) {
            SGLog.e("build event failed", e);
        }
        send("event", json);
    }

    @Override
    public void onPayFinish(PayInfo payInfo) {
        if (payInfo == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("currency", payInfo.getCurrency());
            json.put("money", payInfo.getMoney());
            json.put("gameTradeNo", payInfo.getGameTradeNo());
            putMap(json, "ext", payInfo.getExt());
        } catch (JSONException e) {
            SGLog.e("build pay failed", e);
        }
        send("pay.finish", json);
    }

    /**
     * Builds the body shared by mission begin, success and fail; only the msgType differs between
     * them.
     */
    private JSONObject mission(MissionInfo missionInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("missionId", missionInfo.getMissionId());
            json.put("missionName", missionInfo.getMissionName());
            json.put("doMissionTimes", missionInfo.getDoMissionTimes());
            json.put("roleCurrentPower", missionInfo.getRoleCurrentPower());
            putMap(json, "ext", missionInfo.getExt());
        } catch (JSONException e) {
            SGLog.e("build mission failed", e);
        }
        return json;
    }

    /**
     * Adds the account and the role's fields that the message doesn't set itself.
     */
    private JSONObject withRole(JSONObject msg) {
        try {
            // accountId is put unconditionally, so a message never keeps an accountId of its own.
            // A null id removes the key, as JSONObject.put does with null.
            msg.put("accountId", accountId);
            // Example: merging a role with roleId r1 and ext {a:1} into a pay message that has its
            // own ext keeps the pay ext and adds roleId r1.
            for (java.util.Iterator<String> keys = role.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!msg.has(key)) {
                    msg.put(key, role.get(key));
                }
            }
        } catch (JSONException e) {
            SGLog.e("add role failed", e);
        }
        return msg;
    }

    private void send(String msgType, JSONObject msg) {
        try {
            // msgType is set before the role merge, so a role field named msgType can never
            // overwrite it.
            msg.put("msgType", msgType);
        } catch (JSONException e) {
            SGLog.e("set msgType failed", e);
        }
        MessageSender.send(withRole(msg));
    }

    private static void putMap(JSONObject json, String name, Map<String, String> map) throws JSONException {
        if (map != null) {
            // new JSONObject(map) nests the pairs as one object under name instead of spreading
            // them into json.
            json.put(name, new JSONObject(map));
        }
    }
}
