package com.norverex.kcnew.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files on a removable volume (storage mode "1"). Each operation uses the File API when the
 * volume lets it, else the document tree that the user granted for the volume's root through the
 * system folder picker (saveTreeAccess).
 */
public class ExternalStorageUtils {
    private static final String TAG = "ExternalStorageUtils";
    private static final String PREFS = "external_storage";

    /** The primary shared storage, used in storage mode "0". */
    public static String getExternalRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The root of the first removable volume, or "" when none is mounted. */
    public static String getStoragePath(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getAbsolutePath();
                int k = path.indexOf("/Android/");
                if (k > 0) {
                    return path.substring(0, k);
                }
            }
        }
        return "";
    }

    /** True when rootPath can be written neither directly nor through a granted tree. */
    public static boolean needsTreeAccess(Context context, String rootPath) {
        return !new File(rootPath).canWrite() && getTree(context, rootPath) == null;
    }

    /** Keeps the tree that the folder picker returned for rootPath, across restarts. */
    public static void saveTreeAccess(Context context, String rootPath, Uri uri) {
        context.getContentResolver().takePersistableUriPermission(uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("root", rootPath).putString("tree", uri.toString()).apply();
    }

    /** Creates dir with its parents; true when it exists afterwards. */
    public static boolean canWriteToDir(Context context, File dir) {
        if (dir.isDirectory() || dir.mkdirs()) {
            return true;
        }
        return documentUri(context, dir, true) != null;
    }

    /** Opens file for appending, creating it when missing. */
    public static OutputStream openOutputStream(Context context, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && (parent.isDirectory() || parent.mkdirs()) && parent.canWrite()) {
            return new FileOutputStream(file, true);
        }
        Uri uri = documentUri(context, file, false);
        if (uri == null) {
            Uri dir = documentUri(context, parent, true);
            if (dir == null) {
                throw new FileNotFoundException(file.getPath());
            }
            uri = DocumentsContract.createDocument(context.getContentResolver(), dir, "application/octet-stream", file.getName());
        }
        return context.getContentResolver().openOutputStream(uri, "wa");
    }

    /** Renames src to dst in the same folder, replacing dst. */
    public static boolean moveFile(Context context, File src, File dst) {
        if (src.renameTo(dst)) {
            return true;
        }
        try {
            Uri uri = documentUri(context, src, false);
            if (uri == null) {
                return false;
            }
            deleteFile(context, dst);
            return DocumentsContract.renameDocument(context.getContentResolver(), uri, dst.getName()) != null;
        } catch (Exception e) {
            Log.e(TAG, "moveFile " + src + ": " + e.getMessage());
            return false;
        }
    }

    /** Copies src into dst, which prepareTarget has emptied. */
    public static boolean copyFile(Context context, File src, File dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = openOutputStream(context, dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "copyFile " + src + ": " + e.getMessage());
            return false;
        }
    }

    /** Makes file's folder and, unless keep is set, removes what is there under its name. */
    public static File prepareTarget(File file, boolean keep, Context context) {
        canWriteToDir(context, file.getParentFile());
        if (!keep && file.exists()) {
            deleteFile(context, file);
        }
        return file;
    }

    /** True when file is gone afterwards. */
    public static boolean deleteFile(Context context, File file) {
        if (!file.exists() || file.delete()) {
            return true;
        }
        try {
            Uri uri = documentUri(context, file, false);
            return uri != null && DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (Exception e) {
            Log.e(TAG, "deleteFile " + file + ": " + e.getMessage());
            return false;
        }
    }

    /** The granted tree whose root holds path, or null. */
    private static Uri getTree(Context context, String path) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String root = sp.getString("root", "");
        String tree = sp.getString("tree", "");
        if (root.isEmpty() || tree.isEmpty() || !(path + "/").startsWith(root + "/")) {
            return null;
        }
        for (UriPermission p : context.getContentResolver().getPersistedUriPermissions()) {
            if (p.getUri().toString().equals(tree) && p.isWritePermission()) {
                return p.getUri();
            }
        }
        return null;
    }

    /**
     * The document of file inside the granted tree; null when there is no tree or no such
     * document. With mkdirs, missing folders on the way are created.
     */
    private static Uri documentUri(Context context, File file, boolean mkdirs) {
        Uri tree = file == null ? null : getTree(context, file.getAbsolutePath());
        if (tree == null) {
            return null;
        }
        String root = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("root", "");
        String treeId = DocumentsContract.getTreeDocumentId(tree);
        String volume = treeId.substring(0, treeId.indexOf(':') + 1);
        String relative = file.getAbsolutePath().substring(root.length()).replaceFirst("^/+", "");
        Uri uri = DocumentsContract.buildDocumentUriUsingTree(tree, volume);
        String docId = volume;
        try {
            for (String name : relative.isEmpty() ? new String[0] : relative.split("/")) {
                docId = docId.endsWith(":") ? docId + name : docId + "/" + name;
                Uri next = DocumentsContract.buildDocumentUriUsingTree(tree, docId);
                if (!exists(context, next)) {
                    if (!mkdirs) {
                        return null;
                    }
                    next = DocumentsContract.createDocument(context.getContentResolver(), uri, DocumentsContract.Document.MIME_TYPE_DIR, name);
                    if (next == null) {
                        return null;
                    }
                }
                uri = next;
            }
            return uri;
        } catch (Exception e) {
            Log.e(TAG, "documentUri " + file + ": " + e.getMessage());
            return null;
        }
    }

    private static boolean exists(Context context, Uri uri) {
        try (android.database.Cursor c = context.getContentResolver().query(uri,
                new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
            return c != null && c.getCount() > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
