package com.norverex.kcnew.ui.add_song_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.utilcode.SpUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norverex.kcnew.Box;
import com.norverex.kcnew.ExitWatch;
import com.norverex.kcnew.R;
import com.norverex.kcnew.app.AppConstants;
import com.norverex.kcnew.ui.activitys.HomeActivity;
import com.norverex.kcnew.ui.add_song_setting.v.AddSongSettingFragment;
import com.norverex.kcnew.ui.person.PersonFragment;
import com.norverex.kcnew.utils.KTVControlUtils;
import com.norverex.kcnew.utils.StorageUtils;

import event2.EventMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

/** J22: the settings page, from the person page. System.exit is watched, not run. */
@RunWith(ExitWatch.class)
@Config(qualifiers = Box.SCREEN, instrumentedPackages = "com.norverex.kcnew.ui.add_song_setting.v")
public class SettingsTest {
    private HomeActivity home;
    private AddSongSettingFragment settings;

    /** The codes that the app posts on the event bus. */
    public static class Posted {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void on(EventMessage<?> event) {
            codes.add(event.getCode());
        }
    }

    @Before
    public void setUp() throws Exception {
        Box.powerOn();
        System.clearProperty(ExitWatch.STATUS);
        home = Box.home();
    }

    @Test
    public void settingsShowTheBoxAndKeepItsSwitches() throws Exception {
        open();
        assertEquals(View.VISIBLE, view(R.id.mShowContainer).getVisibility());
        assertEquals(KTVControlUtils.getInstance().getDeviceKey(), text(R.id.mDevice));
        assertEquals("192.168.1.23", text(R.id.mIP));
        assertEquals("1.0.0", text(R.id.mVersion));
        assertEquals(SpUtils.getInstance().getString("database_version"), text(R.id.mDatabaseVersion));
        assertTrue(Box.until(() -> !text(R.id.mSongCount).isEmpty() && !text(R.id.mSingerCount).isEmpty(), 5000));
        assertTrue(Integer.parseInt(text(R.id.mSongCount)) > 0 && Integer.parseInt(text(R.id.mSingerCount)) > 0);

        click(R.id.mSystem);
        assertEquals(View.VISIBLE, view(R.id.mSystemContainer).getVisibility());
        assertEquals(View.GONE, view(R.id.mShowContainer).getVisibility());
        assertTrue(Box.until(() -> text(R.id.mCPU).endsWith("%"), 5000));

        click(R.id.mBasic);
        Posted posted = new Posted();
        EventBus.getDefault().register(posted);
        click(R.id.scoreCB);
        click(R.id.speechCB);
        click(R.id.codeCB);
        click(R.id.codeCB);
        click(R.id.net_wifi);
        click(R.id.delete_song_cb);
        assertEquals(Arrays.asList(1029, 1030, 1025, 1039, 1031), posted.codes);
        assertEquals("1", SpUtils.getInstance().getString("key_score"));
        assertEquals("1", SpUtils.getInstance().getString("key_speech"));
        assertTrue(SpUtils.getInstance().getBoolean("key_qrcode", false));
        assertEquals("0", SpUtils.getInstance().getString("key_wifi"));
        assertFalse(SpUtils.getInstance().getBoolean("key_delete_song", true));

        click(R.id.mPlay);
        // the codes that the two choices post, taken as they post them (a poster caching meanwhile posts its own)
        posted.codes.clear();
        view(R.id.mPlayTypeFirst).performClick();
        assertEquals("0", SpUtils.getInstance().getString("key_pre_download"));
        view(R.id.mPlayTypeSecond).performClick();
        assertEquals("1", SpUtils.getInstance().getString("key_pre_download"));
        assertEquals(Arrays.asList(2003, 2021), posted.codes);
        EventBus.getDefault().unregister(posted);

        click(R.id.mPermission);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        click(R.id.mBack);
        open();
        assertTrue(((CompoundButton) view(R.id.scoreCB)).isChecked());
        assertFalse(((CompoundButton) view(R.id.net_wifi)).isChecked());
        assertTrue(((CompoundButton) view(R.id.mPlayTypeSecond)).isChecked());
    }

