/*
 * Android Service that, when started with an autolog path, streams welrevio-tagged logcat lines
 * into that file on a background thread. Without -d, that logcat keeps running rather than dumping
 * once. The other lifecycle callbacks only log and defer to Service.
 */
package com.fenredor.common.log;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.fenredor.common.utils.SGLog;
import com.fenredor.common.utils.ShellUtil;

import java.io.File;

/**
 * Description: 通过 logcat 命令抓取日志
 *
 */
public class YunLogService extends Service {


    @Override
    public IBinder onBind(Intent arg0) {
        SGLog.d("YunLogService->onBind");
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onCreate() {
        SGLog.d("YunLogService->onCreate");
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        SGLog.d("YunLogService->onStart");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The "autolog" extra names the output file; without it, no writer is started.
        String filePath = intent == null ? null : intent.getStringExtra("autolog");
        // A null intent, as on a sticky restart, or a missing extra ends here without starting
        // anything.
        if (filePath == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        File file = new File(filePath);

        SGLog.d("YunLogService->onStartCommand, filePath = " + filePath + ", " + (file.exists() ? "" : "not") + " exist.");

        // A path whose file already exists gets no new logcat process, so repeated starts with the
        // same path don't stack writers on it.
        if (!file.exists()) {
            // quote the path so it is passed to the shell as a single literal argument
            final String quotedPath = "'" + filePath.replace("'", "'\\''") + "'";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SGLog.i("YunLogService->onStartComman--->ShellResult:"+ShellUtil.getInstance().exec(new String[]{"logcat -v time -s welrevio > " + quotedPath}));
                }
            }).start();
        }
        // The framework's default start behaviour applies whether or not a writer was launched.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SGLog.d("YunLogService->onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        SGLog.d("YunLogService->onDestroy");
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        SGLog.d("YunLogService->onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onRebind(Intent intent) {
        SGLog.d("YunLogService->onRebind");
        super.onRebind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        SGLog.d("YunLogService->onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onTrimMemory(int level) {
        SGLog.d("YunLogService->onTrimMemory");
        super.onTrimMemory(level);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        SGLog.d("YunLogService->onUnbind");
        return super.onUnbind(intent);
    }
}
