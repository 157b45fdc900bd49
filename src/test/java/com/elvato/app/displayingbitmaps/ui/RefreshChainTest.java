package com.elvato.app.displayingbitmaps.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import common.images.display.support.data.ImageUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class RefreshChainTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void launchSetsAlarmWhoseFiringStartsFileServiceOnlyOnline() throws Exception {
        AppHost.launch();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        assertEquals(60000, alarm.getIntervalMs());

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FileService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(0, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                0, 0, true, NetworkInfo.State.DISCONNECTED));
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void startedFileServiceSavesMissingImagesIntoPictures() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.write(new File(pictures, "violet-night.png").toPath(), new byte[] {1, 2});
        ImageUrls.highUrls.clear();
        for (String name : new String[] {"green-field.png", "amber-light.png", "violet-night.png"}) {
            ImageUrls.highUrls.add(AppHost.SERVER_FILES + "images/high/" + name);
        }

        ServiceController<FileService> service = Robolectric.buildService(FileService.class).create().startCommand(0, 1);
        AppHost.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());

        for (String name : new String[] {"green-field.png", "amber-light.png"}) {
            assertArrayEquals(name, Files.readAllBytes(Paths.get("stubs/www/files/images/high", name)),
                    Files.readAllBytes(new File(pictures, name).toPath()));
        }
        assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(new File(pictures, "violet-night.png").toPath()));
    }
}
