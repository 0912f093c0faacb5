/*
 * Splash screen: picks a Chinese or English background from the default locale, initialises the
 * chart library's Utils and makes sure an app id is stored. After 3000 ms a delayed message to
 * mHandler starts two background tasks and opens either MainActivity or PersonMsgActivity before
 * finishing. onDestroy removes that message, so a splash closed early neither starts the tasks nor
 * navigates.
 */
package com.lanteria.finera.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.mikephil.charting.utils.Utils;
import com.lanteria.finera.R;
import com.lanteria.finera.interfaces.DownloadFotaInfoRunable;
import com.lanteria.finera.interfaces.GPSLocationRunable;
import com.lanteria.finera.util.ProfileUtils;
import com.lanteria.finera.util.SPUtil;
import com.lanteria.finera.util.ThreadUtil;

import java.util.Locale;
import java.util.concurrent.ExecutorService;

public class WelcomeActivity extends BaseActivity {

    private static final int WELCOME_DELAY_EVENT = 1;
    private static final int WELCOME_DELAY_DELAYMILLIS = 3000;
    @Bind(R.id.ll)
    LinearLayout ll;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setTheme(R.style.FullScreenTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        // Matches with contains on the language code, so any language code containing "zh" selects
        // the Chinese image; every other one gets the English image.
        if (Locale.getDefault().getLanguage().contains("zh")) {
            ll.setBackgroundResource(R.drawable.welcome_zh);
        } else {
            ll.setBackgroundResource(R.drawable.welcome_en);
        }
        Utils.init(this);
        initAppId();
        // Everything after the delay runs in mHandler; nothing here blocks the main thread for the
        // 3000 ms.
        mHandler.sendEmptyMessageDelayed(WELCOME_DELAY_EVENT, WELCOME_DELAY_DELAYMILLIS);

    }

    /**
     * Handler bound to the main looper; onDestroy drops a pending message if the activity closes
     * earlier.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // When getIsFirst returns true, the user goes to PersonMsgActivity; otherwise straight
            // to MainActivity. Either way the splash then finishes.
            super.handleMessage(msg);
            switch (msg.what) {
                case WELCOME_DELAY_EVENT:
                    startBackgroundTasks();
                    if (!ProfileUtils.getIsFirst(WelcomeActivity.this)) {
                        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(WelcomeActivity.this, PersonMsgActivity.class);
                        startActivity(intent);
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private void startBackgroundTasks() {
        // Both tasks run on the pool from ThreadUtil, not on this activity, so they keep running
        // after the splash finishes.
        ExecutorService pool = ThreadUtil.getPool();
        pool.execute(new DownloadFotaInfoRunable());
        pool.execute(new GPSLocationRunable());
    }

    public void initAppId() {
        // The UUID is written only when the "app_id" key is absent, so later launches keep the
        // first id.
        if (!SPUtil.contains(getApplication(), "app_id")) {
            SPUtil.put(getApplication(), "app_id", com.lanteria.finera.util.Utils.getUUID());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(WELCOME_DELAY_EVENT);
    }

}
