package com.seltarex.callblocker.host;

import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Stand-in for the phone, part 2: Robolectric's TelephonyManager, whose hidden getITelephony hands a
 * phone line that counts the calls it ends (set in robolectric.properties).
 */
@Implements(TelephonyManager.class)
public class ShadowPhone extends ShadowTelephonyManager {
    public static int callsEnded;

    @Implementation
    protected static ITelephony getITelephony() {
        // This line always succeeds and only counts, whereas the real method reaches the system
        // phone service.
        return () -> {
            callsEnded++;
            return true;
        };
    }
}
