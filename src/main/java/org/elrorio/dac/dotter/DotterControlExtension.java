/*
 * Lets the user draw white dots on a black bitmap the size of the control and keeps that bitmap
 * between sessions. onStart loads the PNG that onStop saves, or makes a blank image, then sets up
 * a white paint for drawing and a black one for erasing. onResume shows the layout and sends the
 * bitmap. Touches draw through mCanvas into mBitmap and record each dot in mPoints. The last dot
 * in mPoints becomes mStart, where dotted lines begin. Two keys clear the drawing or erase dots
 * newest first, and each change resends the whole image.
 */
package org.elrorio.dac.dotter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Control extension for the Dotter Control Extension.
 */
class DotterControlExtension extends ControlExtension {
    
    /**
     * Dot radii in pixels: the first dot of a touch, later and dotted-line dots, and the black
     * erase dot, which is one pixel wider so it covers a painted dot.
     */
    static final int FIRST_SIZE = 2;
    static final int PAINT_SIZE = 4;
    static final int ERASE_SIZE = 5;
    /**
     * RGB_565 has no alpha channel; both new and loaded bitmaps end up in this format.
     */
    static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;
    static final String BACKUP_FILE = "dotter.png";

	protected Bitmap mBitmap;
    protected Canvas mCanvas;
    protected Paint mPaint;
    protected Paint mErase;
    /**
     * Origin of the dotted line drawn on action 1; it starts at the same centre that setStart
     * restores once mPoints is empty.
     */
    protected Point mStart = new Point(110,88);
	/**
	 * Drawn points ordered by when each was last touched; addPoint keeps each coordinate at most
	 * once, and key 7 erases from the end.
	 */
	protected ArrayList<Point> mPoints = new ArrayList<Point>();
	protected int mWidth;
	protected int mHeight;
    protected int mLayout;
    protected int mImageView;

    /**
     * Create the dotter control extension
     * 
     * @param context The context.
     * @param hostAppPackageName Package name of host application.
     */
    DotterControlExtension(final Context context,
            final String hostAppPackageName) {
        super(context, hostAppPackageName);
        mWidth = getSupportedControlWidth(context);
        mHeight = getSupportedControlHeight(context);
        mLayout = R.layout.layout;
        mImageView = R.id.imageView;
    }
    
    /**
     * Get supported control width.
     * 
     * @param context The context.
     * @return the width.
     */
    public static int getSupportedControlWidth(final Context context) {
        return context.getResources().getDimensionPixelSize(
                R.dimen.smart_watch_2_control_width);
    }
    
    /**
     * Get supported control height.
     * 
     * @param context The context.
     * @return the height.
     */
    public static int getSupportedControlHeight(final Context context) {
        return context.getResources().getDimensionPixelSize(
                R.dimen.smart_watch_2_control_height);
    }
    
