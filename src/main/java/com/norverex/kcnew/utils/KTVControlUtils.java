/*
 * Keeps one lazily created shared instance that holds playback and UI state flags and bundles
 * device-control helpers for volume, language, launcher apps, power broadcasts and cached
 * settings. Volume requests enter through adjustVolume, which turns the music stream's current
 * step into a percentage rounded up to a multiple of five, picks a target per flag and hands it to
 * animateVolume. animateVolume's 400 ms animator then writes the stream and CircleView's static
 * volumeRate and previousRate on each frame. Persistent values live in SpUtils under string keys,
 * while logInfo and bgSongs are in-memory caches filled on first read or by their setters.
 * animateVolume's listener uses the AudioManager or Context that adjustVolume stores, so
 * adjustVolume must run before animateVolume is called directly.
 */
package com.norverex.kcnew.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.example.administrator.utilcode.DeviceInfoHelper;
import com.example.administrator.utilcode.FileUtils2;
import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.norverex.kcnew.app.PcApplication;
import com.norverex.kcnew.database.SongDatabase;
import com.norverex.kcnew.entity.BgSongInfo;
import com.norverex.kcnew.entity.LogInfo;
import com.norverex.kcnew.entity.MyAppInfo;
import com.norverex.kcnew.entity.ServiceHomeInfo;
import com.norverex.kcnew.widget.CircleView;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import event2.EventMessage;
import player.model.ValueHolder;

public class KTVControlUtils {
    /**
     * Set on every adjustVolume call; animateVolume's listener uses it to look up the AudioManager
     * when none is cached yet.
     */
    private Context context;
    /**
     * Shared by all callers; a new animation and the mute flag each cancel a running one first, so
     * only one animator writes the stream at a time.
     */
    public static ValueAnimator volumeAnimator;
    private AudioManager audioManager;
    /**
     * Percentage captured from CircleView.volumeRate by the mute flag (4) and animated back to by
     * flag 5.
     */
    private int savedVolume;
    public static String TAG = com.norverex.kcnew.utils.KTVControlUtils.class.getSimpleName();
    private static KTVControlUtils instance;
    /**
     * pauseFlag is set true by the mute flag and false by flags 1, 2, 6, 8, 9, 10 and the first
     * flag 7; muteFlag and playFlag change only through their setters.
     */
    private Boolean muteFlag = false, playFlag = true, pauseFlag = false;

    private LogInfo logInfo;
    private View view;
    private int index;
    private ServiceHomeInfo serviceHomeInfo;
    /**
     * initialized gates flag 7 so the stored playback volume is applied once; flag 6 and
     * setInitialized(false) re-arm it.
     */
    private boolean initialized = false,enabled=false,foregroundFlag=false,secondaryFlag=false;
    /**
     * otherApp mirrors the other_app preference written by saveOtherApp, but getOtherApp reads the
     * preference, not this field.
     */
    private String token,otherApp="";
    /**
     * Cache for getBgSongs; null means not loaded yet, and saveBgSongs replaces it wholesale.
     */
    private List<BgSongInfo> bgSongs;

