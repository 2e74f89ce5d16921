package com.norverex.kcnew.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.service.JWebSocketClientService;
import com.norverex.kcnew.ui.activitys.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppHost;
import standin.StandIns;

/** J27: the home screen follows the network: its icon and tip, the websocket, the login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class NetworkChangeTest {
    @Before
    public void setUp() throws Exception {
        Box.powerOn();
    }

    @Test
    public void networkLossAndReturnSwitchIconTipAndWebsocketAndLogInABoxNotLoggedIn() throws Exception {
        HomeActivity home = Box.home();
        assertTrue(Box.until(() -> Box.connected() != null, 10000));
        // The box's login did not get through, as on a start without the server.
        SpUtils.getInstance().putBoolean("key_is_init", false);

        Box.network(false);
        Box.run(500);
        assertEquals(View.VISIBLE, home.findViewById(R.id.mNetTip).getVisibility());
        assertEquals(R.mipmap.wifi_close, icon(home));
        assertNull(AppHost.service(JWebSocketClientService.class));

        Box.network(true);
        assertTrue(Box.until(() -> SpUtils.getInstance().getBoolean("key_is_init", false), 10000));
        assertEquals(View.GONE, home.findViewById(R.id.mNetTip).getVisibility());
        assertEquals(R.mipmap.wifi_open, icon(home));
        assertTrue(Box.until(() -> Box.connected() != null, 10000));
        // the stopped service's heartbeat (10 s) has passed: one connection gets a command, once
        Box.run(10000);
        assertEquals(1, StandIns.command("miniBlackList", "openid", "o-phone-7"));
        Box.run(2000);
        assertEquals(1, Box.server().getAsJsonArray("warnings").size());
    }

    private static int icon(HomeActivity home) {
        return shadowOf(home.findViewById(R.id.ivNetState).getBackground()).getCreatedFromResId();
    }
}
