/*
 * Builds outgoing command frames as byte arrays. Most methods join a fixed hex prefix, the hex
 * text from BLEDataParser.getTimestam() and a payload into one hex string, then convert it with
 * DatatypeConverter.hexStringToByteArray. getCallMissed and getCBpDiff convert only the prefix and
 * timestamp and write their payload as raw bytes at fixed offsets. The public short codes are
 * values that callers pass in or compare against; the private prefixes are used only inside this
 * class.
 */
package com.lanteria.finera.util;

import android.content.Context;

import com.lanteria.finera.bean.ProfileBean;
import com.lanteria.finera.bluetooth.DatatypeConverter;
import com.lanteria.finera.bluetooth.ble.BLEDataParser;

/**
 * 生成发送指令的工具类
 */

public class DataUtils {
    /**
     * Prefix of the MAC validation frame; its first byte is the same as RESPONSE_VALIDATION_MAC
     * (D4).
     */
    private static final String VALIDATION_MAC = "D40C";
    public static final String SYNC_TIME = "C0";
    public static final String DEVICE_HISTORY = "C9";
    public static final String STEP = "C2";
    public static final String CAL = "C6";
    public static final String NOTIFICATION = "C4";
    public static final String THEATOR = "C5";
    public static final String TRIGGER_MEASUREMENT = "C1";
    public static final String EXERCISE = "C3";
    /**
     * EXERCISE_HR has the same value, C5, as THEATOR, so this byte alone cannot tell the two
     * apart.
     */
    public static final String EXERCISE_HR = "C5";
    public static final String PROFILE = "D0";
    public static final String RESPONSE_VALIDATION_MAC = "D4";
    /**
     * Values repeat across these constants (ERROR, BIND, START and NOTIFICATION_TURN_ON are all
     * 01), so a match against one of them does not show which group the byte belongs to.
     */
    public static final String ERROR = "01";
    public static final String SUCCESS = "00";
    public static final String EMPLOYEE_NUMBER = "E2";
    public static final String RESPONSE_BIND = "D2";
    public static final String BIND = "01";
    public static final String CANCEL = "02";
    public static final String UNBIND = "02";
    public static final String END = "00";

    public static final String DEVICE_INFO = "C8";
    public static final String HRV = "04";
    public static final String BP = "05";
    /**
     * Private frame prefixes. The first byte is the command type and matches a public constant
     * above, such as C8 for DEVICE_INFO or C9 for DEVICE_HISTORY. The second byte is fixed per
     * command.
     */
    private static final String DEVICE_INFO_ORDER = "C806";
    private static final String SYNC_TIME_ORDER = "C008";
    private static final String TRIGGER_MEASUREMENT_PREFIX = "C108";
    private static final String DEVICE_HISTORY_ORDER = "C907";
    private static final String STEP_PREFIX = "C208";
    /**
     * Category bytes appended to DEVICE_HISTORY_ORDER to pick which history is requested; the
     * get...HistoryOrder methods differ from each other only in this byte.
     */
    public static final String STEP_CATEGORY = "02";
    public static final String CYCLE_CATEGORY = "08";
    public static final String RUN_CATEGORY = "09";
    public static final String BPH_CATEGORY = "0A";
    public static final String HR_CATEGORY = "01";
    public static final String RUN_LOCUS_CATEGORY = "0C";
    public static final String CYCLE_LOCUS_CATEGORY = "0B";
    public static final String MOUNTAIN_CATEGORY = "0E";
    public static final String MOUNTAIN_LOCUS_CATEGORY = "0F";
    public static final String SLEEP_CATEGORY = "0D";
    public static final String TEMPERATURE_CATEGORY = "07";
    private static final String EXERCISE_PREFIX = "C507";
    private static final String EXERCISE_HR_PREFIX = "C308";
    private static final String CAL_PREFIX = "C60a";
    private static final String NOTIFICATION_PREFIX = "C408";
    private static final String THEATOR_PREFIX = "C508";
    private static final String PROFILE_PREFIX = "D00b";
    private static final String EMPLOYEE_NUMBER_PREFIX = "E208";
    public static final String UNBOUNDED = "03";
    public static final String TIME_OUT = "FF";
    public static final String NOTIFICATION_TURN_ON = "01";
    public static final String NOTIFICATION_TURN_OFF = "00";
    public static final String NOTIFICATION_ID_01 = "01";
    public static final String NOTIFICATION_ID_02 = "02";
    public static final String NOTIFICATION_ID_03 = "03";
    public static final String NOTIFICATION_ID_04 = "04";
    public static final String NOTIFICATION_ID_05 = "05";

