/*
 * Holds process-wide state: a static Application reference set as soon as the instance is
 * constructed, a lazily created main-looper Handler, and one HttpProxyCacheServer per application
 * whose cache folder depends on the saved storage mode. getOkHttpClient builds HTTP clients and
 * also installs one as the global OkHttpUtils client. During start-up, MultiDex is installed in
 * attachBaseContext, and onCreate installs a crash handler only in builds that are not debuggable.
 * Static initializers in other classes, such as the keyboard arrays in AppConstants, depend on
 * getApplication already having a value.
 */
package com.norverex.kcnew.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.danikula.videocache.HttpProxyCacheServer;
import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.cockroach.CrashHandler;
import com.norverex.kcnew.cockroach.CrashHandler2;
import com.norverex.kcnew.utils.StorageUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import interceptor.NetworkLogInterceptor;
import okhttp3.OkHttpClient;

public class PcApplication extends MultiDexApplication {

    /**
     * Created lazily by getProxyCacheServer and replaced outright by setProxyCacheServer.
     * Whichever of these runs last decides the instance that later callers get.
     */
    private HttpProxyCacheServer proxyCacheServer;
    /**
     * Set in the constructor and again in onCreate, so getApplication works as soon as the
     * instance exists, even before onCreate runs.
     */
    private static Application application;
    private static Handler mainHandler;
    public static boolean debuggable;

    /**
     * The first call creates a Handler bound to the main looper, and every later call reuses that
     * same Handler.
     */
    private static void initMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public PcApplication() {
        application = this;
    }

    /**
     * Throws a RuntimeException through checkApplicationNotNull when no PcApplication has been
     * constructed yet, for example if a static initializer calls it too early.
     */
    public static Application getApplication() {
        checkApplicationNotNull(application);
        return application;
    }

    public static Handler getMainHandler() {
        initMainHandler();
        return mainHandler;
    }

    /**
     * Works out the cache path on every call, but uses it only while no server exists. After the
     * first call, a change to KEY_STORAGE_MODE has no effect until setProxyCacheServer swaps the
     * server. The cast throws ClassCastException if the application context is not a
     * PcApplication.
     */
    public static HttpProxyCacheServer getProxyCacheServer(Context context) {
        PcApplication app = (PcApplication) context.getApplicationContext();
        String path = StorageUtils.initStoragePath(StorageUtils.songFolderName, context);
        // An absent key reads as "0", which keeps the initStoragePath folder. Only "1" selects
        // prepareDir.
        String key = SpUtils.getInstance().getString(AppConstants.KEY_STORAGE_MODE, "0");
        if (key.equals("1")) {
            path = StorageUtils.prepareDir(StorageUtils.songFolderName, context);
        }
        LogUtils.i("tag", "localPath: " + path);
        LogUtils.i("tag", "本地存储");
        if (app.proxyCacheServer == null) {

            app.proxyCacheServer = app.createProxyCacheServer(context, path);
        }

        return app.proxyCacheServer;
    }


    /**
     * Each call builds two clients. The one handed to OkHttpUtils has the logging interceptor and
     * the timeouts. The one returned is built from the builder and has the socket factory and
     * hostname verifier set above, but not that interceptor or those timeouts.
     */
    public static OkHttpClient getOkHttpClient() {
        try {
            // 创建一个不验证证书的信任管理器
            final TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType) {
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType) {
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[]{};
                        }
                    }
            };

            // 安装全信任证书
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());

            // 获取 SSL 套接字工厂
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory);
            // 不验证主机名
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String urlHostName, SSLSession session) {
                    return true;
                }
            });
            LogUtils.i("播放", "builder: " + builder);
            // 设置超时时长
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new NetworkLogInterceptor("network_request"))
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(15000L, TimeUnit.MILLISECONDS)
                    .build();

            // Replaces the global OkHttpUtils client each time this method runs.
            OkHttpUtils.initClient(okHttpClient);

            return builder.build();
        } catch (Exception e) {
            // Wraps any checked exception from SSLContext setup in an unchecked one, so callers do
            // not need a throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true only when FLAG_DEBUGGABLE is set in the application info. Any exception leaves
     * the result false. The local variable hides the static debuggable field, which this method
     * never writes.
     */
    public static boolean isDebuggable(Context ctx) {
        boolean debuggable = false;
        try {
            if ((ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                debuggable = true;
            }
        } catch (Exception e) {
            /*debuggable variable will remain false*/
        }
        return debuggable;
    }

    /**
     * Creates a cache server rooted at localPath with its file count capped at 100000.
     */
    private HttpProxyCacheServer createProxyCacheServer(Context context, String localPath) {
        return new HttpProxyCacheServer.Builder(context)
                .cacheDirectory(new File(localPath, ""))
                .maxCacheFilesCount(100000)
                .build();
    }

    /**
     * Overwrites the stored server without the null check the getter uses, so later
     * getProxyCacheServer calls return this new instance.
     */
    public static HttpProxyCacheServer setProxyCacheServer(Context context, String localPath) {
        PcApplication app = (PcApplication) context.getApplicationContext();
        LogUtils.i("tag", "localPath: " + localPath);
        return (app.proxyCacheServer = app.createProxyCacheServer(context, localPath));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files before onCreate and before any class they contain is used.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // Debuggable builds skip the crash handler and keep the platform's default crash
        // behaviour.
        if (!isDebuggable(this)) {
            installCrashHandler();
        }
    }

    private static void checkApplicationNotNull(Object application) {
        if (application == null) {
            throw new RuntimeException(
                    "check whether the app has a Application class extends BaseApplication ? or forget to invoke super class's constructor first!");
        }
    }


    /**
     * Registers callbacks that log exception details, and uncaught exceptions with their thread,
     * under the AndroidRuntime tag.
     */
    private void installCrashHandler() {
        CrashHandler.install(this, new CrashHandler2() {
            @Override
            protected void onExceptionDetails(Throwable e) {
                LogUtils.e("AndroidRuntime", "--->onUncaughtExceptionHappened:" + Looper.getMainLooper().getThread() + "<---", e);
            }

            @Override
            protected void onUncaughtException(Thread thread, Throwable e) {
                LogUtils.e("AndroidRuntime", "--->onUncaughtExceptionHappened:" + thread + "<---", e);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // 空实现
                    }
                });
            }

            @Override
            protected void onException(Throwable e) {
                e.printStackTrace();
            }

            @Override
            protected void onRecover() {
            }
        });
    }
}
