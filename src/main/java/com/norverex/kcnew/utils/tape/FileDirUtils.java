package com.norverex.kcnew.utils.tape;

import java.io.File;

public class FileDirUtils {

    /** True when path is a folder afterwards. */
    public static boolean createDirIfMissing(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
