/*
 * Hides and shows the soft keyboard through InputMethodManager, and tells whether the screen size
 * class is large or larger.
 */
package com.norverex.kcnew.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class KeyboardUtils {
    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context context, View view) {

        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // isActive() with no view is true when some view is active in the input method.
            // HIDE_NOT_ALWAYS leaves a keyboard opened with SHOW_FORCED open. Any exception, such
            // as one from a null view, is swallowed.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 键盘显示
     *
     * @param editText 输入框
     */
    public static void showKeyboardDelayed(final EditText editText) {
        // Each call makes a new Timer; after 200 ms the request runs on the Timer's own thread,
        // not on the caller's.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {

                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 200);
    }

    /**
     * 判断屏幕布局是否为大屏（Large 或 xLarge）
     *
     * @param context 上下文
     * @return 如果是大屏幕 (Large 或 xLarge) 返回 true，否则返回 false
     */
    public static boolean isLargeScreen(Context context) {
        // 获取当前设备的屏幕布局信息
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // 使用屏幕尺寸掩码获取屏幕尺寸位
        int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        // 判断屏幕尺寸是否为 Large 或更大
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
