/*
 * Persists one downloaded update package (version code, path, MD5, description, ignored flag) in
 * the upgrade_info preferences, plus a separate patch_failed_version mark. isReady decides whether
 * the kept package can be installed as is, and clearUpgradeInfo removes the record and its file
 * but not the patch mark.
 */
package com.obravan.updater;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obravan.sdk.common.utils.BaseUtils;

import java.io.File;

/**
 * The downloaded update package, kept between runs, and the version whose patch failed to merge.
 */
public class LocalUpgradeInfo {
    private static final String PREF_NAME = "upgrade_info";

    private int     versionCode;
    private String  fileName;
    private String  md5;
    private String  desc;
    /**
     * setIgnored changes only this object; saveUpgradeInfo must run again for the change to
     * persist.
     */
    private boolean ignored;

    public LocalUpgradeInfo(int versionCode, String fileName, String md5, String desc, boolean ignored) {
        this.versionCode = versionCode;
        this.fileName = fileName;
        this.md5 = md5;
        this.desc = desc;
        this.ignored = ignored;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    /**
     * Whether the kept package is the latest version and still on disk unchanged.
     */
    public boolean isReady(UpdateInfo updateInfo) {
        // Checks stop at the first false: version match, non-empty path, file presence, then a
        // case-insensitive MD5 comparison. E.g. a record for version 12 against a latest version
        // of 13 returns false without reading the file.
        return versionCode == updateInfo.getLatestVersionCode() && !TextUtils.isEmpty(fileName)
                && FileUtils.isFileExists(fileName) && md5.equalsIgnoreCase(BaseUtils.getFileMD5(new File(fileName)));
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The kept update, or null when none was saved.
     */
    public static LocalUpgradeInfo loadLatestUpgradeInfo(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // version_code marks that a record exists; the other keys fall back to empty strings or
        // false.
        if (!prefs.contains("version_code")) {
            return null;
        }
        return new LocalUpgradeInfo(prefs.getInt("version_code", 0), prefs.getString("file_name", ""),
                prefs.getString("md5", ""), prefs.getString("desc", ""), prefs.getBoolean("ignored", false));
    }

    public static void saveUpgradeInfo(Context context, LocalUpgradeInfo info) {
        // Overwrites any earlier record; one update is kept at a time.
        getPrefs(context).edit()
                .putInt("version_code", info.versionCode)
                .putString("file_name", info.fileName)
                .putString("md5", info.md5)
                .putString("desc", info.desc)
                .putBoolean("ignored", info.ignored)
                .commit();
    }

    /**
     * Forgets the kept update and deletes its package.
     */
    public static void clearUpgradeInfo(Context context) {
        LocalUpgradeInfo info = loadLatestUpgradeInfo(context);
        // The file goes before the keys, since afterwards its path could no longer be looked up.
        if (info != null && !TextUtils.isEmpty(info.fileName)) {
            FileUtils.deleteFile(info.fileName);
        }
        getPrefs(context).edit().remove("version_code").remove("file_name").remove("md5").remove("desc")
                .remove("ignored").commit();
    }

    public static boolean isPatchFailed(Context context, int versionCode) {
        // With no mark stored the lookup yields 0, so until a mark is saved this is true only for
        // versionCode 0.
        return getPrefs(context).getInt("patch_failed_version", 0) == versionCode;
    }

    /**
     * Marks the version whose patch is being merged; 0 clears the mark.
     */
    public static void savePatchFailedVersion(Context context, int versionCode) {
        getPrefs(context).edit().putInt("patch_failed_version", versionCode).commit();
    }
}
