/*
 * Runs a full-screen image carousel in its own window, which opens after 20 seconds without
 * activity. The constructor attaches the container to the WindowManager at zero size. show() and
 * onStateChanged arm a delayed message 101, whose handling calls setDisplayMode(1); that grows the
 * window to 1280x720 and starts message 102. Each 102 shows the next entry of the shared
 * imagePaths list and re-posts itself 7 seconds later. setDisplayMode(0) shrinks the window back
 * and re-arms the timer, and release() cancels everything pending.
 */
package com.norverex.kcnew.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.administrator.utilcode.FileUtils2;
import com.norverex.kcnew.R;
import com.norverex.kcnew.base.IBaseDialog;
import com.norverex.kcnew.base.IBaseFragmentDialog;
import com.norverex.kcnew.control.ApiConfig;
import com.norverex.kcnew.utils.KTVControlUtils;
import com.norverex.kcnew.utils.StorageUtils;
import com.norverex.kcnew.videoplay.MainVideoWindow;

import java.io.File;
import java.util.ArrayList;

public class AdFloatWindow {
    /**
     * Shared by all instances. Each entry is a file name, looked up under the ad/ photo directory
     * and otherwise appended to baseUrl. While the list is empty, mode 1 never shows the window.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    private final Context context;
    private RelativeLayout container = null;
    private WindowManager windowManager = null;
    private final ImageView imageView1;
    private final ImageView imageView2;
    /**
     * Position of the next entry to show; it wraps to 0 after the last one.
     */
    int currentIndex = 0;
    /**
     * Milliseconds of inactivity before the carousel opens; every path sets it to 20000.
     */
    private int hideDelay;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // The idle timeout has expired: drop any duplicate 101 still queued, then try to
                // open the carousel.
                case 101:
                    removeMessages(101);
                    setDisplayMode(1);
                    break;
                case 102:
                    //轮播
                    showNextImage();
                    // Removing first keeps exactly one tick queued, so each image stays up for
                    // 7000 ms.
                    handler.removeMessages(102);
                    handler.sendEmptyMessageDelayed(102, 7000);

