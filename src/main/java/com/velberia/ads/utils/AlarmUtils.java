/*
 * Schedules delayed work. timeerTask starts a one-shot Timer that, after a given number of
 * seconds, sends an empty message with the given code to a Handler, and release cancels it. Timer
 * and task sit in static fields, so only the latest schedule is tracked; call release before
 * scheduling again, or the earlier timer can no longer be cancelled through this class.
 */
package com.velberia.ads.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmUtils {
    private static AlarmManager mAlarmManager;
    private static PendingIntent mPendingIntent;
    private static Timer timer;
    private static TimerTask timerTask;

    /**
     * 设置一个重复发送广播的闹钟
     *
     * @param context
     * @param addTime 间隔时间
     */
    private void startTask(Context context, long addTime) {
        //获取系统的闹钟管理器
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 配置广播接收者的意图
        Intent intent_alarm = new Intent();
        // Only receivers registered for this action string get the alarm broadcast; the intent
        // carries no component or extras.
        intent_alarm.setAction("action.REFRESHTEXTVIEW");
        // 将意图包装称为延迟意图
        mPendingIntent = PendingIntent.getBroadcast(context, 100, intent_alarm, PendingIntent.FLAG_CANCEL_CURRENT);
        // 给AlarmManager 设置重复闹钟，首次触发时间与间隔均为addTime
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                addTime, addTime, mPendingIntent);
    }

    /**
     * Holds its Context weakly, so a queued message does not keep it reachable. handleMessage
     * returns at once once the context is collected, and otherwise its switch has no cases, so
     * every message is ignored.
     */
    public static class MyHandler extends Handler {
        private final WeakReference<Context> mActivity;

        public MyHandler(Context activity) {
            mActivity = new WeakReference<Context>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Context activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {

            }

        }
    }

    /**
     * addTime is in seconds and is multiplied by 1000 for Timer.schedule, so 9 sends the message
     * after 9000 ms. The task runs on the Timer's own thread, and the Handler then delivers the
     * message on its looper's thread.
     */
    public static void timeerTask(long addTime, final Handler handler, final int MSG_INTERSITIAL) {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_INTERSITIAL);
            }
        };
        timer.schedule(timerTask, addTime * 1000);
    }

    /**
     * Does nothing when nothing is scheduled. Afterwards a message not yet sent is never sent, but
     * one already queued on the Handler is still delivered.
     */
    public static void release() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
}
