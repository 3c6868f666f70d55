/*
 * Replays Android's side of the app under Robolectric. open resolves and starts the launcher
 * activity, and rows reads back what its adapter would draw. ring delivers an incoming-call
 * broadcast and reports the shared count of ended calls. The other tests reuse these three
 * helpers, and start chains them into one printed run.
 */
package com.seltarex.callblocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The start: plays Android's part under Robolectric. Opens the launcher activity that the manifest names,
 * prints what the screen shows and, given -Dring=NUMBER, rings the phone from that number.
 * Run it with: mvn test -Dtest=Launcher [-Dring=NUMBER]
 */
@RunWith(PhoneRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        // The phonebook is registered before the activity opens, so the app's contact queries find
        // a provider, even an empty one.
        Phonebook.register();
        Activity screen = open();
        System.out.println("Opened " + screen.getClass().getSimpleName());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        if (alert != null && alert.isShowing()) {
            System.out.println("Alert: " + shadowOf(alert).getMessage());
        }
        for (String row : rows(screen)) {
            System.out.println("Row: " + row);
        }
        String number = System.getProperty("ring");
        if (number != null) {
            // ring returns the running total, and this is the only ring in the run, so any count
            // above zero means this call was ended.
            System.out.println("Call from " + number + ": " + (ring(number) > 0 ? "ended" : "rang on"));
        }
    }

    /** Starts the launcher activity that the manifest names, as Android does. */
    static Activity open() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves the activity that the manifest marks MAIN and LAUNCHER, and
        // its class name is then loaded by reflection.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views and any opening dialog exist on return.
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
    }

    /** The list's rows as the screen shows them: name, then number. */
    static List<String> rows(Activity screen) {
        ListView list = screen.findViewById(R.id.numberList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the recycled view makes the adapter inflate a fresh row. This reads
            // the data whether or not the list has laid that row out.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.phone)).getText());
        }
        return rows;
    }

    /** Rings the phone from the number, as Android broadcasts it; returns how many calls were ended so far. */
    static int ring(String number) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // sendBroadcast only queues the intent, so the main looper must run the receivers before
        // the counter is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowPhone.callsEnded;
    }
}