    @Test
    public void volumesStepByFiveWithinBoundsAndTheBarrageTextIsKept() throws Exception {
        open();
        click(R.id.mBasic);
        click(R.id.play_voice_down);
        assertEquals("默认点播音量:(45)", text(R.id.play_voice));
        for (int i = 0; i < 12; i++) click(R.id.play_voice_up);
        assertEquals("默认点播音量:(100)", text(R.id.play_voice));
        assertEquals(100, SpUtils.getInstance().getInt("key_play_voice", 0));
        for (int i = 0; i < 13; i++) click(R.id.gongbo_voice_down);
        assertEquals(0, SpUtils.getInstance().getInt("key_gongbo_voice", -1));
        for (int i = 0; i < 3; i++) click(R.id.save_down);
        assertEquals(0, SpUtils.getInstance().getInt("key_save_container", -1));
        assertTrue(text(R.id.save_container).contains("（0G）"));

        click(R.id.mPlay);
        EditText barrage = (EditText) view(R.id.inputText);
        barrage.setText("欢迎光临!");
        barrage.setSelection(barrage.length());
        click(R.id.delete_img);
        click(R.id.confirm_img);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        click(R.id.mBack);
        open();
        assertEquals("欢迎光临", text(R.id.inputText));
    }

    @Test
    public void networkTabListsTheWifiAndPingsTheServer() throws Exception {
        WifiManager wifi = (WifiManager) home.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Cafe", "02:00:00:00:00:02", "[ESS]", -70, 2412),
                ShadowScanResult.newInstance("KTV-Box", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -60, 2437),
                ShadowScanResult.newInstance("Office", "02:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -50, 5180)));
        open();
        click(R.id.mNetwork);
        assertEquals(View.VISIBLE, view(R.id.mNetContainer).getVisibility());
        assertEquals(View.GONE, view(R.id.mShowContainer).getVisibility());
        click(R.id.btn_refresh);
        assertEquals(home.getString(R.string.wifi_refreshing), text(R.id.tv_state));
        assertTrue(Box.until(() -> text(R.id.tv_state).isEmpty(), 5000));
        RecyclerView list = (RecyclerView) view(R.id.mWifiList);
        Box.run(300);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        assertEquals(Arrays.asList("KTV-Box", "Office", "Cafe"), names);

        int toasts = ShadowToast.shownToastCount();
        view(R.id.mPingStart).performClick();
        view(R.id.mPingStop).performClick();
        Box.run(1500);
        assertEquals(toasts, ShadowToast.shownToastCount());
        click(R.id.mPingStart);
        assertTrue(Box.until(() -> home.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()), 8000));
    }

    @Test
    public void accountBindsOnItsFirstLoginAndAnotherPasswordIsRefused() throws Exception {
        open();
        assertEquals(View.VISIBLE, view(R.id.mPasswordSet).getVisibility());
        assertEquals(View.GONE, view(R.id.mZxzh).getVisibility());
        click(R.id.mPasswordSet);
        assertTrue(view(R.id.etNewPw).isEnabled());
        ((EditText) view(R.id.etNewPw)).setText("8001");
        ((EditText) view(R.id.etNewPwSecond)).setText("secret");
        click(R.id.btnConfirm);
        assertTrue(Box.until(() -> "1".equals(parameters().getBoxstate()), 8000));
        assertEquals("注册成功,当前用户名为：8001", ShadowToast.getTextOfLatestToast());
        assertEquals("8001", parameters().getBindAccount());
        assertEquals("8001", text(R.id.mPwTitle));
        assertFalse(view(R.id.etNewPw).isEnabled());
        JsonObject box = Box.server();
        assertEquals("8001", box.get("bindAccount").getAsString());
        assertEquals(box.get("token").getAsString(), SpUtils.getInstance().getString("token"));
        assertFalse(SpUtils.getInstance().getBoolean("appstore", false) || AppConstants.initialized);

        click(R.id.btnModify);
        assertTrue(view(R.id.etNewPw).isEnabled());
        ((EditText) view(R.id.etNewPwSecond)).setText("another");
        int toasts = ShadowToast.shownToastCount();
        click(R.id.btnConfirm);
        Box.run(1500);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(box.get("token").getAsString(), Box.server().get("token").getAsString());
    }

