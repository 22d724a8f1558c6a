package org.elrorio.dac.dotter;

import static com.sonyericsson.extras.liveware.extension.util.ExtensionService.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the phone's host app and the watch: sends the app control intents, prints what it
 * sends back and answers its stop request.
 * mvn -q test -Dtest=HostExample -Devents="touch 0 50 60;touch 2 50 60;touch 1 150 120;key 1 7"
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    static final String HOST = "com.example.host";

    final Application mApp = RuntimeEnvironment.getApplication();
    /** The one service that Android would start for the app's receiver. */
    final DotterExtensionService mService =
            Robolectric.buildService(DotterExtensionService.class).create().get();
    /** Messages from the app, in order. */
    final List<Intent> mSent = new ArrayList<>();
    Bitmap mImage;
    boolean mStopped;

    @Test
    public void run() throws Exception {
        send("start");
        send("resume");
        for (String event : System.getProperty("events", "").split(";")) {
            if (!mStopped && !event.isBlank()) send(event);
        }
        if (!mStopped) send("stop");
        try (FileOutputStream out = new FileOutputStream("target/watch.png")) {
            mImage.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Broadcasts "start", "resume", "stop", "touch ACTION X Y" or "key ACTION CODE" to the app. */
    void send(String event) {
        String[] w = event.trim().split(" +");
        Intent intent = new Intent(PREFIX + w[0].toUpperCase()).setPackage(mApp.getPackageName())
                .putExtra(EXTRA_HOST, HOST);
        String[] keys = {EXTRA_ACTION, w[0].equals("key") ? EXTRA_KEY_CODE : EXTRA_X, EXTRA_Y};
        for (int i = 1; i < w.length; i++) intent.putExtra(keys[i - 1], Integer.parseInt(w[i]));
        mStopped = intent.getAction().equals(STOP);
        int seen = shadowOf(mApp).getBroadcastIntents().size();
        mApp.sendBroadcast(intent);
        for (Intent started; ; mService.onStartCommand(started, 0, 0)) {
            shadowOf(Looper.getMainLooper()).idle();
            if ((started = shadowOf(mApp).getNextStartedService()) == null) break;
        }
        List<Intent> all = shadowOf(mApp).getBroadcastIntents();
        for (Intent m : new ArrayList<>(all.subList(seen, all.size()))) {
            if (!HOST.equals(m.getPackage())) continue;
            mSent.add(m);
            String line = m.getAction().substring(PREFIX.length()) + " "
                    + Integer.toHexString(m.getIntExtra(EXTRA_VALUE, 0));
            byte[] png = m.getByteArrayExtra(EXTRA_DATA);
            if (png != null) {
                mImage = BitmapFactory.decodeByteArray(png, 0, png.length);
                line += " " + mImage.getWidth() + "x" + mImage.getHeight();
            }
            System.out.println(line);
            if (m.getAction().equals(STOP_REQUEST)) send("stop");
        }
    }
}
