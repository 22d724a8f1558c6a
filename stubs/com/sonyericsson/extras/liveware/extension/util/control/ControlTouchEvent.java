// Stands in for the watch SDK library's ControlTouchEvent, which no registry serves.
package com.sonyericsson.extras.liveware.extension.util.control;

/**
 * A touch on the watch's screen.
 */
public class ControlTouchEvent {

    private final int mAction;
    private final int mX;
    private final int mY;

    public ControlTouchEvent(int action, int x, int y) {
        mAction = action;
        mX = x;
        mY = y;
    }

    public int getAction() {
        return mAction;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }
}
