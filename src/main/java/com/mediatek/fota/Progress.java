/*
 * Mutable progress holder; state starts at 0, which matches none of the NEXT, FAILURE or SUCCESS
 * codes.
 */
package com.mediatek.fota;

public class Progress {

    public static final int NEXT = 3;

    public static final int FAILURE = 2;

    public static final int SUCCESS = 1;
    
    public String message = "";

    public int percent = 0;

    public int state = 0;
}
