/*
 * Stand-in for the box that hosts the app (not part of the app): it boots the app under
 * Robolectric as the box does, the Application that the manifest names and then the launcher
 * activity, follows each activity that the app starts, runs the main looper until the screen
 * settles, prints the visible text of each screen and saves a PNG of it under target/screens/.
 * It gives what a box gives the app: a connected Wi-Fi network with an address, storage, pictures,
 * media that plays, the surface of each SurfaceView shown on the screen, the services that the app
 * starts, run as the box's system runs them, and the app installed signed with its maker's
 * certificate (ApkSignatures reads the signatures of an archive the app checks). Where a screen
 * waits for the person at the box (the consent panel), it presses the button that lets the start
 * go on, and says so.
 * Start: mvn -B -q -DskipTests test-compile exec:exec@start
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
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
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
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
                if (a.isFinishing()) c.pause().stop().destroy(); // the system ends a finished activity
            }
        }
    }

    /**
     * What the box gives the app: Wi-Fi connected with an address and a hardware address,
     * storage of 32 GB with 16 GB free and a USB disk (a removable volume, Volumes) of 8 GB with 6
     * GB free, all-files access not yet allowed, the pictures in its picture store (three
     * placeholders, in DCIM), and media that the player can open: a stream, or a local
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
        // the box's storage volume, and a USB disk plugged in: a removable volume of 8 GB, 6 GB free
        if (app.getExternalFilesDirs(null).length < 2) {
            ShadowEnvironment.addExternalDir("storage");
            File usb = ShadowEnvironment.addExternalDir("usb");
            ShadowEnvironment.setExternalStorageRemovable(usb, true);
            ShadowStatFs.registerStats(usb, 2 << 20, 3 << 19, 3 << 19);
        }
        // all-files access is the person's to allow, in the system's settings
        allFilesAccess(app, false);
        ShadowMediaPlayer.setMediaInfoProvider(source -> playable(source) ? new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0) : null);
        ShadowMediaPlayer.addMediaInfo(NOTHING_OPEN, new ShadowMediaPlayer.MediaInfo(0, -1));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(NOTHING_OPEN));
        surfaces.clear();
        // a service left running by an earlier power-on of this JVM, in any sandbox, is gone with it
        for (Runnable destroy : running().values()) destroy.run();
        running().clear();
        services.clear();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(standin.StandIns.appCertificate())};
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        for (String n : Pictures.NAMES) {
            Bitmap b = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFF000000 | n.hashCode());
            try (FileOutputStream out = new FileOutputStream(new File(dcim, n))) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
    }

    /** The system's all-files access switch for the app, as its settings page sets it. */
    public static void allFilesAccess(Context app, boolean allowed) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.strOpToOp(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE),
                app.getApplicationInfo().uid, app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** The box's picture store as MediaStore lists it: the pictures in DCIM, with their paths. */
    public static class Pictures extends ContentProvider {
        static final String[] NAMES = {"a.jpg", "b.jpg", "c.jpg"};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
            for (int i = 0; i < NAMES.length; i++) c.addRow(new Object[]{i + 1, new File(dcim, NAMES[i]).getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The services that the app has started and not stopped, by class name. */
    private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();

    /**
     * What the box's system does with the app's startService and stopService: a service stopped
     * is destroyed; a service started is created unless it runs, then given the start
     * (onStartCommand). The app asks for a stop before its start, and the stops since the last
     * look go first. ActivityManager lists the services that run.
     */
    public static void services() {
        ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
        boolean changed = false;
        for (Intent i; (i = system.getNextStoppedService()) != null; changed = true) {
            ServiceController<? extends Service> c = services.remove(i.getComponent().getClassName());
            if (c != null) running().remove(c.destroy().get());
        }
        for (Intent i; (i = system.getNextStartedService()) != null; changed = true) {
            String name = i.getComponent().getClassName();
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                try {
                    c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, c);
                running().put(c.get(), c.get()::onDestroy);
            }
            c.withIntent(i).startCommand(0, ++starts);
        }
        if (!changed) return;
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(RuntimeEnvironment.getApplication(), name);
            running.add(info);
        }
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(running);
    }

    private static int starts;

    /** The services running in every sandbox of this JVM, with their end; the JVM's own copy of this class holds them. */
    public static final Map<Object, Runnable> RUNNING = new ConcurrentHashMap<>();

    /** Each Robolectric sandbox loads this class again, so the sandboxes share the map of the JVM's own copy. */
    @SuppressWarnings("unchecked")
    private static Map<Object, Runnable> running() {
        try {
            return (Map<Object, Runnable>) Class.forName(AppHost.class.getName(), true, ClassLoader.getSystemClassLoader()).getField("RUNNING").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The running service of that class that the app started, or null. */
    public static <T extends Service> T service(Class<T> c) {
        ServiceController<? extends Service> s = services.get(c.getName());
        return s == null ? null : c.cast(s.get());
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
            services();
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
