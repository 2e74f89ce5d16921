package com.norverex.kcnew.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.database.SongDatabase;
import com.norverex.kcnew.widget.dialog.CMessageDialog;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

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
        assertEquals("1.0", SpUtils.getInstance().getString("database_version"));
        assertEquals(1, SpUtils.getInstance().getInt("LOGIN_TIMES", 0));
        assertTrue(Box.text(home).contains("歌名点歌"));
    }

    @Test
    public void consentPanelWaitsForTheAcceptThatLaterStartsSkip() throws Exception {
        WelcomActivity w = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        Box.run(2000);
        assertEquals(View.VISIBLE, w.findViewById(R.id.linearLayout1).getVisibility());
        assertFalse(StandIns.state().contains("norverex"));

        w.findViewById(R.id.btn_yes).performClick();
        assertTrue(SpUtils.getInstance().getBoolean("hasPrivacy", false));
        assertTrue(Box.until(w::isFinishing, 20000));
        assertTrue(StandIns.state().contains("norverex"));

        WelcomActivity later = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        assertEquals(View.GONE, later.findViewById(R.id.linearLayout1).getVisibility());
        assertTrue(Box.until(later::isFinishing, 20000));
        assertEquals(HomeActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declinedConsentAsksAgainAndDisagreeClosesTheApp() throws Exception {
        WelcomActivity w = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        w.findViewById(R.id.btn_no).performClick();
        Box.run(200);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof CMessageDialog && ask.isShowing());
        ask.findViewById(R.id.btn_down).performClick();
        assertTrue(w.isFinishing());
        assertFalse(SpUtils.getInstance().getBoolean("hasPrivacy", false));
        Box.run(1500);
        assertNull(shadowOf(w).getNextStartedActivity());
        assertFalse(StandIns.state().contains("norverex"));
    }

    @Test
    public void offlineStartEntersWithTheStoredLoginUntilTooManyOfflineStarts() throws Exception {
        shadowOf(Box.welcome(true)).clearNextStartedActivities();
        StandIns.stop();
        Box.network(false);

        WelcomActivity cached = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        assertTrue(Box.text(cached).contains(w(R.string.device_ip) + w(R.string.check_net)));
        assertTrue(Box.until(cached::isFinishing, 20000));
        Intent next = shadowOf(cached).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        SpUtils.getInstance().putInt("LOGIN_TIMES", 6);
        WelcomActivity refused = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
        Box.run(7000);
        assertFalse(refused.isFinishing());
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void failedLoginRetriesThenOffersTheRetryDialog() throws Exception {
        StandIns.stop();
        SpUtils.getInstance().putBoolean("hasPrivacy", true);
        WelcomActivity w = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        assertTrue(Box.until(() -> Box.retryDialog(w) != null, 10000));
        assertNull(shadowOf(w).getNextStartedActivity());

        StandIns.start();
        Box.retryDialog(w).getView().findViewById(R.id.confirm).performClick();
        assertTrue(Box.until(w::isFinishing, 20000));
        assertTrue(SpUtils.getInstance().getBoolean("key_is_init", false));
    }

    private static String w(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