    public static final String START = "01";
    public static final String REPEATED_AUTHENTICATION = "02";
    //来电提醒
    private static final String CALL_REMINDER_PREFIX = "CA2E";
    /**
     * HANG_UP_PREFIX equals CALL_REMINDER_PREFIX, so a hang-up frame is a call-reminder frame
     * whose number and name fields are built from empty strings.
     */
    private static final String HANG_UP_PREFIX = "CA2E";
    //未接来电
    public static final String MISS_COUNT_TYPE = "CB";
    private static final String CALL_MISSED_PREFIX = "CB07";
    public static final String MAC_NOT_MATCH = "04";
    /**
     * Prefix for getBTRequest; its first byte is the same as RESPONSE_BIND (D2).
     */
    private static final String REQUEST_BLE = "D20D";
    /**
     * RESPONSE_CBP and RESPONSE_CBP_DIFF hold the type bytes that begin the CBP and CBP_DIFF
     * prefixes.
     */
    public static final String RESPONSE_CBP = "D5";
    private static final String CBP = "D506";
    public static final String RESPONSE_CBP_DIFF = "D6";
    private static final String CBP_DIFF = "D60A";

    /**
     * 发送获取设备信息的的指令
     *
     * @return
     */
    public static byte[] getDeviceInfoOrder() {
        // No payload: the frame is only the prefix followed by the timestamp.
        String data = DEVICE_INFO_ORDER + BLEDataParser.getTimestam();
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }

    /**
     * 发送获取设备步数历史信息的指令
     *
     * @return
     */
    public static byte[] getDeviceStepHistoryOrder() {
        // History frame layout: prefix, timestamp, then one category byte, for example C907 +
        // timestamp + 02 for step history.
        String data = DEVICE_HISTORY_ORDER + BLEDataParser.getTimestam() + STEP_CATEGORY;
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }


    /**
     * 发送获取设备心率历史信息的指令
     *
     * @return
     */
    public static byte[] getDeviceHrHistoryOrder() {
        String data = DEVICE_HISTORY_ORDER + BLEDataParser.getTimestam() + HR_CATEGORY;
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }

    /**
     * 发送获取设备温度历史信息的指令
     *
     * @return
     */
    public static byte[] getTemperatureHistoryOrder() {
        String data = DEVICE_HISTORY_ORDER + BLEDataParser.getTimestam() + TEMPERATURE_CATEGORY;
        LogUtil.i("温度 = " + data);
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }

    /**
     * 发送获取设备骑行历史信息的指令
     *
     * @return
     */
    public static byte[] getCycleHistoryOrder() {
        String data = DEVICE_HISTORY_ORDER + BLEDataParser.getTimestam() + CYCLE_CATEGORY;
        LogUtil.i("骑行 = " + data);
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }

    /**
     * 发送获取设备跑步步数历史信息的指令
     *
     * @return
     */
    public static byte[] getRunHistoryOrder() {
        String data = DEVICE_HISTORY_ORDER + BLEDataParser.getTimestam() + RUN_CATEGORY;
        LogUtil.i("跑步 = " + data);
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }

