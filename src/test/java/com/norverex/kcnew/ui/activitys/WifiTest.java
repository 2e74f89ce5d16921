package com.norverex.kcnew.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.widget.dialog.WifiPwdDialog;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** J03: the Wi-Fi list, on the welcome screen of an offline start and on the settings page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class WifiTest {
    private WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        Box.powerOn();
        wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // What the device's last scan found: the same network twice, an open one and a locked one.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Shop-Guest", "00:11:22:33:44:01", "[ESS]", -70, 2412),
                ShadowScanResult.newInstance("KTV-Room", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][ESS]", -48, 2437),
                ShadowScanResult.newInstance("KTV-Room", "00:11:22:33:44:03", "[WPA2-PSK-CCMP][ESS]", -80, 5180)));
    }

    @Test
    public void offlineStartListsTheNetworksAndJoinsAnOpenOneOrAsksTheLockedOnesPassword() throws Exception {
        StandIns.stop();
        Box.network(false);
        SpUtils.getInstance().putBoolean("hasPrivacy", true);
        WelcomActivity w = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        Box.run(500);
        assertEquals(View.VISIBLE, w.findViewById(R.id.rlNwtSetting).getVisibility());
        RecyclerView list = w.findViewById(R.id.rvWifiList);
        assertEquals(2, list.getAdapter().getItemCount());
        assertRow(list, 0, "KTV-Room", "已加密", View.VISIBLE);
        assertRow(list, 1, "Shop-Guest", "开放", View.GONE);

        joinTheOpenOneThenGiveTheLockedOnesPassword(list);
        assertJoined("KTV-Room", "\"sing-along\"");
    }

    @Test
    public void settingsPageListsTheNetworksWhenTheWifiStateChanges() throws Exception {
        HomeActivity home = Box.home();
        home.findViewById(R.id.mPerson).performClick();
        Box.run(500);
        home.findViewById(R.id.scPersonFirst).performClick();
        Box.run(500);
        home.findViewById(R.id.mNetwork).performClick();
        RecyclerView list = home.findViewById(R.id.mWifiList);
        assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() == 0);

        Box.network(true);
        assertTrue(Box.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 3000));
        assertEquals(home.getString(R.string.connected), ShadowToast.getTextOfLatestToast());
        assertRow(list, 1, "Shop-Guest", "开放", View.GONE);
        joinTheOpenOneThenGiveTheLockedOnesPassword(list);
        // From Android 10 on, this page leaves a locked network to the system's own settings.
        assertEquals("WiFi连接失败，请手动连接", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the open network (joined at once), then the locked one, and types its password into the dialog. */
    private void joinTheOpenOneThenGiveTheLockedOnesPassword(RecyclerView list) {
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertJoined("Shop-Guest", null);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof WifiPwdDialog && ask.isShowing());
        ((EditText) ask.findViewById(R.id.ed)).setText("sing-along");
        ask.findViewById(R.id.confirm).performClick();
    }

    private static void assertRow(RecyclerView list, int position, String ssid, String state, int lock) throws Exception {
        Box.until(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(ssid, ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(state, ((TextView) row.findViewById(R.id.wifi_status)).getText().toString());
        assertEquals(lock, row.findViewById(R.id.lock_img).getVisibility());
    }

    private void assertJoined(String ssid, String key) {
        WifiConfiguration joined = shadowOf(wifi).getWifiConfiguration(shadowOf(wifi).getLastEnabledNetwork().first);
        assertEquals("\"" + ssid + "\"", joined.SSID);
        assertEquals(key, joined.preSharedKey);
    }
}
