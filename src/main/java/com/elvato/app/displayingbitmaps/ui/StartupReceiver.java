package com.elvato.app.displayingbitmaps.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

/**
 * Registers a repeating alarm that triggers the NotificationListener every minute.
 */

public class StartupReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
      AlarmManager am = (AlarmManager)context.getSystemService(context.ALARM_SERVICE);
      try {
          // The same request code and target yield the same PendingIntent, so each broadcast
          // replaces the earlier alarm instead of adding one. ELAPSED_REALTIME does not wake the
          // device. The first fire is immediate, then every 60,000 ms.
          PendingIntent pi = PendingIntent.getBroadcast(context, 1111111, new Intent(context, NotificationListener.class), 0);
          am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                  1000 * 60,
                  pi);
      } catch (Exception e) {
          Log.i("SR", "Exception : " + e);
      }
  }

}
