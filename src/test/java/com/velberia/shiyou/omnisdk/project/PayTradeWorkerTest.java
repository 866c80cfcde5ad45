package com.velberia.shiyou.omnisdk.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.teltafen.common.LazerApplication;
import com.velberia.shiyou.omnisdk.core.db.SDKDatabaseKt;
import com.velberia.shiyou.omnisdk.project.manager.FunctionManager;
import com.velberia.shiyou.omnisdk.project.worker.PayTradeWorker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.OmniWebRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = LazerApplication.class)
public class PayTradeWorkerTest {

    @Before
    public void setUp() {
        // Android creates the manifest's providers at start (Robolectric doesn't): this one starts WorkManager
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    @After
    public void tearDown() throws Exception {
        // WorkManager and the startup initializer are one per process: drop this test app's
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field f = WorkManagerImpl.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        Field f = AppInitializer.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static String proof(String orderId, String signature) throws Exception {
        return new JSONObject()
                .put("signed_data", new JSONObject().put("orderId", "GPA." + orderId).put("purchaseToken", "token-" + orderId).toString())
                .put("google_signature", signature)
                .put("order_id", orderId)
                .toString();
    }

    private static List<String> orders(SupportSQLiteDatabase db) {
        List<String> ids = new ArrayList<>();
        try (Cursor c = db.query("SELECT orderId FROM pay_trade ORDER BY orderId")) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    @Test
    public void aTradeLeftInNotifyIsSentAgainAndRemovedOnceAcceptedAndKeptWhenRefused() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SupportSQLiteDatabase db = SDKDatabaseKt.sdkDatabase(app).getOpenHelper().getWritableDatabase();
        String insert = "INSERT INTO pay_trade (orderId, notifyJson, payStatus) VALUES (?, ?, 0)";
        db.execSQL(insert, new Object[]{"1001", proof("omni-1001", "sig-1001")});
        db.execSQL(insert, new Object[]{"1002", proof("omni-1002", "")});

        // the SDK starts the worker as periodic work of WorkManager
        FunctionManager.Companion.getInstance().startWorker(app);
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(app);
        List<WorkInfo> works = workManager.getWorkInfosForUniqueWork("OmniPayTradeWorker").get(10, TimeUnit.SECONDS);
        assertEquals(1, works.size());
        assertEquals(WorkInfo.State.ENQUEUED, works.get(0).getState());

        // its run, as WorkManager makes it once the first 60 s have passed
        Configuration config = workManager.getConfiguration();
        WorkerParameters params = new WorkerParameters(works.get(0).getId(), works.get(0).getOutputData(),
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, config.getExecutor(),
                workManager.getWorkTaskExecutor(), config.getWorkerFactory(), null, null);
        ListenableWorker worker = config.getWorkerFactory()
                .createWorkerWithDefaultFallback(app, PayTradeWorker.class.getName(), params);
        assertTrue(worker.startWork().get(20, TimeUnit.SECONDS) instanceof ListenableWorker.Result.Success);

        assertEquals(Collections.singletonList("1002"), orders(db));
        assertTrue(OmniWebRoutes.PAID.containsKey("omni-1001"));
        assertEquals(2, StandInServer.start().received(OmniWebRoutes.PAY_NOTIFY).size());
    }
}
