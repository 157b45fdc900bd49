package com.elvato.app.displayingbitmaps.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.GridView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part in the tests and the launcher: launches the app as the system does, and waits
 * for its background work.
 */
final class AppHost {
    static final String SERVER_DATE = "12-12-2026";
    static final String SERVER_FILES = "https://www.artpaperapp.com/files/";

    /** Launches ImageGridActivity with FileService bindable, and waits for its launch task. */
    static ActivityController<ImageGridActivity> launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileService.class),
                Robolectric.setupService(FileService.class).onBind(null));
        ActivityController<ImageGridActivity> controller = Robolectric.buildActivity(ImageGridActivity.class).setup();
        // AsyncTask.execute runs tasks one at a time in order: once this one runs, the launch task has ended.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue("launch task ended", done.await(30, TimeUnit.SECONDS));
        return controller;
    }

    /** Launches the app and comes back to its grid, which then shows the lists as the launch task left them. */
    static GridView launchGrid() throws InterruptedException {
        ActivityController<ImageGridActivity> controller = launch();
        controller.pause().resume();
        return (GridView) controller.get().getSupportFragmentManager().findFragmentByTag("ImageGridActivity").getView();
    }

    /** Runs the main looper until the condition holds; image loads end on other threads. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
