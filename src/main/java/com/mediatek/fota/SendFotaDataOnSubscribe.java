/*
 * Runs the firmware file transfer on subscription and turns FotaOperator callbacks into Progress
 * emissions. call emits a sending-file message, registers a callback, starts the send and attaches
 * an unsubscribe action that removes the callback. The callback mutates the Progress instance
 * passed to the constructor and re-emits it on each percent or message change, so subscribers
 * receive the same object every time. Status 2 completes the stream. The listed negative statuses
 * and connection state 5 end it with FotaFailException. Other statuses are only logged or ignored.
 */
package com.mediatek.fota;

import android.content.Context;

import com.mediatek.ctrl.fota.common.FotaOperator;
import com.mediatek.ctrl.fota.common.FotaVersion;
import com.mediatek.ctrl.fota.common.IFotaOperatorCallback;
import com.lanteria.finera.R;
import com.lanteria.finera.util.LogUtil;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public class SendFotaDataOnSubscribe implements Observable.OnSubscribe<Progress>{
    private Context mContext;
    private FotaOperator mFotaOperator;
    private File mFotaFile;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * This Progress is owned by the caller and shared with the connect step, so field changes made
     * here are visible to everyone holding it.
     */
    private Progress mProgress;

    public SendFotaDataOnSubscribe(Context context,
            FotaOperator fotaOperator, File fotaFile, Progress usedProgress) {
        mContext = context;
        mFotaOperator = fotaOperator;
        mFotaFile = fotaFile;
        mProgress = usedProgress;
    }

    @Override
    public void call(Subscriber<? super Progress> subscriber) {
        // The first item carries the sending-file message before the transfer begins.
        mProgress.message = mContext.getString(R.string.fota_message_sending_file);
        subscriber.onNext(mProgress);

        final IFotaOperatorCallback fotaCallback = createFotaCallback(subscriber);
        // The callback is registered before sendFotaFirmwareData starts, so events fired by the
        // send reach this subscriber.
        mFotaOperator.registerFotaCallback(fotaCallback);
        mFotaOperator.sendFotaFirmwareData(5,
                mFotaFile.getAbsolutePath());
        // The unsubscribe action detaches the callback so it stops emitting to a finished or
        // cancelled subscriber.
        subscriber.add(Subscriptions.create(() -> {
            mFotaOperator.unregisterFotaCallback(fotaCallback);
            mSubscriptions.clear();
        }));
    }

    private IFotaOperatorCallback createFotaCallback(final Subscriber<? super Progress> subscriber) {
        return new IFotaOperatorCallback() {
            @Override
            public void onCustomerInfoReceived(String s) {

            }

            @Override
            public void onProgress(int progress) {
                setProgress(progress);
            }

            // Only percent changes, and message keeps its last value. For example, onProgress(42)
            // right after call emits the sending-file message with percent 42.
            private void setProgress(int progress) {
                mProgress.percent = progress;
                subscriber.onNext(mProgress);
            }

            @Override
            public void onFotaVersionReceived(FotaVersion fotaVersion) {

            }

            /** callback of status */
            @Override
            public void onStatusReceived(int status) {
                switch (status) {
                    // Status 3 is only logged and does not complete the stream.
                    case 3:
                        LogUtil.d("[onStatusReceived] FOTA_UPDATE_VIA_BT_SUCCESS");
                        break;
                    // The final message is emitted before onCompleted, so subscribers see it as
                    // the last item.
                    case 2:
                        // Send FOTA file to BT device successfully.
                        setMessage(mContext.getString(R.string.fota_manager_send_succeed_via_bt));
                        subscriber.onCompleted();
                        break;
                    // These four codes log a transfer error and then fall through to the shared
                    // failure handling.
                    case -1:
                    case -2:
                    case -3:
                    case -4:
                        LogUtil.d("[onStatusReceived] transfer error happened, "
                                + "set mTransferViaBTErrorHappened to be TRUE");
                        // falls through: a transfer error is also an update failure
                    case -5:
                    case -6:
                    case -100:
                    case -101:
                    case -7:
                        LogUtil.d("[onStatusReceived] update failed!");
                        // Within this group, only -7 gets the low-battery message, and every other
                        // code gets the generic update-failed message.
                        if (status == -7){
                            LogUtil.d("[onStatusReceived] FOTA_UPDATE_TRIGGER_FAILED_CAUSE_LOW_BATTERY");
                            subscriber.onError(new FotaFailException(mContext.getString(R.string.fota_manager_trigger_failed_due_to_low_battery)));
                        }else {
                            subscriber.onError(new FotaFailException(mContext.getString(R.string.fota_manager_update_failed)));
                        }
                        break;
                    // Any status not listed, including 3's neighbours and positive codes other
                    // than 2 and 3, is ignored and the stream stays open.
                    default:
                        break;
                }
            }

            private void setMessage(String message) {
                mProgress.message = message;
                subscriber.onNext(mProgress);
            }

            @Override
            public void onConnectionStateChange(int newState) {
                // Only state 5 fails the transfer, and other connection states are ignored.
                if (newState == 5){
                    subscriber.onError(new FotaFailException(mContext.getString(R.string.fota_manager_bt_disconnected_while_transfer)));
                }
            }
        };
    }
}
