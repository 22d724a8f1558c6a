// Stands in for the watch SDK library's ExtensionService, which no registry serves.
package com.sonyericsson.extras.liveware.extension.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

/**
 * Turns the host app's control intents into calls on one control extension.
 */
public abstract class ExtensionService extends Service {

    public static final String PREFIX = "com.sonyericsson.extras.liveware.extension.util.";
    /** Control intents from the host app. */
    public static final String START = PREFIX + "START", RESUME = PREFIX + "RESUME",
            TOUCH = PREFIX + "TOUCH", KEY = PREFIX + "KEY", STOP = PREFIX + "STOP";
    /** Messages to the host app. */
    public static final String SCREEN_STATE = PREFIX + "SCREEN_STATE", LAYOUT = PREFIX + "LAYOUT",
            IMAGE = PREFIX + "IMAGE", STOP_REQUEST = PREFIX + "STOP_REQUEST";
    /** Extras of both. */
    public static final String EXTRA_HOST = "host", EXTRA_ACTION = "action", EXTRA_X = "x",
            EXTRA_Y = "y", EXTRA_KEY_CODE = "keyCode", EXTRA_TIME = "timeStamp",
            EXTRA_VALUE = "value", EXTRA_DATA = "data";

    protected ControlExtension mControl;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        int a = intent.getIntExtra(EXTRA_ACTION, 0);
        if (START.equals(action)) {
            mControl = createControlExtension(intent.getStringExtra(EXTRA_HOST));
            mControl.onStart();
        } else if (RESUME.equals(action)) {
            mControl.onResume();
        } else if (TOUCH.equals(action)) {
            mControl.onTouch(new ControlTouchEvent(a, intent.getIntExtra(EXTRA_X, 0),
                    intent.getIntExtra(EXTRA_Y, 0)));
        } else if (KEY.equals(action)) {
            mControl.onKey(a, intent.getIntExtra(EXTRA_KEY_CODE, 0),
                    intent.getLongExtra(EXTRA_TIME, 0));
        } else if (STOP.equals(action)) {
            mControl.onStop();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Create the control extension for a host app.
     *
     * @param hostAppPackageName Package name of host application.
     * @return the control extension.
     */
    public abstract ControlExtension createControlExtension(String hostAppPackageName);
}
