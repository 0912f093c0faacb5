/*
 * Static helpers for a health and fitness app. They generate IDs, convert coordinates and display
 * units, classify temperature and blood-pressure readings, turn step counts into distances,
 * compute chart statistics over float arrays, and compare version strings. The distance methods
 * and compareVersion read stored values through AppSP or ProfileUtils, so they need a Context. The
 * formatting methods share the static DecimalFormat fields declared below.
 */
package com.lanteria.finera.util;

import android.content.Context;
import android.content.res.Resources;

import com.lanteria.finera.AppConstants;
import com.lanteria.finera.app.AppSP;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Utils {

    /**
     * These index values are what getBpTypeColor returns.
     */
    public static final int LOW_BP_INDEX = 0;
    public static final int NORMAL_BP_INDEX = 1;
    public static final int EARLY_HIGHT_BP_INDEX = 2;
    public static final int HIGH_BP_INDEX = 3;
    public static final double CAL_PARAM = 0.069;
    public static final int LOW_TEMPERATURE = 0;
    /**
     * A pattern with no fraction part prints whole numbers only, so 6.29 becomes "6".
     */
    public static DecimalFormat df = new DecimalFormat("##");
    public static DecimalFormat df1 = new DecimalFormat("0.0");
    public static DecimalFormat df2 = new DecimalFormat("0.00");
    public static final double HEIGHT_PARAM = 0.37;

    // Random UUID without the dashes
    public static String getUUID(){
        String uuid = UUID.randomUUID().toString();
        // In the 36-character UUID text the dashes sit at positions 8, 13, 18 and 23, so these
        // five substrings join into 32 hex characters.
        return uuid.substring(0, 8) + uuid.substring(9, 13) + uuid.substring(14,18)
                + uuid.substring(19, 23) + uuid.substring(24);
    }

    // Degrees, minutes, seconds to decimal degrees
    public static double getCoordinate(int degree, int minute, int second) {
        double decimal = degree + minute / (double) 60 + second / (double) 3600;
        // RoundingMode.UP rounds away from zero at six places: 30°30'30" is 30.508333… and becomes
        // 30.508334.
        BigDecimal bd = new BigDecimal(decimal).setScale(6, RoundingMode.UP);
        return bd.doubleValue();
    }

    /**
     * @param temperature
     * @return 0 Low, 1 Normal Body Temperature High
     */
    public static int getTemperatureStatus(float temperature) {
        // float bounds: a reading of 36.3f lies below the double 36.3
        if (temperature < 36.3f) {
            return LOW_TEMPERATURE;
        } else if ( temperature>= 36.3f &&  temperature<= 37.2f) {
            // 正常
            return 1;
        } else {
            // Readings above 37.2f reach here, and so does NaN, because every comparison with NaN
            // is false.
            return 2;
        }
    }
    
    /**
     * 0 Low, 1 Normal, 2 Early High, 3 High Blood Pressure
     */
    public static int getBpTypeColor(int systolicVal, int diastolicVal) {
        // depressed blood pressure
        if (90 >= systolicVal && 60 >= diastolicVal) {
            // Low requires both values at or under their limits. For 85/70 the diastolic 70 fails
            // this test, and the second clause of the normal check then catches it (60 < 70 ≤ 80,
            // 85 ≤ 120).
            return LOW_BP_INDEX;
        }
        // normal blood pressure
        if ((90 < systolicVal && systolicVal <= 120 && diastolicVal <= 80)
                || (60 < diastolicVal && diastolicVal <= 80 && systolicVal <= 120)) {
            // For 130/75, the systolic 130 rules out normal. The early-high check then matches on
            // its first clause (120 < 130 ≤ 150, 75 ≤ 100), while 160/70 falls through to high.
            return NORMAL_BP_INDEX;
        }
        // Early Hight Blood Penssure
        if ((120 < systolicVal && systolicVal <= 150 && diastolicVal <= 100)
                || (80 < diastolicVal && diastolicVal <= 100 && systolicVal <= 150)) {
            return EARLY_HIGHT_BP_INDEX;
        }
        // High Blood pressure
        return HIGH_BP_INDEX;
    }
    //通过出生日期获取年龄
   public static int getAge(String birthDate){
       int age = 0;
       try {
           // Only the year and month are compared, so the day of birth is ignored. An unparseable
           // string leaves the age at 0.
           SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
           //传入的生日
           Date Birdate = dateFormat.parse(birthDate);
           //日历获取出生日期年份
           SimpleDateFormat format_y = new SimpleDateFormat("yyyy");
           SimpleDateFormat format_M = new SimpleDateFormat("MM");
           String birth_year = format_y.format(Birdate);
           String this_year = format_y.format(new Date());
           String birth_month = format_M.format(Birdate);
           String this_month = format_M.format(new Date());
           age = (Integer.parseInt(this_year) - Integer.parseInt(birth_year));
           // Both months are two-digit strings, so comparing them as text orders them like
           // numbers. For example, the current month "05" against the birth month "09" is
           // negative, so one year is subtracted.
           if (this_month.compareTo(birth_month) < 0)
               age -= 1;
           // A birth date in the future would give a negative age, so it is clamped to 0.
           if (age < 0)
               age = 0;
       } catch (ParseException e) {
       }
       return age;
   }
    
    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // The extra 0.5 rounds to the nearest pixel when a caller truncates the result to int. The
        // float returned still carries it: 10 dp at density 1.5 gives 15.5.
        return dp * scale + 0.5f;
    }

    public static float sp2px(Resources resources, float sp){
        final float scale = resources.getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font-size setting, which is why text sizes use it
        // instead of density.
        return sp * scale;
    }

    /* Distance from steps and stride, formatted as 0.00, or "0" when zero */
    public static String getDistance(Context context,long step){
        // The stride comes from stored settings. For example, 1000 steps with a stride of 70 gives
        // 0.7, which is printed as "0.70".
        double num_distance = step * AppSP.getStride(context)*0.00001;
        return num_distance == 0 ? "0": df2.format(num_distance);
    }
    public static String getDistance(Context context,long step, String s){
        // The stride is estimated as height × 0.37. For 10000 steps and a height of 170 this gives
        // 6.29, which the "##" format prints as "6".
        double num_distance = step * ProfileUtils.getHeightValue(context) * HEIGHT_PARAM /
                100000.0;
        return df.format(num_distance);
    }
    public static float getDistance(Context context,float step){
        double num_distance = step * ProfileUtils.getHeightValue(context) * HEIGHT_PARAM /
                100000.0;
        // The formula matches the String overload but is scaled by 1000 and not rounded: 10000
        // steps at a height of 170 give 6290.
        return (float) (num_distance * 1000);
    }
    // Chart maximum: peak rounded up to the next hundred plus 500, or 500 when all zero
    public static int getUiMax(float[] arr){
        float max = 0;
        for(int i = 0; i < arr.length;i++){
            float arr_int = arr[i];
            if(arr_int > max){
                max = arr_int;
            }
        }
        int ui_max = 500;
        if(max!=0){
            // For a peak of 1234, ceil(12.34) = 13, which gives 1300 + 500 = 1800. Because max
            // starts at 0, negative entries never raise it.
            ui_max = (int)(Math.ceil(max/100.0)*100)+500;
        }
        return ui_max;
    }
    public static float[] getDistanceFloat(Context contexts, float[] step){
        float[] data = new float[step.length];
        // An empty input gives an empty array.
        if(step.length > 0){
            for(int i = 0; i < step.length;i++){
                data[i] = Utils.getDistance(contexts, step[i]);
            }
        }
        return data;
    }
    public static float[] getListFloat(List<Map<String, Object>> list, String valueKey){
        float[] floats = new float[list.size()];
        for(int i = 0; i < list.size(); i++){
            // Each value under the key must be an Integer for this cast to work. Another boxed
            // type throws ClassCastException, and a missing key throws NullPointerException on
            // unboxing.
            floats[i] = (int) list.get(i).get(valueKey);
        }
        return floats;
    }
    // 平均
    public static int getAVG(float[] arr) {
        float value = 0;
        int length = 0;
        boolean isBegin = false;
        for(int i = 0; i < arr.length; i++){
            // Only positive entries count toward both the sum and the length, so {0, 4, 6}
            // averages to 10 / 2 = 5. The result is truncated to an int.
            if(arr[i] > 0){
                isBegin = true;
            }
            if(isBegin){
                value += arr[i] ;
                length ++;
                isBegin = false;
            }
        }
        // With no positive entries, length stays 0; this check returns 0 in that case and avoids
        // dividing by zero.
        if(value > 0){
            return (int)(value/ length);
        } else {
            return 0;
        }
    }
    //获取最小值
    public static int getMin(float[] arr){
        // Considers only positive values. If no positive value is found, it returns 0.
        float min = Float.MAX_VALUE;
        boolean isBegin = false;
        for(int i = 0; i < arr.length;i++){
            float arr_int = arr[i];
            if(arr_int > 0){
                isBegin = true;
            }
            if(isBegin){
                if(arr_int < min){
                    min = arr_int;
                }
                isBegin = false;
            }
        }
        if(min == Float.MAX_VALUE){
            min= 0;
        }
        return (int)min;
    }
    //获取最大值
    public static int getMax(float[] arr){
        // Because max starts at 0, an empty or all-negative array gives 0. Fractions are dropped.
        float max = 0;
        for(int i = 0; i < arr.length;i++){
            float arr_int = arr[i];
            if(arr_int > max){
                max = arr_int;
            }
        }
        return (int)max;
    }
    //求和getSum
    public static int getSum(float[] arr){
        // Negative entries are included, and truncation happens once on the total, not on each
        // element.
        float sum = 0f;
        for(int i = 0; i < arr.length;i++){
            sum = sum + arr[i];
        }
        return (int)sum;
    }
    //get getSum max
    public static String getSumFloat(float[] arr){
        float sum = 0f;
        for(int i = 0; i < arr.length;i++){
            sum = sum + arr[i];
        }
        // The sum is divided by 1000 before formatting: 1234 gives "1.23", and exactly zero gives
        // "0".
        return sum/1000 == 0 ? "0" : df2.format(sum/1000);
    }
    //get distance
    public static String getDistanceForString(String sum){
        // Dividing by 7 and keeping one decimal turns "14" into "2.0". A non-numeric string throws
        // NumberFormatException.
        float dis = Float.parseFloat(sum) / 7;
        return df1.format(dis);
    }
    /**
    * @Description: 是否有新的版本
    * @Param: [context, versionNet]
    * @return: boolean
    */
    public static boolean hasNewVersion(Context context,String versionNet) {
        int localHost = 0, localOrder = 0, localRevise = 0;
        int netHost = 0, netOrder = 0, netRevise = 0;
        try {
            // Both versions need at least three numeric parts; any missing or unparseable part
            // returns false. Parts past the third are ignored. Comparing parts as numbers ranks
            // 1.2.10 above 1.2.9.
            String[] local = AppConstants.getVersionName(context);
            String[] net = versionNet.split("\\.");
            localHost = Integer.parseInt(local[0]);
            localOrder = Integer.parseInt(local[1]);
            localRevise = Integer.parseInt(local[2]);
            netHost = Integer.parseInt(net[0]);
            netOrder = Integer.parseInt(net[1]);
            netRevise = Integer.parseInt(net[2]);
        } catch (Exception e) {
            return false;
        }
        if (netHost> localHost) {
            return true;
        } else if (netHost == localHost) {
            if (netOrder > localOrder) {
                return true;
            } else if (netOrder == localOrder) {
                return netRevise > localRevise;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    /**
    * @Description: 计算bmi指数的方法
    * @Param: [weight, height]
    * @return: java.lang.String
    */
    public static String getBMI(float weight, float height){
        // The height is divided by 100 before squaring. Weight 70 with height 175 gives 70 /
        // 3.0625 = 22.857, printed as "22.9". A height of 0 divides to infinity.
        double bmiF = (weight) / (Math.pow(height/100, 2) );
        String bmi = df1.format(bmiF);
        return bmi;
    }
    /**
    * @Description: 比较版本号
    * @Param: [context, fotaVersion]
    * @return: boolean
    */
    public static boolean compareVersion(Context context, String fotaVersion) {
        int fotaFront,fotaAfter;
        int fotaVersionFront,fotaVersionAfter;
        try{
            // Only the two parts around the first dot are compared with the stored front and after
            // values, so "2.05" is read as 2 and 5. A string without a dot, or with a non-numeric
            // part, ends in false.
            if(fotaVersion.contains(".")){
                String[] version = fotaVersion.split("\\.");
                fotaVersionFront = Integer.parseInt(version[0]);
                fotaVersionAfter = Integer.parseInt(version[1]);
                fotaFront = AppSP.getFotaVersion_front(context);
                fotaAfter = AppSP.getFotaVersion_after(context);
                if(fotaVersionFront>fotaFront) {
                    return true;
                }else if(fotaVersionFront==fotaFront){
                    return fotaVersionAfter>fotaAfter;
                }else {
                    return false;
                }
            }else{
               return false;
            }
        }catch (Exception e){

        }
        return false;
    }
    /**
     * 找最大速度Y轴的数字
     * @param list
     */
    public static float getYMax(List<Map<String,Object>> list){
        float y_max = 0;
        double y_value = 0;
        // Each map must hold a Double under "speed"; a missing value throws NullPointerException
        // on unboxing, which nothing here catches.
        if(list.size() > 0){
            for(Map<String,Object> map : list){
                if((Double)map.get("speed") > y_value){
                    y_value = (Double)map.get("speed");
                }
            }
        }
        // Peaks under 20 fix the axis at 20. Otherwise the peak is rounded up and 5 is added, so
        // 23.2 gives 24 + 5 = 29.
        if(y_value < 20){
            return 20;
        }else{
            BigDecimal b=new BigDecimal(y_value);
            y_max = b.setScale(0,RoundingMode.UP).floatValue();
            y_max = y_max+5;
        }
        return y_max;
    }
    
    /**
     * 计算百分比
     * @param nowStep
     * @param stepSum
     * @return
     */
    public static String getPercentage(long nowStep,long stepSum){
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(0);
        // A stepSum of 0 gives Infinity, or NaN when nowStep is also 0. With no fraction digits, a
        // ratio of 1/3 prints as "33". The formatter uses the default locale, so its digit
        // grouping applies to large values.
        String ret = numberFormat.format(nowStep / (float)stepSum * 100);
        return ret;
    }

}
