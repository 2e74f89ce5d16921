package com.norverex.kcnew.videoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.Box;
import com.norverex.kcnew.ui.activitys.HomeActivity;
import com.norverex.kcnew.ui.person.PersonFragment;
import com.norverex.kcnew.utils.KTVControlUtils;
import com.norverex.kcnew.utils.StorageUtils;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppHost;
import standin.StandIns;

/** J19: the box state asked for 60 s into a song, and counted down while the server is out of reach. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class ExpiryTest {
    @Before
    public void setUp() throws Exception {
        Box.powerOn();
    }

    private static boolean shows(HomeActivity home, Class<?> c) {
        return home.getSupportFragmentManager().getFragments().stream().anyMatch(c::isInstance);
    }

    @Test
    public void sixtySecondsIntoASongTheBoxStateIsAskedForAndKept() throws Exception {
        StandIns.setPaid(PlayQueueTest.PAID);
        HomeActivity home = Box.home();
        Box.order(home, 1002);
        Box.order(home, 1004);
        assertTrue(Box.until(() -> home.videoView.isPlaying(), 20000));
        StandIns.setPaid(null);
        Box.skip(55000);
        Box.run(500);
        assertEquals("2", Box.boxstate());
        Box.skip(5000);
        assertTrue(Box.until(() -> "0".equals(Box.boxstate()), 10000));
        assertTrue(SpUtils.getInstance().getString("key_parameter").contains("\"boxstate\":\"0\""));

        PlayQueueTest.playOn(AppHost.MEDIA_MS);
        assertTrue(Box.until(() -> shows(home, PersonFragment.class), 10000));
        assertFalse(home.videoView.isPlaying());
    }

    @Test
    public void outOfReachTheBoxCountsDownItsDaysAndItsLogins() throws Exception {
        long until = System.currentTimeMillis() + 20000;
        StandIns.setPaid(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(until)));
        HomeActivity home = Box.home();
        assertEquals("0", KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getRemainday());
        File dir = new File(StorageUtils.initStoragePath(StorageUtils.songFolderName, home));
        Files.write(new File(dir, "1002.mp4").toPath(), new byte[8]);
        SpUtils.getInstance().putString("key_local_name", "'1002.mp4',");

        StandIns.stop();
        Box.network(false);
        Box.skip(2 * 3600000);
        assertEquals(2, SpUtils.getInstance().getInt("LOGIN_TIMES", 0));
        Box.until(() -> System.currentTimeMillis() > until + 1000, 25000);
        Box.order(home, 1002);
        assertTrue(Box.until(() -> home.videoView.isPlaying(), 20000));
        Box.skip(60000);
        assertTrue(Box.until(() -> SpUtils.getInstance().getString("key_parameter").contains("\"remainday\":\"-1\""), 10000));
        assertEquals("3", Box.boxstate());
    }
}
