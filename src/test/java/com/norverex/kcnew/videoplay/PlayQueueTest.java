package com.norverex.kcnew.videoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.ui.activitys.HomeActivity;
import com.norverex.kcnew.ui.person.PersonFragment;
import com.norverex.kcnew.utils.StorageUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.AppHost;
import standin.StandIns;

/** J16: the queue plays, song after song, with the posters when it is empty. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class PlayQueueTest {
    static final String PAID = "2099-01-01 00:00:00";

    /**
     * Plays on ms and past a song's end. The next-song guard counts 2 s on the box's wall clock,
     * which Box.skip does not move, so the box first runs for 2 s.
     */
    static void playOn(long ms) throws InterruptedException {
        Box.run(2000);
        Box.skip(ms);
    }

    @Before
    public void setUp() throws Exception {
        Box.powerOn();
    }

    @Test
    public void queuedSongsPlayInTurnAndTheServerHearsOfThem() throws Exception {
        StandIns.setPaid(PAID);
        HomeActivity home = Box.home();
        // Nothing queued: the first poster shows and its play is recorded.
        assertTrue(Box.until(() -> StandIns.state().contains("\"2:1\""), 20000));
        assertEquals(View.VISIBLE, home.floatLayout.findViewById(R.id.IvImg).getVisibility());

        Box.order(home, 1002);
        Box.order(home, 1004);
        assertTrue(Box.until(() -> home.videoView.isPlaying(), 20000));
        assertEquals(1002, home.getCurrentSong().getMusicdbpk());
        assertEquals(View.GONE, home.floatLayout.findViewById(R.id.IvImg).getVisibility());
        assertEquals(1, SongQueueManager.queue.size());
        assertTrue(Box.until(() -> StandIns.state().contains("月光小路 - 林小雨"), 10000));

        Box.skip(91000);
        assertTrue(Box.until(() -> StandIns.state().contains("\"1:1002\""), 10000));
        assertTrue(((SeekBar) home.floatLayout.findViewById(R.id.video_progress)).getProgress() >= 90000);
        assertTrue(((TextView) home.floatLayout.findViewById(R.id.start_video_time)).getText().toString().startsWith("01:3"));

        playOn(AppHost.MEDIA_MS - 91000);
        assertTrue(Box.until(() -> home.getCurrentSong().getMusicdbpk() == 1004 && home.videoView.isPlaying(), 20000));
        assertTrue(Box.until(() -> StandIns.state().contains("等你 - 陈大山&林小雨"), 10000));
        assertEquals(0, SongQueueManager.queue.size());
        assertEquals(1004, SongQueueManager.sungSongs.get(0).getMusicdbpk());
        assertEquals(1002, SongQueueManager.sungSongs.get(1).getMusicdbpk());
    }

    @Test
    public void aStreamedSongIsKeptInTheSongFolderAndTheNextOneFetched() throws Exception {
        StandIns.setPaid(PAID);
        HomeActivity home = Box.home();
        File dir = new File(StorageUtils.initStoragePath(StorageUtils.songFolderName, home));
        Box.order(home, 1002);
        Box.order(home, 1004);
        assertTrue(Box.until(() -> home.videoView.isPlaying(), 20000));
        assertTrue(Box.until(() -> new File(dir, "1002.mp4").isFile(), 10000));
        assertTrue(SpUtils.getInstance().getString("key_local_name").contains("'1002.mp4',"));
        assertTrue(Box.until(() -> new File(dir, "1004.kc").isFile(), 20000));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePostersTakeTurnsWhileTheQueueIsEmpty() throws Exception {
        HomeActivity home = Box.home();
        assertTrue(Box.until(() -> StandIns.state().contains("\"2:1\""), 20000));
        Box.run(2000);
        home.floatLayout.findViewById(R.id.next_song_bt).performClick();
        assertTrue(Box.until(() -> home.videoView.isPlaying(), 20000));
        assertEquals(View.GONE, home.floatLayout.findViewById(R.id.IvImg).getVisibility());
        playOn(AppHost.MEDIA_MS);
        // the video poster ends and the image poster shows again, from the file saved the first time
        assertTrue(Box.until(() -> Box.server().get("playRecords").toString().equals("[\"2:1\",\"2:2\",\"2:1\"]"), 10000));
        assertEquals(View.VISIBLE, home.floatLayout.findViewById(R.id.IvImg).getVisibility());
    }

    @Test
    public void anAudioSongPlaysItsTracksWithItsLyrics() throws Exception {
        StandIns.setPaid(PAID);
        HomeActivity home = Box.home();
        Box.order(home, 1003);
        assertTrue(Box.until(() -> home.videoView.isPlaying(), 20000));
        String dir = StorageUtils.initStoragePath(StorageUtils.songFolderName, home);
        for (String part : new String[]{"1003B.mp3", "1003Y.mp3", "1003.krc"}) assertTrue(part, new File(dir, part).isFile());
        assertTrue(Box.until(() -> AppHost.texts(home.floatLayout).contains("海边的风"), 3000));
        assertEquals(100, SpUtils.getInstance().getInt("cache_progress"));
    }

    @Test
    public void theGateLetsATrialSongThroughButTurnsAwayAnUnpaidOne() throws Exception {
        HomeActivity home = Box.home();
        Box.order(home, 1001);
        assertTrue(Box.until(() -> home.videoView.isPlaying(), 20000));
        Box.order(home, 1002);
        playOn(AppHost.MEDIA_MS);
        assertTrue(Box.until(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PersonFragment), 10000));
        assertFalse(home.videoView.isPlaying());
        assertEquals(1002, SongQueueManager.queue.get(0).getMusicdbpk());
    }

    @Test
    public void aVideoOnTheBoxPlaysFromItsFile() throws Exception {
        StandIns.setPaid(PAID);
        HomeActivity home = Box.home();
        File dir = new File(StorageUtils.initStoragePath(StorageUtils.songFolderName, home));
        Files.write(new File(dir, "1002.mp4").toPath(), new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
        SpUtils.getInstance().putString("key_local_name", "'1002.mp4',");
        Box.order(home, 1002);
        assertTrue(Box.until(() -> home.videoView.isPlaying(), 20000));
        assertEquals(1002, home.getCurrentSong().getMusicdbpk());
        assertTrue(new File(dir, "1002.kc").isFile());
        assertFalse(new File(dir, "1002.mp4").exists());
    }
}