    /**
     * 发送获取设备血压历史信息的指令
     *
     * @return
     */
    public static byte[] getBPHHistoryOrder() {
        String data = DEVICE_HISTORY_ORDER + BLEDataParser.getTimestam() + BPH_CATEGORY;
        LogUtil.i("血压 = " + data);
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }

    /**
     * 发送获取设备骑行轨迹历史信息的指令
     *
     * @return
     */
    public static byte[] getCycleLocusHistoryOrder() {
        String data = DEVICE_HISTORY_ORDER + BLEDataParser.getTimestam() + CYCLE_LOCUS_CATEGORY;
        LogUtil.i("骑车轨迹 = " + data);
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }

    /**
     * 发送获取设备跑步轨迹历史信息的指令
     *
     * @return
     */
    public static byte[] getRunLocusHistoryOrder() {
        String data = DEVICE_HISTORY_ORDER + BLEDataParser.getTimestam() + RUN_LOCUS_CATEGORY;
        LogUtil.i("跑步轨迹 = " + data);
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }

    /**
     * 发送获取设备登山轨迹历史信息的指令
     *
     * @return
     */
    public static byte[] getMountainLocusHistoryOrder() {
        String data = DEVICE_HISTORY_ORDER + BLEDataParser.getTimestam() + MOUNTAIN_LOCUS_CATEGORY;
        LogUtil.i("登山轨迹 = " + data);
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }

    /**
     * 设置时间
     *
     * @param time
     * @return
     */
    public static byte[] getSyncTimeOrder(int time) {
        // time is appended as the hex text from intToHex2; that converter decides its width and
        // byte order.
        String data = SYNC_TIME_ORDER + BLEDataParser.getTimestam() + DatatypeConverter.intToHex2(time);
        LogUtil.i("时间 = " + data);
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }

    /**
     * 设置步数
     */
    public static byte[] getStepData(int step) {
        String data_prefix = STEP_PREFIX + BLEDataParser.getTimestam();
        //步数，两字节，小端模式传输
        int step_1 = step & 0xff;
        // Example: 1000 = 0x03E8 gives E8 then 03. Bits above 16 are dropped, so 70000 (0x11170)
        // goes out as 70 11, which reads back as 4464.
        int step_2 = (step >> 8) & 0xff;
        String step_data = DatatypeConverter.byteToHex(step_1) + DatatypeConverter.byteToHex(step_2);
        String data = data_prefix + step_data;
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }

    /**
     * 设置运动心率数据
     */
    public static byte[] getExerciseData(int hr, int time) {
        // Heart rate and duration each go in through byteToHex after the C308 prefix; the
        // one-argument overload below sends only the duration, behind the C507 prefix.
        String data_prefix = EXERCISE_HR_PREFIX + BLEDataParser.getTimestam();
        //运动心率
        String hr_data = DatatypeConverter.byteToHex(hr);
        //运动时长
        String time_data = DatatypeConverter.byteToHex(time);
        String data = data_prefix + hr_data + time_data;
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }

    /**
     * 设置运动时间数据
     */
    public static byte[] getExerciseData(int time) {
        String data_prefix = EXERCISE_PREFIX + BLEDataParser.getTimestam();
        //运动时长
        String time_data = DatatypeConverter.byteToHex(time);
        String data = data_prefix + time_data;
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }

    /**
     * 设置卡路里
     */
    public static byte[] getCalData(int cal) {
        String data_prefix = CAL_PREFIX + BLEDataParser.getTimestam();
        // Calories are scaled by 1000 before encoding, so 25 becomes 25000; any input above
        // 2147483 overflows int before intToHex4 receives it.
        String cal_data = DatatypeConverter.intToHex4(cal * 1000);
        String data = data_prefix + cal_data;
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }


    /**
     * 通知
     *
     * @return
     */
    public static byte[] getNotificationData(String id, String switchTag) {
        String data_prefix = NOTIFICATION_PREFIX + BLEDataParser.getTimestam();
        // id and switchTag are spliced in as hex text, so each should be two hex digits, such as
        // NOTIFICATION_ID_03 followed by NOTIFICATION_TURN_ON, which ends the string in 0301.
        String data = data_prefix + id + switchTag;
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }

