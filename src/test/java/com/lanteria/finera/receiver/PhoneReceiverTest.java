/*
 * Exercises PhoneReceiver through phone-state broadcasts and direct onReceive calls. The first
 * test backs CallLog.AUTHORITY with an in-memory SQLite provider seeded with calls, so a
 * missed-call count can be read. With XLSApplication.isAPPRun false, ringing must connect and send
 * the caller's number as CA. Going idle must then send CA again with a zeroed payload and CB with
 * the count, and end at status 0. The other tests check that a call heard while the band is
 * unreachable is not replayed on a later connect, and that each receiver stops listening to call
 * state after reporting.
 */
package com.lanteria.finera.receiver;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.app.XLSApplication;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.wristband.Wristband;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Call relay: a call while the app is not running links up, tells the band and drops the link. */
@RunWith(RobolectricTestRunner.class)
public class PhoneReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The phone's call log, in a table of the columns the app reads. */
    public static class CallLogProvider extends ContentProvider {
        /**
         * In-memory database created in onCreate; it lives only as long as this provider instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Only the number, type and new columns are needed, alongside the row id.
            db.execSQL("create table calls (_id integer primary key, number text, type integer, new integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored: every query reads the single calls table, with no grouping.
            return db.query("calls", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the content uri with the new row id appended.
            return ContentUris.withAppendedId(uri, db.insert("calls", null, values));
        }

        @Override
        public String getType(Uri uri) {
            // Type, delete and update are never needed by the code under test, so they return null
            // or 0.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void ringingHangUpAndMissedCountReachTheBand() {
        final Wristband band = Wristband.install();
        // Registered before any insert, so addCall's resolver inserts reach this table.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        // Only the first two rows are both missed and new; the third is already seen and the
        // fourth was answered, so the expected count is 2.
        addCall("10086", CallLog.Calls.MISSED_TYPE, 1);
        addCall("10010", CallLog.Calls.MISSED_TYPE, 1);
        addCall("10000", CallLog.Calls.MISSED_TYPE, 0);
        addCall("95555", CallLog.Calls.INCOMING_TYPE, 1);
        AppSP.setBleMacaddress(context, Wristband.MAC);
        // Takes the path for an app that is not running, where the receiver must open the link
        // itself.
        XLSApplication.isAPPRun = false;
        final IConnectManager link = ConnectManager.getInstance();

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        Wristband.until(() -> band.orders().contains("CA"));
        // Copied now because lastPayload("CA") will later return the idle payload. The 11-digit
        // number takes 11 bytes in UTF-8.
        byte[] number = Arrays.copyOf(band.lastPayload("CA"), 11);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        context.sendBroadcast(state(TelephonyManager.EXTRA_STATE_IDLE));
        // Status 0 shows the receiver dropped the link it opened.
        Wristband.until(() -> link.getStatus() == 0);

        assertEquals("13800138000", new String(number, Charset.forName("UTF-8")));
        // Keeps only the call orders, in the order they were sent, among the handshake orders.
        List<String> calls = new ArrayList<>(band.orders());
        calls.retainAll(Arrays.asList("CA", "CB"));
        assertEquals(Arrays.asList("CA", "CA", "CB"), calls);
        // The last CA is 40 zero bytes, which clears the caller shown on the band.
        assertArrayEquals(new byte[40], band.lastPayload("CA"));
        // The missed count traced above: 2.
        assertArrayEquals(new byte[]{2}, band.lastPayload("CB"));
    }

    @Test
    public void aCallWithoutTheBandLeavesNothingToRelayLater() {
        final Wristband band = Wristband.install().setReachable(false);
        AppSP.setBleMacaddress(context, Wristband.MAC);
        XLSApplication.isAPPRun = false;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        context.sendBroadcast(state(TelephonyManager.EXTRA_STATE_RINGING));
        // The band stays unreachable past CONNECT_TIMEOUT, so the ringing broadcast's connect
        // attempt fails.
        Wristband.pass(ConnectManager.CONNECT_TIMEOUT + 500);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");

        band.setReachable(true);
        final IConnectManager link = ConnectManager.getInstance();
        link.connect(Wristband.MAC);
        // A fresh connect completes sync; two more seconds give a queued call the chance to
        // appear, and none may.
        Wristband.until(() -> link.isSyncComplete());
        Wristband.pass(2000);
        assertFalse(band.orders().contains("CA"));
    }

    @Test
    public void everyReceiverOfACallStopsListeningOnceItIsReported() {
        final Wristband band = Wristband.install();
        AppSP.setBleMacaddress(context, Wristband.MAC);
        // The app counts as running, and the link is connected first, so the receiver only has to
        // relay.
        XLSApplication.isAPPRun = true;
        final IConnectManager link = ConnectManager.getInstance();
        link.connect(Wristband.MAC);
        Wristband.until(() -> link.isSyncComplete());

        // on a phone each broadcast reaches a new receiver
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        // A fresh receiver per broadcast, so the idle report comes from a different instance than
        // the ringing one.
        new PhoneReceiver().onReceive(context, state(TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        new PhoneReceiver().onReceive(context, state(TelephonyManager.EXTRA_STATE_IDLE));
        Wristband.until(() -> band.orders().contains("CB"));
        Wristband.pass(500);
        // The shadow's listener lookup is reached by reflection. After both reports, nothing may
        // still listen for call state.
        Iterable<?> listening = ReflectionHelpers.callInstanceMethod(shadowOf(telephony), "getListenersForFlags",
                ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
        assertFalse(listening.iterator().hasNext());
    }

    /**
     * Builds a phone-state broadcast carrying only the given state extra.
     */
    private static Intent state(String state) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
    }

    /**
     * Inserts one call-log row through the resolver, so it lands in CallLogProvider's table.
     */
    private void addCall(String number, int type, int isNew) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.NEW, isNew);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }
}
