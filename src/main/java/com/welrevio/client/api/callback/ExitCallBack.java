/*
 * Declares two exit hooks: one for a game-drawn exit panel, one for exiting.
 */
package com.welrevio.client.api.callback;

/**
 * 退出回调：渠道没有退出面板时由游戏弹出自己的退出面板
 */
public interface ExitCallBack {
    void onNoChannelExiter();

    void doExit();
}