    /**
     * THEATOR 开关指令
     *
     * @return
     */
    public static byte[] getTheatorData(String switchTag) {
        String data_prefix = THEATOR_PREFIX + BLEDataParser.getTimestam();
        // switchTag is appended verbatim and has to be hex text, for example NOTIFICATION_TURN_ON
        // or NOTIFICATION_TURN_OFF.
        String data = data_prefix + switchTag;
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }

    /**
     * 个人信息
     *
     * @return
     */
    public static byte[] getProfileData(ProfileBean profile) {
        String data_prefix = PROFILE_PREFIX + BLEDataParser.getTimestam();
        // Each getter's result is joined by string concatenation, so its text form goes into the
        // hex string as it is and must already be hex digits of the width the frame expects.
        String data = data_prefix
                + profile.getAge()
                + profile.getGender()
                + profile.getHeight()
                + profile.getWeight()
                + profile.getArmLength();
        LogUtil.i("个人信息 = " + data);
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }

    /**
     * 启动血压 Hrv
     *
     * @return
     */
    public static byte[] getHrvOrder(String switchTag) {
        String data_prefix = TRIGGER_MEASUREMENT_PREFIX + BLEDataParser.getTimestam();
        // Measurement trigger layout: C108 prefix, timestamp, the measurement code (HRV 04 here,
        // BP 05 in getBpOrder), then switchTag.
        String data = data_prefix + HRV + switchTag;
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }

    /**
     * 启动血压 Hrv
     *
     * @return
     */
    public static byte[] getBpOrder(String switchTag) {
        String data_prefix = TRIGGER_MEASUREMENT_PREFIX + BLEDataParser.getTimestam();
        String data = data_prefix + BP + switchTag;
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }

    /**
     * 员工号
     */
    public static byte[] getEmployeeNumberData(String number) {
        String data_prefix = EMPLOYEE_NUMBER_PREFIX + BLEDataParser.getTimestam();
        // number is inserted as hex text without conversion, so it must already consist of an even
        // count of hex digits.
        String data = data_prefix + number;
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }

    /**
     * 来电提醒
     *
     * @param name
     * @param number
     * @return
     */
    public static byte[] getCallReminder(String number, String name) {
        String data_prefix = CALL_REMINDER_PREFIX + BLEDataParser.getTimestam();
        String sp;
        String spno;
        // A null or empty number is replaced by fixed placeholder digits so the number field
        // always has text; both fields then pass through stringToAscii.
        if (number == null || number.equals("")) {
            spno = "12345678900";
        } else {
            spno = number;
        }
        sp = DatatypeConverter.stringToAscii(spno);
        String data = data_prefix + sp + DatatypeConverter.stringToAscii(name);
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }

    /**
     * 挂起电话
     *
     * @return
     */
    public static byte[] getHangUp() {
        String data_prefix = HANG_UP_PREFIX + BLEDataParser.getTimestam();
        String data = data_prefix + DatatypeConverter.stringToAscii("") + DatatypeConverter.stringToAscii("");
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }


