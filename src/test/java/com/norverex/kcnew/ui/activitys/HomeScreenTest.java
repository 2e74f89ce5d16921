package com.norverex.kcnew.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.ui.already_add.AlreadyAddFragment;
import com.norverex.kcnew.ui.person.PersonFragment;
import com.norverex.kcnew.ui.search.v.SearchFragment;
import com.norverex.kcnew.ui.tabFragment.TabFifthFragment;
import com.norverex.kcnew.ui.tabFragment.TabFirstFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** J06: the home screen, its tabs, header buttons and the video window's three sizes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class HomeScreenTest {
    @Before
    public void setUp() throws Exception {
        Box.powerOn();
    }

    @Test
    public void homeShowsItsTabsAndHeaderAndSizesTheVideoWindowForEachPage() throws Exception {
        HomeActivity home = Box.home();
        String text = Box.text(home);
        for (String label : new String[]{"点歌", "推荐", "应用", "分类", "专题", "首页", "搜索", "已点", "手机点歌", "购买", "个人"}) {
            assertTrue(label, text.contains(label));
        }
        assertEquals("0", ((TextView) home.findViewById(R.id.mAddAmountText)).getText().toString());
        assertTrue(home.findViewById(R.id.ivNetState).isShown());
        assertTrue(top(home) instanceof TabFirstFragment);
        int small = videoWidth(home);
        assertTrue(small > 1);

        home.findViewById(R.id.mVideoLayoutInit).performClick();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, videoWidth(home));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Box.run(300);
        assertEquals(small, videoWidth(home));

        home.findViewById(R.id.mTabFifth).performClick();
        Box.run(300);
        assertTrue(top(home) instanceof TabFifthFragment);
        assertEquals(1, videoWidth(home));
        home.findViewById(R.id.mHome).performClick();
        Box.run(300);
        assertTrue(top(home) instanceof TabFirstFragment);
        assertEquals(small, videoWidth(home));

        Object[][] header = {{R.id.mSearch, SearchFragment.class}, {R.id.mSelectSongLayout, AlreadyAddFragment.class},
                {R.id.mPerson, PersonFragment.class}, {R.id.mPay, PersonFragment.class}};
        for (Object[] button : header) {
            home.findViewById((Integer) button[0]).performClick();
            Box.run(300);
            assertEquals(button[1], top(home).getClass());
            assertEquals(1, videoWidth(home));
            home.findViewById(R.id.mHome).performClick();
            Box.run(300);
        }
    }

    /** The page on top, Glide's own headless fragment left aside. */
    private static Fragment top(HomeActivity home) {
        Fragment top = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof SupportRequestManagerFragment)) top = f;
        }
        return top;
    }

    /** The width of the video window that the home screen lays over the screen. */
    private static int videoWidth(HomeActivity home) {
        ShadowWindowManagerImpl wm = Shadow.extract(home.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (v.findViewById(R.id.video_float_view) != null) return v.getLayoutParams().width;
        }
        throw new AssertionError("no video window");
    }
}
