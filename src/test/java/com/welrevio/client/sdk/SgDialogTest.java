package com.welrevio.client.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.cydario.common.UnityCydarioActivity;
import com.unity3d.player.UnityPlayer;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The cydario host with the SG account/pay dialog activity that it starts, for the SG screen tests. */
abstract class SgDialogTest {
    ActivityController<UnityCydarioActivity> controller;
    UnityCydarioActivity host;
    NewMainDialogActivity dialog;
    final List<UnityPlayer.Message> sent = new ArrayList<>();
    final List<String> started = new ArrayList<>();

    @Before
    public void start() {
        StandInServer.start();
        UnityPlayer.takeMessages();
        controller = Robolectric.buildActivity(UnityCydarioActivity.class).setup();
        host = controller.get();
    }

    @After
    public void stop() {
        if (dialog != null) {
            dialog.finish(); // the SDK reuses an open dialog activity (a static) in the next test
        }
        controller.pause().stop().destroy();
    }

    /** Runs the looper, keeping the replies to Unity and building the dialog activity once it is started. */
    void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            sent.addAll(UnityPlayer.takeMessages());
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                started.add(next.getComponent().getClassName());
                if (next.getComponent().getClassName().equals(NewMainDialogActivity.class.getName())) {
                    dialog = Robolectric.buildActivity(NewMainDialogActivity.class, next).setup().get();
                }
            }
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out; sent " + sent + ", started " + started);
    }

    Fragment screen() {
        for (Fragment f : dialog.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    void showing(Class<?> type) throws InterruptedException {
        waitFor(() -> dialog != null && !dialog.isFinishing() && type.isInstance(screen()));
    }

    int id(String name) {
        return dialog.getResources().getIdentifier(name, "id", dialog.getPackageName());
    }

    void tap(String id) throws InterruptedException {
        Thread.sleep(1100); // a button takes one tap a second (MoreClickListener)
        waitFor(() -> dialog.findViewById(id(id)) != null);
        dialog.findViewById(id(id)).performClick();
    }

    /** The payload of the first reply to Unity by that method, once it is sent. */
    String payload(String method) throws InterruptedException {
        waitFor(() -> sent.stream().anyMatch(m -> m.method.equals(method)));
        UnityPlayer.Message m = sent.stream().filter(x -> x.method.equals(method)).findFirst().get();
        sent.remove(m);
        return m.payload;
    }
}
