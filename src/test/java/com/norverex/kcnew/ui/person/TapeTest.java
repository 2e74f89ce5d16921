package com.norverex.kcnew.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.utilcode.SpUtils;
import com.google.gson.Gson;
import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.entity.SongInfo;
import com.norverex.kcnew.ui.activitys.HomeActivity;
import com.norverex.kcnew.utils.StorageUtils;
import com.norverex.kcnew.widget.PageView;
import com.norverex.kcnew.widget.dialog.UploadDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import standin.StandIns;

/**
 * J25: the recordings screen. The recordings are there as a box keeps them (the files in its
 * tape folder, their list in the stored preferences). The person page offers the screen (录音分享)
 * against a server whose address names czserver01, where the tests point the app (see the pom).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class TapeTest {
    private Application app;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = Box.powerOn();
    }

    /** n recordings, newest first, as the video window saves them in the local list. */
    private List<SongInfo> recordings(int n) throws Exception {
        String dir = StorageUtils.createStorageDir(StorageUtils.tapeFolderName, app) + "/";
        List<SongInfo> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            String ts = "202501011200" + (10 + i);
            SongInfo s = new SongInfo();
            s.setSongname("录音歌" + i);
            s.setSinger("歌手" + i);
            s.setFilename(ts + "_box.mp3");
            s.setRecordSongName(ts + "_box.mp3");
            s.setFilePath(dir + ts + ".mp3");
            s.setRecordStartTimer(ts);
            s.setMusicdbpk(10000000 + n - 1 - i);
            Files.write(new File(s.getFilePath()).toPath(), ("pcm " + ts).getBytes());
            list.add(s);
        }
        SpUtils.getInstance().putString("key_local_tape_song", new Gson().toJson(list));
        return list;
    }

    /** Opens the recordings from the person page's entry; a box that nobody signed in to is signed in first. */
    private void tapeScreen() throws Exception {
        home = Box.home();
        home.findViewById(R.id.mPerson).performClick();
        Box.run(1000);
        View person = Box.top(home).requireView();
        assertEquals("录音分享", ((TextView) person.findViewById(R.id.tvPersonThird)).getText().toString());
        if ("0".equals(Box.boxstate())) {
            person.findViewById(R.id.scPersonThird).performClick();
            assertEquals("你还未登录，请先登录", ShadowToast.getTextOfLatestToast());
            Box.signIn(home);
        }
        person.findViewById(R.id.scPersonThird).performClick();
        assertTrue(Box.until(() -> Box.top(home) instanceof TapeFragment, 3000));
        Box.run(1500);
    }

    private String shown() {
        return String.join("|", AppHost.texts(home.findViewById(R.id.fl_all_fragment)));
    }

    /** Clicks the button (select_bg, top_song, delete_song, or 0 for the row) of row i on page 1. */
    private void click(int i, int button) throws Exception {
        RecyclerView rows = ((RecyclerView) home.findViewById(R.id.mSongList)).getChildAt(0).findViewById(R.id.rv);
        View row = rows.getChildAt(i);
        (button == 0 ? row : row.findViewById(button)).performClick();
        Box.run(700);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? String.join("|", AppHost.texts(d.getWindow().getDecorView())) : "";
    }

    @Test
    public void anUnpaidBoxDeletesRecordingsButDoesNotOrderThem() throws Exception {
        List<SongInfo> local = recordings(2);
        tapeScreen();
        // an upload whose file is gone fails, and the recording stays in the local list
        new File(local.get(1).getFilePath()).delete();
        click(1, R.id.select_bg);
        assertTrue(Box.until(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, SongQueueManager.localTapeSongs.size());

        home.findViewById(R.id.mLocal).performClick();
        Box.run(500);
        click(1, R.id.delete_song);
        assertEquals(1, SongQueueManager.localTapeSongs.size());
        assertFalse(SpUtils.getInstance().getString("key_local_tape_song").contains("录音歌1"));
        click(0, 0);
        assertTrue(Box.until(() -> home.getSupportFragmentManager().findFragmentByTag("BuyDialog") != null, 3000));
        assertTrue(SongQueueManager.queue.isEmpty());
        assertTrue(StandIns.state().contains("\"nowPlaying\":\"\""));
    }

    @Test
    public void aRecordingUploadsWithProgressMovesToTheUploadedListAndIsOrdered() throws Exception {
        StandIns.setPaid("2099-01-01 00:00:00");
        List<SongInfo> local = recordings(6);
        tapeScreen();
        assertTrue(shown(), shown().contains("录音歌0|歌手0") && shown().contains("录音歌4") && !shown().contains("录音歌5"));
        PageView page = home.findViewById(R.id.mPage);
        assertEquals(2, page.getTotal());
        page.findViewById(R.id.next).performClick();
        Box.run(1500);
        assertTrue(shown(), page.getPage() == 2 && shown().contains("录音歌5") && !shown().contains("录音歌4"));
        page.findViewById(R.id.last).performClick();
        Box.run(1500);
        assertTrue(shown(), page.getPage() == 1 && shown().contains("录音歌4"));

        click(0, R.id.select_bg);
        UploadDialog upload = (UploadDialog) ShadowDialog.getLatestDialog();
        assertTrue(Box.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertEquals(100, ((ProgressBar) upload.findViewById(R.id.progressbar)).getProgress());
        assertEquals(View.VISIBLE, upload.findViewById(R.id.mJump).getVisibility());
        assertEquals("去分享", ((TextView) upload.findViewById(R.id.tvJump)).getText().toString());
        assertTrue(StandIns.state().contains("\"uploads\":[\"" + local.get(0).getRecordSongName() + "\"]"));
        upload.findViewById(R.id.share_container).performClick();
        assertFalse(upload.isShowing());
        Box.run(500);
        assertTrue(shown(), shown().contains("录音歌1|歌手1") && shown().contains("录音歌5") && !shown().contains("录音歌0"));
        assertFalse(SpUtils.getInstance().getString("key_local_tape_song").contains("录音歌0"));

        home.findViewById(R.id.mNet).performClick();
        Box.run(500);
        assertTrue(shown(), shown().contains("录音歌0|歌手0") && shown().contains("|分享|") && page.getTotal() == 1);
        assertTrue(SpUtils.getInstance().getString("key_net_tape_song").contains(local.get(0).getRecordSongName()));
        // sharing is not open on the box's screen; an uploaded recording is deleted with its file
        click(0, R.id.select_bg);
        assertEquals("尚未开放", dialogText());
        click(0, R.id.delete_song);
        assertFalse(new File(local.get(0).getFilePath()).exists());
        assertFalse(shown().contains("录音歌0"));
        assertEquals("[]", SpUtils.getInstance().getString("key_net_tape_song"));

        home.findViewById(R.id.mLocal).performClick();
        Box.run(500);
        click(0, 0);
        assertEquals("点歌成功", dialogText());
        assertTrue(Box.until(() -> StandIns.state().contains("\"nowPlaying\":\"录音歌1 - 歌手1\""), 5000));
        click(1, R.id.top_song);
        assertEquals("置顶成功", dialogText());
        assertEquals("录音歌2", SongQueueManager.queue.get(0).getSongname());
    }
}
