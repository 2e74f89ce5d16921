/*
 * An image view that clips its drawing to a rounded rectangle. Its four corner radii come from the
 * RoundCornerImageView styleable attributes. readAttributes copies the shared cornerRadius into
 * any corner left at 0. onLayout records the view size. onDraw builds a path with a quadratic
 * curve at each corner and clips to it before the normal image drawing. The clip is applied only
 * when the width and height can hold the opposing corners.
 */
package com.norverex.kcnew.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.norverex.kcnew.R;

/**
 * 通过裁剪绘制路径来实现圆角
 */
public class RadiuImageView extends AppCompatImageView {
    //圆角的大小
    private int cornerRadius;
    /**
     * Per-corner radii in pixels, each 0 unless set directly or filled from cornerRadius.
     */
    private int topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius;

    /**
     * Always 0, so the three-argument constructor always reads attributes.
     */
    private final int radiusMode = 0;


    //x、y轴的大小
    private float viewWidth;
    /**
     * Set in onLayout and 0 before the first layout.
     */
    private float viewHeight;

    /**
     * 代码创建的时候走这个构造方法
     */
    public RadiuImageView(Context context) {
        // Chains through both other constructors, which already read the attributes. Reading the
        // same null attrs again gives the same values.
        this(context, null);
        readAttributes(context, null);
    }

    /**
     * Reading the same attrs again after the chained constructor leaves the values unchanged.
     */
    public RadiuImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        readAttributes(context, attrs);
    }

    /**
     * Every construction path ends here, so attributes are read once the superclass is set up.
     */
    public RadiuImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        switch (radiusMode) {
            case 0:
                readAttributes(context, attrs);
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    /**
     * 读取自定义属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by position in R.styleable.RoundCornerImageView, so the indices 0–4
        // must follow that styleable's declared order. Missing attributes default to 0.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);

        cornerRadius = array.getDimensionPixelOffset(2, 0);
        topLeftRadius = array.getDimensionPixelOffset(1, 0);
        topRightRadius = array.getDimensionPixelOffset(4, 0);
        bottomRightRadius = array.getDimensionPixelOffset(3, 0);
        bottomLeftRadius = array.getDimensionPixelOffset(0, 0);
        // 设置默认值为： 全圆角
        if (cornerRadius != 0) {
            // For example, cornerRadius 20 with only the top-left set to 8 gives top-left 8 and 20
            // for the other three corners.
            if (topLeftRadius == 0) {
                topLeftRadius = cornerRadius;
            }
            if (topRightRadius == 0) {
                topRightRadius = cornerRadius;
            }
            if (bottomRightRadius == 0) {
                bottomRightRadius = cornerRadius;
            }
            if (bottomLeftRadius == 0) {
                bottomLeftRadius = cornerRadius;
            }
        }
        // Recycling returns the TypedArray for reuse, so it must not be read after this.
        array.recycle();
    }

    /**
     * The size check takes the larger left radius plus the larger right radius for width, and
     * likewise top and bottom for height. For example, top-left 20, bottom-left 10, top-right 30
     * and bottom-right 0 need a width of at least 50. A 40-pixel-wide view is drawn unclipped.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 宽高足够容纳圆角时才裁剪
        int xUp = Math.max(topLeftRadius, bottomLeftRadius) + Math.max(topRightRadius, bottomRightRadius);
        int yUp = Math.max(topLeftRadius, topRightRadius) + Math.max(bottomLeftRadius, bottomRightRadius);
        if (viewWidth >= xUp && viewHeight >= yUp) {
            Path path = new Path();
            //四个圆角
            path.moveTo(topLeftRadius, 0);
            path.lineTo(viewWidth - topRightRadius, 0);
            path.quadTo(viewWidth, 0, viewWidth, topRightRadius);
            path.lineTo(viewWidth, viewHeight - bottomRightRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);
            path.lineTo(bottomLeftRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);
            path.lineTo(0, topLeftRadius);
            path.quadTo(0, 0, topLeftRadius, 0);
            // Clipping before super.onDraw makes the image itself drawn inside the rounded shape.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Size is stored at layout time. Before the first layout both values are 0, so no clip is
        // applied unless every radius is 0.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
