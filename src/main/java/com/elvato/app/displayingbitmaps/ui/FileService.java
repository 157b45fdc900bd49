package com.elvato.app.displayingbitmaps.ui;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import common.images.display.support.data.ImageUrls;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves each image of ImageUrls.highUrls that is not saved yet into the Pictures directory,
 * under the name that ends its URL. Bound by ImageGridActivity, started by NotificationListener.
 */
public class FileService extends Service {
    private static final String TAG = "FileService";
    private final IBinder binder = new LocalBinder();
    private final FileResolver fileResolver = new PicturesFileResolver();

    public class LocalBinder extends Binder {
        final FileService fileService = FileService.this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final List<String> highUrls = new ArrayList<String>(ImageUrls.highUrls);
        new Thread(new Runnable() {
            public void run() {
                for (String url : highUrls) {
                    save(url);
                }
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void save(String url) {
        File file = fileResolver.resolve(url.substring(url.lastIndexOf('/') + 1));
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            Log.w(TAG, "Can't save " + url, e);
            file.delete();
        }
    }
}
