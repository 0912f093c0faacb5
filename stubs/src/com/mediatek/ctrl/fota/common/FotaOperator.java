// Stand-in for the firmware transfer of MediaTek's FOTA SDK
// (com.mediatek.ctrl.fota.common.FotaOperator). sendFotaFirmwareData reads the given file in
// chunks and sends each over the WearableManager link (controller tag "FotaController", so the band
// stand-in sees the bytes), reporting onProgress per chunk and onStatusReceived(2) once all is
// sent. Failures: -1 the file cannot be read, -2 the link failed during the transfer, -5 no
// connected link. Link state changes reach the callbacks through onConnectionStateChange.
// The transfer runs on the calling thread. Written from the app's RxFotaOperator and
// SendFotaDataOnSubscribe.
package com.mediatek.ctrl.fota.common;

import android.content.Context;

import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FotaOperator {

    private static final int CHUNK_SIZE = 1024;
    private static final int STATUS_FILE_SENT = 2;
    private static final int STATUS_READ_FAILED = -1;
    private static final int STATUS_SEND_FAILED = -2;
    private static final int STATUS_NOT_CONNECTED = -5;

    private static FotaOperator sInstance;

    private final List<IFotaOperatorCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private final Controller mController = new Controller("FotaController", 4) {
        @Override
        protected void onConnectionStateChange(int state) {
            for (IFotaOperatorCallback callback : mCallbacks) {
                callback.onConnectionStateChange(state);
            }
        }
    };

    public static synchronized FotaOperator getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FotaOperator();
        }
        return sInstance;
    }

    public void registerFotaCallback(IFotaOperatorCallback callback) {
        mCallbacks.add(callback);
    }

    public void unregisterFotaCallback(IFotaOperatorCallback callback) {
        mCallbacks.remove(callback);
    }

    /** Sends the file at filePath; type is the firmware kind (the app sends 5). */
    public void sendFotaFirmwareData(int type, String filePath) {
        WearableManager manager = WearableManager.getInstance();
        manager.addController(mController);
        if (manager.getConnectState() != 3) {
            status(STATUS_NOT_CONNECTED);
            return;
        }
        File file = new File(filePath);
        long total = file.length();
        InputStream in;
        try {
            in = new FileInputStream(file);
        } catch (IOException e) {
            status(STATUS_READ_FAILED);
            return;
        }
        String header = "fota_sender fota_receiver " + type + " 0 ";
        long sent = 0;
        byte[] buffer = new byte[CHUNK_SIZE];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                byte[] chunk = new byte[n];
                System.arraycopy(buffer, 0, chunk, 0, n);
                try {
                    mController.send(header + n + " ", chunk, false, true, 0);
                } catch (IOException e) {
                    status(STATUS_SEND_FAILED);
                    return;
                }
                sent += n;
                int percent = (int) (sent * 100 / total);
                for (IFotaOperatorCallback callback : mCallbacks) {
                    callback.onProgress(percent);
                }
            }
        } catch (IOException e) {
            status(STATUS_READ_FAILED);
            return;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        status(STATUS_FILE_SENT);
    }

    private void status(int status) {
        for (IFotaOperatorCallback callback : mCallbacks) {
            callback.onStatusReceived(status);
        }
    }
}
