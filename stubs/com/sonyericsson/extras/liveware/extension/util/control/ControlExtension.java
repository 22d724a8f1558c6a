// Stands in for the watch SDK library's ControlExtension, which no registry serves.
package com.sonyericsson.extras.liveware.extension.util.control;

import static com.sonyericsson.extras.liveware.extension.util.ExtensionService.*;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

/**
 * A control on the watch: takes the host app's events and sends it what to show.
 */
public abstract class ControlExtension {

    protected final Context mContext;
    protected final String mHostAppPackageName;

    public ControlExtension(Context context, String hostAppPackageName) {
        mContext = context;
        mHostAppPackageName = hostAppPackageName;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onTouch(ControlTouchEvent event) {
    }

    public void onKey(int action, int keyCode, long timeStamp) {
    }

    protected void setScreenState(int state) {
        send(new Intent(SCREEN_STATE).putExtra(EXTRA_VALUE, state));
    }

    protected void showLayout(int layoutId, Bundle[] layoutData) {
        send(new Intent(LAYOUT).putExtra(EXTRA_VALUE, layoutId).putExtra(EXTRA_DATA, layoutData));
    }

    /** Sends the bitmap as PNG bytes. */
    protected void sendImage(int viewId, Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        send(new Intent(IMAGE).putExtra(EXTRA_VALUE, viewId).putExtra(EXTRA_DATA, png.toByteArray()));
    }

    protected void stopRequest() {
        send(new Intent(STOP_REQUEST));
    }

    private void send(Intent intent) {
        mContext.sendBroadcast(intent.setPackage(mHostAppPackageName));
    }
}
