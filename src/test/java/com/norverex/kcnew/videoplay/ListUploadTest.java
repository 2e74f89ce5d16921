package com.norverex.kcnew.videoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.ui.activitys.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandIns;

/** J20: favourites, frequent songs and recordings reach the server 10 s after their last change. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class ListUploadTest {
    @Before
    public void setUp() throws Exception {
        Box.powerOn();
    }

    private static String held(String list) {
        JsonObject user = JsonParser.parseString(StandIns.state()).getAsJsonObject().getAsJsonArray("users").get(0).getAsJsonObject();
        return user.get(list).getAsString();
    }

    @Test
    public void theListsReachTheServerTenSecondsAfterTheirLastChange() throws Exception {
        HomeActivity home = Box.home();
        Box.signIn(home);
        home.findViewById(R.id.mHome).performClick();
        Box.order(home, 1001);
        Box.order(home, 1003);
        assertTrue(Box.until(() -> home.videoView.isPlaying(), 20000));
        home.findViewById(R.id.mVideoLayoutInit).performClick();
        home.floatLayout.findViewById(R.id.collect).performClick();
        Box.skip(3000);
        Box.run(2000);
        home.floatLayout.findViewById(R.id.next_song_bt).performClick();
        assertTrue(Box.until(() -> home.getCurrentSong().getMusicdbpk() == 1003 && home.videoView.isPlaying(), 20000));
        home.floatLayout.findViewById(R.id.collect).performClick();
        SongQueueManager.netTapeSongs.add(SongQueueManager.sungSongs.get(0));
        SongQueueManager.saveNetTapeSongs();

        Box.skip(6000);
        Box.run(500);
        assertEquals("", held("favStr"));
        assertEquals("", held("songidStr"));
        assertEquals("", held("shareStr"));
        Box.skip(4500);
        assertTrue(Box.until(() -> held("favStr").equals("1001,1003,"), 10000));
        assertTrue(Box.until(() -> held("songidStr").equals("1003,1001,"), 10000));
        assertTrue(Box.until(() -> held("shareStr").length() > 0, 10000));
    }
}
