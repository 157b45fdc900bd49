package com.elvato.app.displayingbitmaps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import common.images.display.support.data.ImageUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageGridActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void firstOnlineLaunchDownloadsServerListIntoListsTableAndDate() throws Exception {
        ImageGridActivity activity = AppHost.launch().get();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ImageGridActivity"));
        List<String> titles = Arrays.asList("Green Field", "Amber Light", "Violet Night");
        assertEquals(titles, ImageUrls.titles);
        assertEquals(AppHost.SERVER_FILES + "images/low/green-field.png", ImageUrls.urls.get(0));
        assertEquals(AppHost.SERVER_FILES + "images/thumbs/amber-light.png", ImageUrls.thumbUrls.get(1));
        assertEquals("https://www.artpaperapp.com/gallery/violet-night", ImageUrls.daUrls.get(2));
        assertEquals(AppHost.SERVER_FILES + "images/high/violet-night.png", ImageUrls.highUrls.get(2));
        assertEquals(titles, cachedTitles());
        assertEquals(AppHost.SERVER_DATE,
                app.getSharedPreferences("DateUpdated", Context.MODE_PRIVATE).getString("DateModified", null));
    }

    @Test
    public void launchWithTheServersDateReloadsCachedRowsWithoutDownload() throws Exception {
        cacheRows();
        app.getSharedPreferences("DateUpdated", Context.MODE_PRIVATE).edit()
                .putString("DateModified", AppHost.SERVER_DATE).commit();

        AppHost.launch();

        assertEquals(Arrays.asList("Cached A", "Cached B"), ImageUrls.titles);
        assertEquals(Arrays.asList("Cached A", "Cached B"), cachedTitles());
    }

    @Test
    public void offlineLaunchReloadsCachedRows() throws Exception {
        cacheRows();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type = 0; type < 2; type++) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }

        AppHost.launch();

        assertEquals(Arrays.asList("Cached A", "Cached B"), ImageUrls.titles);
        assertEquals(Arrays.asList("high-a", "high-b"), ImageUrls.highUrls);
        assertEquals(null, app.getSharedPreferences("DateUpdated", Context.MODE_PRIVATE).getString("DateModified", null));
    }

    private void cacheRows() {
        SQLiteDatabase db = app.openOrCreateDatabase("ElvaTo", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE UrlList(id int, url VARCHAR,thumbs VARCHAR,daurls VARCHAR,titles VARCHAR, highurls VARCHAR)");
        for (String row : new String[] {"a", "b"}) {
            db.execSQL("INSERT INTO UrlList VALUES(?,?,?,?,?,?)", new Object[] {row.equals("a") ? 0 : 1,
                    "low-" + row, "thumb-" + row, "da-" + row, "Cached " + row.toUpperCase(), "high-" + row});
        }
        db.close();
    }

    private List<String> cachedTitles() {
        SQLiteDatabase db = app.openOrCreateDatabase("ElvaTo", Context.MODE_PRIVATE, null);
        List<String> titles = new ArrayList<String>();
        try (Cursor cursor = db.rawQuery("SELECT titles FROM UrlList ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(0));
            }
        }
        db.close();
        return titles;
    }
}
