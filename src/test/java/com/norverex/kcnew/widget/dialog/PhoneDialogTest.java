package com.norverex.kcnew.widget.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonParser;
import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.control.ApiConfig;
import com.norverex.kcnew.ui.activitys.HomeActivity;
import com.norverex.kcnew.ui.person.PersonFragment;
import com.norverex.kcnew.utils.SignUtils;
import com.norverex.kcnew.utils.StorageUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J24: the QR with which a phone orders songs, from the phone button of the home header and of the person page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class PhoneDialogTest {
    @Test
    public void signedInBoxShowsTheServersOrderingQr() throws Exception {
        Box.powerOn();
        HomeActivity home = Box.home();
        View header = home.findViewById(R.id.mPhone); // the home header's 手机点歌
        header.performClick();
        Box.run(500);
        View phone = Box.screen(home, PersonFragment.class, 0).requireView().findViewById(R.id.mPhone);
        phone.performClick();
        Box.run(300);
        assertEquals("你还未登录，请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("PhoneDialog"));

        Box.signIn(home);
        File qr = new File(StorageUtils.getPhotoDir(StorageUtils.qrCodeUrlName), StorageUtils.qrCodeFileName);
        assertTrue(Box.until(qr::exists, 10000));
        header.performClick();
        Box.run(300);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("PhoneDialog");
        assertTrue(dialog.getDialog().isShowing());
        ImageView image = dialog.getDialog().findViewById(R.id.mWeixinQR);
        assertTrue(Box.until(() -> image.getDrawable() != null, 10000));
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.loading).getVisibility());
        assertArrayEquals(serverQr(), Files.readAllBytes(qr.toPath()));

        qr.delete();
        image.performClick(); // a fresh QR, fetched a second later
        View loading = dialog.getDialog().findViewById(R.id.loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(Box.until(() -> loading.getVisibility() == View.GONE, 10000));
        assertArrayEquals(serverQr(), Files.readAllBytes(qr.toPath()));
    }

    /** The image that the server's mini-program address gives. */
    private static byte[] serverQr() throws Exception {
        String answer;
        try (InputStream in = new URL(ApiConfig.baseUrl + "/api/boxkey/service/miniProgramUrl" + SignUtils.buildBoxIdSignedQuery()).openStream()) {
            answer = new String(in.readAllBytes(), "UTF-8");
        }
        String url = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").get("url").getAsString();
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
