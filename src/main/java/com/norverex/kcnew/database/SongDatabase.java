/*
 * Locates the song database in the app's data directory, opens it on demand through a
 * holder-created singleton, and starts background downloads that replace it. Each download helper
 * gives DownloadManager a final path plus a "copy"-prefixed temporary path in the same folder, so
 * a finished download is renamed onto the final name. The static paths and the stored version are
 * read once, when the class first loads.
 */
package com.norverex.kcnew.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.app.PcApplication;
import com.norverex.kcnew.control.ApiConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 数据库读写路径
 * /data/data/com.norverex.kcnew
 */

public class SongDatabase {
    public static final String SONGS_DB_FILE = "Songs.db";
    public static final String UPDATE_SONGS_DB_FILE = "UpdateSongs.db";
    public static final String PACKAGE_NAME = "com.norverex.kcnew";
    /**
     * The app's own data folder, "/data/data/com.norverex.kcnew" on the box.
     */
    public static final String dbDirectory = PcApplication.getApplication().getApplicationInfo().dataDir;
    /**
     * Read once at class load, so later changes to the preference are not seen here.
     */
    public static String databaseVersion = SpUtils.getInstance().getString("database_version");

    /**
     * Copies the bundled Songs.db asset to dbFile and opens it only when dbFile does not exist
     * yet; an existing file or an I/O error returns null.
     */
    private SQLiteDatabase openOrCopyDatabase(String dbFile) {
        try {
            File file = new File(dbFile);
            if (!file.exists()) {
                InputStream is = context.getResources().getAssets().open(SONGS_DB_FILE);
                OutputStream os = new FileOutputStream(dbFile);
                byte[] buffer = new byte[bufferSize];
                int length;
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
                os.close();
                is.close();
                return SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            }
        } catch (FileNotFoundException e) {
            LogUtils.logError("Database", "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.logError("Database", "IO exception");
            e.printStackTrace();
        }
        return null;
    }

    private Context context;
    private SQLiteDatabase database;
    private final int bufferSize = 400000; //缓冲区大小

    public void close() {
        if (database != null)
            database.close();
    }

    public SQLiteDatabase getDatabase() {
        // Reopens on first use or after close(). CREATE_IF_NECESSARY makes an empty database if
        // the file is missing, and NO_LOCALIZED_COLLATORS skips creating the LOCALIZED collator.
        if (database == null || (database != null && !database.isOpen())) {
            database = SQLiteDatabase.openDatabase(dbDirectory + '/' + SONGS_DB_FILE, null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }
        return database;
    }

    private SongDatabase() {
    }

    /**
     * Class loading delays creating the singleton until the first getInstance call and runs it
     * exactly once.
     */
    private static class InstanceHolder {
        private final static SongDatabase instance = new SongDatabase();
    }

    public static void downloadSongsDb(String url) {
        // Example: the temporary file <dataDir>/copySongs.db is renamed onto <dataDir>/Songs.db
        // once the download is complete.
        DownloadManager.getInstance().downloadAsync(url, dbDirectory + '/' + SONGS_DB_FILE, dbDirectory + "/copy" + SONGS_DB_FILE, false);
    }

    public static void downloadFile(String url, String fileName) {
        DownloadManager.getInstance().downloadAsync(url, dbDirectory + "/" + fileName, dbDirectory + "/copy" + fileName, false);
    }

    public static final SongDatabase getInstance() {
        return InstanceHolder.instance;
    }

    public static void updateSongsDb() {
        // Fetches from ApiConfig.baseUrl with the stored token as a query parameter, writing to
        // UpdateSongs.db rather than the live Songs.db.
        DownloadManager.getInstance().downloadAsync(ApiConfig.baseUrl + "/play?songid=db&token=" + SpUtils.getInstance().getString("token") , dbDirectory + '/' + UPDATE_SONGS_DB_FILE, dbDirectory + "/copy" + UPDATE_SONGS_DB_FILE, true);
    }

}
