/*
 * Receives the callbacks of a service bound from MenuActivity; both callbacks are empty, so
 * connecting or disconnecting changes no state here.
 */
package com.da.software.lostintranslationgame;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class MenuServiceConnection implements ServiceConnection {
    final MenuActivity activity;

    MenuServiceConnection(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
