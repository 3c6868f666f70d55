package com.seltarex.callblocker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.seltarex.callblocker.host.PhoneRunner;
import com.seltarex.callblocker.host.ShadowPhone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(PhoneRunner.class)
public class CallReceiverTest {
    @Before
    public void noCallEnded() {
        ShadowPhone.callsEnded = 0;
    }

    private static int ring(String number) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowPhone.callsEnded;
    }

    @Test
    public void callsFromAStoredNumberAreEnded() {
        CallBlockerTest.store(CallBlockerTest.open(), "9876543210");
        assertEquals(1, ring("9876543210"));
        assertEquals(2, ring("+919876543210"));
        assertEquals(2, ring("9123456789"));
    }

    @Test
    public void withNothingStoredCallsRingOn() {
        assertEquals(0, ring("9876543210"));
        CallBlockerTest.open();
        assertEquals(0, ring("9876543210"));
    }
}