    private String md5(String data) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] bytes = md.digest(data.getBytes());
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String s = Integer.toHexString(bytes[i] & 0xFF);
            if (s.length() < 2) {
                result.append(0);
            }
            result.append(s);
        }
        return result.toString();
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static KTVControlUtils getInstance() {
        ensureInstance();
        return instance;
    }

    private static void ensureInstance() {
        if (instance == null) {
            instance = new KTVControlUtils();
        }
    }

    /**
     * Returns whether the given yyyy-MM-dd date is today or later.
     */
    public static boolean isDateNotPast(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date oldDate = null;
        Date currentDate = null;
        try {
            oldDate = simpleDateFormat.parse(date);
            // Today is formatted and parsed back so it becomes midnight of the current day, making
            // the comparison by calendar day: passing today's own yyyy-MM-dd string returns true
            // and yesterday's returns false.
            currentDate = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        if (oldDate.getTime() >= currentDate.getTime()) {
            return true;

        } else{
            long oldDateTime = oldDate.getTime();

            long currentDateTime = currentDate.getTime();

            return false;
        }
    }

    /**
     * Asks the system to silently close the given package.
     */
    public void closePackage(Context context, String packageName) {
        try {
            // Null or empty names return at once, since TextUtils.isEmpty treats both as empty,
            // and no broadcast is sent.
            if (TextUtils.isEmpty(packageName)) return;
            Intent intent1 = new Intent(
                    "android.intent.action.SILENT_CLOSE_PACKAGE");
            intent1.putExtra(
                    "close_pkg",
                    packageName);
            context.sendBroadcast(intent1);
            // The stored other-app name is cleared only after the close request is sent; if
            // anything throws first, the exception is printed and swallowed and the name stays as
            // it was.
            getInstance().saveOtherApp("");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void saveOtherApp(String name) {
        this.otherApp = name;
        // Persisting under other_app lets getOtherApp return the name after the process restarts;
        // the empty string is the cleared state that closePackage writes.
        SpUtils.getInstance().put("other_app", name);
    }

    public String getOtherApp() {
        return SpUtils.getInstance().getString("other_app");
    }

    /**
     * Stores the language choice and applies it to the resources.
     */
    public void setLanguage(Context context, String type) {
        // The code must be stored before getLocale runs, because getLocale reads it back from
        // SpUtils rather than taking type; event 1043 is posted only after the resources are
        // updated.
        SpUtils.getInstance().put("key_lang", type);
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = getLocale();
        resources.updateConfiguration(config, dm);
        EventBus.getDefault().post(new EventMessage<>(1043));
    }

    /**
     * Reapplies the already stored language to another context's resources without saving anything
     * or posting an event.
     */
    public void applyLocale(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = getLocale();
        resources.updateConfiguration(config, dm);
    }

    /**
     * @param flag volume operation to perform
     * @param key  explicit volume value used by some operations
     * @return the resulting volume percentage
     **/
    public int adjustVolume(Context ctx, int flag, int key) {
        // Every call refreshes the stored context and caches the AudioManager, which
        // animateVolume's listener later reuses.
        this.context = ctx;
        if (audioManager == null) {
            audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        }
        AudioManager audioService = audioManager;
        // max holds the current music-stream step; streamMaxVolume holds the top step.
        int max = audioService.getStreamVolume(AudioManager.STREAM_MUSIC);
        int streamMaxVolume = audioService.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int getRate = 0;
        // Current step as a truncated whole percentage: 7 of 15 steps gives 700 / 15 = 46.
        getRate = max * 100 / streamMaxVolume;
        int changeRate = 5;
        // With fewer than 20 steps a 5% change can be smaller than one step, so the increment
        // becomes one step's share plus one: 15 steps gives 100 / 15 + 1 = 7.
        if (streamMaxVolume < 20) {
            changeRate = 100 / streamMaxVolume + 1;
        }
        // Rounds up to the next multiple of five: 46 has remainder 1 and becomes 50, while 45
        // stays 45.
        int result = getRate % 5;
        if (result != 0) getRate = getRate + 5 - result;
        LogUtils.d("setSystemVol", "changeRate: " + changeRate);
        LogUtils.d("setSystemVol", "getRate: " + getRate);
        switch (flag) {
            case 1:
                /* volume up */
                getInstance().setPauseFlag(false);
                // Flags 1, 2, 8 and 9 only compute a target and leave the switch for the shared
                // animateVolume call below; from 50 with a 7% step, volume up targets 57.
                getRate = getRate + changeRate;
                onVolumeChanged(getRate);
                EventBus.getDefault().post(new EventMessage<>(1013));
                break;
            case 2:
                /* volume down */
                getInstance().setPauseFlag(false);
                getRate = getRate - changeRate;
                onVolumeChanged(getRate);
                EventBus.getDefault().post(new EventMessage<>(1013));
                break;
            /* current volume */
            case 3:
                // Reports the rounded percentage without touching the stream or posting events.
                return getRate;
            /* mute */
            case 4:
                // The running animation is cancelled first, otherwise its next frame would write a
                // nonzero volume back after the stream is zeroed.
                if (volumeAnimator != null) {
                    if (volumeAnimator.isRunning()) volumeAnimator.cancel();
                }
                getInstance().setPauseFlag(true);
                // The pre-mute percentage comes from CircleView.volumeRate, not getRate, while
                // event 1038 carries the rounded getRate; the stream drops to 0 at once without
                // animation.
                savedVolume = (int) CircleView.volumeRate;
                CircleView.volumeRate = 0;
                EventBus.getDefault().post(new EventMessage<>(1038, new ValueHolder(getRate)));
                audioService.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                return 0;
            /* restore the volume saved on mute */
            case 5:
                getRate = savedVolume;
                // Resetting previousRate makes the restore animation start from 0 and climb to the
                // saved level, e.g. 0 up to 57 over 400 ms.
                CircleView.previousRate = 0;
                break;
            /* stored broadcast volume */
            case 6:
                // Clearing initialized re-arms flag 7 so the playback volume is applied again on
                // its next call; the broadcast level defaults to 60 when nothing is stored.
                initialized = false;
                getInstance().setPauseFlag(false);
                int gongboVol = SpUtils.getInstance().getInt("key_gongbo_voice", 60);
                animateVolume(gongboVol);
                EventBus.getDefault().post(new EventMessage<>(2008));
                return gongboVol;
            /* stored playback volume, applied once */
            case 7:
                // Only the first flag 7 after a reset applies the stored playback level (default
                // 50); later calls return the rounded current percentage and change nothing.
                if (!initialized) {
                    initialized = true;
                    getInstance().setPauseFlag(false);
                    getRate = SpUtils.getInstance().getInt("key_play_voice", 50);
                    animateVolume(getRate);
                    EventBus.getDefault().post(new EventMessage<>(2008));
                }
                return getRate;
            /* set to the given value */
            case 8:
                getInstance().setPauseFlag(false);
                // key is an absolute percentage here; flag 9 instead adds key, so a negative key
                // lowers the volume.
                getRate = key;
                onVolumeChanged(getRate);
                EventBus.getDefault().post(new EventMessage<>(1013));
                break;
            /* add the given value */
            case 9:
                getInstance().setPauseFlag(false);
                getRate = getRate + key;
                onVolumeChanged(getRate);
                EventBus.getDefault().post(new EventMessage<>(1013));
                break;
            /* stored recording volume */
            case 10:
                getInstance().setPauseFlag(false);
                // The recording level defaults to 80 and, unlike flag 6, leaves initialized
                // unchanged.
                int vData = SpUtils.getInstance().getInt("key_record_voice", 80);
                animateVolume(vData);
                EventBus.getDefault().post(new EventMessage<>(2008));
                return vData;
            /* maximum stream volume */
            case 11:
                // Returns the raw step count rather than a percentage, unlike the other returns.
                return streamMaxVolume;
        }
        // Flags 1, 2, 5, 8, 9 and any unlisted flag end here; an unlisted flag re-animates toward
        // the rounded current percentage. The returned target is not clamped, so 98 plus 7 returns
        // 105 while the stream stops at its top step.
        animateVolume(getRate);
        return getRate;
    }

    public void animateVolume(int key) {
        LogUtils.i("vol", key);
        // Cancelling first means the new animation replaces the old one instead of both writing
        // the stream.
        if (volumeAnimator != null) {
            if (volumeAnimator.isRunning()) volumeAnimator.cancel();
        }
        // The start is previousRate, which each frame sets to the prior frame's value, so a new
        // animation picks up close to where a cancelled one stopped.
        volumeAnimator = ValueAnimator.ofFloat(CircleView.previousRate, key);
        volumeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BigDecimal decimal = new BigDecimal(Float.parseFloat(animation.getAnimatedValue().toString()));
                CircleView.previousRate = CircleView.volumeRate;
                // The prior frame's value is kept as previousRate, then this frame's value is
                // rounded half-up to one decimal, e.g. 57.36 becomes 57.4.
                CircleView.volumeRate = decimal.setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
                if (audioManager == null)
                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // The cast truncates volumeRate before the multiply, so 57.4% of 15 steps gives 57
                // * 15 / 100 = 8.
                int rateVolume = (int) CircleView.volumeRate * streamMaxVolume / 100;
                // The step is held to 0..max before it is written, covering targets outside 0..100
                // such as 105.
                if (rateVolume > streamMaxVolume)
                    rateVolume = streamMaxVolume;
                else if (rateVolume < 0) rateVolume = 0;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, rateVolume, 0);
                // volumeRate is clamped only after the stream is set, so the value CircleView
                // holds stays within 0..100.
                if (CircleView.volumeRate < 0) CircleView.volumeRate = 0;
                if (CircleView.volumeRate > 100) CircleView.volumeRate = 100;
                // Event 1038, carrying the target key, is posted only when the whole-number part
                // changes, so at most once per percent step.
                if ((int)CircleView.previousRate!=(int)CircleView.volumeRate)
                EventBus.getDefault().post(new EventMessage<>(1038, new ValueHolder(key)));
            }
        });
        volumeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        volumeAnimator.setDuration(400);
        volumeAnimator.setInterpolator(new LinearInterpolator());
        volumeAnimator.start();
    }

    private void onVolumeChanged(int getRate) {

    }

    /**
     * Caches and stores the background song list.
     */
    public void saveBgSongs(List<BgSongInfo> backVideoInfos) {
        // The same list object becomes the cache and is stored as JSON under key_mp3_bg, which
        // getBgSongs parses while the cache is null.
        this.bgSongs = backVideoInfos;
        Gson gson = new Gson();
        String data = gson.toJson(backVideoInfos);
        LogUtils.d("MP3\u80cc\u666f", "data: " + data);
        SpUtils.getInstance().put("key_mp3_bg", data);
    }

    /**
     * Sends the volume output settings broadcast.
     */
    public void sendVolumeSettings(Context context) {
        // Any exception from building or sending the broadcast is printed and ignored.
        try {
            Intent intent = new Intent("action.uniwin.settings.receiver");
            intent.putExtra("settings_type_key", "settings_volume");
            intent.putExtra("volume_output_type_key", 0);
            context.sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     Shuts down ("off") or reboots ("restart") the device.
     */
    public void sendPowerBroadcast(Context ctx, String operation) {
        // Any other operation string sends nothing, and a null one throws, as switching on a null
        // String does.
        switch (operation) {
            case "off":
                ctx.sendBroadcast(new Intent("action.uniwin.shutdown"));
                break;
            case "restart":
                ctx.sendBroadcast(new Intent("action.uniwin.reboot.receiver"));
                break;
        }
    }

    public String getDeviceKey() {
        // Joins the product name and the device code with no separator.
        return SignUtils.getProductName() + DeviceInfoHelper.getDeviceCode();
    }

    /**
     * @return the stored system parameters
     */
    public LogInfo getLogInfo() {
        // Parses once and caches the result; with nothing stored, the empty string makes Gson
        // return null, so the cache stays null and the next call parses again.
        if (logInfo == null) {
            String data = SpUtils.getInstance().getString("key_parameter", "");
            LogUtils.d("\u5f00\u673a\u5904\u7406", "\u7cfb\u7edf\u53c2\u6570: " + data);
            Gson gson = new Gson();
            logInfo = gson.fromJson(data, LogInfo.class);
        }
        return logInfo;
    }

    /**
     * @return installed launcher apps, excluding system and own packages
     */
    public ArrayList<MyAppInfo> getLaunchableApps(Context context) {

        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Yields one ResolveInfo per launcher activity, so an app with two launcher activities is
        // added twice.
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        ArrayList<MyAppInfo> arrayList = new ArrayList<>();
        for (ResolveInfo app : apps) {
            MyAppInfo myAppInfo = new MyAppInfo();
            Drawable drawable = app.activityInfo.loadIcon(pm);
            String appName = app.activityInfo.packageName;
            String dataDir = app.activityInfo.applicationInfo.publicSourceDir;
            String name = app.activityInfo.loadLabel(pm).toString();
            myAppInfo.setIcon(drawable);
            myAppInfo.setPackageName(appName);
            myAppInfo.setDataDir(dataDir);
            myAppInfo.setName(name);
            String packageName = app.activityInfo.packageName;
            try {
                // getPackageInfo confirms the package is installed; a NameNotFoundException skips
                // the entry after printing it.
                context.getPackageManager().getPackageInfo(packageName, 0);
                // Packages are dropped by plain substring match anywhere in the name, so any name
                // containing org is excluded, not only names starting with it.
                if (!packageName.contains("norverex") && !packageName.contains("android") &&
                        !packageName.contains("playreadydemo") && !packageName.contains("org") &&
                        !packageName.contains("com.example.administrator.floatball")&&
                        !packageName.contains("softwinner")) {
                    arrayList.add(myAppInfo);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return arrayList;
    }

    public boolean getForegroundFlag() {
        return this.foregroundFlag;
    }

    public boolean getSecondaryFlag() {
        return this.secondaryFlag;
    }

    public void setLogInfo(LogInfo logInfo1) {
        this.logInfo = logInfo1;
    }

    public void setInitialized(boolean flag) {
        this.initialized = flag;
    }

    public void setIndex(int index1) {
        this.index = index1;
    }

    public void setView(View view1) {
        this.view = view1;
    }

    public void setPauseFlag(Boolean flag) {
        this.pauseFlag = flag;
    }

    public void setMuteFlag(Boolean flag) {
        this.muteFlag = flag;
    }

    public void setPlayFlag(Boolean flag) {
        this.playFlag = flag;
    }

    public void setServiceHomeInfo(ServiceHomeInfo homeInfo) {
        this.serviceHomeInfo = homeInfo;
    }

    public void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    public void setForegroundFlag(boolean foregroundFlag) {
        this.foregroundFlag = foregroundFlag;
    }

    public void setSecondaryFlag(boolean secondaryFlag) {
        this.secondaryFlag = secondaryFlag;
    }

    public void clearRecordDir() {
        FileUtils2.deleteDir(StorageUtils.getRecordDir());
    }

    public int getIndex() {
        return index;
    }

    public View getView() {
        return view;
    }

    public Boolean getPauseFlag() {
        return pauseFlag;
    }

    public Boolean getMuteFlag() {
        return muteFlag;
    }

    public Boolean getPlayFlag() {
        return playFlag;
    }

    public ServiceHomeInfo getServiceHomeInfo() {
        serviceHomeInfo = new ServiceHomeInfo();
        return serviceHomeInfo;
    }

    /**
     * @return the locale for the stored language choice
     */
    public Locale getLocale() {
        // A missing key counts as 0; unrecognised codes also fall back to simplified Chinese, and
        // 3 builds a locale from the bare language code ms.
        String lang = SpUtils.getInstance().getString("key_lang", "0");
        Locale locale = null;
        switch (lang) {
            case "0":
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case "1":
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case "2":
                locale = Locale.ENGLISH;
                break;
            case "3":
                locale = new Locale("ms");
                break;
            default:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
        }
        return locale;
    }

    /**
     * @return the stored token
     */
    public String getToken() {
        // Reads the preference on every call and overwrites the field; the log states only whether
        // a token exists, not its value.
        token = SpUtils.getInstance().getString("token");
        LogUtils.i("token:", TextUtils.isEmpty(token) ? "empty" : "present");
        return token;
    }

    /**
     * @return device id (ANDROID_ID + serial)
     */
    public String getDeviceId() {
        // ANDROID_ID and Build.SERIAL are joined with no separator, using the application's
        // content resolver rather than a passed context.
        String deviceId = Settings.Secure.getString(PcApplication.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID) + Build.SERIAL;
        LogUtils.i("androidID:", "" + deviceId);
        return deviceId;
    }

    /**
     * @return the background song list, loaded from the database when none is stored
     */
    public List<BgSongInfo> getBgSongs() {
        // Loads only while the cache is null; after that the same list is returned until
        // saveBgSongs replaces it.
        if (bgSongs == null) {
            bgSongs = new ArrayList<>();
            String data = SpUtils.getInstance().getString("key_mp3_bg");
            LogUtils.d("MP3\u80cc\u666f2", "data2: " + data);
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                // The stored string must be a JSON array; each element is converted to a
                // BgSongInfo separately.
                JsonArray array = parser.parse(data).getAsJsonArray();
                for (JsonElement json : array) {
                    BgSongInfo videoInfo = gson.fromJson(json, BgSongInfo.class);
                    bgSongs.add(videoInfo);
                }
            }
            // Runs when nothing was stored or the stored array was empty; the empty list is
            // returned right away, and loaded rows show up only on later calls.
            if (bgSongs.size() == 0) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        // Rows come back in random order, so each database load shuffles the list.
                        Cursor cursor = SongDatabase.getInstance().getDatabase().rawQuery("SELECT * FROM backVideo ORDER BY random()", null);
                        if (cursor != null) {
                            List<BgSongInfo> getBgSongs = new ArrayList<>();
                            while (cursor.moveToNext()) {
                                BgSongInfo backVideoInfo = new BgSongInfo();
                                backVideoInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                                backVideoInfo.setVideoname(cursor.getString(cursor.getColumnIndex("videoname")));
                                backVideoInfo.setVideotime(cursor.getInt(cursor.getColumnIndex("videotime")));
                                backVideoInfo.setVideotype(cursor.getInt(cursor.getColumnIndex("videotype")));
                                backVideoInfo.setColortype(cursor.getInt(cursor.getColumnIndex("colortype")));
                                getBgSongs.add(backVideoInfo);
                            }
                            // saveBgSongs swaps in a new list object, so a caller still holding
                            // the empty list from the first call does not see these rows; when
                            // rows were found they are also persisted, so later starts skip the
                            // query.
                            getInstance().saveBgSongs(getBgSongs);
                            cursor.close();
                            LogUtils.d("getDB", "\u6d4b\u8bd5\u65f6\u95f44");
                        }
                    }
                };
                DownloadManager.getInstance().execute(task);
            }
        }
        return bgSongs;
    }

    /**
     * @return whether a service with the given class name is running
     */
    public boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks no more than 100 running services and needs an exact match on the full class
        // name.
        List<ActivityManager.RunningServiceInfo> servicesList = activityManager.getRunningServices(100);
        if (servicesList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < servicesList.size(); i++) {
            if (servicesList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /** Score mode is the settings switch key_score, "1" when on. */
    public boolean isScoreMode() {
        // A missing key reads as 0, so score mode is off by default.
        return "1".equals(SpUtils.getInstance().getString("key_score", "0"));
    }

}
