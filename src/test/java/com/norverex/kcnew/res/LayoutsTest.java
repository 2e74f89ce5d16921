package com.norverex.kcnew.res;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Every screen's and dialog's layout inflates, with the app's own views and resources. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class LayoutsTest {
    @Test
    public void everyLayoutInflates() throws Exception {
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        List<String> failed = new ArrayList<>();
        String[] names = new File("src/main/res/layout").list();
        for (String name : names) {
            String layout = name.replace(".xml", "");
            try {
                LayoutInflater.from(themed).inflate(R.layout.class.getField(layout).getInt(null), new FrameLayout(themed), false);
            } catch (Exception e) {
                failed.add(layout + ": " + e);
            }
        }
        assertTrue(names.length > 60);
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
