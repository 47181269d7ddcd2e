/*
 * Reports connectivity to one registered observer: each broadcast received rechecks the active
 * network and calls either networkFail or networkSuccess.
 */
package com.solmevio.qszc.manling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStateReceiver extends BroadcastReceiver {
    private void checkNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, and it counts as a failure just
        // like an unavailable one.
        if (networkInfo == null || !networkInfo.isAvailable()) {
            observer.networkFail();
        }else {
            observer.networkSuccess();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        checkNetwork(context);
    }

    public void setNetworkObserver(NetworkObserver observer) {
        this.observer = observer;
    }
    /**
     * Must be set through setNetworkObserver before any broadcast arrives, because checkNetwork
     * calls it without checking for null.
     */
    private NetworkObserver observer;

    public interface NetworkObserver {
        void networkFail();
        void networkSuccess();
    }
}
