package com.lanteria.finera.interfaces;

import android.content.Context;

import com.lanteria.finera.AppConstants;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.app.XLSApplication;
import com.lanteria.finera.bean.UpdataInfo;
import com.lanteria.finera.util.LogUtil;
import com.lanteria.finera.util.UpdataInfoParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Start-up task: fetches the update information from the update server and caches it in AppSP,
 * where the about screen reads it. A failure leaves the cache as it was.
 */
public class DownloadFotaInfoRunable implements Runnable {

    @Override
    public void run() {
        Context context = XLSApplication.getInstance();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(AppConstants.getUpdateInfoUrl(context)).openConnection();
            // 5 s to connect and 10 s between reads. A slow server ends the task through the
            // catch, instead of holding its thread.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            InputStream is = conn.getInputStream();
            UpdataInfo info = UpdataInfoParser.getUpdataInfo(is);
            is.close();
            // Reached only after parsing succeeded, so a failed fetch or a bad reply leaves the
            // cached info untouched.
            AppSP.setFotaUpdataInfo(context, info);
        } catch (Exception e) {
            LogUtil.e("update info: " + e);
        } finally {
            if (conn != null) {
                // Runs on success and failure alike, once the connection was opened.
                conn.disconnect();
            }
        }
    }
}
