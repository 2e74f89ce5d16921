package com.norverex.kcnew.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ProgressBar;

import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.ui.activitys.WelcomActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/** J05: the song database that the start downloads, its stored version and the preload. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class SongDatabaseTest {
    private File songs;

    @Before
    public void setUp() throws Exception {
        Box.powerOn();
        SongDatabase.getInstance().close();
        songs = new File(SongDatabase.dbDirectory, SongDatabase.SONGS_DB_FILE);
        songs.delete();
        SpUtils.getInstance().putBoolean("hasPrivacy", true);
    }

    @Test
    public void plainDatabaseIsDownloadedWithProgressItsVersionStoredAndLanguagesPreloaded() throws Exception {
        StandIns.setParameter("softsongDbFile", "Songs_v2.db");
        StandIns.setParameter("softsongDbVer", "2.0");
        WelcomActivity w = Box.welcome(true);
        assertTrue(w.isFinishing());
        assertEquals(100, ((ProgressBar) w.findViewById(R.id.progress_bar)).getProgress());
        assertTrue(songs.length() > 0);
        assertEquals("2.0", SpUtils.getInstance().getString("database_version"));
        assertEquals("其他;国语;粤语;闽南语;英语;日语;韩语", SpUtils.getInstance().getString("key_language"));
        assertEquals("LangType=0;LangType=1;LangType=2;LangType=3;LangType=4;LangType=5;LangType=6", SpUtils.getInstance().getString("key_language_where"));
        assertEquals("英语;粤语;日语", SpUtils.getInstance().getString("key_language2"));
    }

    /**
     * The server goes away while the app-update question holds the start, so the database
     * download that follows it fails: without a Songs.db the retry dialog downloads it again;
     * with one, the start goes on with it.
     */
    @Test
    public void failedDownloadIsRetriedWithoutASongsDbAndPassedOverWithOne() throws Exception {
        WelcomActivity w = startHeldByTheUpdateQuestion("1.0");
        StandIns.stop();
        Box.updateAsked().findViewById(R.id.cancel).performClick();
        assertTrue(Box.until(() -> Box.retryDialog(w) != null, 10000));
        assertFalse(w.isFinishing());

        StandIns.start();
        Box.retryDialog(w).getView().findViewById(R.id.confirm).performClick();
        assertTrue(Box.until(w::isFinishing, 20000));
        assertTrue(songs.length() > 0);
        assertEquals("1.0", SpUtils.getInstance().getString("database_version"));

        WelcomActivity later = startHeldByTheUpdateQuestion("2.0");
        StandIns.stop();
        Box.updateAsked().findViewById(R.id.cancel).performClick();
        assertTrue(Box.until(later::isFinishing, 10000));
        assertNull(Box.retryDialog(later));
        assertEquals("1.0", SpUtils.getInstance().getString("database_version"));
    }

    private static WelcomActivity startHeldByTheUpdateQuestion(String dbVersion) throws Exception {
        StandIns.setParameter("softboxVer", "9.9.9");
        StandIns.setParameter("spdateMode", 1);
        StandIns.setParameter("softsongDbVer", dbVersion);
        ShadowDialog.reset();
        WelcomActivity w = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        assertTrue(Box.until(() -> Box.updateAsked() != null, 10000));
        shadowOf(w).clearNextStartedActivities();
        return w;
    }
}
