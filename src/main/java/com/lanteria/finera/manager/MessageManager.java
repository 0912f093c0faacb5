/*
 * Receives raw Bluetooth packets from EventBus, parses them with BLEDataParser and hands each one
 * to a worker pool. The worker routes the packet by its algorithm and feature ids to a handler.
 * Each handler either stores the records through SaveManager and its DAO or posts an EventBus
 * event, and most do both. Replies from the device drive a settings exchange: the reply handler
 * schedules the next write on an Android Handler, and each write goes through the IConnectManager.
 * The DAOs and EventBus registration exist only between register() and reset(), and
 * setConnectManager must be called before any reply that triggers a write.
 */
package com.lanteria.finera.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.app.XLSApplication;
import com.lanteria.finera.bean.ProfileBean;
import com.lanteria.finera.bluetooth.DatatypeConverter;
import com.lanteria.finera.bluetooth.ble.BLEDataParser;
import com.lanteria.finera.db.dao.BPHDao;
import com.lanteria.finera.db.dao.BindDao;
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
import com.lanteria.finera.event.HistoryEndEvent;
import com.lanteria.finera.event.HrEvent;
import com.lanteria.finera.event.HrvEvent;
import com.lanteria.finera.event.MountainEvent;
import com.lanteria.finera.event.PowerEvent;
import com.lanteria.finera.event.ProgressEvent;
import com.lanteria.finera.event.RealTimeBpEvent;
import com.lanteria.finera.event.ResponseEvent;
import com.lanteria.finera.event.RunEvent;
import com.lanteria.finera.event.StepEvent;
import com.lanteria.finera.event.TemperatureEvent;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.interfaces.IMessageManager;
import com.lanteria.finera.util.DataUtils;
import com.lanteria.finera.util.LogUtil;
import com.lanteria.finera.util.ProfileUtils;
import com.lanteria.finera.util.ThreadUtil;
import com.lanteria.finera.util.TimeUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 数据分发到主界面
 */

public class MessageManager implements IMessageManager {
    /**
     * Log prefix: the simple class name in brackets.
     */
    public static final String TAG = "[" + MessageManager.class.getSimpleName() + "]";

    /**
     * These public codes and SYSTEM_INFO are used in this class only as Handler message codes that
     * choose which settings command handleMessage writes to the device.
     */
    public static final int SYNC_PERSON_TYPE = 7;
    public static final int SYNC_STEP_GOAL_TYPE = 8;
    public static final int SYNC_CAL_GOAL_TYPE = 9;
    public static final int SYNC_SPORT_GOAL_TYPE = 16;
    public static final int SYNC_CALL_GOAL_TYPE = 17;
    public static final int SYNC_SEDENTARY_GOAL_TYPE = 18;
    private static final int SYSTEM_INFO = 5;
    private static MessageManager messageManager = null;
    //同步
    private boolean isSyncing = false;
    /**
     * Gap in milliseconds before each scheduled settings write, which spaces consecutive commands
     * to the device.
     */
    private final long SYSTEM_INFO_DELAYMILLIS = 300;
    private BindDao bindDao;
    private Context mContext;
    private StepDao stepDao;
    private BPHDao bphDao;
    private TemperatureDao temperatureDao;
    private CycleDao cycleDao;
    private RunDao runDao;
    private LocusDao locusDao;
    private HrvDao hrvDao;
    private HrDao hrDao;
    private SleepDao sleepDao;
    private MountainDao mountainDao;
    private ExecutorService executorService;
    private IConnectManager iConnectManager;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object. All
     * settings writes run there, one message at a time, so the chained writes below never overlap.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            byte[] mOrderByte = null;

