package com.lanteria.finera.manager;

import android.app.ProgressDialog;

import com.lanteria.finera.app.XLSApplication;
import com.lanteria.finera.util.FileHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads update files (the APK, firmware) into the app's folders.
 */
public class DownLoadManager {

    /**
     * Downloads url into subDir ("/apk", "/fota") as fileName, showing the bytes read on pd (its
     * max is the length the server gives). Any failure throws; a part-written file is removed.
     */
    public static File getFileFromServer(String url, String subDir, ProgressDialog pd, String fileName) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        File file = null;
        try {
            // An HTTP error status makes getInputStream throw, so no file is created in that case.
            InputStream is = conn.getInputStream();
            // The max is -1 when the server gives no length.
            pd.setMax(conn.getContentLength());
            // An existing file of this name is reused, and FileOutputStream truncates it.
            file = new FileHelper(XLSApplication.getInstance()).createSDFile(subDir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            try {
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    pd.setProgress(total);
                }
            } finally {
                // Both streams are closed even when a read or write fails; the outer catch then
                // deletes the file.
                fos.close();
                bis.close();
            }
            // pd ends at the byte count read, which reaches its max only when the length was
            // known.
            return file;
        } catch (Exception e) {
            if (file != null) {
                file.delete();
            }
            // The caller gets the original exception unchanged.
            throw e;
        } finally {
            conn.disconnect();
        }
    }
}
