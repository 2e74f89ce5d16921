package com.norverex.kcnew.ui.add_song_setting;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.norverex.kcnew.Box;
import com.norverex.kcnew.ExitWatch;
import com.norverex.kcnew.R;
import com.norverex.kcnew.WeChatHosts;
import com.norverex.kcnew.ui.activitys.HomeActivity;
import com.norverex.kcnew.ui.add_song_setting.v.AddSongSettingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

@RunWith(ExitWatch.class)
@Config(qualifiers = Box.SCREEN, shadows = WeChatHosts.class, instrumentedPackages = "com.norverex.kcnew.ui.add_song_setting.v")
public class SettingsTest {
    @Before
    public void setUp() throws Exception {
        Box.powerOn();
        org.robolectric.shadows.ShadowProcess.setPid((int) ProcessHandle.current().pid());
    }

    @Test
    public void explore() throws Exception {
        HomeActivity home = Box.home();
        home.findViewById(R.id.mPerson).performClick();
        Box.run(2000);
        WeChatHosts.scan("code-1");
        Box.run(3000);
        home.findViewById(R.id.scPersonFirst).performClick();
        Box.run(2000);
        System.out.println("TEXT1 " + Box.text(home).replace('\n', '|'));
        for (int id : new int[]{R.id.mSystem, R.id.mBasic, R.id.mPlay, R.id.mNetwork, R.id.mPasswordSet}) {
            home.findViewById(id).performClick();
            Box.run(500);
            System.out.println("TAB " + Box.text(home).replace('\n', '|'));
        }
        home.findViewById(R.id.mZxzh).performClick();
        Box.run(500);
        System.out.println("EXIT0 " + System.getProperty(ExitWatch.STATUS));
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }
}
