/*
 * File helpers for the updater: checking whether a file exists, deleting a file, and choosing a
 * data directory for a game.
 */
package com.obravan.updater;

import android.app.Activity;
import android.os.Environment;

import com.obravan.sdk.common.utils.BaseUtils;

import java.io.File;

public class FileUtils {
    
    public static boolean isFileExists(String filePath) {    
        boolean result = false;

        try {
            File file = new File(filePath);
            result = file.exists();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    
	/**
	 * Returns true when the file is already absent, delete()'s result when it exists, and false on
	 * an exception.
	 */
	public static boolean deleteFile(String filePath) {
		try {
			File file = new File(filePath);
			if (file.exists()) {
				return file.delete();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Uses a directory named by the game ID under external storage, creating it if needed.
	 * Otherwise it returns the activity's internal files directory.
	 */
	public static String getGameDataPath(Activity activity) {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String dir = Environment.getExternalStorageDirectory() + File.separator + BaseUtils.getGameID(activity);
			File sdpath = new File(dir);
			if (sdpath.exists() || sdpath.mkdir()) {
				return dir;
			}
		}

		// Fall back to internal storage when external storage is unavailable
		return activity.getFilesDir().getAbsolutePath();
	}
}
