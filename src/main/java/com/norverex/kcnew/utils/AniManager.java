/*
 * Plays a fly-and-shrink animation of a bitmap, which captureView can capture from a view.
 * animateBitmap wraps the bitmap in a rounded image view and adds it to a parent. Over 600 ms,
 * with acceleration, it moves that view from a start location to an end location while scaling it
 * to zero. When the animation ends, the temporary view is removed and the registered AnimListener
 * gets setAnimEnd. setAnimListener must therefore be called before animateBitmap. getInstance
 * returns a shared instance, but the public constructor also allows separate ones.
 */
package com.norverex.kcnew.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.itheima.roundedimageview.RoundedImageView;
import com.norverex.kcnew.R;

public class AniManager {
    /**
     * Created eagerly, so getInstance normally returns this object without creating a new one.
     */
    private static AniManager instance = new AniManager();
    private OnBitmapListener bitmapListener;
    // 动画监听
    AnimListener animListener;

    public AniManager() {

    }

    public interface AnimListener {
        public void setAnimBegin(AniManager aniManager);

        public void setAnimEnd(AniManager aniManager);
    }

    public interface OnBitmapListener {
        public void onFinish(Bitmap bitmap);
    }

    public static void captureView(Activity activity, View v, OnBitmapListener onBitmapListener) {
        // Renders the view at its current size into a 2-bytes-per-pixel ARGB_4444 bitmap and hands
        // it to the listener synchronously. A view that is not yet laid out has width or height 0,
        // and Bitmap.createBitmap throws IllegalArgumentException for that.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b);
        // Shifting by the negative scroll offset puts the visible part of a scrolled view at the
        // bitmap origin.
        c.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(c);
        onBitmapListener.onFinish(b);
    }

    public static AniManager getInstance() {
        if (instance == null) {
            instance = new AniManager();
        }
        return instance;
    }

    public void animateBitmap(Bitmap bitmap, final String path, final ViewGroup parent, Activity activity, int[] startLoc, int[] endLoc) {
        final RoundedImageView iv = new RoundedImageView(activity);
        iv.setCornerRadius(activity.getResources().getDimensionPixelSize(R.dimen.px_10));
        iv.setImageBitmap(bitmap);
        // The new view sits at left/top 0, so x and y equal its translations, and the translation
        // animators below start where the view is placed.
        iv.setX(startLoc[0]);
        iv.setY(startLoc[1]);
        parent.addView(iv);
        // 动画集合
        ObjectAnimator translationY = ObjectAnimator.ofFloat(iv, "translationY", startLoc[1], endLoc[1]);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(iv, "translationX", startLoc[0], endLoc[0]);
        // Both scales run from full size to 0 around the default centre pivot, so the image
        // shrinks to nothing as it reaches endLoc. Alpha stays at a constant 0.4 throughout.
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv, "scaleY", 1, 0.000f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv, "scaleX", 1, 0.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(iv, "alpha", 0.4f, 0.4f);
        AnimatorSet set = new AnimatorSet();
        set.play(translationY).with(translationX).with(scaleY).with(scaleX).with(alpha);//组合动画
        set.setInterpolator(new AccelerateInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // 动画开始时显示图片对象
                iv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束监听 这里移除parent中的图片对象
                iv.setVisibility(View.GONE);
                parent.removeView(iv);
                // The listener is called without a null check, so it must be set before the
                // animation ends or a NullPointerException is thrown.
                animListener.setAnimEnd(AniManager.this);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.setDuration(600);
        set.start();
    }

    public void setAnimListener(AnimListener animListener) {
        this.animListener = animListener;
    }

    public void setBitmapListener(OnBitmapListener onBitmapListener) {
        bitmapListener = onBitmapListener;
    }
}
