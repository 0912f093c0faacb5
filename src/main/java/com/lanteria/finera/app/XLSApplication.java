/*
 * Application subclass that, at process start, keeps a static reference to itself, sets up the
 * image loader and WearableManager, and takes the ConnectManager singleton. It then follows
 * activity start and stop callbacks to tell when the whole app goes to the background or returns.
 * Going to the background disconnects both the connection manager and WearableManager. Coming back
 * reconnects to the device MAC saved in AppSP. Static flags for firmware updating and Bluetooth
 * state are shared through static accessors.
 */
package com.lanteria.finera.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.mediatek.wearable.WearableManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.lanteria.finera.R;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.util.LogUtil;

public class XLSApplication extends Application {

    private static XLSApplication instance;

    private IConnectManager iConnectManager;

    /**
     * Counts the activities currently started; it reaches 0 only when every one is stopped, which
     * is treated as the app being in the background.
     */
    public  int count=0;

    /**
     * Starts true so the very first onActivityStarted at launch is not treated as a return from
     * the background.
     */
    public boolean isFirstBackground=true;

    public static boolean isAPPRun =false;

    private static boolean isFotaing =false;

    private static boolean isOpenBluetooth=true;


    @Override
    public void onCreate() {
        super.onCreate();
        // instance is static, so getInstance() returns null until this line has run.
        this.instance=this;
        isAPPRun=true;
        initImageLoader();
        // Initialized with the application itself and the wearable_config XML resource.
        WearableManager.getInstance().init(true,
                XLSApplication.instance,
                null,
                R.xml.wearable_config);


        iConnectManager= ConnectManager.getInstance();
        // Registered during onCreate, so the callbacks see every activity from the first one on.
        background();



    }

    public static Context getInstance(){
        return instance;

    }

    public void initImageLoader(){
        // NORM_PRIORITY - 2 gives loader threads priority 3, below normal; LIFO means the most
        // recently requested image is loaded first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY -2)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        ImageLoader.getInstance().init(config);
    }

    public static boolean isFotaing() {
        return isFotaing;
    }

    public static void setIsFotaing(boolean isFotaing) {
        XLSApplication.isFotaing = isFotaing;
    }

    public static boolean isOpenBluetooth() {
        return isOpenBluetooth;
    }

    public static void setIsOpenBluetooth(boolean isOpenBluetooth) {
        XLSApplication.isOpenBluetooth = isOpenBluetooth;
    }

    //退出app
    public static void exit() {

        // Ends the process with exit status 0.
        System.exit(0);
    }

    public  void background(){

        //监听系统前后台变化
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

                // Example: at launch activity A starts (count 0 to 1, no reconnect because
                // isFirstBackground is still true); Home stops A (1 to 0, disconnect); reopening
                // starts A again (0 to 1) and reconnects if a MAC is saved and the status is not
                // 1.
                if(count==0&&!isFirstBackground){
                    LogUtil.e(">>>>>>>>>>>>>>>>>>>切到前台");
                    if (iConnectManager!=null&&iConnectManager.getStatus()!=1 && !AppSP.getBleMacaddress(instance).equals("")){
                        iConnectManager.connect(AppSP.getBleMacaddress(instance));
                    }
                }
                isFirstBackground=false;
                count++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                count--;
                if (count==0){//切到后台
                    LogUtil.e(">>>>>>>>>>>>>>>>>>>切到后台");
                    // disconnect is only called when the manager's status is exactly 1, while
                    // WearableManager is disconnected whenever its instance is non-null.
                    if (iConnectManager!=null&&iConnectManager.getStatus()==1 ){
                        iConnectManager.disconnect();
                    }
                    if (WearableManager.getInstance()!=null){
                        WearableManager.getInstance().disconnect();
                    }
                }


            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

}
