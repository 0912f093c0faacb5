/*
 * Keeps app settings and device state as key-value pairs through SPUtil. Each key has one static
 * getter and setter, and the getter applies a default when nothing is stored. Strings, ints, longs
 * and booleans go straight to SPUtil. GPS coordinates are stored as the raw 64-bit pattern of a
 * double, and the update-info object is Java-serialized and then Base64-encoded into a string.
 * Every method takes a Context and passes it on to SPUtil unchanged.
 */
package com.lanteria.finera.app;

import android.content.Context;
import android.util.Base64;

import com.lanteria.finera.util.SPUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AppSP {

    /**
     * These four SP_ keys are public so setNotification can write any of these switches by key;
     * each one is read back through its own getter with its own default.
     */
    public static final String SP_PHONE_RANG="phone_rang";      //设置响铃
    public static final String SP_SEDENTARY ="sedentary";      //久坐提醒
    public static final String SP_WEARING_LOOSE="wearing_loose";   //佩戴松动提醒
    public static final String SP_DAILY="daily";    //日报

    public static final String  GOAL_STEP_KEY="step_goal";
    public static final String  GOAL_CAL_KEY="cal_goal";//10000

    public static final String  DEVICE_VERSION_FRONT_POINT_KEY="device_version_front_point";
    public static final String  DEVICE_VERSION_AFTER_POINT_KEY="device_version_after_point";

    public static final String TOTAL_STEP="total_step";//保存总计步数
    public static final String TOTAL_CAL="total_cal";//保存总计热量

    public static final String  FOTA_UPDATA_INFO="updataInfo";

    public static final String  GPS_LONGITUDE="gps_longitude";//经度
    public static final String  GPS_LATITUDE="gps_latitude";//纬度

    /**
     * These keys are private, so they can only be reached through the accessors below, which fix
     * each key's value type and default.
     */
    private static final String USER_PHONE="user_phone";
    private static final String USER_PASSWORD="user_password";
    private static final String FIRST_OPEN_APP="first_open_app";
    private static final String BLE_NAME="ble_name";
    private static final String BLE_MACADDRESS="ble_macaddress";
    private static final String STRIDE="stride";
    private static final String PHONE_BLUETOOTH_MAC_CACHE="bluetooth_mac_cache";


    public static  String getBleName(Context context){
        return (String) SPUtil.get(context,BLE_NAME,"");
    }


    public static void setBleName(Context context,String bleName){
        SPUtil.put(context,BLE_NAME,bleName);
    }


    /**
     * Returns "" when no address is stored; XLSApplication treats "" as no saved device and skips
     * reconnecting.
     */
    public static  String getBleMacaddress(Context context){
        return (String)SPUtil.get(context,BLE_MACADDRESS,"");
    }


    public static void setBleMacaddress(Context context,String bleMacaddress){
        SPUtil.put(context,BLE_MACADDRESS,bleMacaddress);
    }


    /**
     * Removes the key entirely, so a later getBleMacaddress falls back to its "" default.
     */
    public static void removeMac(Context context){
        SPUtil.remove(context,BLE_MACADDRESS);
    }
    public static  String getFirstOpenApp(Context context){
        return (String)SPUtil.get(context,FIRST_OPEN_APP,"");
    }

    /**
     * The stored value is a fixed marker; hasFirstOpenApp only checks that the key exists, not
     * what it holds.
     */
    public static void setFirstOpenApp(Context context){
        SPUtil.put(context,FIRST_OPEN_APP,"first_open_app");
    }

    public static boolean hasFirstOpenApp(Context context){
        return SPUtil.contains(context,FIRST_OPEN_APP);
    }

    public static void setPhoneBluetoothMac(Context context,String mac){
        SPUtil.put(context,PHONE_BLUETOOTH_MAC_CACHE,mac);
    }

    public static String getPhoneBluetoothMac(Context context){
        return (String)SPUtil.get(context,PHONE_BLUETOOTH_MAC_CACHE,"");
    }


    /**
     * The device version is kept as two ints, the parts before and after the point, and each reads
     * 0 until its setter has run.
     */
    public static int getFotaVersion_front(Context context){
        return (int) SPUtil.get(context,
                DEVICE_VERSION_FRONT_POINT_KEY,
                0);
    }

    public static void setFotaVersion_front(Context context,int version){
        SPUtil.put(context,
                DEVICE_VERSION_FRONT_POINT_KEY,
                version);
    }

    public static int getFotaVersion_after(Context context){
        return (int) SPUtil.get(context,
                DEVICE_VERSION_AFTER_POINT_KEY,
                0);
    }

    public static void setFotaVersion_after(Context context,int version){
        SPUtil.put(context,
                DEVICE_VERSION_AFTER_POINT_KEY,
                version);
    }


    /**
     * The default is cast to long so it boxes to Long and matches the (long) cast on the result;
     * an int literal would box to Integer, which that cast cannot unbox.
     */
    public static long getTotalStep(Context context){
        return (long)SPUtil.get(context,TOTAL_STEP,(long)0);
    }

    public static void setTotalStep(Context context,long step){
        SPUtil.put(context,TOTAL_STEP,step);
    }

    /**
     * Unlike the step total, the calorie total reads as 10 when nothing has been stored.
     */
    public static long getTotalCal(Context context){
        return (long)SPUtil.get(context,TOTAL_CAL,(long)10);
    }

    public static void setTotalCal(Context context,long cal){
        SPUtil.put(context,TOTAL_CAL,cal);
    }

    /**
     * The ringing, sedentary and daily switches default to true; the wearing-loose switch defaults
     * to false.
     */
    public static boolean getPhoneRang(Context context){
        return  (boolean) SPUtil.get(context,SP_PHONE_RANG,true);
    }

    public static void setPhoneRang(Context context,boolean rang){
        SPUtil.put(context,SP_PHONE_RANG,rang);
    }

    /**
     * Writes a boolean under any caller-supplied key; passing one of the SP_ keys updates the same
     * value its matching getter reads.
     */
    public static void setNotification(Context context,String key,boolean value){
        SPUtil.put(context,key,value);

    }

    public static boolean getSedentary(Context context){
        return  (boolean) SPUtil.get(context,SP_SEDENTARY,true);
    }

    public static void setSedentary(Context context,boolean sedentary){
        SPUtil.put(context,SP_SEDENTARY,sedentary);
    }

    public static boolean getWearingLoose(Context context){
        return  (boolean) SPUtil.get(context,SP_WEARING_LOOSE,false);
    }

    public static void setWearingLoose(Context context,boolean wearingLoose){
        SPUtil.put(context,SP_WEARING_LOOSE,wearingLoose);
    }

    public static boolean getDaily(Context context){
        return  (boolean) SPUtil.get(context,SP_DAILY,true);
    }

    public static void setDaily(Context context,boolean daily){
        SPUtil.put(context,SP_DAILY,daily);
    }


    /**
     * The step goal defaults to 2000 and the calorie goal to 10000.
     */
    public static int getGoalStep(Context context){
        return (int) SPUtil.get(context,GOAL_STEP_KEY,2000);
    }

    public static void setGoalStep(Context context,int step){
        SPUtil.put(context,GOAL_STEP_KEY,step);
    }

    public static int getGoalCal(Context context){
        return  (int) SPUtil.get(context,GOAL_CAL_KEY,10000);
    }

    public static void setGoalCal(Context context,int cal){
        SPUtil.put(context,GOAL_CAL_KEY,cal);
    }


    /**
     * Returns 0 until setStride has stored a value.
     */
    public static int getStride(Context context){
        return  (int) SPUtil.get(context,STRIDE,0);
    }

    public static void setStride(Context context,int stride){
        SPUtil.put(context,STRIDE,stride);
    }



    //存double
    public static double getGpsLongitude(Context context){
        // Reads the long written by setGpsLongitude and turns it back with
        // Double.longBitsToDouble, so the value round-trips bit for bit; the default is likewise a
        // raw bit pattern, not a plain number.
        return Double.longBitsToDouble((long) SPUtil.get( context,GPS_LONGITUDE,4637728441027353196L));//default location, stored as raw double bits
    }

    public static void setGpsLongitude(Context context,double longitude){
        // doubleToRawLongBits keeps all 64 bits, so nothing is lost between writing and reading.
        SPUtil.put(context,GPS_LONGITUDE,Double.doubleToRawLongBits(longitude));
    }

    public static double getGpsLatitude(Context context){
        return Double.longBitsToDouble((long) SPUtil.get( context,GPS_LATITUDE,4627044494773396873L));//default location, stored as raw double bits
    }

    public static void setGpsLatitude(Context context,double latitude){
        SPUtil.put(context,GPS_LATITUDE,Double.doubleToRawLongBits(latitude));
    }

    //存对象
    public static Object getFotaUpdataInfo(Context context){

        // With nothing stored this is "", which decodes to zero bytes; ObjectInputStream then
        // fails while reading its stream header, the exception is caught, and null is returned.
        String result= (String) SPUtil.get(context,FOTA_UPDATA_INFO,"");
        if (result!=null)
        return String2Object(result);
        else
            return null;
    }

    /**
     * writeObject only succeeds if obj and every object it reaches are Serializable; otherwise the
     * IOException is caught, Object2String returns null, and that null is passed to SPUtil.put.
     */
    public static void setFotaUpdataInfo(Context context,Object obj){
        SPUtil.put(context, FOTA_UPDATA_INFO, Object2String(obj));
    }


    private static String Object2String(Object object) {
        String base64 = null;
        // Base64.DEFAULT inserts line breaks into the text; String2Object decodes with the same
        // flag, so the round trip matches.
        ByteArrayOutputStream byteArrayOutputStream  = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            //进行Base64编码
            base64 = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            objectOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;
    }

    /**
     * String ---> Object
     */
    private static Object String2Object(String  objectString) {
        // objectString must not be null here; getBytes with the platform charset is enough because
        // Base64 text is plain ASCII.
        byte[] bytes = Base64.decode(objectString.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        ObjectInputStream objectInputStream = null;
        Object object = null;
        try {
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            // readObject returns whatever class was written, so callers must cast the result; an
            // unknown class or truncated data is caught and gives null.
            object = objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
