/*
 * Replaces every DataPlugin callback with an entry in REPORTS, so tests can check which reports
 * reached the data plugins, in what order and with what arguments. REPORTS is static, so it is
 * shared by every instance and across tests, and tests clear it before use.
 */
package com.teltafen.common;

import com.velberia.shiyou.omnisdk.core.entity.PayInfo;
import com.velberia.shiyou.omnisdk.core.entity.RoleInfo;
import com.velberia.shiyou.omnisdk.core.plugin.DataPlugin;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;

/** A data plugin that keeps every report made to it: the report's name and its arguments. */
public class RecordingPlugin extends DataPlugin {
    /**
     * Synchronized because reports can arrive on threads other than the test's; the list grows
     * until it is cleared, and iterating it while reports still arrive needs the list's own lock.
     */
    static final List<Pair<String, List<Object>>> REPORTS = Collections.synchronizedList(new java.util.ArrayList<>());

    /**
     * Arguments are kept in call order, with ints boxed, so tests cast each one back, as
     * OmniHostTest does with the RoleInfo at index 0.
     */
    private static void report(String name, Object... args) {
        REPORTS.add(new Pair<>(name, Arrays.asList(args)));
    }

    /**
     * A callback with no arguments stores an empty list.
     */
    @Override public void onGameLoadResource() { report("onGameLoadResource"); }
    @Override public void onGameLoadConfig() { report("onGameLoadConfig"); }
    @Override public void onNewUserMission(RoleInfo r) { report("onNewUserMission", r); }
    @Override public void onVirtualCurrencyPurchase(RoleInfo r, int a, String t, int total, String no) { report("onVirtualCurrencyPurchase", r, a, t, total, no); }
    @Override public void onVirtualCurrencyConsume(RoleInfo r, int a, String t, int total, String item, int n, String type) { report("onVirtualCurrencyConsume", r, a, t, total, item, n, type); }
    @Override public void onVirtualCurrencyReward(RoleInfo r, int a, String t, int total, String ch, String chType, String no) { report("onVirtualCurrencyReward", r, a, t, total, ch, chType, no); }
    @Override public void onRoleLevelUp(RoleInfo r) { report("onRoleLevelUp", r); }
    @Override public void onCreateRole(RoleInfo r) { report("onCreateRole", r); }
    @Override public void onMissionBegin(RoleInfo r, String id, String name, int times, int power, String p) { report("onMissionBegin", r, id, name, times, power, p); }
    @Override public void onMissionSuccess(RoleInfo r, String id, String name, int times, int power, String p) { report("onMissionSuccess", r, id, name, times, power, p); }
    @Override public void onMissionFail(RoleInfo r, String id, String name, int times, int power, String p) { report("onMissionFail", r, id, name, times, power, p); }
    @Override public void onPublicFunCodeUse(RoleInfo r, String c, String d, String t, String b) { report("onPublicFunCodeUse", r, c, d, t, b); }
    @Override public void onPrivateFunCodeUse(RoleInfo r, String c, String d, String t, String b) { report("onPrivateFunCodeUse", r, c, d, t, b); }
    /**
     * addCommonAttribute is recorded the same way even though it carries no role, so the key and
     * value sit at indices 0 and 1.
     */
    @Override public void addCommonAttribute(String key, String value) { report("addCommonAttribute", key, value); }
    @Override public void onOpenAnnouncement() { report("onOpenAnnouncement"); }
    @Override public void onCloseAnnouncement() { report("onCloseAnnouncement"); }
    @Override public void onPayFinish(PayInfo payInfo) { report("onPayFinish", payInfo); }
    @Override public void onEnterGame(RoleInfo r) { report("onEnterGame", r); }
    @Override public void onEvent(RoleInfo r, String id, String desc, int val, String body) { report("onEvent", r, id, desc, val, body); }
}