    /**
     * 未接来电
     */
    public static byte[] getCallMissed(int count) {
        String data_prefix = CALL_MISSED_PREFIX + BLEDataParser.getTimestam();
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data_prefix);
        byte[] lastBytes;
        lastBytes = new byte[7];
        // The converted prefix and timestamp must fit in six bytes, or arraycopy throws
        // ArrayIndexOutOfBoundsException; any bytes it does not fill stay zero.
        System.arraycopy(bytes, 0, lastBytes, 0, bytes.length);
        // The count is capped at one byte: 5 is sent as 0x05, 300 as 0xFF. A negative count is not
        // capped, so -1 also becomes 0xFF through the cast.
        lastBytes[6] = (byte) (count > 0xff ? 0xff : count);
        return lastBytes;
    }

    /**
     * 蓝牙请求指令，携带类型与手机MAC
     */
    public static byte[] getBTRequest(Context context, String btType) {
        String data_prefix = REQUEST_BLE + BLEDataParser.getTimestam();
        // btType comes first, then the phone's MAC from MacUtils with its colons removed by
        // getMac.
        String data = data_prefix + btType + getMac(context);
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }



    /**
     * 验证MAC地址指令
     */
    public static byte[] ValidationMac(Context context, String mac) {
        String data_prefix = VALIDATION_MAC + BLEDataParser.getTimestam();
        // Unlike getBTRequest, this sends the MAC passed in, with colons stripped, rather than the
        // phone's own.
        String data = data_prefix + getSplitMac(mac);
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }

    /**
     * 获取手机的MAC
     *
     * @return
     */
    public static String getMac(Context context) {
        String mac = MacUtils.getMac(context);
        String data = getSplitMac(mac);
        return data;
    }

    /**
     * 切割mac地址
     */
    private static String getSplitMac(String mac) {
        StringBuffer sb = new StringBuffer();
        // Splitting on ':' and rejoining removes every colon. A string with no colons comes back
        // unchanged, and a null mac throws NullPointerException.
        String data[] = mac.split(":");
        for (String i : data) {
            sb.append(i);
        }
        return sb.toString();
    }

    /**
     * 返回校准血压指令
     */
    public static byte[] getCBpOrder() {
        String data_prefix = CBP + BLEDataParser.getTimestam();
        // The calibration request carries no payload, only the prefix and timestamp.
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data_prefix);
        return bytes;
    }

    /**
     * 发送血压校准计算值指令
     */
    public static byte[] getCBpDiff(int userSysValue, int userDiasValue, int standSysValue, int standDiasValue) {
        String data_prefix = CBP_DIFF + BLEDataParser.getTimestam();
        byte[] bytes = new byte[10];//如果长度不够指令会有0X00填充
        // For example, -5 becomes 250 (0xFA). Values that are still outside 0..255 after this step
        // are cut to their low byte by the casts below, so 300 goes out as 44.
        if (userSysValue < 0) {//负值按反码传输
            userSysValue = 255 + userSysValue;
        }
        if (userDiasValue < 0) {
            userDiasValue = 255 + userDiasValue;
        }
        if (standSysValue < 0) {
            standSysValue = 255 + standSysValue;
        }
        if (standDiasValue < 0) {
            standDiasValue = 255 + standDiasValue;
        }
        byte[] bytes1 = DatatypeConverter.hexStringToByteArray(data_prefix);
        // Prefix and timestamp fill the start of the frame, and the four values take fixed slots 6
        // to 9 in parameter order.
        System.arraycopy(bytes1, 0, bytes, 0, bytes1.length);
        bytes[6] = (byte) (userSysValue);
        bytes[7] = (byte) (userDiasValue);
        bytes[8] = (byte) (standSysValue);
        bytes[9] = (byte) (standDiasValue);
        return bytes;
    }

    /**
     * 发送获取设备睡眠历史信息的指令
     *
     * @return
     */
    public static byte[] getSleepHistoryOrder() {
        // The sleep and mountain requests use the same history frame as the others, with category
        // bytes 0D and 0E.
        String data = DEVICE_HISTORY_ORDER + BLEDataParser.getTimestam() + SLEEP_CATEGORY;
        LogUtil.i("睡眠 = " + data);
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }

    /**
     * 发送获取设备登山历史信息的指令
     *
     * @return
     */
    public static byte[] getMountainHistoryOrder() {
        String data = DEVICE_HISTORY_ORDER + BLEDataParser.getTimestam() + MOUNTAIN_CATEGORY;
        LogUtil.i("登山 = " + data);
        byte[] bytes = DatatypeConverter.hexStringToByteArray(data);
        return bytes;
    }
}
