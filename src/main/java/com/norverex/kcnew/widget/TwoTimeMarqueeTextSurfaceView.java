/*
 * Scrolls one line of text from the right edge to the left on a transparent SurfaceView using a
 * background thread. The scrolling stops after two full passes until a two-minute timer clears the
 * count. setScrollText measures the text and calls startScroll, which puts the text at the right
 * edge and starts a new MarqueeDrawThread if needed; drawFrame moves it 2 px per frame and tells
 * the listener when each pass ends. scrollX and finishedCount are shared by the UI thread, the
 * draw thread and the handler, guarded by the view's monitor. Text given before the surface exists
 * is kept in pendingText and applied in surfaceCreated.
 */
package com.norverex.kcnew.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norverex.kcnew.R;

public class TwoTimeMarqueeTextSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    static final String TAG = "MarqueeTextSurfaceView";

    private SurfaceHolder holder;
    private MarqueeDrawThread drawThread;
    Paint paint;
    private String text = " ";
    private int scrollX = 0;
    /**
     * Set in surfaceCreated and cleared on detach; startScroll does nothing while it is false.
     */
    private volatile boolean running = false;
    private String pendingText;

    private float textSize = 12;
    private int textColor;
    /**
     * Completed passes; once it reaches 2, drawFrame stops moving the text.
     */
    private int finishedCount = 0;

    /**
     * 当滚动过两次后，禁止滚动
     * 再过两分钟后，重置滚动次数
     */
    private final int resetWhat = 1001;
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == resetWhat) {
                synchronized (TwoTimeMarqueeTextSurfaceView.this) {
                    // With the count back at 0, the next drawFrame resumes moving the text from
                    // where the last pass left it, at the right edge.
                    finishedCount = 0;
                }
            }
            super.handleMessage(msg);
        }
    };

    public void stopScroll(){
        // The thread then ends its loop and draws one final frame with the text at x 0.
        drawThread.running = false;
        synchronized (this) {
            scrollX = 0;
        }
    }

    public void startScroll(){
        if(!running) return;
        synchronized (this) {
            // The text starts at x equal to the surface width, just outside the right edge.
            scrollX = holder.getSurfaceFrame().width();
        }
        // A Thread can be started only once, so a stopped or finished thread is replaced by a new one.
        if(!drawThread.running || !drawThread.isAlive()){
            drawThread = new MarqueeDrawThread(holder);
            drawThread.start();
        }
        drawThread.running = true;
    }

    private static float measureTextHeight(Paint paint) {
        Rect rect = new Rect();
        // One CJK glyph's bounds serve as the line height used to centre the text vertically.
        String txt = "这";
        paint.getTextBounds(txt, 0, txt.length(), rect);
        return rect.height();
    }

    class MarqueeDrawThread extends Thread {

        public volatile boolean running = true;
        private final SurfaceHolder holder;
        
        public MarqueeDrawThread(SurfaceHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            Canvas canvas = null;
            // Stops when either this thread's flag or the view's running flag is cleared.
            while(running && TwoTimeMarqueeTextSurfaceView.this.running) {
                try {
                    canvas = holder.lockCanvas();
                    drawFrame(canvas);
                } catch(Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if(canvas != null && holder != null) {
                            holder.unlockCanvasAndPost(canvas);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                try {
                    // Only 3 ms between frames, so at 2 px per frame the text moves up to about
                    // 660 px per second.
                    sleep(3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                scrollX = 0;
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


    int textWidth = 0;
    float textHeight = 0;
    private void drawFrame(Canvas canvas) {
        if(canvas == null) return;
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        int height = holder.getSurfaceFrame().height();
        int width = holder.getSurfaceFrame().width();
        // Centres the glyph box: height 40 and textHeight 14 give a baseline at 20 + 7 = 27.
        float baseY = height / 2 + textHeight / 2;
        canvas.drawText(text, scrollX, baseY, paint);
        boolean passFinished = false;
        synchronized (this) {
            if(finishedCount != 2) {
                // A pass ends only once the whole text is past the left edge; with textWidth 200
                // the wrap happens at scrollX -202.
                if (scrollX < -textWidth) {
                    scrollX = width;
                    finishedCount += 1;
                    if (finishedCount == 2) {
                        // 120000 ms is the two-minute pause before another pair of passes.
                        handler.sendEmptyMessageDelayed(resetWhat, 120000);
                    }
                    passFinished = true;
                } else {
                    scrollX -= 2;
                }
            }
        }
        // Called outside the lock, on the draw thread, once per completed pass.
        if (passFinished && finishedListener != null) {
            finishedListener.onFinished();
        }
    }

    public void init() {
        setZOrderOnTop(true);
        holder = getHolder();
        holder.addCallback(this);
        drawThread = new MarqueeDrawThread(holder);
        holder.setFormat(PixelFormat.TRANSPARENT);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        textHeight = measureTextHeight(paint);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
    }

    public void setScrollText(String text) {
        if(text == null){
            return;
        }
        // The count resets only for different text; setting the same text again keeps the count,
        // so a finished pair stays stopped.
        if(!this.text.equals(text)){
            synchronized (this) {
                finishedCount = 0;
                handler.removeMessages(resetWhat);
            }
        }
        Rect rect = new Rect();
        paint.getTextBounds(text.toCharArray(), 0, text.length(), rect);
        // Width of the text's bounding box in pixels, used by drawFrame to tell when a pass has
        // ended.
        textWidth = rect.width();
        this.text = text;
        // Kept so surfaceCreated can apply the text when the surface becomes ready.
        pendingText = text;
        startScroll();
    }

    public String getText() {
        return text;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        running = true;
        // pendingText can be null here, for example with no text attribute, and setScrollText then
        // returns without doing anything.
        this.setScrollText(pendingText);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        holder.setFixedSize(width, height);
    }

    /**
     * The draw thread is not stopped here; it ends through stopScroll or the running flag cleared
     * on detach.
     */
    public void surfaceDestroyed(SurfaceHolder holder) { }

    public TwoTimeMarqueeTextSurfaceView(Context context) {
        super(context);
        init();
    }

    public TwoTimeMarqueeTextSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TwoTimeMarqueeTextSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeTextSurfaceView);
        // The indexes follow the order of the MarqueeTextSurfaceView styleable. Only this
        // constructor reads attributes; the other constructors leave textSize at 12 and textColor
        // at 0, which is fully transparent.
        textSize = typedArray.getDimensionPixelSize(0, 12);
        pendingText = typedArray.getString(1);
        textColor = typedArray.getColor(2, Color.WHITE);
        typedArray.recycle();
        init();
    }

    public void setOnStringFinishedListener(OnStringFinishedListener listener) {
        this.finishedListener = listener;
    }

    private OnStringFinishedListener finishedListener;
    public interface OnStringFinishedListener{
        void onFinished();
    }
}
