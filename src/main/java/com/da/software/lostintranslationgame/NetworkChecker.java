/*
 * Reports connectivity state from the Android ConnectivityManager reached through the supplied
 * Context, and separately probes internet reachability by running an address lookup task under a
 * time limit. The three checks are independent, and they report caught failures as false.
 */
package com.da.software.lostintranslationgame;

import android.content.Context;
import android.net.ConnectivityManager;

import java.net.InetAddress;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class NetworkChecker {

    Context mContext;

    public NetworkChecker(Context context) {
        this.mContext = context;
    }

    public boolean isNetworkAvailable() {
        boolean retValue = false;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The null check must come first, because the active network info is null when no
            // network is active.
            retValue = (((connMgr.getActiveNetworkInfo() != null) && connMgr.getActiveNetworkInfo().isAvailable() && connMgr.getActiveNetworkInfo().isConnected()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retValue;
    }


    // Runs the address lookup on a worker thread and waits at most timeoutMs for it.
    public boolean isInternetReachable(int timeoutMs) {
        InetAddress mInetAddress = null;
        try {
            Future<InetAddress> future = Executors.newSingleThreadExecutor().submit(new AddressLookupTask(this));
            mInetAddress = future.get(timeoutMs, TimeUnit.MILLISECONDS);
            future.cancel(true);
        } catch (InterruptedException | ExecutionException | TimeoutException e) { }
        // A timeout, interruption or failed lookup leaves the address null, so the result is true
        // only when the lookup finished within timeoutMs and returned an address.
        return mInetAddress == null || mInetAddress.equals("") ? false : true;
    }

    public boolean isNetworkConnecting() {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, the info is null and the call throws, which the catch turns
            // into false.
            return (connMgr.getActiveNetworkInfo().isConnectedOrConnecting());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
