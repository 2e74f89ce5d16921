package com.example.administrator.utilcode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File checks and deletes on local paths. A delete of something that is not there counts as
 * done.
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    public static boolean isFileExists(String path) {
        return path != null && isFileExists(new File(path));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean exists(String path) {
        return isFileExists(path);
    }

    /**
     * A file that exists, is not a directory and is not empty.
     */
    public static boolean isFileValid(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    /**
     * Deletes one file; a directory is left alone and reported as not deleted.
     */
    public static boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        return !file.exists() || (file.isFile() && file.delete());
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /**
     * Deletes a directory with everything in it, or a single file.
     */
    public static boolean deleteDir(File dir) {
        return delete(dir);
    }

    public static boolean deleteDir(String path) {
        return path != null && delete(new File(path));
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean delete(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!delete(child)) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * The files and directories directly inside a directory; empty when it is missing.
     */
    public static List<File> listFiles(String dirPath) {
        File[] files = dirPath == null ? null : new File(dirPath).listFiles();
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }
}
