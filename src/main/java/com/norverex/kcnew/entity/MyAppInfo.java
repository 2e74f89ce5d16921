/*
 * Holds one app entry: a name, an icon Drawable, a launcher name, a package name and a data
 * directory. Each is set and read through plain accessors with no checks.
 */
package com.norverex.kcnew.entity;

import android.graphics.drawable.Drawable;

public class MyAppInfo {
    /**
     * 软件名称
     */
    private String name;
    /**
     * 软件图标
     */
    private Drawable icon;
    /**
     * 启动名称
     */
    private String launcherName;
    /**
     * 包名称
     */
    private String packageName;

    /**
     * A plain string like the others, null until setDataDir runs.
     */
    private String dataDir;

    /**
     * Leaves every field null, so the object is meant to be filled in through setters afterwards.
     */
    public MyAppInfo() {
        super();
    }

    public String getDataDir() {
        return dataDir;
    }

    /**
     * Returns the held Drawable reference, not a copy, so changing it affects every holder of this
     * object.
     */
    public Drawable getIcon() {
        return icon;
    }

    public String getLauncherName() {
        return launcherName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLauncherName(String launcherName) {
        this.launcherName = launcherName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }


}