            switch (msg.what) {
                // Sent 300 ms after a C0/00 reply: asks the device for its system info.
                case SYSTEM_INFO:
                    mOrderByte = DataUtils.getDeviceInfoOrder();
                    iConnectManager.write(mOrderByte);
                    break;
                // Sent after a C6/00 reply, once the connect manager has been marked
                // sync-complete: writes the profile built by getProfile.
                case SYNC_PERSON_TYPE:
                    ProfileBean profileBean = getProfile();
                    mOrderByte = DataUtils.getProfileData(profileBean);
                    iConnectManager.write(mOrderByte);
                    break;
                case SYNC_STEP_GOAL_TYPE:
                    int goalStep = AppSP.getGoalStep(mContext);
                    mOrderByte = DataUtils.getStepData(goalStep);
                    iConnectManager.write(mOrderByte);
                    break;
                // The stored calorie goal is divided by 1000 with integer division before
                // encoding, for example 2500 becomes 2 and 300000 becomes 300.
                case SYNC_CAL_GOAL_TYPE:
                    int goalCalories = AppSP.getGoalCal(mContext);
                    mOrderByte = DataUtils.getCalData(goalCalories / 1000);
                    iConnectManager.write(mOrderByte);
                    break;
                // Starts a three-step chain: notification setting 01 is written now, setting 04
                // follows 300 ms later, and setting 02 follows 300 ms after that.
                case SYNC_SPORT_GOAL_TYPE:
                    //来电通知信息
                    mOrderByte = DataUtils.getNotificationData("01", "00");
                    iConnectManager.write(mOrderByte);
                    LogUtil.i(TAG, "同步来电通知信息");
                    handler.sendEmptyMessageDelayed(SYNC_CALL_GOAL_TYPE, SYSTEM_INFO_DELAYMILLIS);
                    break;
                case SYNC_CALL_GOAL_TYPE:
                    // The flag is turned into a two-character value: "0" + 1 gives "01", "0" + 0
                    // gives "00".
                    mOrderByte = DataUtils.getNotificationData("04", "0" + (AppSP.getPhoneRang(mContext) ?
                            1 : 0));
                    iConnectManager.write(mOrderByte);
                    LogUtil.i(TAG, "同步久坐提醒信息");
                    handler.sendEmptyMessageDelayed(SYNC_SEDENTARY_GOAL_TYPE, SYSTEM_INFO_DELAYMILLIS);
                    break;
                // Last link of the chain; it writes setting 02 from the stored sedentary flag and
                // schedules nothing further.
                case SYNC_SEDENTARY_GOAL_TYPE:
                    //久坐提醒
                    mOrderByte = DataUtils.getNotificationData("02", "0" + (AppSP.getSedentary(mContext) ? 1
                            : 0));
                    iConnectManager.write(mOrderByte);

            }
        }
    };

    /**
     * @param context 使用Application 的context
     */
    public MessageManager(Context context) {
        mContext = context;
        executorService = ThreadUtil.getPool();
    }

    /**
     * Lazily creates the single instance with the application context, using a locked second null
     * check so that two racing callers do not build two instances.
     */
    public static MessageManager getInstance() {
        if (messageManager == null) {
            synchronized (MessageManager.class) {
                if (messageManager == null) {
                    messageManager = new MessageManager(XLSApplication.getInstance());
                }
            }
        }
        return messageManager;
    }

    @Override
    public void setConnectManager(IConnectManager connectManager) {
        iConnectManager = connectManager;
    }

    @Override
    public void register() {
        LogUtil.i(TAG, "eventbus register");
        // Registers the static singleton rather than this object, so getInstance must have run
        // first. After registration, any sticky byte[] that was already posted is delivered
        // straight away.
        EventBus.getDefault().register(messageManager);
        // The DAOs are created here rather than in the constructor, and reset() nulls them.
        // Packets handled outside a register/reset window will find these fields null.
        bindDao = new BindDao(mContext);
        stepDao = new StepDao(mContext);
        bphDao = new BPHDao(mContext);
        temperatureDao = new TemperatureDao(mContext);
        cycleDao = new CycleDao(mContext);
        runDao = new RunDao(mContext);
        locusDao = new LocusDao(mContext);
        hrvDao = new HrvDao(mContext);
        hrDao = new HrDao(mContext);
        stepDao = new StepDao(mContext);
        sleepDao = new SleepDao(mContext);
        mountainDao = new MountainDao(mContext);
    }

    @Override
    public void reset() {
        LogUtil.i(TAG, "eventbus unregister");
        EventBus.getDefault().unregister(messageManager);
        // After reset, writes and reply handling need a new connect manager and a new register
        // call; settings messages still queued are dropped, as they would write without one.
        handler.removeCallbacksAndMessages(null);
        iConnectManager = null;

        bindDao = null;
        stepDao = null;
        bphDao = null;
        temperatureDao = null;
        cycleDao = null;

        runDao = null;
        locusDao = null;
        hrvDao = null;

        hrDao = null;
        sleepDao = null;
        mountainDao = null;
    }

    @Override
    public void setSyncing(boolean isSync) {
        // While this flag is true, step and timely-step records are saved but not posted as
        // events.
        isSyncing = isSync;
    }

    /**
     * Runs on an EventBus background thread. Because the subscription is sticky, the last packet
     * posted sticky is replayed when this object registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onDataEvent(byte[] bytes) {
        Map<String, Object> data;
        List<String> list;
        // The parser returns a map; this code reads its "data" hex-byte list, its "timestamp" in
        // seconds, and later its algorithm_id and feature_id.
        data = BLEDataParser.parserData(bytes);
        list = (List<String>) data.get("data");
        final long baseUnixTimestamp = (long) data.get("timestamp");
        // Routing and database writes are moved onto the shared pool, so the EventBus background
        // thread is freed at once. As a result, packets may be processed concurrently and out of
        // order.
        executorService.execute(new Runnable() {
            @Override
            public void run() {

                // Seconds are converted to milliseconds, for example 1000 becomes 1000000, so
                // every handler receives a millisecond timestamp.
                sortData(data, list, baseUnixTimestamp * 1000l);
            }
        });
    }


    private void sendEvent(Object object) {
        EventBus.getDefault().post(object);

    }

    private void sendEventSticky(Object object) {
        EventBus.getDefault().postSticky(object);

    }

    public void sortData(Map<String, Object> data, List<String> list, long baseUnixTimestamp) {
        // The map value is unboxed to int. Ids with no case are ignored without any message. The
        // progress ids 24, 25, 27, 28, 30 and 31 are passed through unchanged as the progress
        // kind.
        switch ((int) data.get("algorithm_id")) {
            case 24:
                progressTotal(24, list);
                break;
            case 25:
                progressTotal(25, list);
                break;

            case 27:
                progressTotal(27, list);
                break;

            case 28:
                progressTotal(28, list);
                break;

            case 30:
                progressTotal(30, list);
                break;
            case 31:
                progressTotal(31, list);
                break;
            case 64:
                // equals(1) compares against a boxed Integer, so it only matches when the parser
                // stored the id as an Integer. Feature 1 is saved as mode 0 and feature 2 as mode
                // 1, and each kind has its own posting rule.
                if (data.get("feature_id").equals(1)) {//计步数据
                    step(list, baseUnixTimestamp);

                } else if (data.get("feature_id").equals(2)) {//及时计步
                    timelyStep(list, baseUnixTimestamp);
                }
                break;
            case 1:
                // Both feature ids take the same heart-rate path.
                if (data.get("feature_id").equals(1)) {//心率数据
                    hr(list, baseUnixTimestamp);
                } else if (data.get("feature_id").equals(2)) {
                    hr(list, baseUnixTimestamp);
                }
                break;
            case 4:
                hrv(list, baseUnixTimestamp);
                break;
            case 10:
                bp(list, baseUnixTimestamp);
                break;
            case 5:
                realTimeBp(list, baseUnixTimestamp);
                break;
            case 7:
                temperature(list, baseUnixTimestamp);
                break;
            case 8:
                cycle(list, baseUnixTimestamp);
                break;
            case 9:
                run(list, baseUnixTimestamp);
                break;
            case 11:
                cycleLocus(list, baseUnixTimestamp);
                break;
            case 12:
                runLocus(list, baseUnixTimestamp);
                break;
            case 13:
                sleep(list, baseUnixTimestamp);
                break;
            case 14:
                // Ids 14 and 15 are accepted only when the feature id equals the algorithm id.
                if (data.get("feature_id").equals(14)) {
                    mountain(list, baseUnixTimestamp);
                }
                break;
            case 15:
                if (data.get("feature_id").equals(15)) {
                    mountainLocus(list, baseUnixTimestamp);
                }
                break;
            case 112:
                //目标数据
                goal(list);
                break;
            case 113:
                //用户属性数据
                profileData(list);
                break;
            case 96: //设备提醒
                if (data.get("feature_id").equals(1)) { //设备电量
                    // A single feature-1 packet feeds both handlers: byte 0 carries the power
                    // level, and bytes 1 and 2 carry the firmware version.
                    power(list);
                    fotaVersion(list);
                } else if (data.get("feature_id").equals(3)) {
                    //设备智能提醒数据
                    String allStatus = list.get(1) + list.get(0);
                    //将字符串转成二进制
                    int[] value = DatatypeConverter.hexString2binaryString(allStatus);
                    // allStatus joins list[1] in front of list[0], so the second byte becomes the
                    // high half. For example ["05","80"] gives "8005" before it is converted to
                    // the bit array that remind stores.
                    remind(value);
                } else if (data.get("feature_id").equals(6)) { //历史数据完毕
                    historyEnd(list);
                }
                break;
            case 254:
                //应答数据
                response(list);
                break;

        }
    }

    /**
     * 电量通知
     */
    @Override
    public void power(List<String> list) {
        // The first byte is parsed as hex, for example "5A" becomes 90. The event is posted
        // sticky, so screens that subscribe later still get the latest level.
        int power = Integer.parseInt(list.get(0), 16);
        sendEventSticky(new PowerEvent(power));
    }

    @Override
    public void fotaVersion(List<String> list) {
        // Byte 2 is stored as the front part and byte 1 as the after part. For example
        // ["5A","03","01"] stores front 1 and after 3.
        int front=Integer.parseInt(list.get(2), 16);
        int after=Integer.parseInt(list.get(1), 16);
        AppSP.setFotaVersion_front(mContext,front );
        AppSP.setFotaVersion_after(mContext,after );
    }

    /**
     * 步数
     */
    @Override
    public void step(List<String> list, long unixTimestamp) {
        // Mode 0 marks ordinary step records. The event is plain, not sticky, and it is skipped
        // while a sync is running.
        StepEvent stepEvent = SaveManager.saveStep(mContext, isSyncing, stepDao, list, unixTimestamp, 0);
        if (stepEvent != null) {
            if (!isSyncing) {
                sendEvent(stepEvent);
            }
        }
    }

    @Override
    public void timelyStep(List<String> list, long unixTimestamp) {
        StepEvent stepEvent = SaveManager.saveStep(mContext, isSyncing, stepDao, list, unixTimestamp, 1);
        if (stepEvent != null) {
            if (!isSyncing) {
                // Timely steps are posted sticky, so the newest count stays available to late
                // subscribers. Like history steps, they are not posted while syncing.
                sendEventSticky(stepEvent);
            }
        }
    }

    /****
     * 血压  .-
     */
    @Override
    public void bp(List<String> list, long unixTimestamp) {
        BpEvent bpEvent = SaveManager.saveBp(bphDao, unixTimestamp, list);
        if (bpEvent != null) {
            sendEvent(bpEvent);
        }
    }

    @Override
    public void realTimeBp(List<String> list, long unixTimestamp) {
        RealTimeBpEvent realTimeBpEvent = SaveManager.saveRealTimeBp(bphDao, unixTimestamp, list);
        if (realTimeBpEvent != null) {
            sendEvent(realTimeBpEvent);
        }
    }

    /****
     * 体温  .-
     */
    @Override
    public void temperature(List<String> list, long unixTimestamp) {
        TemperatureEvent temperatureEvent = SaveManager.saveTemperature(temperatureDao, unixTimestamp, list);
        // saveTemperature always runs. Only readings stamped after TimeUtils.getCurrentStartTime()
        // are posted, so older readings are stored without raising an event.
        if (temperatureEvent != null && temperatureEvent.getUnixTimestamp() > TimeUtils.getCurrentStartTime()) {
            sendEvent(temperatureEvent);
        }
    }

    /****
     * 骑行数据  .-
     */
    @Override
    public void cycle(List<String> list, long unixTimestamp) {

        CycleEvent cycleEvent = SaveManager.saveCycle(cycleDao, unixTimestamp, list);
        if (cycleEvent != null) {
            sendEvent(cycleEvent);
        }
    }

    /****
     * 跑步数据  .-
     */
    @Override
    public void run(List<String> list, long unixTimestamp) {
        RunEvent runEvent = SaveManager.saveRun(runDao, unixTimestamp, list);
        if (runEvent != null) {
            sendEvent(runEvent);
        }
    }


    @Override
    public void cycleLocus(List<String> list, long unixTimestamp) {
        // The last argument tags the track kind in the shared locus table: 1 for cycling, 0 for
        // running and 2 for mountain, as used by mountainLocus below.
        SaveManager.saveLocus(locusDao, unixTimestamp, list, 1);

    }

    @Override
    public void runLocus(List<String> list, long unixTimestamp) {
        SaveManager.saveLocus(locusDao, unixTimestamp, list, 0);
    }

    /****
     * hrv
     */
    @Override
    public void hrv(List<String> list, long unixTimestamp) {
        HrvEvent hrvEvent = SaveManager.saveHrv(hrvDao, unixTimestamp, list);
        if (hrvEvent != null) {
            sendEvent(hrvEvent);
        }
    }

    /****
     * hr
     */
    @Override
    public void hr(List<String> list, long unixTimestamp) {
        HrEvent hrEvent = SaveManager.saveHr(hrDao, unixTimestamp, list);
        if (hrEvent != null) {
            sendEvent(hrEvent);
        }

    }

    /****
     * sleep
     */
    @Override
    public void sleep(List<String> list, long unixTimestamp) {
        // Sleep, reminder, goal and profile data are only stored, and no event is posted for them.
        SaveManager.saveSleep(sleepDao, unixTimestamp, list);
    }

    /****
     * 提醒
     */
    @Override
    public void remind(int[] value) {
        SaveManager.saveRemind(mContext, value);
    }

    @Override
    public void goal(List<String> list) {
        SaveManager.saveGoalsData(mContext, list);
    }

    @Override
    public void profileData(List<String> list) {
        SaveManager.saveProflieData(mContext, list);
    }

    @Override
    public void mountainLocus(List<String> list, long unixTimestamp) {
        SaveManager.saveLocus(locusDao, unixTimestamp, list, 2);
    }

    @Override
    public void mountain(List<String> list, long unixTimestamp) {
        MountainEvent mountainEvent = SaveManager.saveMountain(mountainDao, unixTimestamp, list);
        if (mountainEvent != null) {
            sendEvent(mountainEvent);
        }
    }

    /**
     * 总数据
     *
     * @param list
     */
    @Override
    public void progressTotal(int algId_H, List<String> list) {
        // SaveManager builds the event from the algorithm id and the bytes. A null result means
        // nothing is posted.
        ProgressEvent progressEvent = SaveManager.totalProgress(algId_H, list);

        if (progressEvent != null) {
            sendEvent(progressEvent);
        }
    }

    /**
     * 应答数据
     */
    @Override
    public void response(List<String> list) {

        // Bytes 0 and 1 are the command being answered and its status. Prefixing "" turns a null
        // element into the text "null" rather than throwing.
        String algId_H = "" + list.get(0);
        String featureId_L = "" + list.get(1);
        // The settings chain is scheduled before the ResponseEvent is posted, so the next write is
        // already queued when subscribers see the reply.
        syncAnyString(algId_H, featureId_L);//应答数据
        ResponseEvent responseEvent = new ResponseEvent(algId_H, featureId_L);
        sendEvent(responseEvent);
    }

    @Override
    public void historyEnd(List<String> list) {
        String algId_H = "" + list.get(0);
        String featureId_L = "" + list.get(1);

        String type = list.get(2);
        // Padding depends on the parsed value, not on the string length. A single digit such as
        // "5" becomes "05", while "A" parses to 10 and is left as it is.
        if (Integer.parseInt(algId_H, 16) < 10) {
            algId_H = "0" + algId_H;
        }
        if (Integer.parseInt(featureId_L, 16) < 10) {
            featureId_L = "0" + featureId_L;
        }
        HistoryEndEvent historyEndEvent = new HistoryEndEvent(algId_H, featureId_L, type);

        sendEvent(historyEndEvent);
    }

    /**
     * 同步应答信息
     *
     * @param order
     * @param status
     */
    private void syncAnyString(String order, String status) {

        // Matching is case-sensitive and exact, and a status other than "00" schedules nothing.
        // Each recognised command schedules its follow-up write SYSTEM_INFO_DELAYMILLIS later. The
        // C0 reply also records the device name and MAC address from AppSP in the bind table.
        if (order.equals("C0")) {

            if (status.equals("00")) {

                LogUtil.i(TAG, "获取设备系统信息");
                bindDao.insert(AppSP.getBleName(mContext), AppSP.getBleMacaddress(mContext));
                //同步设置属性
                handler.sendEmptyMessageDelayed(SYSTEM_INFO, SYSTEM_INFO_DELAYMILLIS);
            }
        } else if (order.equals("C8")) {

            if (status.equals("00")) {

                LogUtil.i(TAG, "同步计步目标信息");
                handler.sendEmptyMessageDelayed(SYNC_STEP_GOAL_TYPE, SYSTEM_INFO_DELAYMILLIS);
            }

        } else if (order.equals("C2")) {

            if (status.equals("00")) {

                LogUtil.i(TAG, "同步卡路里目标信息");
                handler.sendEmptyMessageDelayed(SYNC_CAL_GOAL_TYPE, SYSTEM_INFO_DELAYMILLIS);
            }

        } else if (order.equals("C6")) {
            if (status.equals("00")) {
                LogUtil.i(TAG, "同步个人信息");
                // The connect manager is marked sync-complete before the profile write is even
                // scheduled, and this call fails if no connect manager has been set.
                iConnectManager.setSyncComplete(true);
                handler.sendEmptyMessageDelayed(SYNC_PERSON_TYPE, SYSTEM_INFO_DELAYMILLIS);
            }
        } else if (order.equals("D0")) {
        }

    }


    /**
     * Reads age, gender, height, weight and arm length from ProfileUtils and converts each one
     * with byteToHex. If any step throws, the fields after it stay unset, and the partly filled
     * bean is still returned and written to the device.
     */
    public ProfileBean getProfile() {
        ProfileBean profileBean = new ProfileBean();
        try {
            profileBean.setAge(DatatypeConverter.byteToHex(ProfileUtils.getAge(ProfileUtils.getBirthdayValue(mContext))));
            profileBean.setGender(DatatypeConverter.byteToHex(ProfileUtils.getSexValue(mContext)));
            profileBean.setHeight(DatatypeConverter.byteToHex(ProfileUtils.getHeightValue(mContext)));
            profileBean.setWeight(DatatypeConverter.byteToHex(ProfileUtils.getWeightValue(mContext)));
            profileBean.setArmLength(DatatypeConverter.byteToHex(ProfileUtils.getArmLengthValue(mContext)));
        } catch (Exception e) {


        }


        return profileBean;
    }

}
