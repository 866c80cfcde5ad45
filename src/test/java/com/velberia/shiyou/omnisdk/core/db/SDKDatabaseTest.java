/*
 * Checks that opening the SDK's Room database over a version 1 file migrates it to version 2,
 * keeping user rows and emptying saved passwords. The version 1 file is written with plain
 * SQLiteDatabase at the path the SDK uses, and then sdkDatabase() opens it. @Before clears
 * SDKDatabase's static INSTANCE so that each test opens the file anew.
 */
package com.velberia.shiyou.omnisdk.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDKDatabaseTest {

    private Context context;

    @Before
    public void forgetTheOpenDatabase() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Field instance = SDKDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Without this, a database opened earlier would be reused and the migration would not run
        // on the file written here.
        instance.set(null, null);
    }

    @Test
    public void aVersion1DatabaseIsMigratedAndItsSavedPasswordsCleared() {
        File file = context.getDatabasePath("shiyou-omni.db");
        // The databases directory may not exist yet in a new test sandbox.
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        v1.execSQL("CREATE TABLE `user` (`authUserId` TEXT NOT NULL, `cpUid` TEXT NOT NULL, `type` INTEGER NOT NULL, "
                + "`isLatest` INTEGER NOT NULL, `tokenId` TEXT NOT NULL, `tokenCreateTimestamp` INTEGER NOT NULL, "
                + "`tokenExpireTimestamp` INTEGER NOT NULL, `isNew` INTEGER NOT NULL, `showName` TEXT NOT NULL, "
                + "`email` TEXT NOT NULL, `password` TEXT NOT NULL, `phone` TEXT NOT NULL, "
                + "`extChannelJson` TEXT NOT NULL, PRIMARY KEY(`authUserId`))");
        // order is an SQL keyword, hence the backquotes.
        v1.execSQL("CREATE TABLE `order` (`orderId` TEXT NOT NULL, `extJson` TEXT NOT NULL, PRIMARY KEY(`orderId`))");
        v1.execSQL("CREATE TABLE `pay_trade` (`orderId` TEXT NOT NULL, `notifyJson` TEXT NOT NULL, "
                + "`payStatus` INTEGER NOT NULL, PRIMARY KEY(`orderId`))");
        // Binds the uid, token, email and password; the other columns take the fixed literals.
        v1.execSQL("INSERT INTO `user` VALUES (?, '', 2, 1, ?, 0, 0, 0, '', ?, ?, '', '')",
                new Object[]{"u1", "t1", "a@b.c", "secret"});
        // Stored as the file's user version, which Room reads to choose the migration from 1 to 2.
        v1.setVersion(1);
        v1.close();

        // Asking for a writable database is what opens the file and runs the migration.
        SupportSQLiteDatabase db = SDKDatabaseKt.sdkDatabase(context).getOpenHelper().getWritableDatabase();

        assertTrue(file.getPath().endsWith("shiyou-omni.db"));
        assertEquals(2, db.getVersion());
        try (Cursor c = db.query("SELECT authUserId, email, password FROM `user`")) {
            assertTrue(c.moveToFirst());
            assertEquals("u1", c.getString(0));
            assertEquals("a@b.c", c.getString(1));
            // The password is emptied, while the uid and email survive.
            assertEquals("", c.getString(2));
        }
    }
}
