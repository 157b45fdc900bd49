package com.elvato.app.displayingbitmaps.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NotificationListener extends BroadcastReceiver {

  @Override
  public void onReceive(final Context context, Intent intent) {

try {
    ConnectivityManager cm =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Called by the repeating alarm. Starts FileService only when network type 0 or 1 is connected
    // or connecting, and does nothing otherwise. Exceptions are logged, not rethrown.
    if (cm.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED ||
            cm.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTING ||
            cm.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTING
            ||
            cm.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {

        Intent i = new Intent(context, FileService.class);
        context.startService(i);
    }
} catch (Exception e)
{
    e.printStackTrace();
}
}

}
