package com.lanteria.finera.util;

import android.bluetooth.BluetoothAdapter;

import java.lang.reflect.Method;

/**
 * Derives a Classic (SPP) address from a BLE address by lowering the last three octets and keeping
 * the first three.
 */
public class SPPMacUtil {
   
    /**
     * The input must be colon-separated with at least six octets, or indexing throws. For example
     * "AA:BB:CC:10:20:30" becomes "AA:BB:CC:0e:1f:30".
     */
    public static String getSPPMac(String bleMac) {
        String [] bleSpit = bleMac.split(":"); 
        String spp0 = get16String(bleSpit[3], 2);

        String spp1 = get16String(bleSpit[4], 1);

        String spp2 = get16String(bleSpit[5], 0);
        
        String SPPmac = bleSpit[0] + ":" + bleSpit[1] + ":" + bleSpit[2] + 
                      ":" + spp0 + ":" + spp1 + ":" + spp2;
       
        return SPPmac;
    }
    
    /**
     * Subtracts type from one hex octet and returns two lowercase hex digits. With type 2, "00"
     * and "01" are mapped to fixed uppercase values instead of being computed.
     */
    public static String get16String(String mac, int type) {
        String zeroPad = "0";   
        String str;
        if(mac.equals("00") && type == 2){
            return "FE";
        }else if(mac.equals("01") && type == 2){
            return "FF";
        } else {
            int data = Integer.parseInt(mac, 16);  
            // A result of zero or above has at most two digits here. A negative one, such as "00"
            // minus 1, gives "ffffffff", whose last two digits are the octet wrapped below zero.
            String hex = Integer.toHexString(data-type);
            if (hex.length() < 2) {  
                hex = zeroPad + hex;  
            }
            // Keeps the last two characters so the result is always two digits long.
            str = hex.substring(hex.length() - 2, hex.length());
        }
        return str;
    }
    
    /**
     * These methods are reached by reflection, and any failure is only printed, so the adapter's
     * state is left unchanged without any signal.
     */
    public static void setDiscoverableTimeout(BluetoothAdapter mBtAdapter) {
		try {
			Method setDiscoverableTimeout = BluetoothAdapter.class
					.getMethod("setDiscoverableTimeout", int.class);
			setDiscoverableTimeout.setAccessible(true);
			Method setScanMode = BluetoothAdapter.class.getMethod(
					"setScanMode", int.class, int.class);
			setScanMode.setAccessible(true);
			
			// The same 120 value is passed both as the discoverable timeout and as the scan-mode
			// duration.
			int timeout = 120;
			setDiscoverableTimeout.invoke(mBtAdapter, timeout);
			setScanMode.invoke(mBtAdapter, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE, timeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
