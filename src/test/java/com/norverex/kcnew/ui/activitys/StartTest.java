package com.norverex.kcnew.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.Box;
import com.norverex.kcnew.database.SongDatabase;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J01: the start, from the launcher to the home screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        Box.powerOn();
    }

    @Test
    public void firstStartLogsInDownloadsTheSongsAndOpensHome() throws Exception {
        HomeActivity home = Box.home();
        assertTrue(SpUtils.getInstance().getBoolean("key_is_init", false));
        assertTrue(new File(SongDatabase.dbDirectory, "Songs.db").length() > 0);
        assertEquals(1, SpUtils.getInstance().getInt("LOGIN_TIMES", 0));
        assertTrue(Box.text(home).contains("歌名点歌"));
    }
}
