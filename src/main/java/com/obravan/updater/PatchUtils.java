/*
 * Wraps a native patch routine whose library is loaded at most once. init must return true before
 * patch is called.
 */
package com.obravan.updater;

public class PatchUtils {
    // -1: not loaded yet, 0: loading failed, 1: loaded
    private static int libLoaded = -1;

    public static native int patch(String oldApkPath, String newApkPath, String patch);

    public static boolean init()
    {
        boolean result = false;
        if (libLoaded >= 0)
        {
            result = (libLoaded == 1);
        }
        else
        {
            // Marked as failed before the load attempt, so a load that throws is not tried again
            // on later calls.
            libLoaded = 0;
            try
            {
                System.loadLibrary("WonderPatcher");
                libLoaded = 1;
                result = true;
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
        }
        return result;
    }
}
