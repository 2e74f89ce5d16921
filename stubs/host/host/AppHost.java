/*
 * Stand-in for the box that hosts the app (not part of the app): it boots the app under
 * Robolectric as the box does, the Application that the manifest names and then the launcher
 * activity, follows each activity that the app starts, runs the main looper until the screen
 * settles, prints the visible text of each screen and saves a PNG of it under target/screens/.
 * It gives what a box gives the app: a connected Wi-Fi network with an address, storage, media
 * that plays, the surface of each SurfaceView shown on the screen, and the app installed signed
 * with its maker's certificate (ApkSignatures reads the signatures of an archive the app checks).
 * Where a screen waits for the person at the box (the consent panel), it presses the button that
 * lets the start go on, and says so.
 * Start: mvn -B -q -DskipTests test-compile exec:exec@start
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

public class AppHost {
    /** How long the host lets a screen run before it takes what it shows, in ms. */
    static final long SETTLE_MS = Long.getLong("host.settleMs", 8000);

    public static void main(String[] args) {
        // The app's server, websocket, storage and sign-in stand-ins, where the settings point the app.
        standin.StandIns.start();
        Result result = JUnitCore.runClasses(Boot.class);
        for (Failure f : result.getFailures()) {
            System.out.println("host: the app stopped: " + f.getMessage());
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public static class Boot {
        @Test
        public void boot() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            System.out.println("host: application " + app.getClass().getName());
            boxDevice(app);
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            int n = 0;
            while (next != null && next.getComponent() != null && n < 5) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
                Activity a = c.get();
                settle(SETTLE_MS);
                show(++n, a);
                View accept = a.findViewById(a.getResources().getIdentifier("btn_yes", "id", a.getPackageName()));
                if (accept != null && accept.isShown() && shadowOf(a).getNextStartedActivity() == null) {
                    System.out.println("host: the person at the box accepts (" + ((TextView) accept).getText() + ")");
                    accept.performClick();
                    settle(SETTLE_MS);
                    show(++n, a);
                }
                next = shadowOf(a).getNextStartedActivity();
                while (next != null && next.getComponent() == null) next = shadowOf(a).getNextStartedActivity();
            }
        }
    }

    /**
     * What the box gives the app: Wi-Fi connected with an address and a hardware address,
     * storage of 32 GB with 16 GB free, and media that the player can open: a stream, or a local
     * file that exists, each playing for MEDIA_MS; a local file that is not there fails to open,
     * as on the box, and a player with nothing open reports no length and no position. The package
     * manager holds the app as installed: signed with the certificate of its maker, who also signs
     * the update that the server stand-in serves.
     */
    public static void boxDevice(Context app) throws Exception {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf(info).setMacAddress("02:4b:43:00:00:01");
        shadowOf(info).setSSID("KTV-Box");
        shadowOf(wm).setConnectionInfo(info);
        if (Boolean.getBoolean("host.log")) ShadowLog.stream = System.out;
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8 << 20, 4 << 20, 4 << 20);
        ShadowMediaPlayer.setMediaInfoProvider(source -> playable(source) ? new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0) : null);
        ShadowMediaPlayer.addMediaInfo(NOTHING_OPEN, new ShadowMediaPlayer.MediaInfo(0, -1));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(NOTHING_OPEN));
        surfaces.clear();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(standin.StandIns.appCertificate())};
    }

    private static final DataSource NOTHING_OPEN = DataSource.toDataSource("host:nothing-open");

    private static boolean playable(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            String s = (String) f.get(source);
            return s.contains("://") && !s.startsWith("file:") || new File(s.replaceFirst("^file://", "")).isFile();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Set<SurfaceView> surfaces = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * What the box's screen does with each SurfaceView in a window: once it is shown its surface
     * is created (surfaceCreated, then surfaceChanged with its size); once it is no longer shown,
     * or its window is gone, the surface is destroyed (surfaceDestroyed).
     */
    public static void surfaces() {
        Set<SurfaceView> shown = new LinkedHashSet<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) surfaceViews(root, shown);
        for (SurfaceView v : shown) {
            if (!surfaces.add(v)) continue;
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(v)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceCreated(holder);
            holder.emitSurfaceChanged(PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
        }
        for (Iterator<SurfaceView> it = surfaces.iterator(); it.hasNext(); ) {
            SurfaceView v = it.next();
            if (shown.contains(v)) continue;
            it.remove();
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(v)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceDestroyed(holder);
        }
    }

    private static void surfaceViews(View v, Set<SurfaceView> out) {
        if (!v.isShown()) return;
        if (v instanceof SurfaceView) out.add((SurfaceView) v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) surfaceViews(g.getChildAt(i), out);
        }
    }

    /** How long each media source plays on this host, in ms. */
    public static final int MEDIA_MS = Integer.getInteger("host.mediaMs", 180000);

    /**
     * Runs the main looper for ms of real time, its clock going on with it, so that the app's
     * timers fire and its own threads get on too; the screen gives and takes surfaces meanwhile.
     */
    public static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            surfaces();
        }
    }

    private static int toastsSeen;

    /** Prints the visible text of the activity and its open dialog, and saves a PNG of it. */
    public static void show(int n, Activity a) throws Exception {
        String name = a.getClass().getSimpleName();
        System.out.println("== screen " + n + ": " + name);
        View root = a.getWindow().getDecorView();
        for (String t : texts(root)) System.out.println("  " + t);
        if (ShadowToast.shownToastCount() > toastsSeen) {
            System.out.println("  -- toast: " + ShadowToast.getTextOfLatestToast());
            toastsSeen = ShadowToast.shownToastCount();
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("  -- dialog " + d.getClass().getSimpleName());
            for (String t : texts(d.getWindow().getDecorView())) System.out.println("  " + t);
        }
        File out = new File("target/screens/" + n + "-" + name + ".png");
        out.getParentFile().mkdirs();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            root.draw(canvas);
            drawOverlays(canvas);
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("  (saved " + out.getPath() + ")");
        }
    }

    /**
     * Draws the app's own overlay windows (the video window, the ad window) over the screen where
     * the window manager places them, as the box's screen shows them, and prints their text.
     */
    private static void drawOverlays(Canvas canvas) {
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            // activities and dialogs have a window of their own (a DecorView); the overlays are the app's views
            if (v.getClass().getName().endsWith("DecorView")) continue;
            if (!v.isShown() || v.getWidth() <= 1 || v.getHeight() <= 1) continue;
            // the window manager keeps the params it places a window by on the window's view
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) v.getLayoutParams();
            System.out.println("  -- window " + v.getWidth() + "x" + v.getHeight() + " at " + p.x + "," + p.y);
            for (String t : texts(v)) System.out.println("  " + t);
            canvas.save();
            canvas.translate(p.x, p.y);
            v.draw(canvas);
            canvas.restore();
        }
    }

    /** The text of every shown TextView under root, in layout order. */
    public static List<String> texts(View root) {
        Set<String> out = new LinkedHashSet<>();
        collect(root, out);
        return new ArrayList<>(out);
    }

    private static void collect(View v, Set<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
