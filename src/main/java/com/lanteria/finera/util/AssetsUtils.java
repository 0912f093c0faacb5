package com.lanteria.finera.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The firmware for a factory restore ships in the app's assets; FOTA needs it as a file.
 */
public class AssetsUtils {
    public static final String RESTORE_FIRMWARE = "restore.bin";

    /** Copies the restore firmware out of the assets into the fota folder and returns the copy. */
    public static File getAssets(Context context) throws IOException {
        // An earlier copy is reused by name and overwritten, since FileOutputStream truncates it.
        File file = new FileHelper(context).createSDFile("/fota", RESTORE_FIRMWARE);
        // Throws IOException when the asset is missing, leaving the empty target file in place.
        InputStream in = context.getAssets().open(RESTORE_FIRMWARE);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }
}
