package com.norverex.kcnew.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.ui.activitys.HomeActivity;
import com.norverex.kcnew.ui.activitys.WelcomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandIns;

/** J02: the service agreement and privacy pages, at the address that the server setting gives. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class LoadWebPageDialogTest {
    @Before
    public void setUp() throws Exception {
        Box.powerOn();
    }

    @Test
    public void consentPanelLinksOpenThePrivacyAndServicePages() throws Exception {
        WelcomActivity w = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        w.findViewById(R.id.tv_yinsi).performClick();
        assertEquals(StandIns.serverUrl() + "/page/agent/service/webPrivacy", shownPage(w));
        page(w).getView().findViewById(R.id.close).performClick();
        Box.run(200);
        assertNull(page(w));

        w.findViewById(R.id.tv_xieyi).performClick();
        assertEquals(StandIns.serverUrl() + "/page/agent/service/webService", shownPage(w));
    }

    @Test
    public void personPageOpensTheServiceAndPrivacyPages() throws Exception {
        HomeActivity home = Box.home();
        home.findViewById(R.id.mPerson).performClick();
        Box.run(1000);
        home.findViewById(R.id.scPersonFourth).performClick();
        assertEquals(StandIns.serverUrl() + "/page/agent/service/webService", shownPage(home));
        page(home).dismiss();
        Box.run(200);
        home.findViewById(R.id.mPrivacy).performClick();
        assertEquals(StandIns.serverUrl() + "/page/agent/service/webPrivacy", shownPage(home));
    }

    private static LoadWebPageDialog page(FragmentActivity a) {
        return (LoadWebPageDialog) a.getSupportFragmentManager().findFragmentByTag("LoadWebPageDialog");
    }

    private static String shownPage(FragmentActivity a) throws Exception {
        Box.run(300);
        WebView web = page(a).getView().findViewById(R.id.webview);
        return shadowOf(web).getLastLoadedUrl();
    }
}
