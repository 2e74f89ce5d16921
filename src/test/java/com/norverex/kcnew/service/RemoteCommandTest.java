package com.norverex.kcnew.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.example.administrator.utilcode.SpUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.ui.activitys.HomeActivity;
import com.norverex.kcnew.ui.person.PersonFragment;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** J26: the server's websocket commands, as a phone or billing sends them, acting on the box. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class RemoteCommandTest {
    private static final String UNTIL = "2099-01-01 00:00:00";
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Box.powerOn();
    }

    /** The home screen, once the websocket service that it starts is connected to the server. */
    private void homeConnected() throws Exception {
        home = Box.home();
        assertTrue(Box.until(() -> Box.connected() != null, 10000));
    }

    private static boolean playing(String song) {
        return Box.server().get("nowPlaying").getAsString().startsWith(song);
    }

    @Test
    public void aPhoneSongWaitsBehindTheGateUntilTheServerReportsThePayment() throws Exception {
        homeConnected();
        // a command the box does not know changes nothing, and the next one is still taken
        StandIns.command("danceParty", "action", "up");
        StandIns.command("consumerAddAlreadyClick", "musicdbpk", 1003, "avatarurl", "");
        assertTrue(Box.until(() -> Box.top(home) instanceof PersonFragment, 5000));
        assertEquals(0, SongQueueManager.queue.size());

        StandIns.command("ktvBoxStatusChange", "status", 1, "expiredate", "", "packageName", "", "isEver", "0", "remainday", "");
        StandIns.command("consumerAddAlreadyClick", "musicdbpk", 1003, "avatarurl", "");
        assertTrue(Box.until(() -> home.getSupportFragmentManager().findFragmentByTag("BuyDialog") != null, 5000));
        assertTrue(SpUtils.getInstance().getString("key_parameter").contains("\"boxstate\":\"1\""));

        StandIns.setPaid(UNTIL);
        StandIns.command("paySuccess");
        StandIns.command("ktvBoxStatusChange", "status", 2, "expiredate", UNTIL, "packageName", "test", "isEver", "0", "remainday", 30);
        assertTrue(Box.until(() -> home.getSupportFragmentManager().findFragmentByTag("BuyDialog") == null, 5000));
        assertTrue(Box.until(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(Box.until(() -> SpUtils.getInstance().getString("key_parameter").contains("\"boxstate\":\"2\""), 5000));
        assertTrue(SpUtils.getInstance().getString("key_parameter").contains(UNTIL));

        StandIns.command("consumerAddAlreadyClick", "musicdbpk", 1003, "avatarurl", "");
        assertTrue(Box.until(() -> playing("海边的风"), 8000));
    }

    /** Pushes the command and returns the status that the video window shows for it. */
    private String status(String event, Object... fields) throws Exception {
        Field f = home.mainVideoWindow.getClass().getDeclaredField("floatingView");
        f.setAccessible(true);
        TextView state = ((View) f.get(home.mainVideoWindow)).findViewById(R.id.tv_state);
        state.setText("");
        StandIns.command(event, fields);
        Box.until(() -> state.length() > 0, 5000);
        Box.run(800);
        return state.getText().toString();
    }

    @Test
    public void aPhoneControlsThePlayback() throws Exception {
        StandIns.setPaid(UNTIL);
        homeConnected();
        StandIns.command("consumerAddAlreadyClick", "musicdbpk", 1001, "avatarurl", "");
        StandIns.command("consumerAddAlreadyClick", "musicdbpk", 1003, "avatarurl", "");
        assertTrue(Box.until(() -> playing("月光小路") && SongQueueManager.queue.size() == 1, 8000));

        assertEquals("原唱", status("originalAccompany"));
        assertEquals("伴唱", status("originalAccompany"));
        boolean wasPlaying = home.videoView.isPlaying();
        assertEquals(wasPlaying ? "暂停" : "播放", status("stopPlay"));
        assertEquals("重唱", status("replaySong"));

        // the percentages follow the stream's 15 steps: 40% is step 6, up adds 7%, down takes 7%
        // from the rounded 50%, and the second mute restores the volume of the first
        assertEquals("40%", status("volume", "action", "set", "number", "40"));
        assertEquals("47%", status("volume", "action", "up"));
        assertEquals("43%", status("volume", "action", "down"));
        assertEquals("0%", status("mute"));
        assertEquals("43%", status("mute"));

        StandIns.command("nextSong");
        assertTrue(Box.until(() -> playing("海边的风") && SongQueueManager.queue.isEmpty(), 8000));
    }

    /** The redisSongsKeys of the queue that the box last reported to the server. */
    private static String[] reportedQueue() {
        JsonArray a = JsonParser.parseString(Box.server().get("queue").getAsString()).getAsJsonArray();
        String[] keys = new String[a.size()];
        for (int i = 0; i < keys.length; i++) {
            JsonObject s = a.get(i).getAsJsonObject();
            keys[i] = s.get("musicdbpk").getAsInt() + ":" + s.get("redisSongsKey").getAsString();
        }
        return keys;
    }

    @Test
    public void aPhoneTopsAndDeletesQueuedSongsAndTheBoxReportsItsLists() throws Exception {
        StandIns.setPaid(UNTIL);
        homeConnected();
        for (int pk : new int[]{1001, 1003, 1005}) {
            StandIns.command("consumerAddAlreadyClick", "musicdbpk", pk, "avatarurl", "");
        }
        assertTrue(Box.until(() -> playing("月光小路") && SongQueueManager.queue.size() == 2, 8000));
        // a song already queued is not queued twice
        StandIns.command("consumerAddAlreadyClick", "musicdbpk", 1003, "avatarurl", "");
        Box.run(1000);
        assertEquals(2, SongQueueManager.queue.size());

        StandIns.command("reportedClick");
        assertTrue(Box.until(() -> reportedQueue().length == 2, 5000));
        String[] keys = reportedQueue();
        assertTrue(keys[0].startsWith("1003:") && keys[1].startsWith("1005:"));

        StandIns.command("consumerSongsToTop", "redisSongsKey", keys[1].substring(5));
        assertTrue(Box.until(() -> reportedQueue()[0].equals(keys[1]), 5000));
        assertEquals(1005, SongQueueManager.queue.get(0).getMusicdbpk());

        StandIns.command("consumerDelSongs", "redisSongsKey", keys[0].substring(5));
        assertTrue(Box.until(() -> reportedQueue().length == 1, 5000));
        assertEquals(1005, SongQueueManager.queue.get(0).getMusicdbpk());
        // the count follows on the main thread, after the socket thread has reported the queue
        TextView count = home.findViewById(R.id.mAddAmountText);
        assertTrue(Box.until(() -> count.getText().toString().equals("1"), 5000));
        // a key no longer queued (the phone's second tap) deletes nothing
        StandIns.command("consumerDelSongs", "redisSongsKey", keys[0].substring(5));
        Box.run(1000);
        assertEquals(1005, SongQueueManager.queue.get(0).getMusicdbpk());


        StandIns.command("reportedPlayed");
        assertTrue(Box.until(() -> Box.server().get("sung").getAsString().contains("\"musicdbpk\":1001"), 5000));
        StandIns.command("miniBlackList", "openid", "o-phone-7");
        assertTrue(Box.until(() -> Box.server().getAsJsonArray("warnings").size() == 1, 5000));
        assertEquals("o-phone-7", Box.server().getAsJsonArray("warnings").get(0).getAsString());
    }
}
