/*
 * Replaces one of Typeface's static default fonts with a font read from assets by writing the
 * named static field through reflection, and converts sp to pixels using the application's scaled
 * density.
 */
package com.norverex.kcnew.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.norverex.kcnew.app.PcApplication;

import java.lang.reflect.Field;

public class FontUtils {
    /**
     * 使用反射修改 Typeface 字体
     *
     * @param fontName  要修改的字体字段名，如 "DEFAULT"
     * @param typeface  新字体
     */
    private static void setTypefaceField(String fontName, Typeface typeface) {
        try {
            Field field = Typeface.class.getDeclaredField(fontName);
            field.setAccessible(true);
            // The receiver is null because the field is static; an unknown name or denied access
            // only prints the stack trace and leaves the font as it was.
            field.set(null, typeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 统一修改字体
     *
     * @param context  上下文
     * @param fontName 想要修改的字体类型
     * @param fontPath assets 中的字体路径
     */
    public static void overrideFont(Context context,
                                    String fontName, String fontPath) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        setTypefaceField(fontName, typeface);
    }

    public static int spToPx(float spValue) {
        final float fontScale = PcApplication.getApplication().getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative input: 15sp at
        // scale 1.5 gives 22.5 + 0.5 = 23.
        return (int) (spValue * fontScale + 0.5f);
    }
}
