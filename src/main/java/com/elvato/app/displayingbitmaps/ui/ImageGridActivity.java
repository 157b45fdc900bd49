package com.elvato.app.displayingbitmaps.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.elvato.app.R;

import common.images.display.support.data.ImageUrls;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the shared ImageUrls lists with image links from three sources in turn: the bundled raw
 * resource, then the local ElvaTo database, then a fresh Data.json download that also rebuilds
 * the table. The download happens only when the device is online and the server's date differs
 * from the saved one. A timer repeats that date check every minute.
 */
public class ImageGridActivity extends FragmentActivity {
    private FileService fileService;
    /**
     * Parsed entries from Data.json. The startup task and the periodic task both append here, and
     * only the periodic task clears it first.
     */
    ArrayList<ImageItem> items;
    ImageItem currentItem;
    /**
     * Date read from LastModifiedDate.txt by the startup check; null until that read succeeds.
     */
    Date lastModified=null;
    boolean tableExists = false;

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        items = new ArrayList<ImageItem>();

        super.onCreate(savedInstanceState);
        // Gives the grid content before the background task runs; the task later clears these
        // lists and refills them from the database or the download.
        ImageUrls.load(getResources().openRawResource(R.raw.data));
        if (getSupportFragmentManager().findFragmentByTag("ImageGridActivity") == null) {
            final ImageGridFragment fragment = new ImageGridFragment();
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, fragment, "ImageGridActivity");
            transaction.commit();
        }

                // Runs off the main thread because it does disk and network I/O. Any exception
                // jumps to the catch at the end, leaving the lists as the last completed step left
                // them.
                AsyncTask<String, Void, String> newImages = (new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... url) {
                        try {
                            SQLiteDatabase adDB = openOrCreateDatabase("ElvaTo", Context.MODE_PRIVATE, null);
                            try{
                                Cursor adCursor = adDB.query("UrlList", null, null, null, null, null, null);
                            }
                            catch(Exception e)
                            {
                            }
                            // All five lists are cleared and refilled together, so one index
                            // refers to the same image in each.
                            ImageUrls.urls.clear();
                            ImageUrls.thumbUrls.clear();
                            ImageUrls.daUrls.clear();
                            ImageUrls.titles.clear();
                            ImageUrls.highUrls.clear();
                            SQLiteDatabase defaultDB = openOrCreateDatabase("ElvaTo", Context.MODE_PRIVATE, null);
                            // Creating the table first makes a fresh install read zero rows
                            // instead of failing on a missing table.
                            defaultDB.execSQL("CREATE TABLE IF NOT EXISTS UrlList(id int, url VARCHAR,thumbs VARCHAR,daurls VARCHAR,titles VARCHAR, highurls VARCHAR);");
                            Cursor cursor = defaultDB.rawQuery("SELECT * FROM UrlList", null);
                            while (cursor.moveToNext()) {
                                // The id column is used as the list position, so rows must arrive
                                // with ids 0, 1, 2 and so on in order. An id past the current size
                                // throws IndexOutOfBoundsException and ends the task.
                                ImageUrls.urls.add(cursor.getInt(0), cursor.getString(1));
                                ImageUrls.thumbUrls.add(cursor.getInt(0), cursor.getString(2));
                                ImageUrls.daUrls.add(cursor.getInt(0), cursor.getString(3));
                                ImageUrls.titles.add(cursor.getInt(0), cursor.getString(4));
                                ImageUrls.highUrls.add(cursor.getInt(0), cursor.getString(5));
                            }
                            defaultDB.close();
                            cursor.close();
                            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            // Online means network type 0 or 1 is CONNECTED or CONNECTING.
                            // Otherwise the else branch reloads the cached rows.
                            if (connectivityManager.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED || connectivityManager.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTING || connectivityManager.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTING || connectivityManager.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
                                URL url2 = new URL("https://www.artpaperapp.com/files/LastModifiedDate.txt");
                                BufferedReader br = new BufferedReader(new InputStreamReader(url2.openStream()));
                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                // Only the first line is read, and it must match dd-MM-yyyy. A
                                // null or malformed line makes parse throw and ends the task.
                                String date = br.readLine();
                                lastModified = dateFormat.parse(date);
                                boolean updateDatabase = false;
                                SQLiteDatabase db = openOrCreateDatabase("ElvaTo", Context.MODE_PRIVATE, null);
                                // The table was already created above, so this query normally
                                // succeeds and the else branch decides whether to refresh.
                                try {
                                    Cursor cursor3 = db.query("UrlList", null, null, null, null, null, null);
                                    tableExists = true;

                                } catch (Exception exception) {

                                }

                                // Records the server date and forces a download.
                                if (!tableExists) {
                                    db = openOrCreateDatabase("ElvaTo", Context.MODE_PRIVATE, null);
                                    db.execSQL("CREATE TABLE IF NOT EXISTS UrlList(id int, url VARCHAR,thumbs VARCHAR,daurls VARCHAR,titles VARCHAR, highurls VARCHAR);");
                                    SharedPreferences.Editor editor = getSharedPreferences("DateUpdated", MODE_PRIVATE).edit();
                                    editor.putString("DateModified", dateFormat.format(lastModified));
                                    editor.apply();
                                    updateDatabase = true;
                                    db.close();
                                } else {
                                    SharedPreferences sharedPref = getSharedPreferences("DateUpdated", MODE_PRIVATE);
                                    // Used when no date has been saved yet. SimpleDateFormat is
                                    // lenient by default, so this parses without throwing. The
                                    // result is far earlier than any current server date, which
                                    // forces a refresh.
                                    String defaultValue = "00-00-0000";
                                    String yourDate = sharedPref.getString("DateModified", defaultValue);

                                    Date updatedDate = dateFormat.parse(yourDate);

                                    // Any difference, earlier or later, triggers a refresh; the
                                    // server date does not have to be newer.
                                    if (lastModified.compareTo(updatedDate) != 0) {
                                        SharedPreferences.Editor editor = getSharedPreferences("DateUpdated", MODE_PRIVATE).edit();
                                        db = openOrCreateDatabase("ElvaTo", Context.MODE_PRIVATE, null);
                                        // The new date is stored before the download. If the
                                        // download or parse then fails, the next check sees
                                        // matching dates and does not retry until the server date
                                        // changes.
                                        editor.putString("DateModified", dateFormat.format(lastModified));
                                        editor.apply();
                                        updateDatabase = true;
                                        // Dropped here and recreated empty before the inserts, so
                                        // no old rows mix with the new ids.
                                        db.execSQL("DROP TABLE IF EXISTS UrlList");
                                        db.close();
                                    }
                                }


                                if (updateDatabase) {
                                    HttpURLConnection urlConnection = (HttpURLConnection) new URL("https://www.artpaperapp.com/files/Data.json")
                                            .openConnection();
                                    BufferedInputStream DataInputStream = new BufferedInputStream(urlConnection.getInputStream());
                                    // The 8 is the reader's buffer size in characters.
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(DataInputStream, "utf-8"), 8);
                                    StringBuilder sb = new StringBuilder();
                                    String line = null;
                                    while ((line = reader.readLine()) != null) {
                                        // Lines are joined back with newlines, which JSON parsing
                                        // ignores.
                                        sb.append(line + "\n");
                                    }
                                    DataInputStream.close();
                                    String result = sb.toString();
                                    try {
                                        // Data.json must be a top-level array of objects. On a
                                        // JSONException the loop stops, but entries added before
                                        // the failing one are kept and still written.
                                        JSONArray Data = new JSONArray(result);
                                        for (int i = 0; i < Data.length(); i++) {
                                            currentItem = new ImageItem();
                                            JSONObject c = Data.getJSONObject(i);
                                            // The value is discarded, but the key is still
                                            // required, since getString throws JSONException when
                                            // it is missing.
                                            c.getString("SLNO");
                                            currentItem.setTitle(c.getString("Title"));
                                            c.getString("Published in DA");
                                            currentItem.setGallery(c.getString("GALLERY"));
                                            currentItem.setThumbnailUrl(c.getString("Thumbnail URL"));
                                            currentItem.setLowUrl(c.getString("LOW URL"));
                                            currentItem.setHighUrl(c.getString("HIGH URL"));
                                            c.getString("ARTIST NAME");
                                            c.getString("Contact");
                                            items.add(currentItem);
                                        }
                                    } catch (JSONException e) {

                                    }


                                    ImageUrls.urls.clear();
                                    ImageUrls.thumbUrls.clear();
                                    ImageUrls.daUrls.clear();
                                    ImageUrls.titles.clear();
                                    ImageUrls.highUrls.clear();
                                    db = openOrCreateDatabase("ElvaTo", Context.MODE_PRIVATE, null);
                                    // Ids run consecutively from 0 in list order, which is what
                                    // the index-based reads of this table require.
                                    int incr = 0;
                                    db.execSQL("CREATE TABLE IF NOT EXISTS UrlList(id int, url VARCHAR,thumbs VARCHAR,daurls VARCHAR,titles VARCHAR, highurls VARCHAR);");
                                    for (ImageItem item : items) {
                                        ImageUrls.urls.add(incr, item.getUrl());
                                        ImageUrls.thumbUrls.add(incr, item.getThumbUrl());
                                        ImageUrls.daUrls.add(incr, item.getDaUrl());
                                        ImageUrls.titles.add(incr, item.getTitle());
                                        ImageUrls.highUrls.add(incr, item.getHighUrl());
                                        // Values are bound as arguments, so quotes in titles or
                                        // URLs need no escaping.
                                        db.execSQL("INSERT INTO UrlList VALUES(?,?,?,?,?,?);", new Object[]{incr, item.getUrl(), item.getThumbUrl(), item.getDaUrl(), item.getTitle(), item.getHighUrl()});
                                        incr++;
                                    }
                                    db.close();

                                } else {
                                    // Dates match, so the cached rows are read again into freshly
                                    // cleared lists.
                                    ImageUrls.urls.clear();
                                    ImageUrls.thumbUrls.clear();
                                    ImageUrls.daUrls.clear();
                                    ImageUrls.titles.clear();
                                    ImageUrls.highUrls.clear();
                                    db = openOrCreateDatabase("ElvaTo", Context.MODE_PRIVATE, null);
                                    Cursor cursor1 = db.rawQuery("SELECT * FROM UrlList", null);
                                    while (cursor1.moveToNext()) {
                                        ImageUrls.urls.add(cursor1.getInt(0), cursor1.getString(1));
                                        ImageUrls.thumbUrls.add(cursor1.getInt(0), cursor1.getString(2));
                                        ImageUrls.daUrls.add(cursor1.getInt(0), cursor1.getString(3));
                                        ImageUrls.titles.add(cursor1.getInt(0), cursor1.getString(4));
                                        ImageUrls.highUrls.add(cursor1.getInt(0), cursor1.getString(5));
                                    }
                                    cursor1.close();
                                    db.close();
                                }


                            } else {
                                // Offline, only the cached table is used. On a fresh install that
                                // table is empty, so the lists stay empty too.
                                ImageUrls.urls.clear();
                                ImageUrls.thumbUrls.clear();
                                ImageUrls.daUrls.clear();
                                ImageUrls.titles.clear();
                                ImageUrls.highUrls.clear();
                                SQLiteDatabase nonWifiURls = openOrCreateDatabase("ElvaTo", Context.MODE_PRIVATE, null);
                                Cursor nonCursor = nonWifiURls.rawQuery("SELECT * FROM UrlList", null);
                                while (nonCursor.moveToNext()) {
                                    ImageUrls.urls.add(nonCursor.getInt(0), nonCursor.getString(1));
                                    ImageUrls.thumbUrls.add(nonCursor.getInt(0), nonCursor.getString(2));
                                    ImageUrls.daUrls.add(nonCursor.getInt(0), nonCursor.getString(3));
                                    ImageUrls.titles.add(nonCursor.getInt(0), nonCursor.getString(4));
                                    ImageUrls.highUrls.add(nonCursor.getInt(0), nonCursor.getString(5));
                                }
                                nonCursor.close();
                                nonWifiURls.close();
                            }

                        } catch (Exception exception) {
                            // The message is read but not logged, so failures here leave no trace.
                            exception.getMessage();
                        }
                        return null;
                    }

                }).execute("");

                //Start startup receiver for background refreshing.
                Intent intent = new Intent("StartupReceiver_Manual_Start");
                this.getBaseContext().getApplicationContext().sendBroadcast(intent);
                //Check for new images periodically.
                ScheduledExecutorService executor =
                        Executors.newScheduledThreadPool(5);
                // Same date check as at startup, without the table probe. When the server date
                // differs from the saved one, it drops the table, fetches Data.json and rebuilds
                // both the table and the lists.
                Runnable periodicTask = new Runnable() {
                    public void run() {
                            try {
                                ConnectivityManager cm =
                                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                if (cm.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED || cm.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTING || cm.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTING || cm.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
                                URL url2 = new URL("https://www.artpaperapp.com/files/LastModifiedDate.txt");
                                BufferedReader br = new BufferedReader(new InputStreamReader(url2.openStream()));
                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                Date data = dateFormat.parse(br.readLine());
                                SharedPreferences sharedPref = getSharedPreferences("DateUpdated", MODE_PRIVATE);
                                String defaultValue = "00-00-0000";
                                String yourDate = sharedPref.getString("DateModified", defaultValue);
                                Date updatedDate = dateFormat.parse(yourDate);

                                    if (data.compareTo(updatedDate) != 0) {
                                        SharedPreferences.Editor editor = getSharedPreferences("DateUpdated", MODE_PRIVATE).edit();
                                        SQLiteDatabase adDB = openOrCreateDatabase("ElvaTo", Context.MODE_PRIVATE, null);
                                        editor.putString("DateModified", dateFormat.format(data));
                                        // commit writes synchronously, so the date is on disk
                                        // before the table is dropped.
                                        editor.commit();
                                        adDB.execSQL("DROP TABLE IF EXISTS UrlList");
                                        adDB.close();
                                        HttpURLConnection urlConnection = (HttpURLConnection) new URL("https://www.artpaperapp.com/files/Data.json")
                                                .openConnection();
                                        BufferedInputStream DataInputStream = new BufferedInputStream(urlConnection.getInputStream());
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(DataInputStream, "utf-8"), 8);
                                        StringBuilder sb = new StringBuilder();
                                        String line = null;
                                        while ((line = reader.readLine()) != null) {
                                            sb.append(line + "\n");
                                        }
                                        DataInputStream.close();
                                        String result = sb.toString();
                                        // Cleared so a repeated refresh does not append a second
                                        // copy of every entry.
                                        items.clear();
                                        JSONArray Data = null;
                                        try {
                                            Data = new JSONArray(result);
                                            for (int i = 0; i < Data.length(); i++) {
                                                currentItem = new ImageItem();
                                                JSONObject c = Data.getJSONObject(i);
                                                c.getString("SLNO");
                                                currentItem.setTitle(c.getString("Title"));
                                                c.getString("Published in DA");
                                                currentItem.setGallery(c.getString("GALLERY"));
                                                currentItem.setThumbnailUrl(c.getString("Thumbnail URL"));
                                                currentItem.setLowUrl(c.getString("LOW URL"));
                                                currentItem.setHighUrl(c.getString("HIGH URL"));
                                                c.getString("ARTIST NAME");
                                                c.getString("Contact");
                                                items.add(currentItem);
                                            }
                                        } catch (JSONException e) {
                                        }
                                        // Cleared only after parsing, so between the drop above
                                        // and here the lists still hold the previous entries.
                                        ImageUrls.urls.clear();
                                        ImageUrls.thumbUrls.clear();
                                        ImageUrls.daUrls.clear();
                                        ImageUrls.titles.clear();
                                        ImageUrls.highUrls.clear();
                                        SQLiteDatabase db = openOrCreateDatabase("ElvaTo", Context.MODE_PRIVATE, null);
                                        int incr = 0;
                                        db.execSQL("CREATE TABLE IF NOT EXISTS UrlList(id int, url VARCHAR,thumbs VARCHAR,daurls VARCHAR,titles VARCHAR, highurls VARCHAR);");
                                        for (ImageItem item : items) {
                                            ImageUrls.urls.add(incr, item.getUrl());
                                            ImageUrls.thumbUrls.add(incr, item.getThumbUrl());
                                            ImageUrls.daUrls.add(incr, item.getDaUrl());
                                            ImageUrls.titles.add(incr, item.getTitle());
                                            ImageUrls.highUrls.add(incr, item.getHighUrl());
                                            db.execSQL("INSERT INTO UrlList VALUES(?,?,?,?,?,?);", new Object[]{incr, item.getUrl(), item.getThumbUrl(), item.getDaUrl(), item.getTitle(), item.getHighUrl()});
                                            incr++;
                                        }
                                        db.close();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
                };
                // First run one minute after onCreate, then every minute.
                executor.scheduleAtFixedRate(periodicTask,1,1, TimeUnit.MINUTES);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the bind in onResume, so the service is bound only while the activity is in
        // the foreground.
        unbindService(serviceConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(this, FileService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // fileService is non-null only between connect and disconnect.
            fileService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            // The binder must be FileService's LocalBinder; any other binder makes this cast throw
            // ClassCastException.
            FileService.LocalBinder myBinder = (FileService.LocalBinder) service;
            fileService = myBinder.fileService;
        }

    };
}
