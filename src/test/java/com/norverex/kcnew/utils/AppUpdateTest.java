package com.norverex.kcnew.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;

import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.ui.activitys.HomeActivity;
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

/** J04: a newer app version on the server is asked for, downloaded, checked and installed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class AppUpdateTest {
    @Before
    public void setUp() throws Exception {
        Box.powerOn();
        StandIns.setParameter("softboxVer", "9.9.9");
        StandIns.setParameter("spdateMode", 1);
        SpUtils.getInstance().putBoolean("hasPrivacy", true);
    }

    /**
     * The server's APK of the app's package, signed with the app's own certificate, passes the
     * signature check in DownloadApk and goes to the installer.
     */
    @Test
    public void newerVersionIsAskedThenDownloadedWithProgressAndInstalled() throws Exception {
        WelcomActivity w = updateConfirmed();
        assertTrue(new File(StorageUtils.getStoragePath(false), w.getString(R.string.app_name) + ".apk").exists());
        Intent install = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** An APK signed with another certificate is deleted, no installer starts, and the start goes on. */
    @Test
    public void updateSignedWithAnotherCertificateIsDeleted() throws Exception {
        StandIns.signUpdateWithOtherCertificate();
        WelcomActivity w = updateConfirmed();
        assertFalse(new File(StorageUtils.getStoragePath(false), w.getString(R.string.app_name) + ".apk").exists());
        assertTrue(Box.until(() -> shadowOf(w).peekNextStartedActivity() != null, 20000));
        assertEquals(HomeActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
    }


    /** The launcher asks for the newer version; the person confirms; the download runs to its end. */
    private static WelcomActivity updateConfirmed() throws Exception {
        WelcomActivity w = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        assertTrue(Box.until(() -> Box.updateAsked() != null, 10000));
        Box.updateAsked().findViewById(R.id.confirm).performClick();
        assertTrue(Box.text(w).contains(w.getString(R.string.update_now) + "9.9.9"));
        ProgressBar progress = w.findViewById(R.id.progress_bar);
        assertTrue(Box.until(() -> progress.getProgress() == 100, 10000));

        assertTrue(Box.until(() -> !DownloadApk.downloading, 5000));
        return w;
    }

    @Test
    public void declinedUpdateGoesOnToHomeAndIsAskedTwiceAtMost() throws Exception {
        SpUtils.getInstance().putInt("app9.9.9", 1);
        WelcomActivity w = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        assertTrue(Box.until(() -> Box.updateAsked() != null, 10000));
        Box.updateAsked().findViewById(R.id.cancel).performClick();
        assertTrue(Box.until(w::isFinishing, 20000));

        ShadowDialog.reset();
        WelcomActivity later = Box.welcome(true);
        assertTrue(later.isFinishing());
        assertNull(Box.updateAsked());
    }
}
