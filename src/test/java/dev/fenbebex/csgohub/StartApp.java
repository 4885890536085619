/*
 * Launches a single screen instead of asserting anything: it opens the activity named by the
 * "screen" system property (NewsListActivity by default) and pumps the main looper for "wait" ms
 * (8000 by default). While it waits, it runs every service the activity starts. It then lays the
 * window out at 1080×1920, prints every text found by TestSupport.texts and writes a PNG under
 * "target". GraphicsMode NATIVE makes drawing into the Bitmap render through native graphics.
 */
package dev.fenbebex.csgohub;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The start: stand-ins up, one screen (-Dscreen=, NewsListActivity by default) opened with the services it starts, its texts printed and a PNG written. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.standIns();
        String screen = System.getProperty("screen", "NewsListActivity");
        Class<?> type = null;
        // Tries the activities package, then the base package, then the name as given, and keeps
        // the first class that loads.
        for (String name : new String[]{"dev.fenbebex.csgohub.activities." + screen, "dev.fenbebex.csgohub." + screen, screen}) {
            try {
                type = Class.forName(name);
                break;
            } catch (ClassNotFoundException ignored) {
            }
        }
        if (type == null) {
            throw new ClassNotFoundException(screen);
        }
        Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
        // The deadline is wall-clock time, with the "wait" system property read through
        // Long.getLong.
        long end = System.currentTimeMillis() + Long.getLong("wait", 8000);
        Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        int startId = 0;
        while (System.currentTimeMillis() < end) {
            // As the system would, runs each service the screen starts.
            for (Intent intent; (intent = shadowOf(activity).getNextStartedService()) != null; ) {
                Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                // computeIfAbsent keeps one controller per service class, so later intents reach
                // the same created instance; start ids count up from 1.
                services.computeIfAbsent(service.getName(), name -> Robolectric.buildService(service, null).create())
                        .withIntent(intent).startCommand(0, ++startId);
            }
            // Each pass advances the main looper by 250 ms of looper time, then sleeps 50 ms of
            // real time so background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to the same 1080×1920 as the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("=== " + type.getName());
        for (String text : TestSupport.texts(root)) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "screen-" + type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== PNG: " + png.getAbsolutePath());
    }
}
