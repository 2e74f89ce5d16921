package com.norverex.kcnew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.administrator.utilcode.SpUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.database.ClassInfoRepository;
import com.norverex.kcnew.entity.SongInfo;
import com.norverex.kcnew.service.JWebSocketClientService;
import com.norverex.kcnew.ui.activitys.HomeActivity;
import com.norverex.kcnew.ui.activitys.WelcomActivity;
import com.norverex.kcnew.utils.KTVControlUtils;
import com.norverex.kcnew.widget.dialog.ConfirmAddSongDialog;
import com.norverex.kcnew.widget.dialog.RetryDialog;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.AppHost;
import standin.StandIns;

/**
 * The box for the job tests: the stand-ins and the device as the host gives them, and the app
 * started from its launcher as the box starts it. The tests run under
 * {@code @Config(qualifiers = Box.SCREEN)}.
 */
public final class Box {
    public static final String SCREEN = "w1920dp-h1080dp-land-mdpi";

    private Box() {
    }

    /** A new box: empty server data, the device's Wi-Fi and media, no subscriber left over. */
    public static Application powerOn() throws Exception {
        StandIns.start();
        StandIns.reset();
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
        // The app's settings helper keeps the settings of the test that first used it.
        Field held = SpUtils.class.getDeclaredField("instance");
        held.setAccessible(true);
        held.set(null, null);
        KTVControlUtils.getInstance().setLogInfo(null);
        Application app = RuntimeEnvironment.getApplication();
        AppHost.boxDevice(app);
        // the app's own process, whose /proc entry the settings page reads
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        return app;
    }

    /** The launcher screen, consent given or not, run until it settles or opens the home screen. */
    public static WelcomActivity welcome(boolean consented) throws Exception {
        SpUtils.getInstance().putBoolean("hasPrivacy", consented);
        ActivityController<WelcomActivity> c = Robolectric.buildActivity(WelcomActivity.class).setup();
        WelcomActivity w = c.get();
        // the system ends a finished activity: its receivers and subscriptions go with it
        if (until(() -> w.isFinishing(), 20000)) c.pause().stop().destroy();
        return w;
    }

    /** Starts the app from the launcher with consent given and returns the home screen it opens. */
    public static HomeActivity home() throws Exception {
        WelcomActivity w = welcome(true);
        Intent next = shadowOf(w).getNextStartedActivity();
        if (next == null || !HomeActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the start did not open the home screen");
        }
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        run(1500);
        return h;
    }

    /** The launcher screen's retry dialog, once its view is there; else null. */
    public static RetryDialog retryDialog(WelcomActivity w) {
        for (Fragment f : w.getSupportFragmentManager().getFragments()) {
            if (f instanceof RetryDialog && f.getView() != null) return (RetryDialog) f;
        }
        return null;
    }

