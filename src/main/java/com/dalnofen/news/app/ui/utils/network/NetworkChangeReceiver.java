/*
 * Reports whether Wi-Fi or mobile data can be used, read from the system connectivity service each
 * time the static check is called.
 */
package com.dalnofen.news.app.ui.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(final Context context, final Intent intent) {
    }


    /**
     * True when the Wi-Fi or the mobile entry exists, is available, and is connected or still
     * connecting. A null entry from getNetworkInfo counts as no connection for that type.
     */
    public static boolean thereIsInternet(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        return (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnected()) ||
                (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnectedOrConnecting()) ||
                (mobileInfo != null && mobileInfo.isAvailable() && mobileInfo.isConnected()) ||
                (mobileInfo != null && mobileInfo.isAvailable() && mobileInfo.isConnectedOrConnecting());
    }
}
