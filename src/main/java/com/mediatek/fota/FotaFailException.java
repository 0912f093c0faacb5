/*
 * Checked exception for FOTA failures that carries only a message.
 */
package com.mediatek.fota;

public class FotaFailException extends Exception {
    public FotaFailException(String msg) {
        super(msg);
    }
}
