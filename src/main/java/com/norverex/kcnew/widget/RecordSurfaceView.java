/*
 * Draws a slowly turning record image and a fixed side image on a transparent SurfaceView stacked
 * above the window, using a background thread. init registers the view as its own holder callback.
 * surfaceCreated scales both drawables to dimension-resource sizes and starts a RecordDrawThread,
 * which locks the canvas, calls drawFrame and sleeps about 30 ms in a loop. The loop stops when
 * surfaceDestroyed clears the thread's flag or detachment clears surfaceActive. The rotation angle
 * lives on the view and advances one degree per frame unless setIsPause(true) was called.
 */
package com.norverex.kcnew.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norverex.kcnew.R;

public class RecordSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private RecordDrawThread drawThread;
    private SurfaceHolder holder;
    private Paint paint;
    /**
     * Volatile because the UI thread writes it and the draw thread reads it in its loop condition.
     */
    private volatile boolean surfaceActive = false;
    /**
     * Angle in degrees, read and changed only inside drawFrame, so only the draw thread touches
     * it.
     */
    private float rotation = 0;
    private Bitmap recordBitmap;
    private Bitmap leftBitmap;
    private final boolean enabled=true;
    public void setIsPause(boolean paused) {
        this.paused = paused;
    }

    /**
     * When true, drawFrame keeps drawing the record at its current angle without advancing it.
     */
    private boolean paused = false;
    class RecordDrawThread extends Thread {

        public volatile boolean running = true;
        private final SurfaceHolder holder;

        public RecordDrawThread(SurfaceHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            Canvas canvas = null;
            // Runs only while both this thread's flag and the view-level surfaceActive flag are
            // set.
            while(running && surfaceActive) {

                try {
                    canvas = holder.lockCanvas();
                    drawFrame(canvas);
                } catch(Exception e) {
                    e.printStackTrace();
                } finally {
                    if(canvas != null) {
                        // Being in finally, the canvas is posted even when drawFrame throws, so
                        // the surface never stays locked.
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
                try {
                    sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // After the loop one more frame is drawn; if the surface is already gone lockCanvas
            // returns null and drawFrame returns at once.
            try {
                canvas = holder.lockCanvas();
                drawFrame(canvas);
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                if(canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        surfaceActive = false;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        surfaceActive = true;
        paint = new Paint();
        paint.setAntiAlias(true);
        recordBitmap=
                scaleDrawable(getContext().getDrawable(R.drawable.record_song_bg),
                        getContext().getResources().getDimensionPixelSize(R.dimen.px_480),getContext().getResources().getDimensionPixelSize(R.dimen.px_480));
        leftBitmap=
                scaleDrawable(getContext().getDrawable(R.drawable.img_new_left),
                        getContext().getResources().getDimensionPixelSize(R.dimen.px_117),getContext().getResources().getDimensionPixelSize(R.dimen.px_321));

        // A fresh thread is made on every surface creation because a Thread object can be started
        // only once.
        drawThread = new RecordDrawThread(this.holder);
        drawThread.start();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        holder.setFixedSize(width, height);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only signals the thread; it leaves after its current frame and sleep.
        drawThread.running = false;
    }

    private void drawFrame(Canvas canvas) {
        if(canvas == null) return;
        // Clears to fully transparent pixels, matching the TRANSPARENT format set in init, so
        // nothing from the previous frame remains.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Matrix matrix = new Matrix();
        canvas.save();
        // Integer arithmetic: a 700 px tall view shifts the record down 116 px.
        canvas.translate(0f,getHeight()*1/6);
        // Rotates about the bitmap's own centre, so the record spins in place at the translated
        // origin.
        matrix.setRotate(rotation,recordBitmap.getWidth()/2,recordBitmap.getHeight()/2);
        canvas.drawBitmap(recordBitmap,matrix,paint);

        if(!paused) {
            rotation += 1f;
        }
        // The angle grows by one per frame and drops back to 0 once it passes 360, e.g. 361
        // becomes 0.
        if(rotation > 360f) {
            rotation = 0;
        }
        canvas.restore();
        // Drawn after restore, so it is neither shifted nor rotated; a 900 px wide view places it
        // at x 600.
        canvas.drawBitmap(leftBitmap,getWidth()*2/3,0f,paint);
    }


    public RecordSurfaceView(Context context) {
        super(context);
        init();
    }

    public RecordSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RecordSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    /**
     * Returns a new w-by-h bitmap: bitmap drawables are scaled directly, nine-patches are first
     * rendered at their intrinsic size and then scaled, and any other drawable type yields null. A
     * 240 px source with w 480 gets a factor of 2.0.
     */
    public Bitmap scaleDrawable(Drawable drawable, int w,int h) {
        int width;
        int height;

        if (drawable instanceof BitmapDrawable) {
            Bitmap oldbmp = ((BitmapDrawable) drawable).getBitmap();
            width = oldbmp.getWidth();
            height = oldbmp.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(w / (float)width, h / (float)height); // 长和宽放大缩小的比例
            Bitmap resizeBmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
            return resizeBmp;
        } else if (drawable instanceof NinePatchDrawable) {
            // Keeps an alpha channel unless the drawable reports itself opaque, in which case the
            // smaller RGB_565 format is used.
            Bitmap bitmap = Bitmap
                    .createBitmap(drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                    : Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);

            width = bitmap.getWidth();
            height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(w / (float)width, h / (float)height); // 长和宽放大缩小的比例
            Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            return resizeBmp;
        }
        return null;
    }
    /**
     * setZOrderOnTop plus the TRANSPARENT format let the cleared pixels show the views beneath.
     */
    public void init(){
        setZOrderOnTop(true);
        holder = getHolder();
        holder.addCallback(this);
        // This thread is never started; surfaceCreated replaces it with one built from the same
        // holder.
        drawThread = new RecordDrawThread(holder);
        holder.setFormat(PixelFormat.TRANSPARENT);

    }
}
