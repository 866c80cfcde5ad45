/*
 * Runs the pay-trade worker against the StandInServer. A trade row is written straight into the
 * SDK's pay_trade table, and FunctionManager enqueues the unique periodic work. The test then runs
 * the worker itself twice instead of waiting for WorkManager's schedule. With no active network
 * the run asks for a retry and leaves the row and the server untouched; with the network back it
 * posts the trade's proof to PAY_NOTIFY and deletes the row. setUp starts WorkManager through its
 * content provider, and tearDown clears its process-wide singletons.
 */
package com.velberia.shiyou.omnisdk.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = LazerApplication.class)
public class PayTradeWorkerTest {
    /**
     * Path whose requests the server records; counts are compared with the count taken before the
     * runs, so requests already recorded don't affect the checks.
     */
    private static final String PAY_NOTIFY = "/pchannel/order/channel_pay/1001/10/2/1";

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
        // AppInitializer's singleton is cleared too, so the next test's setupContentProvider
        // builds a fresh one and starts WorkManager again.
        Field f = AppInitializer.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Builds the notifyJson kept with a trade: signed_data is itself a JSON string, stored next to
     * the signature and the bare order id. For T1 it is
     * {"orderId":"GPA.T1","purchaseToken":"token-T1"}.
     */
    private static String proof(String orderId, String signature) throws Exception {
        return new JSONObject()
                .put("signed_data", new JSONObject().put("orderId", "GPA." + orderId).put("purchaseToken", "token-" + orderId).toString())
                .put("google_signature", signature)
                .put("order_id", orderId)
                .toString();
    }

    /**
     * Order ids left in pay_trade, sorted so the list can be compared with equals.
     */
    private static List<String> orders(SupportSQLiteDatabase db) {
        List<String> ids = new ArrayList<>();
        // try-with-resources closes the cursor even if reading fails.
        try (Cursor c = db.query("SELECT orderId FROM pay_trade ORDER BY orderId")) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    /** The worker's run, as WorkManager makes it once its first 60 s have passed. */
    private static ListenableWorker.Result run(Application app, WorkManagerImpl workManager, WorkInfo work) throws Exception {
        Configuration config = workManager.getConfiguration();
        // Uses the enqueued work's id, its output data as input, zero run attempts, and
        // WorkManager's own executors and worker factory; the tags are empty and the last two
        // arguments are null.
        WorkerParameters params = new WorkerParameters(work.getId(), work.getOutputData(),
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, config.getExecutor(),
                workManager.getWorkTaskExecutor(), config.getWorkerFactory(), null, null);
        // createWorkerWithDefaultFallback builds the worker by class name when the configured
        // factory returns none; the run's future is awaited for up to 20 s.
        return config.getWorkerFactory()
                .createWorkerWithDefaultFallback(app, PayTradeWorker.class.getName(), params)
                .startWork().get(20, TimeUnit.SECONDS);
    }

    @Test
    public void aTradeLeftInNotifyIsKeptWhileOfflineThenSentAndRemovedOnceTheServerAnswers() throws Exception {
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SupportSQLiteDatabase db = SDKDatabaseKt.sdkDatabase(app).getOpenHelper().getWritableDatabase();
        // The row is written directly with payStatus 0 and the proof for order T1700000000001,
        // keyed by the same number without the T.
        db.execSQL("INSERT INTO pay_trade (orderId, notifyJson, payStatus) VALUES (?, ?, 0)",
                new Object[]{"1700000000001", proof("T1700000000001", "sig-1")});

        // the SDK starts the worker as periodic work of WorkManager
        FunctionManager.Companion.getInstance().startWorker(app);
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(app);
        // Exactly one ENQUEUED entry under the unique name shows that startWorker queued a single
        // work item.
        List<WorkInfo> works = workManager.getWorkInfosForUniqueWork("OmniPayTradeWorker").get(10, TimeUnit.SECONDS);
        assertEquals(1, works.size());
        assertEquals(WorkInfo.State.ENQUEUED, works.get(0).getState());

        int before = server.received(PAY_NOTIFY).size();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The active network is saved before it is cleared, so that the second run can have it
        // back.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Offline, the worker returns Retry without posting, so the row stays and the server's
        // count is unchanged.
        assertTrue(run(app, workManager, works.get(0)) instanceof ListenableWorker.Result.Retry);
        assertEquals(Collections.singletonList("1700000000001"), orders(db));
        assertEquals(before, server.received(PAY_NOTIFY).size());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertTrue(run(app, workManager, works.get(0)) instanceof ListenableWorker.Result.Success);
        List<StandInServer.Request> sent = server.received(PAY_NOTIFY);
        assertEquals(before + 1, sent.size());
        // The new request sits at index before; its params carry the stored order_id and
        // google_signature.
        assertEquals("T1700000000001", sent.get(before).param("order_id"));
        assertEquals("sig-1", sent.get(before).param("google_signature"));
        // A successful post removes the row.
        assertEquals(Collections.emptyList(), orders(db));
    }
}
