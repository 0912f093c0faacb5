// Stand-in for the firmware version record of MediaTek's FOTA SDK
// (com.mediatek.ctrl.fota.common.FotaVersion); the app only takes it as a callback parameter.
package com.mediatek.ctrl.fota.common;

public class FotaVersion {
}
