package com.seltarex.callblocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.seltarex.callblocker.host.Phonebook;
import com.seltarex.callblocker.host.PhoneRunner;
import com.seltarex.callblocker.host.ShadowPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: plays Android's part under Robolectric. Opens the launcher activity that the manifest names,
 * prints what the screen shows and, given -Dring=NUMBER, rings the phone from that number.
 * Run it with: mvn test -Dtest=Launcher [-Dring=NUMBER]
 */
@RunWith(PhoneRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Phonebook.register();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("Opened " + screen.getClass().getSimpleName());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        if (alert != null && alert.isShowing()) {
            System.out.println("Alert: " + shadowOf(alert).getMessage());
        }
        ListView list = screen.findViewById(R.id.numberList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            System.out.println("Row: " + ((TextView) row.findViewById(R.id.name)).getText()
                    + " " + ((TextView) row.findViewById(R.id.phone)).getText());
        }
        String ring = System.getProperty("ring");
        if (ring != null) {
            context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, ring));
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Call from " + ring + ": " + (ShadowPhone.callsEnded > 0 ? "ended" : "rang on"));
        }
    }
}
