/*
 * Robolectric tests for the network side, run against a StandInServer that serves promo files from
 * a fresh temporary folder and records install and referrer reports. Each test marks the device
 * offline, which skips the ad wait. The tests cover a single install report and the service start
 * on first launch, a referrer sent once, and promotions stored only when mainswitch says on.
 */
package com.soldevel.allnetworksussdcodes;

import static com.soldevel.allnetworksussdcodes.AppTest.codes;
import static com.soldevel.allnetworksussdcodes.AppTest.offline;
import static com.soldevel.allnetworksussdcodes.AppTest.open;
import static com.soldevel.allnetworksussdcodes.AppTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import example.StandInServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File promo;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        offline();
        promo = Files.createTempDirectory("promo").toFile();
        server = new StandInServer(promo).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstLaunchReportsTheInstallOnceAndStartsTheService() throws Exception {
        open(StartActivity.class, new Intent());
        // The key is "package version", the form in which StandInServer records the saveappcount
        // query.
        String key = "com.soldevel.allnetworksussdcodes 1.0";
        waitFor(() -> server.installs.containsKey(key));
        assertEquals(TimeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A second launch must start no service and send no second report, and the 500 ms sleep
        // gives any extra report time to arrive.
        open(StartActivity.class, new Intent());
        Thread.sleep(500);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(Collections.singletonMap(key, 1), server.installs);
    }

    private SharedPreferences reff() {
        return app.getSharedPreferences("REFF", Context.MODE_PRIVATE);
    }

    private void referrer() throws Exception {
        // The extra holds %3D, and the check below expects the server to record utm_source=ads.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3Dads"));
        // Waits until the app has written the referrer into REFF.
        waitFor(() -> !reff().getString("referrer", "").isEmpty());
    }

    @Test
    public void referrerIsReportedOnceByTheNextCodesScreen() throws Exception {
        referrer();
        codes("Airtel", 0);
        // The send flag in REFF turns true once the callback has been reported.
        waitFor(() -> reff().getBoolean("send", false));
        assertEquals(Collections.singletonList("utm_source=ads"), server.referrers);

        // A later codes screen must not report again.
        codes("Airtel", 0);
        Thread.sleep(500);
        assertEquals(1, server.referrers.size());
    }

    @Test
    public void referrerStaysUnsentWhenTheCallbackIsUnreachable() throws Exception {
        // The read uses true as its default, so the check passes only if false was actually
        // written after the failed callback.
        server.stop();
        referrer();
        codes("Airtel", 0);
        Thread.sleep(500);
        assertFalse(reff().getBoolean("send", true));
    }

    private void png(String name, int width, int height) throws Exception {
        // Writes a blank RGB PNG of the given size, so each stored blob's dimensions can be
        // checked.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", new File(promo, name));
    }

    private void promo(String mainswitch) throws Exception {
        // The files go into the folder that StandInServer serves under /add/.
        Files.writeString(new File(promo, "mainswitch.php").toPath(), mainswitch + "\n");
        Files.writeString(new File(promo, "switch.php").toPath(), "1");
        // Two apps, whose stored rows expect name, disc as description, package as link, and size.
        Files.writeString(new File(promo, "details.txt").toPath(), "{\"data\": ["
                + "{\"name\": \"Cricket\", \"disc\": \"Live scores\", \"package\": \"com.example.cricket\", \"size\": \"2 MB\"},"
                + "{\"name\": \"Recharge\", \"disc\": \"Plans\", \"package\": \"com.example.recharge\", \"size\": \"3 MB\"}]}");
        png("1.png", 40, 30);
        png("1_bg.png", 80, 60);
        png("2.png", 40, 30);
        png("2_bg.png", 80, 60);
    }

    @Test
    public void promotionsAreStoredWhenTheSwitchIsOn() throws Exception {
        promo("on");
        // create() alone is enough for the service to fetch and store the promotions in the
        // background.
        Robolectric.buildService(TimeService.class).create();
        File file = app.getDatabasePath(DBhelper.DATABASE_NAME);
        // The database file can exist before its rows do, so rows() reads any error as zero.
        waitFor(() -> file.exists() && rows(file) == 2);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT name, description, link, install, size, image, background FROM "
                     + DBhelper.TABLE + " ORDER BY _id", null)) {
            c.moveToFirst();
            assertArrayEquals(new String[]{"Cricket", "Live scores", "com.example.cricket", "1", "2 MB"},
                    new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)});
            // Icons are 40x30 and backgrounds 80x60, so width 40 and height 60 show which image
            // each blob holds.
            Bitmap image = BitmapFactory.decodeByteArray(c.getBlob(5), 0, c.getBlob(5).length);
            assertEquals(40, image.getWidth());
            assertEquals(60, BitmapFactory.decodeByteArray(c.getBlob(6), 0, c.getBlob(6).length).getHeight());
            c.moveToNext();
            assertEquals("Recharge", c.getString(0));
        }
    }

    /**
     * A missing table or a locked file throws SQLiteException, which is a RuntimeException, so it
     * counts as 0 rows and waitFor keeps polling.
     */
    private static int rows(File file) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT count(*) FROM " + DBhelper.TABLE, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Test
    public void nothingIsStoredWhenTheSwitchIsOff() throws Exception {
        promo("off");
        // Runs one timer pass synchronously on the test thread, so the missing database can be
        // checked at once.
        Robolectric.buildService(TimeService.class).get().new TimeDisplayTimerTask().run();
        assertFalse(app.getDatabasePath(DBhelper.DATABASE_NAME).exists());
    }
}
