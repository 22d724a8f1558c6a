/*
 * Drives the app through HostExample, which broadcasts text events, runs each started service
 * intent and records replies bound for the host in mSent, keeping the last decoded image in
 * mImage. Every test begins after start and resume, so mSent already holds three messages: screen
 * state, layout and the first image. Checks read pixels of the newest image and inspect messages
 * by index.
 */
package org.elrorio.dac.dotter;

import static com.sonyericsson.extras.liveware.extension.util.ExtensionService.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The jobs, each run through the app as the host drives it. */
@RunWith(RobolectricTestRunner.class)
public class DotterTest {

    /**
     * JUnit builds a new instance for each test method, so mSent, mImage and mStopped start empty
     * in every test.
     */
    final HostExample mHost = new HostExample();

    @Before
    public void startAndResume() {
        mHost.send("start");
        mHost.send("resume");
    }

    /** Whether the last image sent is white rather than black at x, y. */
    private boolean lit(int x, int y) {
        // Only the red channel is read, so any grey pixel counts as lit above the midpoint.
        return Color.red(mHost.mImage.getPixel(x, y)) > 127;
    }

    @Test
    public void receiverHandsHostIntentToService() {
        mHost.mApp.sendBroadcast(new Intent(TOUCH).putExtra(EXTRA_X, 5));
        // Idling the main looper delivers the broadcast to the receiver; the started intent is
        // only inspected, never run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(mHost.mApp).getNextStartedService();
        assertEquals(DotterExtensionService.class.getName(), started.getComponent().getClassName());
        assertEquals(TOUCH, started.getAction());
        assertEquals(5, started.getIntExtra(EXTRA_X, 0));
    }

    @Test
    public void startWithoutDrawingShowsBlackControl() {
        List<Intent> sent = mHost.mSent;
        assertEquals(SCREEN_STATE, sent.get(0).getAction());
        assertEquals(2, sent.get(0).getIntExtra(EXTRA_VALUE, 0));
        assertEquals(LAYOUT, sent.get(1).getAction());
        assertEquals(R.layout.layout, sent.get(1).getIntExtra(EXTRA_VALUE, 0));
        assertEquals(IMAGE, sent.get(2).getAction());
        assertEquals(R.id.imageView, sent.get(2).getIntExtra(EXTRA_VALUE, 0));
        // Exactly three messages, so startup sends no stop request or extra image.
        assertEquals(3, sent.size());
        assertEquals(220, mHost.mImage.getWidth());
        assertEquals(176, mHost.mImage.getHeight());
        for (int x = 0; x < 220; x++) {
            for (int y = 0; y < 176; y++) assertEquals(Color.BLACK, mHost.mImage.getPixel(x, y));
        }
    }

    @Test
    public void pressAndReleasePaintDots() {
        mHost.send("touch 0 50 60");
        assertTrue(lit(50, 60));
        // Pixel 53,60 stays dark, so a dot reaches fewer than three pixels right of its centre.
        assertFalse(lit(53, 60));
        mHost.send("touch 2 100 30");
        assertTrue(lit(102, 30));
        assertTrue(lit(50, 60));
        // Five messages: three from startup plus one image for each touch, action 0 and action 2
        // alike.
        assertEquals(5, mHost.mSent.size());
    }

    @Test
    public void longPressDrawsEightDotsFromLastRelease() {
        mHost.send("touch 1 190 88");
        mHost.send("touch 2 20 20");
        mHost.send("touch 1 100 20");
        // Before any release the start point is 110,88, the screen centre, so a long press at
        // 190,88 expects dots at x 120 to 190. After a release at 20,20, a long press at 100,20
        // expects dots at x 30 to 100, ten pixels apart.
        for (int i = 1; i <= 8; i++) {
            assertTrue(lit(110 + 10 * i, 88));
            assertTrue(lit(20 + 10 * i, 20));
            // Dark midpoints such as 35,20 show separate dots rather than a line.
            assertFalse(lit(25 + 10 * i, 20));
        }
        // The start point itself gets no dot.
        assertFalse(lit(110, 88));
        assertFalse(lit(110, 20));
    }

    @Test
    public void optionsKeyClearsDrawing() {
        mHost.send("touch 2 50 60");
        mHost.send("key 1 8");
        assertFalse(lit(50, 60));
        mHost.send("key 1 7");
        // Index 5 follows three startup messages, the touch image and the clear image, so nothing
        // was left to erase.
        assertEquals(STOP_REQUEST, mHost.mSent.get(5).getAction());
    }

    @Test
    public void backKeyErasesNewestDotThenRequestsStop() {
        mHost.send("touch 0 50 60");
        mHost.send("touch 2 100 30");
        mHost.send("key 1 7");
        assertFalse(lit(100, 30));
        assertTrue(lit(50, 60));
        mHost.send("key 1 7");
        assertFalse(lit(50, 60));
        assertFalse(mHost.mStopped);
        mHost.send("key 1 7");
        // Index 7 follows three startup messages, two touch images and two erase images.
        assertEquals(STOP_REQUEST, mHost.mSent.get(7).getAction());
        // HostExample answers the stop request by sending stop, which sets mStopped.
        assertTrue(mHost.mStopped);
    }

    @Test
    public void otherKeysLeaveDrawing() {
        mHost.send("touch 2 50 60");
        mHost.send("key 0 7");
        mHost.send("key 0 8");
        mHost.send("key 1 5");
        // Four messages, startup plus one touch image: the three key events sent nothing.
        assertEquals(4, mHost.mSent.size());
        mHost.send("touch 0 100 30");
        assertTrue(lit(50, 60));
    }

    @Test
    public void stopSavesDrawingForNextStart() throws Exception {
        mHost.send("touch 2 50 60");
        mHost.send("stop");
        assertTrue(new File(mHost.mApp.getFilesDir(), DotterControlExtension.BACKUP_FILE).exists());
        mHost.send("start");
        mHost.send("resume");
        // The dot survives a stop and restart, read back from the backup file.
        assertTrue(lit(50, 60));
        mHost.send("stop");
        // Four bytes that are not a whole image replace the backup, and the next start must show a
        // blank drawing.
        try (FileOutputStream out = mHost.mApp.openFileOutput(DotterControlExtension.BACKUP_FILE, 0)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        mHost.send("start");
        mHost.send("resume");
        assertFalse(lit(50, 60));
    }
}
