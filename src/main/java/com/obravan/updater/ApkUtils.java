/*
 * Builds a new APK by applying a binary patch to the installed app's own APK, then checks the
 * result against an expected MD5, and adds helpers for looking up packages and starting an
 * install. mergePatch finds the source APK through getSourceApkPath, needs PatchUtils.init to
 * succeed before it calls the native patch, and deletes the output on any failed or unverified
 * merge. installApk passes a finished APK file to the system installer through a view intent.
 */
package com.obravan.updater;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obravan.sdk.common.utils.BaseUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class ApkUtils {
    private static final String TAG = "Landlord";
    /**
     * Returns true only when the native patch returns 0 and the output file's MD5 matches md5,
     * ignoring case. An empty or missing source path returns false without touching outApkPath.
     */
    public static boolean mergePatch(Context context, String patchFile, String outApkPath, String md5)
    {
        String packageName = BaseUtils.getPackageName(context);

        String srcApkPath = getSourceApkPath(context, packageName);

        Log.d(TAG, "Start Merge Patch file: " + srcApkPath + " + " + patchFile + " => " + outApkPath);

        boolean result = false;
        if (!TextUtils.isEmpty(srcApkPath) && FileUtils.isFileExists(srcApkPath))
        {
            // The native library must be loaded before patch can run; on failure this returns
            // before any output is written.
            if (!PatchUtils.init())
            {
                Log.e(TAG, "Patch lib init fail!");
                return result;
            }

            int merge = PatchUtils.patch(srcApkPath, outApkPath, patchFile);

            Log.d(TAG, "Merge finished => " + merge);

            // Any nonzero code leaves result false, so the cleanup below removes partial output.
            if (merge == 0)
            {
                String mergeMd5 = BaseUtils.getFileMD5(new File(outApkPath));
                if (mergeMd5.equalsIgnoreCase(md5))
                {
                    Log.d(TAG, "Merged File MD5 Verification Success : " + mergeMd5 + "/" + md5);
                    result = true;
                }
                else
                {
                    Log.d(TAG, "Merged File MD5 Verification Fail : " + mergeMd5 + "/" + md5);
                    result = false;
                }
            }

            // Remove the output of a failed or unverified merge
            if (!result) {
                File file = new File(outApkPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }

        return result;
    }

    /**
     * Walks every installed package in order and returns the first one whose name matches exactly,
     * with signatures filled in, or null if none matches.
     */
    public static PackageInfo getInstalledApkPackageInfo(Context context, String packageName) {
        List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);

        Iterator<PackageInfo> it = apps.iterator();
        while (it.hasNext()) {
            PackageInfo info = it.next();
            String thisName = info.packageName;
            if (thisName.equals(packageName)) {
                return info;
            }
        }

        return null;
    }

    /**
     * Any exception from the lookup, including an unknown package, leaves the result false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean ret = false;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            ret = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * Gives the installed APK's sourceDir, or null for an empty name or a package that is not
     * found.
     */
    public static String getSourceApkPath(Context context, String packageName) {
        String ret = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageManager pManager = context.getPackageManager();
                ApplicationInfo appInfo = pManager.getApplicationInfo(packageName, 0);
                ret = appInfo.sourceDir;
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
        }

        return ret;
    }

    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

}
