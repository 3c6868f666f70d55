/*
 * Checks call ending end to end. A number is stored through the real screen, then Launcher.ring
 * broadcasts an incoming call and returns ShadowPhone's running total of ended calls.
 */
package com.seltarex.callblocker;

import static org.junit.Assert.assertEquals;

import com.seltarex.callblocker.host.PhoneRunner;
import com.seltarex.callblocker.host.ShadowPhone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class CallReceiverTest {
    @Before
    public void noCallEnded() {
        // The counter is static and only grows, so each test sets it back to zero first.
        ShadowPhone.callsEnded = 0;
    }

    @Test
    public void callsFromAStoredNumberAreEnded() throws Exception {
        CallBlockerTest.store(Launcher.open(), "9876543210");
        assertEquals(1, Launcher.ring("9876543210"));
        assertEquals(2, Launcher.ring("+919876543210"));
        assertEquals(2, Launcher.ring("9123456789"));
    }

    @Test
    public void withNothingStoredCallsRingOn() throws Exception {
        assertEquals(0, Launcher.ring("9876543210"));
        Launcher.open();
        assertEquals(0, Launcher.ring("9876543210"));
    }
}
