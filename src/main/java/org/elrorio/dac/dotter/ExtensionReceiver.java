/*
 * Forwards every received broadcast to DotterExtensionService by setting that class on the same
 * intent and starting the service with it.
 */
package org.elrorio.dac.dotter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ExtensionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BuildConfig.DEBUG) Log.d("Dotter",
                "onReceive: " + intent.getAction());
        intent.setClass(context, DotterExtensionService.class);
        context.startService(intent);
    }
}
