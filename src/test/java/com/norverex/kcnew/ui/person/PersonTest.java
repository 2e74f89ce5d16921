package com.norverex.kcnew.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.example.administrator.utilcode.SpUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.ui.activitys.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.WeChatHosts;

/** J21: the person page, from the header's person button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class PersonTest {
    private HomeActivity home;
    private PersonFragment person;

    @Before
    public void setUp() throws Exception {
        Box.powerOn();
        home = Box.home();
        home.findViewById(R.id.mPerson).performClick();
        Box.run(500);
        person = Box.screen(home, PersonFragment.class, 0);
    }

    @Test
    public void scanningTheWeChatQrSignsTheBoxInAndLogoutSignsItOut() throws Exception {
        assertTrue(Box.until(() -> text(R.id.tvTip).startsWith("请使用微信扫码登录"), 10000));
        assertEquals(View.VISIBLE, view(R.id.ivWeChatQR).getVisibility());
        assertEquals("", text(R.id.tvState));
        assertEquals(View.VISIBLE, view(R.id.qr_code).getVisibility());

        WeChatHosts.scan("code-1");
        assertTrue(Box.until(() -> "退出登录".equals(text(R.id.tvLogin)), 10000));
        JsonObject box = Box.server();
        String unionid = box.getAsJsonObject("user").get("id").getAsString();
        assertEquals(box.getAsJsonObject("user").get("name").getAsString(), text(R.id.tvTip));
        assertEquals("\n已过期", text(R.id.tvState));
        assertEquals(box.get("token").getAsString(), SpUtils.getInstance().getString("token"));
        assertTrue(SpUtils.getInstance().getString("key_wechat_data").contains(unionid));
        assertEquals("1", JsonParser.parseString(SpUtils.getInstance().getString("key_parameter"))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("parameters").get("boxstate").getAsString());

        view(R.id.scLogin).performClick();
        assertTrue(Box.until(() -> "0".equals(Box.boxstate()), 10000));
        assertFalse(Box.server().has("user"));
        assertEquals("", SpUtils.getInstance().getString("token"));
        assertEquals("", SpUtils.getInstance().getString("key_wechat_data"));
        assertEquals("", text(R.id.tvState));
        assertEquals(View.GONE, view(R.id.scLogin).getVisibility());
    }

    @Test
    public void entriesOpenTheirScreensAsTheBoxStateAllows() throws Exception {
        FragmentManager fm = home.getSupportFragmentManager();
        view(R.id.scPersonMeal).performClick();
        assertEquals("你还未登录，请先登录", ShadowToast.getTextOfLatestToast());
        view(R.id.scPersonSecond).performClick();
        Box.run(300);
        assertNull(fm.findFragmentByTag("BuyDialog"));
        assertNull(fm.findFragmentByTag("PhoneDialog"));

        view(R.id.scPersonFifth).performClick();
        assertTrue(Box.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000));
        StandIns.setParameter("softboxVer", "9.0.0");
        view(R.id.scPersonFifth).performClick();
        assertTrue(Box.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.is_update), ((TextView) update.findViewById(R.id.show_text)).getText().toString());
        update.dismiss();

        Box.signIn(home);
        view(R.id.scPersonMeal).performClick();
        Box.run(500);
        assertTrue(((DialogFragment) fm.findFragmentByTag("BuyDialog")).getDialog().isShowing());
        ((DialogFragment) fm.findFragmentByTag("BuyDialog")).dismiss();
        view(R.id.scPersonSecond).performClick();
        Box.run(500);
        assertTrue(((DialogFragment) fm.findFragmentByTag("PhoneDialog")).getDialog().isShowing());
    }

    private View view(int id) {
        return person.requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
