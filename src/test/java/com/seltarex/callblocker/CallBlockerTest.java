/*
 * Drives the launcher activity the way a user would, through Launcher.open, the number field and
 * the store, contacts and list views. Each test checks what the app shows back in toasts, dialogs,
 * the field and the list rows. Saving is checked by opening a fresh activity and reading its rows.
 * Tests that involve contacts register Phonebook before opening, so the app's contact queries
 * reach it.
 */
package com.seltarex.callblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.seltarex.callblocker.host.Phonebook;
import com.seltarex.callblocker.host.PhoneRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

@RunWith(PhoneRunner.class)
public class CallBlockerTest {
    /**
     * This is package-private so that CallReceiverTest can store numbers the same way: the text
     * goes into the field and the store button is clicked.
     */
    static void store(Activity screen, String number) {
        ((EditText) screen.findViewById(R.id.number)).setText(number);
        screen.findViewById(R.id.numberStoreBut).performClick();
    }

    private static String field(Activity screen) {
        return ((EditText) screen.findViewById(R.id.number)).getText().toString();
    }

    @Test
    public void openingWithNoRowsShowsTheAlertThatOkDismisses() throws Exception {
        Launcher.open();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Currently No number is Blacklisted", shadowOf(alert).getMessage());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button posts its dismiss to the main looper, so the looper must run before
        // the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
    }

    @Test
    public void storingTenCharactersAddsTheRowAndKeepsIt() throws Exception {
        Activity screen = Launcher.open();
        store(screen, "9876543210");
        assertEquals("Added to Blacklist", ShadowToast.getTextOfLatestToast());
        assertEquals("", field(screen));
        // With no phonebook registered, no name is found, so the name column repeats the number.
        assertEquals(Arrays.asList("9876543210 9876543210"), Launcher.rows(screen));
        // Clearing the recorded dialog means the check below sees only the second open. Now that a
        // row exists, that open must not show the empty-list alert.
        ShadowAlertDialog.reset();
        assertEquals(Arrays.asList("9876543210 9876543210"), Launcher.rows(Launcher.open()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void otherLengthsAndRepeatsAreNotStored() throws Exception {
        Activity screen = Launcher.open();
        store(screen, "987654321");
        assertEquals("Number is Invalid", ((EditText) screen.findViewById(R.id.number)).getError().toString());
        // Reading a fresh activity confirms that nothing was saved, not just that nothing was
        // shown.
        assertEquals(0, Launcher.rows(Launcher.open()).size());
        store(screen, "9876543210");
        store(screen, "9876543210");
        assertEquals("Number is already Blacklisted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Launcher.rows(Launcher.open()).size());
    }

    @Test
    public void pickingAContactPutsItsLastTenDigitsInTheField() throws Exception {
        // Traced: the digits of Asha's first number, +91 98765-43210, are 919876543210, and the
        // last ten are 9876543210. Ravi's +1 (912) 345.6789 gives 19123456789 and so 9123456789.
        // The two adds return contacts/1 and contacts/2 in turn.
        Phonebook book = Phonebook.register();
        Uri asha = book.add("Asha", "+91 98765-43210", "011 2345 6789");
        Uri ravi = book.add("Ravi", "+1 (912) 345.6789");
        Activity screen = Launcher.open();
        screen.findViewById(R.id.contactsBut).performClick();
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        // receiveResult hands the picked contact's URI to the activity as the picker would,
        // reusing the intent that the click started.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(asha));
        assertEquals("9876543210", field(screen));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(ravi));
        assertEquals("9123456789", field(screen));
    }

    @Test
    public void pickingAContactWithoutPhoneLeavesTheField() throws Exception {
        Uri nobody = Phonebook.register().add("Nobody");
        Activity screen = Launcher.open();
        ((EditText) screen.findViewById(R.id.number)).setText("123");
        screen.findViewById(R.id.contactsBut).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(nobody));
        assertEquals("Contact Number Not Available", ShadowToast.getTextOfLatestToast());
        assertEquals("123", field(screen));
    }

    @Test
    public void aNumberThePhonebookKnowsIsStoredWithTheContactName() throws Exception {
        // The stored row takes the name the phonebook's lookup gives for the number. The second
        // number matches no contact, so it repeats itself as its name.
        Phonebook.register().add("Asha", "+91 98765-43210");
        Activity screen = Launcher.open();
        store(screen, "9876543210");
        store(screen, "9123456789");
        assertEquals(Arrays.asList("Asha 9876543210", "9123456789 9123456789"), Launcher.rows(screen));
    }

    @Test
    public void deleteFromTheContextMenuRemovesOnlyThatRow() throws Exception {
        Phonebook.register().add("Asha", "9876543210", "9123456789");
        Activity screen = Launcher.open();
        store(screen, "9876543210");
        store(screen, "9123456789");
        ListView list = screen.findViewById(R.id.numberList);
        // Running the looper lets the pending layout create child views for both stored rows
        // before one is long-pressed.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Options", shadowOf(menu).getTitle());
        // Item 0 of the options dialog is the delete action.
        shadowOf(menu).clickOnItem(0);
        assertEquals("Deleted from Blacklist", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Asha 9876543210"), Launcher.rows(screen));
        assertEquals(Arrays.asList("Asha 9876543210"), Launcher.rows(Launcher.open()));
    }
}
