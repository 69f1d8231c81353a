/*
 * Launches the manifest's launcher activity under Robolectric with native graphics, next to a
 * StandInServer. It waits for the start image, runs any service that the launch requested, prints
 * the view tree, saves target/start.png, and prints the installs the server received.
 */
package com.soldevel.allnetworksussdcodes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import example.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric hosts the app. Run by `mvn -q test -Dtest=StartApp` (-Dpromo=DIR gives the
 * stand-in server its promo folder); surefire's test names leave it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        String promo = System.getProperty("promo");
        // Without -Dpromo an empty folder is served, so every promo file returns 404.
        StandInServer server = new StandInServer(promo != null ? new File(promo)
                : Files.createTempDirectory("promo").toFile()).start();
        Application app = RuntimeEnvironment.getApplication();
        // The activity comes from the launcher intent, so the run starts where a device would
        // start.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        View decor = activity.getWindow().getDecorView();
        AppTest.waitFor(() -> decor.findViewById(R.id.start) != null);
        // Robolectric only records a started service, so building and creating it here is what
        // actually runs it.
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                    .asSubclass(Service.class), service).create();
        }
        print(decor, "");
        // NATIVE graphics mode makes draw put real pixels into the bitmap.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Gives background reports time to reach the server before its counts are printed.
        Thread.sleep(2000);
        System.out.println("screenshot: target/start.png; installs reported: " + server.installs);
        server.stop();
    }

    private static void print(View view, String indent) {
        String id = view.getId() > 0 ? " @" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        // The condition ends the loop at once for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
