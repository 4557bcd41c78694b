/*
 * getUDID reads the id from a .udid file under external storage; when the file is absent or blank
 * it makes one from BaseUtils.md5Digest over BaseUtils.getDid plus a random UUID, creating the
 * directory and writing the file before returning it, so later calls return the stored value.
 */
package com.obravan.sdk.common.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * One id for this device: made once and kept in external storage, so that a reinstall of the
 * game keeps it.
 */
public class DeviceID {
    private static final String UDID_FILE = ".udid";

    public static String getUDID(Context context, String subPath) throws IOException {
        // subPath is joined by string concatenation, so it needs its own leading separator, e.g.
        // "/game".
        File dir = new File(Environment.getExternalStorageDirectory() + subPath);
        File file = new File(dir, UDID_FILE);
        if (file.isFile()) {
            byte[] data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                int read = in.read(data);
                // A read of -1 is clamped to 0 and whitespace is trimmed, so an empty or blank
                // file falls through to making a new id.
                String udid = new String(data, 0, Math.max(read, 0), "UTF-8").trim();
                if (!TextUtils.isEmpty(udid)) {
                    return udid;
                }
            } finally {
                in.close();
            }
        }

        String udid = BaseUtils.md5Digest(BaseUtils.getDid(context) + UUID.randomUUID().toString());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(udid.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return udid;
    }
}
