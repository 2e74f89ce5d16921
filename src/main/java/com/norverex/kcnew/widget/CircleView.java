/*
 * Round volume control that draws a background bitmap, a white arc swept clockwise from the top by
 * volumeRate percent of a full circle, and a centre play or stop bitmap chosen by the
 * KTVControlUtils pause flag. setRate animates the shared volumeRate toward a target and writes
 * the matching music-stream volume unless TV mode is on. setRateImediate jumps to the target
 * without touching the stream. A tap posts an EventBus message and updates KTVControlUtils flags.
 * EventBus code 1038 triggers a redraw. volumeRate, previousRate, rateAnimator and audioManager
 * are static, so instances share them.
 */
package com.norverex.kcnew.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.utils.KTVControlUtils;

import java.math.BigDecimal;

import event2.EventMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleView extends View {
    private Bitmap playBitmap, stopBitmap, backgroundBitmap;
    private float touchX, touchY;
    private final Context context;
    public float offset = 0;
    private static final float STROKE_WIDTH_FRACTION = 0.05f;
    /**
     * Starts as a fraction of the width. onSizeChanged sets it to that fraction of the width in
     * pixels; for example, 0.05 × 400 gives 20px.
     */
    private float strokeWidth = 0.05f;
    private Paint paint;
    private RectF outerRect, innerRect;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    /**
     * Volume as a percent from 0 to 100, which drives the arc sweep. It starts at 70 and initView
     * replaces it for each new instance.
     */
    public static float volumeRate = 70;

    public static String volumeKey = "volume";
    private int[] colors;
    /**
     * Start value for the next animation; setRate and setRateImediate both copy the current
     * volumeRate here.
     */
    public static float previousRate;
    /**
     * Static, so a setRate on any instance cancels an animation started by another.
     */
    public static ValueAnimator rateAnimator;
    public static AudioManager audioManager;
    /**
     * Read from attribute index 0. It picks the TV bitmap set and stops writes to the audio
     * stream.
     */
    boolean TV_Mode = false;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context, attrs);

    }

    /**
     * Cancels any running animation, then animates from previousRate to targetRate. The animation
     * lasts 500 ms when the pause flag is false and 1000 ms when it is true.
     */
    private void animateRate(float targetRate) {
        if (rateAnimator != null && rateAnimator.isRunning()) {
            rateAnimator.cancel();
        }
        rateAnimator = ValueAnimator.ofFloat(previousRate, targetRate);
        rateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame value is rounded to one decimal with HALF_UP, for example 33.33 to
                // 33.3, before it is stored.
                float proportion = Float.parseFloat(animation.getAnimatedValue().toString());
                BigDecimal bigDecimal = new BigDecimal(proportion);
                bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                volumeRate = bigDecimal.floatValue();

                // Map the 0-100 rate onto a 0-75 music stream volume
                int volume = (int) volumeRate * 75 / 100;
                // The cast applies to volumeRate before the multiply, so the fraction is dropped
                // first: 70.6 becomes 70, then 70 × 75 / 100 = 52. The clamp keeps the result
                // between 0 and 75.
                if (volume > 75) volume = 75;
                else if (volume < 0) volume = 0;
                // In TV mode only the arc moves; the device stream volume is left alone.
                if (!TV_Mode) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            volume, 0);
                }

                LogUtils.logValue("rate", volumeRate);
                // Redraws on each frame so the arc follows the animation.
                invalidate();
            }
        });
        rateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        if (!KTVControlUtils.getInstance().getPauseFlag())

            rateAnimator.setDuration(500);
        else rateAnimator.setDuration(1000);

        rateAnimator.start();
    }

    /**
     * Registers for EventBus, creates the shared AudioManager once, reads TV mode and recycles the
     * TypedArray, decodes the three bitmaps for this instance, and loads the current volume.
     */
    private void initView(Context context, AttributeSet s) {
        // Guarded because onAttachedToWindow registers again after onDetachedFromWindow
        // unregisters. A view that is detached and attached again keeps getting events, and a
        // second registration is avoided.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // Created once from the application context and shared by later instances.
        if (audioManager == null)
            audioManager = (AudioManager) this.context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        TypedArray a = context.obtainStyledAttributes(s, R.styleable.CircleView);
        TV_Mode = a.getBoolean(0, false);
        a.recycle();


        if (TV_Mode) {
            playBitmap = BitmapFactory.decodeResource(this.context.getResources(),
                    R.drawable.vol_tv_play);
            stopBitmap = BitmapFactory.decodeResource(this.context.getResources(),
                    R.drawable.vol_tv_stop);
            backgroundBitmap = BitmapFactory.decodeResource(this.context.getResources(),
                    R.drawable.vol_tv_bg);
        } else {
            playBitmap = BitmapFactory.decodeResource(this.context.getResources(),
                    R.drawable.vol_play);
            stopBitmap = BitmapFactory.decodeResource(this.context.getResources(),
                    R.drawable.vol_stop);
            backgroundBitmap = BitmapFactory.decodeResource(this.context.getResources(),
                    R.drawable.arc);
        }
        // Each new instance overwrites the shared volumeRate with the value from
        // KTVControlUtils.
        volumeRate = KTVControlUtils.getInstance().adjustVolume(context, AudioManager.STREAM_MUSIC, 0);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Posts event code 1015 first. It then sets the enabled and foreground flags to true when the
     * pause flag is false, and to false otherwise. The pause flag itself is only read here; the
     * icon drawn next follows whatever that flag holds at draw time.
     */
    public void togglePlayback() {
        EventBus.getDefault().post(new EventMessage<>(1015));
        if (!KTVControlUtils.getInstance().getPauseFlag()) {
            KTVControlUtils.getInstance().setEnabled(true);
            KTVControlUtils.getInstance().setForegroundFlag(true);

        } else {
            KTVControlUtils.getInstance().setEnabled(false);
            KTVControlUtils.getInstance().setForegroundFlag(false);
        }
        invalidate();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        // Only code 1038 is handled; it just redraws, which picks up a changed pause flag or
        // volume.
        if (eventMessage.getCode() == 1038) {
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Balances the registrations in initView and onAttachedToWindow.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Relies on outerRect and innerRect set in onLayout, so it can only draw after layout. A new
     * Paint is built on each frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint = new Paint();
        paint.setAntiAlias(true);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        paint.setDither(true);  //设置防抖动
        paint.setTextAlign(Paint.Align.CENTER); //设置文字对齐
        paint.setColor(context.getResources().getColor(R.color.color_FFFFFF)); //设置画笔颜色
        paint.setTextSize(100);  //设置字体大小
        paint.setShader(null);

        canvas.drawBitmap(backgroundBitmap, null, outerRect, paint);

        Matrix matrix = new Matrix();
        matrix.setRotate(-90, getWidth() / 2, getHeight() / 2);
        paint.setColor(getResources().getColor(R.color.white));
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Converts percent to degrees: 50 gives a sweep of 180°, and 100 gives a full circle
        // starting at -90°, the top.
        float volumeSwipeAngle = volumeRate * 360.0f / 100.0f;
        // Inset by half the stroke width so the stroke stays inside the view bounds. For a 400px
        // view with a 20px stroke, the arc path runs from 10 to 390.
        RectF rectF = new RectF(strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2);
        canvas.drawArc(rectF,
                -90f, volumeSwipeAngle,
                false, paint);

        // Play icon when not paused, stop icon when paused.
        if (!KTVControlUtils.getInstance().getPauseFlag()) {
            canvas.drawBitmap(playBitmap,
                    null, innerRect, paint);
        } else {
            canvas.drawBitmap(stopBitmap,
                    null, innerRect, paint);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The centre icon fills the middle 40% of each side: for a width of 400 it spans 120 to
        // 280.
        innerRect = new RectF(getWidth() * 0.30f, getHeight() * 0.30f, getWidth() * 0.70f, getHeight() * 0.70f);
        outerRect = new RectF(0, 0, getWidth(), getHeight());
    }

    /**
     * Any AT_MOST (wrap_content) side becomes 100px. When neither side is AT_MOST, both take the
     * larger size, so the view is square: 300 by 200 becomes 300 by 300.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthModle = MeasureSpec.getMode(widthMeasureSpec);
        int heightModle = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMaxSize, heightMaxSize;
        if (widthModle == MeasureSpec.AT_MOST && heightModle == MeasureSpec.AT_MOST) {
            setMeasuredDimension(100, 100);
        } else if (widthModle == MeasureSpec.AT_MOST) {
            setMeasuredDimension(100, heightSize);
        } else if (heightModle == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, 100);
        } else {
            widthMaxSize = Math.max(widthSize, heightSize);
            heightMaxSize = Math.max(widthSize, heightSize);
            setMeasuredDimension(widthMaxSize, heightMaxSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        strokeWidth = STROKE_WIDTH_FRACTION * getWidth();
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                togglePlayback();
                break;
        }
        return true;
    }

    /**
     * Clamps to the 0..100 range (120 becomes 100) and then animates from the current volumeRate.
     */
    public void setRate(float rate) {
        if (rate > 100) rate = 100.0f;
        if (rate < 0) rate = 0.0f;
        previousRate = volumeRate;
        animateRate(rate);
    }

    /**
     * Cancels the shared animator so it can't overwrite the new value. Sets the rate at once and
     * redraws without changing the stream volume.
     */
    public void setRateImediate(float rate) {
        if (rateAnimator != null) rateAnimator.cancel();
        if (rate > 100) rate = 100.0f;
        if (rate < 0) rate = 0.0f;
        previousRate = volumeRate;
        volumeRate = rate;
        invalidate();
    }

}