    @Test
    public void accountLogoutClearsTheLoginAndEndsTheApp() throws Exception {
        Box.signIn(home);
        open();
        assertEquals(View.GONE, view(R.id.mPasswordSet).getVisibility());
        click(R.id.mZxzh);
        button("取消").performClick();
        Box.run(1000);
        assertNull(System.getProperty(ExitWatch.STATUS));
        assertTrue(Box.server().has("user"));

        click(R.id.mZxzh);
        button("确定注销").performClick();
        assertTrue(Box.until(() -> System.getProperty(ExitWatch.STATUS) != null, 8000));
        assertEquals("0", System.getProperty(ExitWatch.STATUS));
        assertFalse(Box.server().has("user"));
        assertEquals("", SpUtils.getInstance().getString("token"));
        assertEquals("0", JsonParser.parseString(SpUtils.getInstance().getString("key_parameter")).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("parameters").get("boxstate").getAsString());
    }

    @Test
    public void storageFiguresAccessAndPlace() throws Exception {
        open();
        click(R.id.mBasic);
        assertEquals(View.GONE, view(R.id.mStorageType).getVisibility());
        // not allowed: the page asks again
        click(R.id.mBtnSq);
        Box.run(300);
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask.getAction());
        shadowOf(home).receiveResult(ask, Activity.RESULT_CANCELED, null);
        Box.run(300);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof AlertDialog && again.isShowing());
        assertEquals(View.VISIBLE, view(R.id.mBtnSq).getVisibility());
        assertEquals("0", SpUtils.getInstance().getString("key_storage_mode"));
        again.onBackPressed();

        // allowed in the system's page: the place can be chosen, the USB disk or the box's storage
        click(R.id.mBtnSq);
        Box.run(300);
        ask = shadowOf(home).getNextStartedActivity();
        AppHost.allFilesAccess(home, true);
        shadowOf(home).receiveResult(ask, Activity.RESULT_CANCELED, null);
        Box.run(300);
        assertEquals(View.VISIBLE, view(R.id.mStorageType).getVisibility());
        assertEquals("已用：16.0G", text(R.id.yiyong));
        assertEquals("总容量：32.0G", text(R.id.rongliang));
        // a song on the box's storage, none on the USB disk
        File songs = new File(StorageUtils.initStoragePath(StorageUtils.songFolderName, home));
        assertTrue(new File(songs, "10070001.mp4").createNewFile());
        click(R.id.mStorageTypeSecond);
        assertEquals("1", SpUtils.getInstance().getString("key_storage_mode"));
        assertEquals("总容量：8.0G", text(R.id.rongliang));
        assertEquals("", SpUtils.getInstance().getString("key_local_name"));
        click(R.id.mStorageTypeFirst);
        assertEquals("0", SpUtils.getInstance().getString("key_storage_mode"));
        assertEquals("总容量：32.0G", text(R.id.rongliang));
        assertEquals("'10070001.mp4',", SpUtils.getInstance().getString("key_local_name"));
    }

    /** The person page, then its settings entry. */
    private void open() throws Exception {
        if (home.getSupportFragmentManager().getFragments().stream().noneMatch(PersonFragment.class::isInstance)) {
            home.findViewById(R.id.mPerson).performClick();
        }
        Box.screen(home, PersonFragment.class, 300).requireView().findViewById(R.id.scPersonFirst).performClick();
        settings = Box.screen(home, AddSongSettingFragment.class, 1000);
    }

    private void click(int id) throws Exception {
        view(id).performClick();
        Box.run(100);
    }

    private View view(int id) {
        return settings.requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The button of the open message dialog that reads so. */
    private static View button(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.button1, R.id.button2, R.id.button3}) {
            TextView b = d.findViewById(id);
            if (b != null && label.equals(b.getText().toString())) return b;
        }
        throw new AssertionError("no button " + label);
    }

    private static com.norverex.kcnew.entity.LogInfo.DataBean.ParametersBean parameters() {
        return KTVControlUtils.getInstance().getLogInfo().getData().getParameters();
    }
}