    /** The app-update question, while it is the latest dialog and shows; else null. */
    public static Dialog updateAsked() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof ConfirmAddSongDialog && d.isShowing() ? d : null;
    }

    /** Lets the app run for ms: its looper, its timers and its own threads. */
    public static void run(long ms) throws InterruptedException {
        AppHost.settle(ms);
    }

    /** Lets the app run until the condition holds, at most maxMs; returns whether it holds. */
    public static boolean until(BooleanSupplier condition, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            AppHost.settle(100);
        }
        return true;
    }

    /** The text that the activity's window shows. */
    public static String text(Activity a) {
        return String.join("\n", AppHost.texts(a.getWindow().getDecorView()));
    }

    /**
     * The box's Wi-Fi network comes (connected, with its address) or goes, and the device says
     * so as it does: the connectivity and Wi-Fi state broadcasts, both sticky.
     */
    public static void network(boolean connected) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(connected ? info : null);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress(wm.getConnectionInfo().getMacAddress());
        if (connected) {
            shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
            shadowOf(wifi).setSSID("KTV-Box");
        }
        shadowOf(wm).setConnectionInfo(wifi);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
    }

    /** The last added screen (fragment) of that class, once it is there and has had ms to load; else null. */
    public static <T extends Fragment> T screen(FragmentActivity a, Class<T> c, long ms) throws InterruptedException {
        if (!until(() -> last(a, c) != null, 5000)) return null;
        run(ms);
        return last(a, c);
    }

    private static <T extends Fragment> T last(FragmentActivity a, Class<T> c) {
        T found = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) found = c.cast(f);
        return found;
    }

    /** The screen (fragment) that was added last. */
    public static Fragment top(FragmentActivity a) {
        List<Fragment> f = a.getSupportFragmentManager().getFragments();
        return f.get(f.size() - 1);
    }

    /** The texts of the shown views with that id under root, in layout order. */
    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (!root.isShown()) return out;
        if (root.getId() == id && root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** Taps the shown text under root as a finger would: the click goes to the nearest view that listens for it. */
    public static void tap(View root, String text) throws InterruptedException {
        View v = shown(root, text);
        if (v == null) throw new AssertionError("nothing shows " + text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        run(300);
    }

    private static View shown(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = shown(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** Asserts that the shown views with that id under root show these texts, once the app's queries are back (5 s at most). */
    public static void shows(View root, int id, String... expected) throws InterruptedException {
        List<String> want = java.util.Arrays.asList(expected);
        until(() -> want.equals(texts(root, id)), 5000);
        org.junit.Assert.assertEquals(want, texts(root, id));
    }

    /** Taps the key with that label on a key grid (R.id.shoupin_rv, R.id.strock_rv) of a screen's input pad. */
    public static void key(View screen, int grid, String label) throws InterruptedException {
        ViewGroup keys = screen.findViewById(grid);
        for (int i = 0; i < keys.getChildCount(); i++) {
            if (!texts(keys.getChildAt(i), com.norverex.kcnew.R.id.text).contains(label)) continue;
            keys.getChildAt(i).performClick();
            run(300);
            return;
        }
        throw new AssertionError("no key " + label);
    }

    /**
     * Signs the box in as the person does: the header's person button unless the person page is
     * open, then its WeChat QR, scanned and confirmed on a phone (WeChatHosts.scan, the host's
     * part). Returns once the box holds the login.
     */
    public static void signIn(HomeActivity home) throws Exception {
        if (home.getSupportFragmentManager().getFragments().stream().noneMatch(com.norverex.kcnew.ui.person.PersonFragment.class::isInstance)) {
            home.findViewById(R.id.mPerson).performClick();
        }
        until(() -> !SpUtils.getInstance().getString("key_wechat_login", "").isEmpty(), 10000);
        standin.WeChatHosts.scan("code-1");
        if (!until(() -> !"0".equals(boxstate()), 10000)) {
            throw new AssertionError("the box did not sign in");
        }
    }

    /** The websocket service that the app started, once it runs and is connected to the server; else null. */
    public static JWebSocketClientService connected() {
        JWebSocketClientService s = AppHost.service(JWebSocketClientService.class);
        return s != null && s.client.isOpen() ? s : null;
    }

    /** The box state in the login that the box holds. */
    public static String boxstate() {
        return KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getBoxstate();
    }

    /** The box as the server stand-in holds it (reports, warnings, user, token). */
    public static JsonObject server() {
        return JsonParser.parseString(StandIns.state()).getAsJsonObject().getAsJsonArray("boxes").get(0).getAsJsonObject();
    }

    /** Orders the catalogue's song with this id as a song list's click does. */
    public static SongInfo order(Activity a, int musicdbpk) throws InterruptedException {
        SongInfo[] song = new SongInfo[1];
        ClassInfoRepository.querySongById(info -> song[0] = info, String.valueOf(musicdbpk));
        until(() -> song[0] != null, 5000);
        SongQueueManager.addToQueue(a, null, song[0], new int[2]);
        return song[0];
    }

    /** Moves the box's clock on by ms at once, running the looper's timers (and the players) on the way. */
    public static void skip(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