                    break;
            }

        }
    };

    /**
     * The container must hold imageGongbo and imageGongbo1. It is attached to the window here,
     * before any layout update can run on it.
     */
    public AdFloatWindow(Context context, RelativeLayout container) {
        this.context = context;
        this.container = container;
        imageView1 = container.findViewById(R.id.imageGongbo);
        imageView2 = container.findViewById(R.id.imageGongbo1);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        resetHideDelay();

        addToWindow();
    }

    /**
     * Zero size keeps the window invisible while it is attached, which later updateViewLayout
     * calls need. The two flags let key focus, and touches outside the window, go to the windows
     * behind it.
     */
    private void addToWindow() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.alpha = 1.0f;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.height = 0;
        layoutParams.width = 0;
        layoutParams.x = 0;
        layoutParams.y = 0;
        windowManager.addView(container, layoutParams);
    }

    //轮播
    private void showNextImage() {
        // Nothing changes, including currentIndex, unless the login parameters report a boxstate
        // of "1".
        if (!KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getBoxstate().equals("1")) return;
        if (imageView1 == null || imageView2 == null || context == null) {
            return;
        }

        // Skipping the memory cache makes every tick load the image again instead of reusing a
        // decoded copy held in memory.
        RequestOptions requestOptions = new RequestOptions()
                .skipMemoryCache(true);
        // With a single entry the local copy or baseUrl is used as below, with no transition.
        if (imagePaths != null && imagePaths.size() == 1) {
            File file = new File(StorageUtils.getPhotoDir("ad/") + imagePaths.get(0));
            Glide.with(context)
                    .load(FileUtils2.isFileExists(file) && !TextUtils.isEmpty(imagePaths.get(0)) ? (Object) file : ApiConfig.baseUrl + "/" + imagePaths.get(0))
                    .apply(requestOptions)

                    .into(imageView1);
        } else if (imagePaths != null && imagePaths.size() > 1 && currentIndex < imagePaths.size()) {
            // With two or more entries, views alternate. With three entries the ticks load 0 into
            // imageView1, 1 into imageView2 and 2 into imageView1, then wrap to 0.
            if (currentIndex % 2 == 0) {
                File file = new File(StorageUtils.getPhotoDir("ad/") + imagePaths.get(currentIndex));
                // Falls back to baseUrl/name when the local copy is absent or the name is empty.
                if (!FileUtils2.isFileExists(file) || TextUtils.isEmpty(imagePaths.get(currentIndex))) {
                    Glide.with(context)
                            .load(ApiConfig.baseUrl +"/"+ imagePaths.get(currentIndex))
                            .transition(GenericTransitionOptions.with(R.anim.anim_alpha))
                            .apply(requestOptions)
                            .into(imageView1);
                } else {
                    Glide.with(context)
                            .load(file)
                            .transition(GenericTransitionOptions.with(R.anim.anim_alpha))
                            .apply(requestOptions)
                            .into(imageView1);
                }
            } else {
                File file = new File(StorageUtils.getPhotoDir("ad/") + imagePaths.get(currentIndex));
                if (!FileUtils2.isFileExists(file) || TextUtils.isEmpty(imagePaths.get(currentIndex))) {
                    Glide.with(context)
                            .load(ApiConfig.baseUrl +"/"+ imagePaths.get(currentIndex))
                            .transition(GenericTransitionOptions.with(R.anim.anim_alpha))
                            .apply(requestOptions)
                            .into(imageView2);
                } else {
                    Glide.with(context)
                            .load(file)
                            .transition(GenericTransitionOptions.with(R.anim.anim_alpha))
                            .apply(requestOptions)
                            .into(imageView2);
                }

            }
            // Wraparound: with size 3, index 2 becomes 3 and is reset to 0.
            currentIndex++;
            if (currentIndex == imagePaths.size()) {
                currentIndex = 0;
            }
        }


    }


    /**
     * Builds fresh zero-size parameters rather than editing the current ones, then arms the
     * 20-second idle timer. A duplicate 101 left queued does no harm, because the handler removes
     * the rest when the first one fires.
     */
    private void resetWindowLayout() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.alpha = 1.0f;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.height = 0;
        layoutParams.width = 0;
        layoutParams.x = 0;
        layoutParams.y = 0;
        windowManager.updateViewLayout(container, layoutParams);
        handler.sendEmptyMessageDelayed(101, hideDelay);
    }

    /**
     * State 0 hides the window and re-arms the timer. State 1 stops the carousel ticks and
     * restarts the 20-second countdown without resizing. State 2 hides the window and stops both.
     */
    public void onStateChanged(int state) {
        switch (state) {
            case 0:
                setDisplayMode(0);
                break;
            case 1:
                handler.removeMessages(102);
                handler.removeMessages(101);
                handler.sendEmptyMessageDelayed(101, hideDelay);
                break;
            case 2:
                // setDisplayMode(0) arms message 101, which the next lines cancel. After state 2,
                // nothing reopens the carousel until show() or another state call.
                setDisplayMode(0);
                handler.removeMessages(102);
                handler.removeMessages(101);
                break;
        }
    }

    //0：隐藏，1：全屏轮播
    public void setDisplayMode(int mode) {
        // Mode 0 shrinks the window to zero size and re-arms the idle timer; mode 1 opens the
        // carousel when allowed. Any other value only resets hideDelay.
        resetHideDelay();
        hideDelay = 20000;
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) container.getLayoutParams();
        switch (mode) {
            case 0:
                layoutParams.width = 0;
                layoutParams.height = 0;
                layoutParams.alpha = 1.0f;
                layoutParams.x = 0;
                layoutParams.y = 0;
                windowManager.updateViewLayout(container, layoutParams);
                container.requestLayout();
                handler.removeMessages(102);
                handler.removeMessages(101);
                handler.sendEmptyMessageDelayed(101, hideDelay);
                break;

            case 1:
                // With no images, or while the video window is full screen, the window stays
                // hidden and the attempt is retried after another 20 seconds.
                if (imagePaths.size() == 0 || MainVideoWindow.isFullScreen) {
                    handler.removeMessages(102);
                    handler.removeMessages(101);
                    handler.sendEmptyMessageDelayed(101, hideDelay);
                } else {
                    // Every dialog in the registry is dismissed before the carousel covers the
                    // screen.
                    for (Object object : IBaseDialog.dialogRegistry.keySet()) {
                        if(object != null){
                            if(object instanceof IBaseDialog){
                                ((IBaseDialog)object).dismiss();
                            }

                            if(object instanceof IBaseFragmentDialog){
                                ((IBaseFragmentDialog)object).dismiss();
                            }
                        }
                    }
                    layoutParams.height = 720;
                    layoutParams.width = 1280;
                    layoutParams.alpha = 1.0f;
                    layoutParams.x = 0;
                    layoutParams.y = 0;
                    windowManager.updateViewLayout(container, layoutParams);
                    container.requestLayout();
                    handler.removeMessages(102);
                    // The first image appears at once; each later one follows 7 seconds after the
                    // previous one.
                    handler.sendEmptyMessage(102);
                }

                break;
        }
    }

    private void resetHideDelay() {
        hideDelay = 20000;
    }

    public void show() {
        resetWindowLayout();
    }

    /**
     * Cancels both the idle timer and the carousel ticks, so the window no longer changes on its
     * own.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
