package com.lanteria.finera.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Files the app writes on the phone's storage (camera photos in "/IMAGE", downloads in "/apk" and
 * "/fota"): each folder sits under the app's external files folder, or its internal one when no
 * external storage is mounted.
 */
public class FileHelper {
    private Context context;

    public FileHelper(Context context) {
        this.context = context;
    }

    /**
     * Makes the folder dir (e.g. "/IMAGE") if needed and an empty file fileName in it.
     */
    public File createSDFile(String dir, String fileName) throws IOException {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File folder = new File(root, dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot make " + folder);
        }
        File file = new File(folder, fileName);
        file.createNewFile();
        return file;
    }
}
