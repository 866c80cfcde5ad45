/*
 * Checks the crash handler under Robolectric from the crash to the upload screen. setUp resets the
 * handler's process-wide instance, installs it for this test's app and sleeps past its start
 * window. Each test then makes a crash and reads what was left under files/crash_omni. crash()
 * throws from a thread named UnityMain and polls for the newest crash.log. The first test opens
 * the UploadActivity the handler started and presses send; the second calls uncaughtException
 * directly; the third fills the folder with six old entries and checks that only one entry is
 * left.
 */
package com.velberia.shiyou.omnisdk.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.teltafen.common.LazerApplication;
import com.velberia.shiyou.omnisdk.project.crash.CrashHandler;
import com.velberia.shiyou.omnisdk.project.crash.UploadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = LazerApplication.class)
public class CrashTest {
    private Application app;
    /**
     * Folder holding the crash subfolders; crash() reads crash.log from the last one listed, and
     * the last test fills it directly.
     */
    private File crashRoot;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        crashRoot = new File(app.getFilesDir(), "crash_omni");
        // the handler is one per process and keeps the context of the app that made it: the tests
        // before this one had apps of their own, so it is made again for this test's app
        Field instance = CrashHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null, with null as the receiver, makes the next getInstance
        // build a new handler for app.
        instance.set(null, null);
        // After initCrash the handler must be the default uncaught-exception handler, which the
        // first test asserts.
        CrashHandler.Companion.getInstance(app).initCrash();
        // the game has been running for a while (a crash in the first 300 ms only ends the process)
        Thread.sleep(400);
    }

    /** Throws on a game thread; waits for the crash report, then cuts the handler's wait short. */
    private File crash(Throwable ex) throws Exception {
        // sneaky rethrows ex unchecked, so the Runnable can throw any Throwable, checked ones
        // included; the thread's name is what the report's thread: line must show.
        Thread game = new Thread(() -> { throw sneaky(ex); }, "UnityMain");
        game.start();
        File report = null;
        // Polls every 100 ms for up to 10 s; a crash.log counts only once it holds "stack info",
        // so a file caught half-written is read again on the next pass.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            File[] folders = crashRoot.listFiles();
            if (folders != null && folders.length > 0) {
                // Only the last folder in the listing is read as the new crash's folder.
                File log = new File(folders[folders.length - 1], "crash.log");
                if (log.exists() && new String(Files.readAllBytes(log.toPath())).contains("stack info")) {
                    report = log;
                    break;
                }
            }
        }
        // join waits at most 5 s for the thread to end; report stays null if the poll found
        // nothing, which the callers assert against.
        game.interrupt();
        game.join(5000);
        return report;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
        // The cast to T is erased at run time, so the original Throwable is thrown as it is; at
        // the call site the compiler infers T as RuntimeException and asks for no throws clause,
        // and the return type only lets callers write throw sneaky(ex).
        throw (T) t;
    }

    @Test
    public void aCrashInTheGameIsWrittenAndTheUploadScreenSendsIt() throws Exception {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        File report = crash(new IllegalStateException("boom in the game"));
        assertNotNull(report);
        // Gives the handler time to finish writing after the stack section appears, before the
        // whole file is checked.
        Thread.sleep(300);
        String text = new String(Files.readAllBytes(report.toPath()));
        assertTrue(text.contains("---------- base info ----------"));
        assertTrue(text.contains("package: com.cydario.common"));
        assertTrue(text.contains("thread: UnityMain"));
        assertTrue(text.contains("exception: java.lang.IllegalStateException"));
        assertTrue(text.contains("message: boom in the game"));
        assertTrue(text.contains("at com.velberia.shiyou.omnisdk.project.CrashTest"));

        // The handler must have started UploadActivity through the app; that same intent is
        // replayed to build the activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(UploadActivity.class, started).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Resource ids are looked up by name with getIdentifier rather than through a generated R
        // field.
        TextView tips = dialog.findViewById(app.getResources().getIdentifier("crash_tips", "id", app.getPackageName()));
        assertTrue(tips.getText().toString().startsWith(app.getString(app.getResources().getIdentifier("app_name", "string", app.getPackageName()))));

        // Pressing send must close the upload dialog and, once the main looper has run its queued
        // work, show a second dialog with the thank-you text.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = result.findViewById(android.R.id.message);
        assertEquals("The crash report was sent. Thank you.", message.getText().toString());
    }

    @Test
    public void exceptionsTheHandlerDropsOrCrashesAtStartLeaveNoReport() throws Exception {
        // The handler installed in setUp is called directly on the test thread, with no crashing
        // thread.
        CrashHandler handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
        // An IllegalArgumentException whose message names android.view.inputmethod is dropped: the
        // process is not killed.
        handler.uncaughtException(Thread.currentThread(), new IllegalArgumentException("android.view.inputmethod gone"));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // a crash in the first 300 ms after the handler is set ends the process with no report
        handler.initCrash();
        // Calling initCrash again starts the start window over, so this crash falls inside it.
        handler.uncaughtException(Thread.currentThread(), new RuntimeException("at start"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Passes both when the crash folder was never made and when it is empty.
        assertFalse(crashRoot.exists() && crashRoot.list().length > 0);
    }

    @Test
    public void onlyTheNewestCrashIsKeptOnceMoreThanSixPile() throws Exception {
        // Six leftover folders, so the new crash makes seven entries.
        for (int i = 0; i < 6; i++) {
            assertTrue(new File(crashRoot, "old" + i).mkdirs());
        }
        File report = crash(new RuntimeException("seventh"));
        assertNotNull(report);
        // Only the new crash's folder is left; the six old ones are gone.
        assertEquals(1, crashRoot.list().length);
    }
}
