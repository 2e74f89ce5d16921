package com.norverex.kcnew.utils;

import android.content.Context;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import event2.EventMessage;

/**
 * Saves a file from a URL (or a local path) to a local path, off the calling thread. The file is
 * written under a temporary name and renamed when complete, so a reader never sees half a file.
 */
public class FileCopier {
    private static final String TAG = "FileCopier";
    private static final FileCopier instance = new FileCopier();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static FileCopier getInstance() {
        return instance;
    }

    /** Saves url to destPath, then posts 1052 so that the mini-program QR code is shown again. */
    public void download(final String url, final String destPath, Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (save(url, destPath, destPath + ".tmp")) {
                    EventBus.getDefault().post(new EventMessage<>(1052));
                }
            }
        });
    }

    /** Saves url to destPath. */
    public void copy(String url, String destPath, Context context) {
        copyFile(url, destPath, destPath + ".tmp");
    }

    /** Saves url to tempPath, then renames it to destPath. */
    public void copyFile(final String url, final String destPath, final String tempPath) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                save(url, destPath, tempPath);
            }
        });
    }

    private boolean save(String url, String destPath, String tempPath) {
        File temp = new File(tempPath);
        File dest = new File(destPath);
        HttpURLConnection conn = null;
        try {
            InputStream in;
            if (url.startsWith("http")) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                if (conn.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                in = conn.getInputStream();
            } else {
                in = new FileInputStream(url);
            }
            if (temp.getParentFile() != null) {
                temp.getParentFile().mkdirs();
            }
            try (InputStream is = in; OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = is.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            dest.delete();
            if (!temp.renameTo(dest)) {
                throw new IOException("rename to " + destPath);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "save " + url + " -> " + destPath + ": " + e.getMessage());
            temp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
