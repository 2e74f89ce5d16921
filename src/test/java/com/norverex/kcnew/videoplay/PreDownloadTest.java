package com.norverex.kcnew.videoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.database.ClassInfoRepository;
import com.norverex.kcnew.entity.SongInfo;
import com.norverex.kcnew.ui.activitys.HomeActivity;
import com.norverex.kcnew.ui.add_song_setting.v.AddSongSettingFragment;
import com.norverex.kcnew.ui.person.PersonFragment;
import com.norverex.kcnew.utils.StorageUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import host.AppHost;
import standin.StandIns;

/** J18: queued songs fetched ahead of their turn, their retries, and the song folder kept in room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class PreDownloadTest {
    private HomeActivity home;
    private File dir;

    @Before
    public void setUp() throws Exception {
        Box.powerOn();
        StandIns.setPaid(PlayQueueTest.PAID);
        home = Box.home();
        dir = new File(StorageUtils.initStoragePath(StorageUtils.songFolderName, home));
    }

    @Test
    public void aQueuedSongIsFetchedWithProgressThenPlaysFromTheBox() throws Exception {
        SpUtils.getInstance().putString("key_pre_download", "1");
        SongInfo song = Box.order(home, 1002);
        assertTrue(Box.until(() -> new File(dir, "1002.kc").isFile(), 20000));
        // the video poster plays while the song is fetched, then the song
        assertTrue(Box.until(() -> home.getCurrentSong() != null && home.videoView.isPlaying(), 20000));
        assertEquals(1002, home.getCurrentSong().getMusicdbpk());
        assertTrue(song.getDownloadState().endsWith("100%"));
        assertTrue(SpUtils.getInstance().getString("key_local_name").contains("'1002.mp4',"));
        assertFalse(new File(dir, "1002.mp4.download").exists());
    }

    @Test
    public void aSongFetchedToTheUsbDiskStartsOverWhatAnEarlierFetchLeft() throws Exception {
        SpUtils.getInstance().putString("key_pre_download", "1");
        AppHost.allFilesAccess(home, true);
        home.findViewById(R.id.mPerson).performClick();
        Box.screen(home, PersonFragment.class, 300).requireView().findViewById(R.id.scPersonFirst).performClick();
        View page = Box.screen(home, AddSongSettingFragment.class, 1000).requireView();
        page.findViewById(R.id.mBasic).performClick();
        Box.run(100);
        page.findViewById(R.id.mStorageTypeSecond).performClick();
        Box.run(100);
        assertEquals("1", SpUtils.getInstance().getString("key_storage_mode"));
        File usb = new File(StorageUtils.initStoragePath(StorageUtils.songFolderName, home));
        // the box lost power while it fetched 1002 onto the disk
        Files.write(new File(usb, "1002.mp4.download").toPath(), new byte[100]);
        Box.order(home, 1002);
        assertTrue(Box.until(() -> new File(usb, "1002.kc").isFile(), 20000));
        // the video from its first byte: the MP4's ftyp box
        assertEquals("ftyp", new String(Files.readAllBytes(new File(usb, "1002.kc").toPath()), 4, 4, "US-ASCII"));
    }

    @Test
    public void aSongTheServerDoesNotHoldGoesToTheTailAfterFourTries() throws Exception {
        SpUtils.getInstance().putString("key_pre_download", "1");
        SongInfo[] lost = new SongInfo[1];
        ClassInfoRepository.querySongById(info -> lost[0] = info, "1005");
        Box.until(() -> lost[0] != null, 5000);
        lost[0].setFilename("1005-withdrawn.mp4");
        SongQueueManager.addToQueue(home, null, lost[0], new int[2]);
        Box.order(home, 1004);
        Box.run(1000);
        assertEquals(1005, SongQueueManager.queue.get(0).getMusicdbpk());
        for (int i = 0; i < 4 && !new File(dir, "1004.kc").isFile(); i++) {
            Box.skip(3000);
            Box.run(1000);
        }
        assertTrue(Box.until(() -> new File(dir, "1004.kc").isFile(), 20000));
        assertEquals(1005, SongQueueManager.queue.get(SongQueueManager.queue.size() - 1).getMusicdbpk());
    }

    @Test
    public void whenSpaceIsShortDownloadsWaitAndOldSongsAreCleared() throws Exception {
        SpUtils.getInstance().putString("key_pre_download", "1");
        Box.order(home, 1005);
        assertTrue(Box.until(() -> new File(dir, "1005.kc").isFile() && home.getCurrentSong() != null && home.videoView.isPlaying(), 20000));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8 << 20, 1000, 1000);
        for (String f : new String[]{"1012B.mp3", "10070001.kc"}) Files.write(new File(dir, f).toPath(), new byte[8]);
        SongInfo waiting = Box.order(home, 1002);
        assertTrue(Box.until(() -> "存储不足,暂停下载".equals(waiting.getDownloadState()), 10000));
        assertFalse(new File(dir, "1002.mp4.download").exists());

        SpUtils.getInstance().putString("key_pre_download", "2");
        Box.order(home, 1007);
        PlayQueueTest.playOn(AppHost.MEDIA_MS);
        assertTrue(Box.until(() -> home.getCurrentSong().getMusicdbpk() == 1002 && home.videoView.isPlaying(), 20000));
        // the song that ended goes with its listing; a queued song's finished video stays, and stays when it plays
        assertTrue(Box.until(() -> !new File(dir, "1005.kc").exists(), 10000));
        assertTrue(Box.until(() -> !SpUtils.getInstance().getString("key_local_name").contains("'1005.mp4',"), 10000));
        assertTrue(new File(dir, "10070001.kc").exists());
        PlayQueueTest.playOn(AppHost.MEDIA_MS);
        assertTrue(Box.until(() -> home.getCurrentSong().getMusicdbpk() == 1007 && home.videoView.isPlaying(), 20000));
        assertTrue(new File(dir, "10070001.kc").exists());
        assertTrue(new File(dir, "1012B.mp3").exists());
    }

    @Test
    public void songsOrderedToPlayAfterTheirDownloadPlayOnceInTurn() throws Exception {
        home.findViewById(R.id.mPerson).performClick();
        Box.screen(home, PersonFragment.class, 300).requireView().findViewById(R.id.scPersonFirst).performClick();
        View page = Box.screen(home, AddSongSettingFragment.class, 1000).requireView();
        page.findViewById(R.id.mPlay).performClick();
        page.findViewById(R.id.mPlayTypeSecond).performClick();
        SongInfo first = Box.order(home, 1002);
        assertTrue(Box.until(() -> first.getDownloadState().endsWith("100%"), 20000));
        Box.order(home, 1004);
        Box.run(3000);
        assertEquals(1002, home.getCurrentSong().getMusicdbpk());
        assertTrue(home.videoView.isPlaying());
        PlayQueueTest.playOn(AppHost.MEDIA_MS);
        assertTrue(Box.until(() -> home.getCurrentSong().getMusicdbpk() == 1004 && home.videoView.isPlaying(), 20000));
        assertEquals(2, SongQueueManager.sungSongs.size());
        assertEquals(1002, SongQueueManager.sungSongs.get(1).getMusicdbpk());
    }
}
