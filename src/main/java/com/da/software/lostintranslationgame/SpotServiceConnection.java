/*
 * Service connection for the spot activity whose connect and disconnect callbacks are empty, so
 * binding through it neither keeps the binder nor reacts to disconnection.
 */
package com.da.software.lostintranslationgame;

import android.content.ComponentName;
import android.os.IBinder;

class SpotServiceConnection implements android.content.ServiceConnection {

    final SpotActivity spotActivity;

    SpotServiceConnection(SpotActivity spotActivity) {
        this.spotActivity = spotActivity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
