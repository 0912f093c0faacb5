/*
 * Decodes lists of hex byte strings from BLE packets into several kinds of data: steps, blood
 * pressure, temperature, heart rate, HRV, sleep, sport sessions, GPS points, goals, profile and
 * reminder flags. It then writes them to the matching DAO, or to preferences through AppSP and
 * ProfileUtils. Multi-byte fields arrive least significant byte first, so each method joins
 * entries in reverse index order before parsing with radix 16. The batch decoders walk the list
 * one record at a time and remove each consumed record from the caller's list. The sport and GPS
 * decoders advance static progress counters and post a ProgressEvent on the default EventBus.
 * totalProgress supplies the expected total, and reset sets the run and cycle counters back to
 * zero.
 */
package com.lanteria.finera.manager;

import android.content.Context;

import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.bluetooth.ble.BLEDataParser;
import com.lanteria.finera.db.dao.BPHDao;
import com.lanteria.finera.db.dao.CycleDao;
import com.lanteria.finera.db.dao.HrDao;
import com.lanteria.finera.db.dao.HrvDao;
import com.lanteria.finera.db.dao.LocusDao;
import com.lanteria.finera.db.dao.MountainDao;
import com.lanteria.finera.db.dao.RunDao;
import com.lanteria.finera.db.dao.SleepDao;
import com.lanteria.finera.db.dao.StepDao;
import com.lanteria.finera.db.dao.TemperatureDao;
import com.lanteria.finera.event.BpEvent;
import com.lanteria.finera.event.CycleEvent;
import com.lanteria.finera.event.HrEvent;
import com.lanteria.finera.event.HrvEvent;
import com.lanteria.finera.event.MountainEvent;
import com.lanteria.finera.event.ProgressEvent;
import com.lanteria.finera.event.RealTimeBpEvent;
import com.lanteria.finera.event.RunEvent;
import com.lanteria.finera.event.StepEvent;
import com.lanteria.finera.event.TemperatureEvent;
import com.lanteria.finera.util.ProfileUtils;
import com.lanteria.finera.util.Utils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SaveManager {
    //步数数据长度
    private static final int STEP_ONE_DATA_LENGTH = 16;
    //单次运动纪录数据长度
    private static final int RUN_ONE_DATA_LENGTH = 12;
    //单次骑行纪录数据长度
    private static final int CYCLE_ONE_DATA_LENGTH = 12;
    //单次爬山纪录数据长度
    private static final int MOUNTAIN_ONE_DATA_LENGTH = 12;
    //单次GPS纪录数据长度
    private static final int GPS_ONE_DATA_LENGTH = 12;

    /**
     * Static counters shared by every call. Each stored record bumps one, and the value before the
     * bump is sent as progress. saveLocus also advances progressRunIndex, so GPS points and run
     * records count on the same counter.
     */
    public static long progressRunIndex = 0;
    public static long progressCycleIndex = 0;
    public static long progressMountainIndex = 0;

    /**
     * For type 0, the list holds 16-byte history records: start time, end time, steps and
     * calories, each 4 bytes little-endian, with times in seconds turned into milliseconds. Any
     * other type reads one live reading of steps, calories and a stride byte and saves it to
     * preferences only. Returns null only for an empty list; otherwise it returns the event from
     * StepEvent.getInstance().
     */
    public static StepEvent saveStep(Context context, boolean isSyncing, StepDao stepDao, List<String> list, long baseUnixTimestamp, int type) {
        StepEvent stepEvent = null;
        if (list.size() > 0) {
            stepEvent = StepEvent.getInstance();
            if (type == 0) {
                // A length that is not a multiple of 16 skips the whole batch, yet the non-null
                // event is still returned.
                if (list.size() % STEP_ONE_DATA_LENGTH == 0) {
                    while (list.size() > 0) {
                        // Example: entries "10","27","00","00" join as "00002710", which parses to
                        // 10000.
                        String startDateIndex = list.get(3) + list.get(2) + list.get(1) + list.get(0);
                        String endDateIndex = list.get(7) + list.get(6) + list.get(5) + list.get(4);
                        String stepIndex = list.get(11) + list.get(10) + list.get(9) + list.get(8);
                        String calorieIndex = list.get(15) + list.get(14) + list.get(13) + list.get(12);
                        // A record whose start time is zero is not inserted, but it is still
                        // removed from the list below.
                        if (Long.parseLong(startDateIndex, 16) != 0) {
                            stepEvent.setUnixTimestamp(baseUnixTimestamp);
                            stepEvent.setPeriodUnixTimestamp_start(Long.valueOf(startDateIndex, 16) * 1000);
                            stepEvent.setCurrentStep(Long.valueOf(stepIndex, 16));
                            stepEvent.setPeriodUnixTimestamp_end(Long.valueOf(endDateIndex, 16) * 1000);
                            stepEvent.setCurrentCalories(Long.valueOf(calorieIndex, 16));
                            // The same event object is refilled and inserted for every record, so
                            // after the loop it carries the last stored record.
                            stepDao.insert(stepEvent);
                            // Outside a sync, each record overwrites the stored totals, so the
                            // last record's steps and calories are what remain.
                            if (!isSyncing) {
                                AppSP.setTotalStep(context, Long.valueOf(stepIndex, 16));
                                AppSP.setTotalCal(context, Long.valueOf(calorieIndex, 16));
                            }
                        }
                        // Removing the record from the front is what moves the loop forward. The
                        // list shrinks by 16 each pass until it is empty.
                        listSub(list, STEP_ONE_DATA_LENGTH);
                    }
                }
            } else {
                // Needs at least 9 entries. No timestamps are sent, so the period fields are
                // zeroed, and nothing is written to the step table.
                String stepIndex = list.get(3) + list.get(2) + list.get(1) + list.get(0);
                String calIndex = list.get(7) + list.get(6) + list.get(5) + list.get(4);
                String strideIndex = list.get(8);
                stepEvent.setUnixTimestamp(baseUnixTimestamp);
                stepEvent.setPeriodUnixTimestamp_start(0);
                stepEvent.setCurrentStep(Long.valueOf(stepIndex, 16));
                stepEvent.setPeriodUnixTimestamp_end(0);
                stepEvent.setCurrentCalories(Long.valueOf(calIndex, 16));
                AppSP.setTotalStep(context, Long.valueOf(stepIndex, 16));
                AppSP.setTotalCal(context, Long.valueOf(calIndex, 16));
                //读取步幅数据
                AppSP.setStride(context, Integer.parseInt(strideIndex, 16));
            }
        }
        return stepEvent;
    }
    
    /**
     * Reads systolic, diastolic and heart rate as single bytes. Only readings with both pressures
     * in 1..244 are inserted; other readings return the event without updating or storing it.
     * Returns null for an empty list.
     */
    public static BpEvent saveBp(BPHDao bphDao, long baseUnixTimestamp, List<String> list) {
        BpEvent bpEvent = null;
        if (list.size() > 0) {
            int systolic = Integer.parseInt(list.get(0), 16);
            int diastolic = Integer.parseInt(list.get(1), 16);
            int hr = Integer.parseInt(list.get(2), 16);
            bpEvent = BpEvent.getInstance();
            // Example: "78","50","48" gives 120/80 with heart rate 72 and is stored; a systolic of
            // "FF" is 255 and is dropped.
            if (systolic != 0 && diastolic != 0 && systolic < 245 && diastolic < 245) {
                bpEvent.setUnixTimestamp(baseUnixTimestamp);
                bpEvent.setDiastolic(diastolic);
                bpEvent.setSystolic(systolic);
                bpEvent.setHr(hr);
                bphDao.insert(bpEvent);
            }
        }
        return bpEvent;
    }
    
    /**
     * Uses the same byte decoding and 1..244 check as saveBp. It fills a RealTimeBpEvent for the
     * caller and writes the same values through a separate BpEvent. Returns null for an empty
     * list.
     */
    public static RealTimeBpEvent saveRealTimeBp(BPHDao bphDao, long baseUnixTimestamp, List<String> list) {
        RealTimeBpEvent realTimeBpEvent = null;
        if (list.size() > 0) {
            int systolic = Integer.parseInt(list.get(0), 16);
            int diastolic = Integer.parseInt(list.get(1), 16);
            int hr = Integer.parseInt(list.get(2), 16);
            realTimeBpEvent = RealTimeBpEvent.getInstance();
            BpEvent bpEvent = BpEvent.getInstance();
            if (systolic != 0 && diastolic != 0 && systolic < 245 && diastolic < 245) {
                realTimeBpEvent.setUnixTimestamp(baseUnixTimestamp);
                realTimeBpEvent.setDiastolic(diastolic);
                realTimeBpEvent.setSystolic(systolic);
                realTimeBpEvent.setHr(hr);
                //实时测量的血压，也存储到BP表中
                bpEvent.setUnixTimestamp(baseUnixTimestamp);
                bpEvent.setDiastolic(diastolic);
                bpEvent.setSystolic(systolic);
                bpEvent.setHr(hr);
                bphDao.insert(bpEvent);
            }
        }
        return realTimeBpEvent;
    }
    
    /**
     * Four little-endian bytes hold the temperature in thousandths, which is divided by 1000 and
     * rounded to one decimal. Example: 36620 gives 36.62, times 10 is 366.2, rounded to 366,
     * stored as 36.6. There is no range check, so every non-empty list inserts one row.
     */
    public static TemperatureEvent saveTemperature(TemperatureDao temperatureDao, long unixTimestamp, List<String> list) {
        TemperatureEvent temperatureEvent = null;
        if (list.size() > 0) {
            int temperature_value_int = Integer.parseInt(list.get(3) + list.get(2) + list.get(1) + list.get(0), 16);
            float temperature_value = temperature_value_int / 1000f;
            temperature_value = Math.round(temperature_value * 10) / 10f;
            temperatureEvent = TemperatureEvent.getInstance();
            temperatureEvent.setUnixTimestamp(unixTimestamp);
            temperatureEvent.setTemperature(temperature_value);
            temperatureDao.insert(temperatureEvent);
        }
        return temperatureEvent;
    }

    /**
     * Cycle history comes in 12-byte records. Each has a start and end time (4 bytes each,
     * little-endian, kept as parsed without the *1000 that saveStep applies), a heart rate byte, a
     * sign byte and a 2-byte reserve. A list that is empty or not a multiple of 12 stores nothing,
     * returns null and posts no progress.
     */
    public static CycleEvent saveCycle(CycleDao cycleDao, long baseUnixTimestamp, List<String> list) {
        CycleEvent sportEvent = null;
        ProgressEvent progressEvent = null;
        if (list.size() > 0 && list.size() % CYCLE_ONE_DATA_LENGTH == 0) {
            sportEvent = CycleEvent.getInstance();
            progressEvent = ProgressEvent.getInstance();
            while (list.size() > 0) {
                String startDateIndex = list.get(3) + list.get(2) + list.get(1) + list.get(0);
                String endDateIndex = list.get(7) + list.get(6) + list.get(5) + list.get(4);
                String valueIndex = list.get(8);
                String indoorIndex = list.get(9);
                String reserveIndex = "0";
                // Inside the loop the list always holds a full 12-byte record, so this branch
                // reads entries 10 and 11 as a little-endian 16-bit value.
                if (list.size() > 10) {
                    reserveIndex = list.get(11) + list.get(10);//保留数据
                }
                sportEvent.setUnixTimestamp(baseUnixTimestamp);
                sportEvent.setPeriodUnixTimestamp_start(Long.valueOf(startDateIndex, 16));
                sportEvent.setPeriodUnixTimestamp_end(Long.valueOf(endDateIndex, 16));
                sportEvent.setHr(Integer.parseInt(valueIndex, 16));
                sportEvent.setSign(Integer.parseInt(indoorIndex, 16));
                sportEvent.setReserve(Integer.parseInt(reserveIndex, 16));
                cycleDao.insertToDB(sportEvent);
                listSub(list, CYCLE_ONE_DATA_LENGTH);
                // The counter is post-incremented, so the first record after a reset reports 0.
                progressEvent.setProgress(progressCycleIndex++);
            }
        }
        // Progress is posted once after the whole batch, carrying the last counter value rather
        // than one event per record.
        if (progressEvent != null) {
            EventBus.getDefault().post(progressEvent);
        }
        return sportEvent;
    }

    /**
     * Uses the same 12-byte layout and rules as saveCycle, except entries 10 and 11 carry a
     * little-endian step count. Example: "E8","03" reads as "03E8", which is 1000 steps.
     */
    public static RunEvent saveRun(RunDao runDao, long baseUnixTimestamp, List<String> list) {
        RunEvent runEvent = null;
        ProgressEvent progressEvent = null;
        if (list.size() > 0 && list.size() % RUN_ONE_DATA_LENGTH == 0) {
            runEvent = RunEvent.getInstance();
            progressEvent = ProgressEvent.getInstance();
            while (list.size() > 0) {
                String startDateIndex = list.get(3) + list.get(2) + list.get(1) + list.get(0);
                String endDateIndex = list.get(7) + list.get(6) + list.get(5) + list.get(4);
                String valueIndex = list.get(8);
                String indoorIndex = list.get(9);
                String stepIndex = "0";
                if (list.size() > 10) {
                    stepIndex = list.get(11) + list.get(10);//这部分是保留数据里的步数数据
                }
                runEvent.setUnixTimestamp(baseUnixTimestamp);
                runEvent.setPeriodUnixTimestamp_start(Long.valueOf(startDateIndex, 16));
                runEvent.setPeriodUnixTimestamp_end(Long.valueOf(endDateIndex, 16));
                runEvent.setHr(Integer.parseInt(valueIndex, 16));
                runEvent.setSign(Integer.parseInt(indoorIndex, 16));
                runEvent.setStep(Integer.parseInt(stepIndex, 16));
                runDao.insertToDB(runEvent);
                listSub(list, RUN_ONE_DATA_LENGTH);
                progressEvent.setProgress(progressRunIndex++);
            }
        }
        if (progressEvent != null) {
            EventBus.getDefault().post(progressEvent);
        }
        return runEvent;
    }

    /**
     * Chooses between two formats by length. Fewer than 7 entries is a single point given as
     * degree, minute and second bytes for longitude then latitude, converted by
     * Utils.getCoordinate. Longer lists are a track: an 8-byte first point using
     * baseUnixTimestamp, then 12-byte points each led by its own 4-byte timestamp in seconds. Any
     * exception is swallowed, and points already inserted stay stored.
     */
    public static void saveLocus(LocusDao locusDao, long baseUnixTimestamp, List<String> list,int type) {
        ProgressEvent progressEvent = ProgressEvent.getInstance();
        if (list.size() < 7) {//度分秒格式的单个坐标
            try {
                // With fewer than 6 entries get throws here and the catch ends the branch. Nothing
                // is inserted or counted, though the progress event is still posted.
                int lon_degree = Integer.parseInt(list.get(0), 16);
                int lon_minute = Integer.parseInt(list.get(1), 16);
                int lon_second = Integer.parseInt(list.get(2), 16);
                int lat_degree = Integer.parseInt(list.get(3), 16);
                int lat_minute = Integer.parseInt(list.get(4), 16);
                int lat_second = Integer.parseInt(list.get(5), 16);
                double lon = Utils.getCoordinate(lon_degree, lon_minute, lon_second);
                double lat = Utils.getCoordinate(lat_degree, lat_minute, lat_second);
                if (lon != 0 && lat != 0) {//仅存储有效的坐标
                    locusDao.insertToDB(lon, lat, baseUnixTimestamp,type);
                }
                progressEvent.setProgress(progressRunIndex++);
            }catch (Exception e){}
        } else {//首条坐标不带时间戳，之后每条前4字节为时间戳
            try {
                // Only lengths divisible by 4 are decoded; other long lists store nothing.
                if (list.size() % 4 == 0) {
                    int index = 1;
                    while (list.size() > 0) {
                        int point = 0;
                        if (index != 1) {
                            // From the second point on, the point's own timestamp replaces
                            // baseUnixTimestamp, and point shifts the coordinate reads past those
                            // 4 bytes.
                            baseUnixTimestamp = Long.parseLong(list.get(3) + list.get(2) + list.get(1) + list.get(0), 16) * 1000;
                            point += 4;
                        }
                        // Each point has a degrees byte and three fractional bytes for longitude,
                        // then the same four for latitude. When BLEDataParser.signBit returns 1
                        // for the first fractional byte, its value is rebuilt through
                        // magnitudeBits and binaryString2hexString, and the coordinate is negated
                        // further down.
                        int lon_int = Math.abs(Integer.parseInt(list.get(point + 0), 16));//经度整数
                        int lon_sign = BLEDataParser.signBit(list.get(point + 1));
                        int lon_index0;
                        if (lon_sign == 1) {//负数的时候
                            String temp = BLEDataParser.magnitudeBits(list.get(point + 1));
                            lon_index0 = Math.abs(Integer.parseInt(BLEDataParser.binaryString2hexString(temp), 16));//经度小数位1
                        } else {
                            lon_index0 = Math.abs(Integer.parseInt(list.get(point + 1), 16));
                        }
                        int lon_index1 = Math.abs(Integer.parseInt(list.get(point + 2), 16));
                        int lon_index2 = Math.abs(Integer.parseInt(list.get(point + 3), 16));
                        String lon_decimal0;
                        // Each fractional byte is written as decimal digits, with a leading zero
                        // below 10, so 5 becomes "05".
                        if (lon_index0 < 10) {
                            lon_decimal0 = "0" + lon_index0;
                        } else {
                            lon_decimal0 = "" + lon_index0;
                        }
                        String lon_decimal1;
                        if (lon_index1 < 10) {
                            lon_decimal1 = "0" + lon_index1;
                        } else {
                            lon_decimal1 = "" + lon_index1;
                        }
                        String lon_decimal2;
                        if (lon_index2 < 10) {
                            lon_decimal2 = "0" + lon_index2;
                        } else {
                            lon_decimal2 = "" + lon_index2;
                        }

                        int lat_int = Math.abs(Integer.parseInt(list.get(point + 4), 16));//纬度整数
                        int lat_sign = BLEDataParser.signBit(list.get(point + 5));
                        int lat_index0;
                        if (lat_sign == 1) {//负数的时候
                            String temp = BLEDataParser.magnitudeBits(list.get(point + 5));
                            lat_index0 = Math.abs(Integer.parseInt(BLEDataParser.binaryString2hexString(temp), 16));//纬度小数位1
                        } else {
                            lat_index0 = Math.abs(Integer.parseInt(list.get(point + 5), 16));
                        }
                        int lat_index1 = Math.abs(Integer.parseInt(list.get(point + 6), 16));
                        int lat_index2 = Math.abs(Integer.parseInt(list.get(point + 7), 16));
                        String lat_decimal0;
                        if (lat_index0 < 10) {
                            lat_decimal0 = "0" + lat_index0;
                        } else {
                            lat_decimal0 = "" + lat_index0;
                        }
                        String lat_decimal1;
                        if (lat_index1 < 10) {
                            lat_decimal1 = "0" + lat_index1;
                        } else {
                            lat_decimal1 = "" + lat_index1;
                        }
                        String lat_decimal2;
                        if (lat_index2 < 10) {
                            lat_decimal2 = "0" + lat_index2;
                        } else {
                            lat_decimal2 = "" + lat_index2;
                        }
                        // Example: degrees 0x71 = 113 with fractional bytes 0x0C, 0x22, 0x38 (12,
                        // 34, 56) builds "113.123456".
                        double lon = Double.valueOf(lon_int + "." + lon_decimal0 + lon_decimal1 + lon_decimal2);
                        double lat = Double.valueOf(lat_int + "." + lat_decimal0 + lat_decimal1 + lat_decimal2);
                        if (lon_sign == 1) {
                            lon = -lon;
                        }
                        if (lat_sign == 1) {
                            lat = -lat;
                        }
                        if (lon != 0 && lat != 0) {//仅存储有效的坐标
                            locusDao.insertToDB(lon, lat, baseUnixTimestamp, type);
                        }
                        // The first point takes 8 entries and later points take 12. If fewer
                        // remain than a point needs, get throws and the catch ends the loop.
                        if (index == 1) {
                            listSub(list, 8);
                        } else {
                            listSub(list, GPS_ONE_DATA_LENGTH);
                        }
                        index++;
                        progressEvent.setProgress(progressRunIndex++);
                    }
                }
            }catch (Exception e){}
        }
        if (progressEvent != null) {
            EventBus.getDefault().post(progressEvent);
        }
    }

    /**
     * Needs at least 17 entries: LF, HF, LF/HF and SDNN as 4-byte little-endian values, then a
     * heart rate byte. The record is stored only when SDNN is not 255, HF is positive, and HF and
     * SDNN stay below Integer.MAX_VALUE so their int casts keep the value. Otherwise the event is
     * returned unchanged; an empty list returns null.
     */
    public static HrvEvent saveHrv(HrvDao hrvDao, long baseUnixTimestamp, List<String> list) {
        HrvEvent hrvEvent = null;
        if (list.size() > 0) {
            hrvEvent = HrvEvent.getInstance();
            String LFIndex = list.get(3) + list.get(2) + list.get(1) + list.get(0);
            String HFIndex = list.get(7) + list.get(6) + list.get(5) + list.get(4);
            String LFHFIndex = list.get(11) + list.get(10) + list.get(9) + list.get(8);
            String SDNNIndex = list.get(15) + list.get(14) + list.get(13) + list.get(12);
            String HRIndex = list.get(16);
            long LF = Long.parseLong(LFIndex, 16);
            long HF = Long.parseLong(HFIndex, 16);
            long LFHF = Long.parseLong(LFHFIndex, 16);
            long SDNN = Long.parseLong(SDNNIndex, 16);
            int HR = Integer.parseInt(HRIndex, 16);
            if (SDNN != 255 && SDNN >= 0 && HF > 0 && HF < Integer.MAX_VALUE && SDNN < Integer.MAX_VALUE) {
                hrvEvent.setUnixTimestamp(baseUnixTimestamp);
                hrvEvent.setHF((int) HF);
                hrvEvent.setHr(HR);
                hrvEvent.setLF((int) LF);
                hrvEvent.setLF_HF((int) LFHF);
                hrvEvent.setSDNN((int) SDNN);
                hrvDao.insert(hrvEvent);
            }
        }
        return hrvEvent;
    }

    /**
     * Scans from the last entry backward and keeps the first value that is neither 0 nor 0xFF,
     * which is the latest valid sample. Example: "48","4C","FF" skips FF and keeps 0x4C = 76.
     * Every entry is still parsed, so a non-hex entry throws NumberFormatException. If the list is
     * empty or holds only 0 and 0xFF, nothing is stored and null is returned.
     */
    public static HrEvent saveHr(HrDao hrDao, long baseUnixTimestamp, List<String> list) {
        int hr = 0;
        HrEvent hrEvent = null;
        boolean searching = true;
        for (int i = list.size() - 1; i >= 0; i--) {
            int value = Integer.parseInt(list.get(i), 16);
            if (value != 0xff && value != 0 && searching == true) {
                hr = value;
                searching = false;
            }
        }
        if (hr != 0) {
            hrEvent = HrEvent.getInstance();
            hrEvent.setHr(hr);
            hrEvent.setUnixTimestamp(baseUnixTimestamp);
            hrDao.insert(hrEvent);
        }
        return hrEvent;
    }

    /**
     * Only the first entry is stored, as one sleep value with the timestamp; parse or insert
     * failures are swallowed.
     */
    public static void saveSleep(SleepDao sleepDao, long baseUnixTimestamp, List<String> list) {
        try {
            if (list.size() > 0) {
                int sleep = Integer.parseInt(list.get(0), 16);
                sleepDao.insert(sleep, baseUnixTimestamp);
            }
        }catch (Exception e){}
    }

    /**
     * Flags are read from the end of the array, and a nonzero value means enabled. The last
     * element is daily, then sedentary, wearing loose and phone ring. The array needs at least 5
     * elements, or a negative index throws ArrayIndexOutOfBoundsException after the earlier flags
     * are already saved.
     */
    public static void saveRemind(Context contexts, int[] value) {
        if (value[value.length - 1] == 0) {
            AppSP.setDaily(contexts, false);
        } else {
            AppSP.setDaily(contexts, true);
        }
        if (value[value.length - 2] == 0) {
            AppSP.setSedentary(contexts, false);
        } else {
            AppSP.setSedentary(contexts, true);
        }
        if (value[value.length - 3] == 0) {
            AppSP.setWearingLoose(contexts, false);
        } else {
            AppSP.setWearingLoose(contexts, true);
        }
        if (value[value.length - 4] == 0) {
            AppSP.setPhoneRang(contexts, false);
        } else {
            AppSP.setPhoneRang(contexts, true);
        }
        if (value[value.length - 5] == 0) {
        } else {
        }
    }

    /**
     * Needs at least 9 entries: a 2-byte little-endian step goal at 0 and 1, and a 4-byte
     * little-endian calorie goal at 5 to 8. Example: "10","27" gives a step goal of 10000.
     */
    public static void saveGoalsData(Context context, List<String> list) {
        if (list.size() > 0) {
            String stepCountGoal = list.get(1) + list.get(0);
            String index2 = list.get(2);
            String index3 = list.get(3);
            String index4 = list.get(4);
            String calorieGoal = list.get(8) + list.get(7) + list.get(6) + list.get(5);
            //保存目标
            AppSP.setGoalStep(context, Integer.parseInt(stepCountGoal, 16));
            AppSP.setGoalCal(context, Integer.parseInt(calorieGoal, 16));
        }
    }

    /**
     * Reads five single-byte fields in order: age, gender, height, weight, arm length. The age
     * goes to setBirthdayValue as a decimal string, so "1E" is saved as "30". Needs at least 5
     * entries.
     */
    public static void saveProflieData(Context context, List<String> list) {
        if (list.size() > 0) {
            String age = list.get(0);
            String gender = list.get(1);
            String height = list.get(2);
            String weight = list.get(3);
            String armLength = list.get(4);
            //保存资料
            ProfileUtils.setSexValue(context, Integer.parseInt(gender, 16));
            ProfileUtils.setBirthdayValue(context, "" + Integer.parseInt(age, 16));
            ProfileUtils.setHeightValue(context, Integer.parseInt(height, 16));
            ProfileUtils.setWeightValue(context, Integer.parseInt(weight, 16));
            ProfileUtils.setArmLengthValue(context, Integer.parseInt(armLength, 16));
        }
    }

    /**
     * Uses the same 12-byte layout as saveCycle, but entries 10 and 11 hold a little-endian climb
     * height, counted on progressMountainIndex.
     */
    public static MountainEvent saveMountain(MountainDao mountainDao, long baseUnixTimestamp, List<String> list) {
        MountainEvent mountainEvent = null;
        ProgressEvent progressEvent = null;
        if (list.size() > 0 && list.size() % MOUNTAIN_ONE_DATA_LENGTH == 0) {
            mountainEvent = MountainEvent.getInstance();
            progressEvent = ProgressEvent.getInstance();
            while (list.size() > 0) {
                String startDateIndex = list.get(3) + list.get(2) + list.get(1) + list.get(0);
                String endDateIndex = list.get(7) + list.get(6) + list.get(5) + list.get(4);
                String valueIndex = list.get(8);
                String indoorIndex = list.get(9);
                String heightIndex = "0";
                if (list.size() > 10) {
                    // A pair of FE bytes marks a record without a height, which is stored as 0.
                    if (list.get(11).equals("FE") && list.get(10).equals("FE")) {
                        heightIndex = "0";
                    } else {
                        heightIndex = list.get(11) + list.get(10);//这部分是保留数据里的爬升高度
                    }
                }
                mountainEvent.setUnixTimestamp(baseUnixTimestamp);
                mountainEvent.setPeriodUnixTimestamp_start(Long.valueOf(startDateIndex, 16));
                mountainEvent.setPeriodUnixTimestamp_end(Long.valueOf(endDateIndex, 16));
                mountainEvent.setHr(Integer.parseInt(valueIndex, 16));
                mountainEvent.setSign(Integer.parseInt(indoorIndex, 16));
                // shortValue keeps the low 16 bits, so "7FFF" stays 32767 while "FFFF" becomes -1.
                mountainEvent.setHeight(Integer.valueOf(heightIndex, 16).shortValue());
                mountainDao.insertToDB(mountainEvent);
                listSub(list, MOUNTAIN_ONE_DATA_LENGTH);
                progressEvent.setProgress(progressMountainIndex++);
            }
        }
        if (progressEvent != null) {
            EventBus.getDefault().post(progressEvent);
        }
        return mountainEvent;
    }

    /**
     * Removes the first length entries in place, changing the caller's list. A list shorter than
     * length is left as it is.
     */
    private static void listSub(List<String> list, int length) {
        if (list.size() >= length) {
            for (int i = 0; i < length; i++) {
                if (i < length) {
                    list.remove(0);
                }
            }
        }
    }

    /**
     * Builds the progress event for a transfer: order is stored as given, and the total comes from
     * the first four entries, little-endian. Progress starts at 0; an empty list returns null.
     */
    public static ProgressEvent totalProgress(int order, List<String> list) {
        ProgressEvent progressEvent = null;
        if (list.size() > 0) {
            progressEvent = ProgressEvent.getInstance();
            progressEvent.setOrder(order);
            progressEvent.setTotal(Long.valueOf(list.get(3) + list.get(2) + list.get(1) + list.get(0), 16));
            progressEvent.setProgress(0);
        }
        return progressEvent;
    }

    /**
     * Sets progressRunIndex, which saveLocus also advances, and progressCycleIndex back to 0.
     */
    public static void reset() {
        progressRunIndex = 0;
        progressCycleIndex = 0;
    }
}
