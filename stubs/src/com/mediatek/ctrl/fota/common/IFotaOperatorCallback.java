// Stand-in for the callback of MediaTek's FOTA SDK (com.mediatek.ctrl.fota.common
// .IFotaOperatorCallback), as the app's SendFotaDataOnSubscribe implements it.
package com.mediatek.ctrl.fota.common;

public interface IFotaOperatorCallback {

    void onCustomerInfoReceived(String info);

    /** Percent of the file sent. */
    void onProgress(int percent);

    void onFotaVersionReceived(FotaVersion version);

    /** 2 = file sent; negative = failure (see FotaOperator). */
    void onStatusReceived(int status);

    /** Connect state of the link (5 = lost). */
    void onConnectionStateChange(int newState);
}