    @Override
    public void onStart() {
        // Init bitmap objects
        InputStream fis = null;
    	// A missing file is only logged; mBitmap then stays null and the blank fallback below is
    	// used.
    	try {
    		fis = mContext.openFileInput(BACKUP_FILE);
    	} catch (FileNotFoundException e) {
    		if (BuildConfig.DEBUG) Log.e("Dotter", e.toString());
    	} finally {
    		if (fis != null) {
    			if (BuildConfig.DEBUG) Log.d("Dotter", "load " + BACKUP_FILE);
    			// Only pixels are restored; mPoints stays empty, so key 7 cannot erase dots from
    			// an earlier session.
    			mBitmap = BitmapFactory.decodeStream(fis);
    			if (mBitmap != null) {
    				// A decoded bitmap need not be mutable, while a Canvas needs a mutable one, so
    				// it is copied with isMutable true.
    				mBitmap = mBitmap.copy(BITMAP_CONFIG, true);
    				mCanvas = new Canvas(mBitmap);
    			}
    			try {
    				fis.close();
    			} catch (IOException e) {
    				if (BuildConfig.DEBUG) Log.e("Dotter", e.toString());
    			}
    		}
    	}
    	// Used when no saved drawing could be opened or decoded: start from a blank black
    	// control-sized image.
    	if (mBitmap == null) {
        	if (BuildConfig.DEBUG) Log.d("Dotter", "create new bitmap");
    		mBitmap = Bitmap.createBitmap(mWidth, mHeight, BITMAP_CONFIG);
    		mCanvas = new Canvas(mBitmap);
    		mCanvas.drawColor(Color.BLACK);
    	}
        mBitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Style.FILL);
        mPaint.setAntiAlias(true);
        mErase = new Paint();
        mErase.setColor(Color.BLACK);
        mErase.setStyle(Style.FILL);
        mErase.setAntiAlias(true);
    }

    @Override
    public void onResume() {
        setScreenState(2);
        showLayout(mLayout, null);
        // Sent right after the layout so the restored or blank drawing appears at once.
        sendImage(mImageView, mBitmap);
    }

    @Override
    public void onStop() {
    	FileOutputStream fos = null;
    	try {
    		fos = mContext.openFileOutput(BACKUP_FILE, Context.MODE_PRIVATE);
    		// PNG is lossless, so the quality value 100 has no effect; the file is overwritten on
    		// every stop.
    		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
    	} catch (FileNotFoundException e) {
    		if (BuildConfig.DEBUG) Log.e("Dotter", e.toString());
    	} finally {
    		try {
    			if (fos != null) {
    				if (BuildConfig.DEBUG) Log.d("Dotter", "save " + BACKUP_FILE);
    				fos.close();
    			}
    		} catch (IOException e) {
        		if (BuildConfig.DEBUG) Log.e("Dotter", e.toString());
    		}
    	}
    }

    @Override
    public void onTouch(final ControlTouchEvent event) {
        if (event.getAction() == 0) {
            // Action 0 draws a smaller dot and, unlike action 2, leaves mStart where it was.
            mCanvas.drawCircle(event.getX(),event.getY(),FIRST_SIZE,mPaint);
            addPoint(event.getX(),event.getY());
            sendImage(mImageView,mBitmap);
		} else if (event.getAction() == 2) {
            mCanvas.drawCircle(event.getX(),event.getY(),PAINT_SIZE,mPaint);
            addPoint(event.getX(),event.getY());
            setStart();
            sendImage(mImageView,mBitmap);
        } else if (event.getAction() == 1) {
        	// Draw a dotted line from the start point to the touched point
        	int x_step = (event.getX() - mStart.x) / 8;
        	int y_step = (event.getY() - mStart.y) / 8;
        	// i runs from 1 to 8, so the last dot reaches the touch only when both differences
        	// divide by 8; mStart is not moved afterwards.
        	for (int i=1;i!=9;i++) {
        		int x = mStart.x + x_step*i;
        		int y = mStart.y + y_step*i;
                mCanvas.drawCircle(x,y,PAINT_SIZE,mPaint);
    			addPoint(x,y);
            }
            sendImage(mImageView,mBitmap);
        }
    }

	@Override
	public void onKey(int action, int keyCode, long timeStamp) {
		if (action == 1 && keyCode == 8) {
			// Clear the whole drawing
			mCanvas.drawColor(Color.BLACK);
			mPoints.clear();
			// With the list now empty, setStart puts mStart back at the centre.
			setStart();
            sendImage(mImageView,mBitmap);
		} else if (action == 1 && keyCode == 7) {
			// Erase the last point, or stop when nothing is left
			if (mPoints.isEmpty()) {
				stopRequest();
			} else {
				Point point = mPoints.get(mPoints.size()-1);
				mCanvas.drawCircle(point.x,point.y,ERASE_SIZE,mErase);
				// addPoint allows no duplicates, so this removes exactly the last entry.
				mPoints.remove(point);
				setStart();
	            sendImage(mImageView,mBitmap);
			}
		} else {
			super.onKey(action, keyCode, timeStamp);
		}
	}
	
	private void addPoint(int x, int y) {
		Point point = new Point(x, y);
		// Point equality compares coordinates, so a re-touched spot is moved to the end of the
		// list rather than added twice.
		if (mPoints.contains(point)) {
			mPoints.remove(point);
		}
		mPoints.add(point);
	}
	
	private void setStart() {
		if (mPoints.isEmpty()) {
			// Center of control start location
			mStart.x = 110;
			mStart.y = 88;
		} else {
			// mStart then shares this Point with the list; it is written in place only once the list
			// is empty.
			mStart = mPoints.get(mPoints.size()-1);
		}
	}
}
