package com.seltarex.callblocker.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phonebook (the Contacts provider, authority com.android.contacts) under Robolectric:
 * holds the contacts its caller adds and answers the app's three queries: a contact's URI, its phones
 * (Phone.CONTENT_URI with "contact_id = N") and PhoneLookup.CONTENT_FILTER_URI/number.
 */
public class Phonebook extends ContentProvider {
    private final List<String> names = new ArrayList<>();
    private final List<String[]> phones = new ArrayList<>();

    public static Phonebook register() {
        return Robolectric.setupContentProvider(Phonebook.class, "com.android.contacts");
    }

    /** Adds a contact; returns its URI, as the contact picker hands it back. */
    public Uri add(String name, String... numbers) {
        names.add(name);
        phones.add(numbers);
        return ContentUris.withAppendedId(Contacts.CONTENT_URI, names.size());
    }

    /**
     * Unlike the real provider, this ignores projection, args and sort. Each branch returns fixed
     * columns, and the phone branch reads the contact id from the digits in selection.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> path = uri.getPathSegments();
        MatrixCursor cursor;
        if (path.get(0).equals("phone_lookup")) {
            cursor = new MatrixCursor(new String[]{PhoneLookup.DISPLAY_NAME});
            for (int i = 0; i < names.size(); i++) {
                for (String number : phones.get(i)) {
                    if (PhoneNumberUtils.compare(number, path.get(1))) {
                        cursor.addRow(new Object[]{names.get(i)});
                        break;
                    }
                }
            }
        } else if (path.get(0).equals("contacts")) {
            long id = ContentUris.parseId(uri);
            cursor = new MatrixCursor(new String[]{Contacts._ID, Contacts.HAS_PHONE_NUMBER});
            cursor.addRow(new Object[]{id, phones.get((int) id - 1).length > 0 ? 1 : 0});
        } else {
            int id = Integer.parseInt(selection.replaceAll("\\D", ""));
            cursor = new MatrixCursor(new String[]{Phone.NUMBER});
            for (String number : phones.get(id - 1)) {
                cursor.addRow(new Object[]{number});
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * insert, delete and update change nothing here and return null or 0, whereas the real
     * provider writes its tables.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
