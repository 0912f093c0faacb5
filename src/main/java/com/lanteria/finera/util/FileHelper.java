package com.lanteria.finera.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Files of the app on external storage, in sub-folders such as "/IMAGE", "/apk" and "/fota".
 */
public class FileHelper {
    private final Context context;

    public FileHelper(Context context) {
        this.context = context;
    }

    /**
     * The file fileName in the folder dir (made when missing), created empty when it does not
     * exist yet.
     */
    public File createSDFile(String dir, String fileName) throws IOException {
        // App-specific external folder: it needs no storage permission and is removed with the
        // app. It is null when storage is not mounted.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            throw new IOException("external storage is not available");
        }
        File folder = new File(root, dir);
        // Missing parent folders are made too; a failure throws rather than returning null.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        File file = new File(folder, fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }
}
