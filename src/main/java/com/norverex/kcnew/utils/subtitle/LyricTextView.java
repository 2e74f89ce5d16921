/*
 * Shows one karaoke lyric line as four stacked single-line TextViews: a black stroked outline, a
 * white fill, a white stroke and a themed fill. The last two grow in width from zero to reveal the
 * sung part. showLyric sets the text on the UI thread and starts a Timer that reads the activity's
 * play position every 16 ms and maps it to a width. Once the line's end passes, it fills the
 * width, hides the top two layers and calls ShowListener.showFinish.
 */
package com.norverex.kcnew.utils.subtitle;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.ui.activitys.HomeActivity;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class LyricTextView extends RelativeLayout {
    private final Context context;
    private TextView outlineView;
    private TextView baseView;
    private TextView highlightView;
    private Timer timer;
    /**
     * Every timer tick reads this flag, and while it is true each tick returns at once. reset sets
     * it, and in this class only setStop clears it.
     */
    private boolean stopped = false;
    private String lrc = "";
    private TextView colorView;
    /**
     * The end-of-line step calls showFinish only when this count is above zero, and then zeroes
     * it. So a finish is not reported before showLyric's text update has run.
     */
    private final AtomicInteger showCount = new AtomicInteger();
    /**
     * Font choice, 0 to 4, applied by setType. Other values give a null typeface, which means the
     * default font.
     */
    int type = 0;
    /**
     * Fill colour theme, 0 to 2. Other values leave the colour as it was.
     */
    private int color = 0;

    public LyricTextView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public LyricTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public LyricTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Views are added in the order outline, base, highlight, colour, so later ones draw on top.
     * Highlight and colour start at width zero, so nothing shows as sung yet. initViews runs from
     * the constructors before any setter, so type and color are still 0 here and the first font
     * and first colour are applied.
     */
    private void initViews() {
        // add outline view
        outlineView = new TextView(getContext());
        outlineView.setText(lrc);
        outlineView.setEllipsize(null);
        outlineView.setSingleLine();
        //设置字号
        outlineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.px_120));
        //设置间距
        outlineView.setLetterSpacing(0.1f);
        outlineView.setTextColor(context.getResources().getColor(R.color.black));
        // add strokeWidth to outline view TextPaint
        TextPaint paint = outlineView.getPaint();
        // A 7 px stroke draws only the glyph outlines, and the white fill layer drawn over them
        // leaves a black border.
        paint.setStrokeWidth(7);
        paint.setStyle(Paint.Style.STROKE);

        baseView = new TextView(getContext());
        baseView.setText(lrc);
        baseView.setEllipsize(null);
        baseView.setSingleLine();
        baseView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.px_120));
        baseView.setLetterSpacing(0.1f);
        //设置颜色
        baseView.setTextColor(context.getResources().getColor(R.color.white));

        // add highlight view (part of the text which has been sang)
        highlightView = new TextView(getContext());
        highlightView.setText(lrc);
        highlightView.setEllipsize(null);
        highlightView.setSingleLine();
        highlightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.px_120));
        highlightView.setLetterSpacing(0.1f);
        //设置颜色
        highlightView.setTextColor(context.getResources().getColor(R.color.white));
        TextPaint paint1 = highlightView.getPaint();
        paint1.setStrokeWidth(7);
        paint1.setStyle(Paint.Style.STROKE);

        colorView = new TextView(getContext());
        colorView.setText(lrc);
        colorView.setEllipsize(null);
        colorView.setSingleLine();
        colorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.px_120));
        colorView.setLetterSpacing(0.1f);

        if (color == 0) {
            colorView.setTextColor(context.getResources().getColor(R.color.color_0000D2));
        } else if (color == 1) {
            colorView.setTextColor(context.getResources().getColor(R.color.color_D23C74));
        } else if (color == 2) {
            colorView.setTextColor(context.getResources().getColor(R.color.color_007D00));
        }

        AssetManager assets = context.getAssets();
        Typeface typeface = null;
        if (type == 0) {
            typeface = Typeface.createFromAsset(assets, "腾祥嘉丽中圆简.ttf");
        } else if (type == 1) {
            typeface = Typeface.createFromAsset(assets, "腾祥嘉丽中圆简.ttf");
        } else if (type == 2) {
            typeface = Typeface.createFromAsset(assets, "腾祥嘉丽中圆简.ttf");
        } else if (type == 3) {
            typeface = Typeface.createFromAsset(assets, "malgun.ttf");
        } else if (type == 4) {
            typeface = Typeface.createFromAsset(assets, "msmincho.ttc");
        }

        outlineView.setTypeface(typeface);
        baseView.setTypeface(typeface);
        highlightView.setTypeface(typeface);
        colorView.setTypeface(typeface);

        addView(outlineView);
        addView(baseView);
        addView(highlightView);
        addView(colorView);

        highlightView.setWidth(0);
        colorView.setWidth(0);
    }

    /**
     * Later ticks see stopped and return at once. The current timer is cancelled, the highlight is
     * cleared and the view is made visible.
     */
    public void reset() {
        stopped = true;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        if (highlightView.getWidth() > 0) {
            highlightView.setWidth(0);
            colorView.setWidth(0);
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Zeroes all four layers, including the two full-text ones, whereas reset and setLrc clear
     * only the highlight pair.
     */
    public void clearWidths() {
        highlightView.setWidth(0);
        colorView.setWidth(0);
        outlineView.setWidth(0);
        baseView.setWidth(0);
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * Needs stopped to be false, or every tick returns before doing anything. The text update is
     * posted to the UI thread while the Timer starts at once, which is why the finish step checks
     * showCount.
     */
    public void showLyric(final LyricLine lyricLine, final HomeActivity activity, final ShowListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                highlightView.setVisibility(View.VISIBLE);
                highlightView.setWidth(0);
                highlightView.setText(lyricLine.text);

                colorView.setVisibility(VISIBLE);
                colorView.setWidth(0);
                colorView.setText(lyricLine.text);

                outlineView.setText(lyricLine.text);
                baseView.setText(lyricLine.text);
                showCount.addAndGet(1);
            }
        });
        timer = new Timer();
        final long start = lyricLine.timing.start;
        final long duration = lyricLine.timing.duration;
        final long wordCount = lyricLine.words.size();
        final long end = start + duration;

        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                if (stopped) {
                    return;
                }

                long time = 0;
                if (activity != null) {
                    time = activity.getPlayPosition();
                }

                // Before the line's start the tick changes nothing, and the task keeps running.
                if (time < start) {
                    return;
                }

                // Past the end, the task cancels itself and sets the highlight to full width
                // (factor 1). If a line was shown, it then reports it and hides the highlight
                // layers.
                if (time > end) {
                    this.cancel();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setSelectWidth(getSelectWidth() * 1);

                            if (showCount.get() > 0) {
                                showCount.set(0);
                                listener.showFinish();
                                highlightView.setVisibility(INVISIBLE);
                                colorView.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                    return;
                }

                int i = 0;
                for (; i < wordCount; i++) {
                    LyricWord timing = lyricLine.words.get(i);
                    long w_duration = timing.duration;
                    // Word starts are offsets from the line start. A time in a gap between words,
                    // or exactly on a word's edge, matches no word and leaves the width as it was.
                    final long w_start = start + timing.start;
                    if (time > w_start && time < w_start + w_duration) {

                        // Whole words done plus the fraction of the current word, divided by the
                        // word count. With 4 words, halfway through word index 1, this is (1 +
                        // 0.5) / 4 = 0.375, so an outline 800 px wide gives a 300 px highlight.
                        final float progress = (i + (time - w_start) * 1.0f / w_duration) / wordCount;

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setSelectWidth((int) (getSelectWidth() * progress));
                            }
                        });

                        return;
                    }
                }

            }
        };
        // Runs the task right away and then every 16 ms on the Timer's own thread. View changes
        // are posted back through runOnUiThread.
        timer.schedule(timerTask, 0, 16);
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStop(boolean stop) {
        stopped = stop;
    }

    /**
     * A repeated theme is skipped. An unknown theme is stored but leaves the old colour in place.
     */
    public void setColor(int theme) {
        if (this.color != theme) {
            this.color = theme;
            if (color == 0) {
                colorView.setTextColor(context.getResources().getColor(R.color.color_0000D2));
            } else if (color == 1) {
                colorView.setTextColor(context.getResources().getColor(R.color.color_D23C74));
            } else if (color == 2) {
                colorView.setTextColor(context.getResources().getColor(R.color.color_007D00));
            }
        }
    }

    /**
     * 切换歌词
     */
    public void setLrc(String lrc) {
        this.lrc = lrc;
        outlineView.setText(lrc);
        baseView.setText(lrc);
        highlightView.setText(lrc);
        colorView.setText(lrc);

        //清除width
        if (highlightView.getWidth() > 0) {
            highlightView.setWidth(0);
            colorView.setWidth(0);
        }
    }

    /**
     * 获取当前最大宽度
     */
    private int getSelectWidth() {
        // The outline view's current width counts as the full line width, and every highlight
        // width is scaled from it.
        int width = outlineView.getWidth();
        return width;
    }

    /**
     * 设置选择宽度
     */
    public void setSelectWidth(int width) {
        //务必宽度不能超过最大
        if (width > getSelectWidth()) {
            return;
        }
        highlightView.setWidth(width);
        colorView.setWidth(width);
    }

    public void setSize(float size) {
        outlineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        baseView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        highlightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        colorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Types 0 to 2 share one asset font file. A type outside 0 to 4 sets a null typeface on all
     * four layers, which means the platform default.
     */
    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            LogUtils.log("字体", "typeface: " + this.type);
            AssetManager assets = context.getAssets();
            Typeface typeface = null;
            if (type == 0) {
                typeface = Typeface.createFromAsset(assets, "腾祥嘉丽中圆简.ttf");
            } else if (type == 1) {
                typeface = Typeface.createFromAsset(assets, "腾祥嘉丽中圆简.ttf");
            } else if (type == 2) {
                typeface = Typeface.createFromAsset(assets, "腾祥嘉丽中圆简.ttf");
            } else if (type == 3) {
                typeface = Typeface.createFromAsset(assets, "malgun.ttf");
            } else if (type == 4) {
                typeface = Typeface.createFromAsset(assets, "msmincho.ttc");
            }

            outlineView.setTypeface(typeface);
            baseView.setTypeface(typeface);
            highlightView.setTypeface(typeface);
            colorView.setTypeface(typeface);
        }
    }

    /**
     * Called on the UI thread once a shown line has passed its end.
     */
    public interface ShowListener {
        void showFinish();
    }
}
