package com.seltarex.callblocker.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.seltarex.callblocker.R;
import com.seltarex.callblocker.adapter.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CallBlocker extends AppCompatActivity {
    private List<String> namesList;
    private List<String> numberList;
    private EditText number;
    private ListView listView;
    private ListAdapter adapter;
    private static int PICK_CONTACT=0;
    private SQLiteDatabase database;
    private String DBName="CallerDB";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_blocker);
        initializeView();
    }

    /** This Function import all the required veriable and controls **/
    private void initializeView(){
        number=findViewById(R.id.number);
        listView=findViewById(R.id.numberList);
        namesList=new ArrayList<String>();
        numberList=new ArrayList<String>();
        this.registerForContextMenu(listView);
        createDatabase();
        getData();
        initializeAd();
        setListData();
        if(namesList.size()==0){
            AlertBox(this,"Currently No number is Blacklisted");
        }
    }

    /** This Function loads the advertisement banner **/
    private void initializeAd(){
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    //** This function Store the Number and Show ContactList button Actions **/
    public void buttonClick(View v){
        // ----- for Button Add Number-----------
        if(v.getId()==R.id.numberStoreBut) {
            // Only an exact 10-character entry is stored. Duplicates are checked against
            // numberList, which mirrors the table rows loaded in getData or added in
            // insertDatabase.
            String stringNumber=number.getText().toString();
            if(!numberList.contains(stringNumber)) {
                if(stringNumber.length()==10) {
                    // If no contact matches, the stored name falls back to the number itself.
                    insertDatabase(stringNumber, getContactName(stringNumber));
                    number.setText("");
                }else{
                    number.setError("Number is Invalid");
                }
            }else {
                showMessage("Number is already Blacklisted");
            }
        }else{
            openContactList();
        }
    }

    /** This Function open the contactlist from Android Contact List **/
    private void openContactList(){
        try{
            Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // PICK_CONTACT is the request code that onActivityResult matches to recognise this
            // result.
            startActivityForResult(contactIntent, PICK_CONTACT);
        }catch (Exception e){
            showMessage("Phone Number not Exist");
        }
    }

    /** This Function Fetch the phone number of the picked contact from the Phonebook and put into number TextBox **/
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == PICK_CONTACT && resultCode == RESULT_OK) {
            EditText editTextNumber = findViewById(R.id.number);
            Uri contactData = data.getData();
            Cursor cursor =  getContentResolver().query(contactData, null, null, null, null);
            // Only the first row of the picked contact and the first of its phone rows are read.
            if (cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                if (hasPhone.equalsIgnoreCase("1")) {
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "+ id, null, null);
                    phones.moveToFirst();
                    String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    phones.close();
                    // Spaces, dashes, parentheses and dots are stripped first, so the length test
                    // below counts only the remaining characters.
                    number=number.replaceAll(" ","");
                    number=number.replaceAll("[-().]","");
                    // Numbers of 10 or more characters are cut to their last 10, so they pass the
                    // exact-length check in buttonClick. The number is only put in the text box;
                    // the user still has to store it.
                    if(number.length()>9){
                        number=formatPhoneNumbers(number);
                    }
                    editTextNumber.setText(number);
                }else{
                    showMessage("Contact Number Not Available");
                }
            }
            cursor.close();
        }
    }

    /** This Function Formate the PhoneNumbers
     *  @param num Number not formated
     ***/
    String formatPhoneNumbers(String num){
        char c[]=num.toCharArray();
        String formatted="";
        // Keeps the last 10 characters. For example, "+919876543210" (13 chars) starts at index 3
        // and gives "9876543210". Callers pass at least 10 characters, so the start index is never
        // negative.
        for(int i=c.length-10;i<c.length;i++){
            formatted+=c[i];
        }
        return formatted;
    }

    /** This Function load the data from the lists and show it in view **/
    private void setListData(){
        try {
            if(namesList!=null){
                // namesList and numberList are parallel: index i in both describes the same row.
                // The adapter and deletion both depend on that.
                adapter = new ListAdapter(this, namesList, numberList);
                listView.setAdapter(adapter);
            }else{
                showMessage("No number is Blacklisted");
            }
        } catch (Exception e) {
            Log.e("ListData",e.getMessage());
        }
    }

    /** This Function fetch data from DB **/
    private void getData(){
        try
        {
            database = openOrCreateDatabase(DBName, MODE_PRIVATE, null);
            Cursor resultSet = database.rawQuery("Select DISTINCT Phone, Name from UnBlockNumbers;",null);
            // The cursor is walked from the last row back to the first. A repeated number is
            // skipped together with its name, so the two lists stay the same length.
            if (resultSet.moveToLast())
            {
                do{
                    if(!numberList.contains(resultSet.getString(0).toString())){
                        numberList.add(resultSet.getString(0).toString());
                        namesList.add(resultSet.getString(1).toString());
                    }
                }while(resultSet.moveToPrevious());
            }
            resultSet.close();
            database.close();
        }catch(Exception e){
            Log.e("Details",e.getMessage());
        }
    }

    /** This Function Create Database**/
    private void createDatabase(){
        try
        {
            database = openOrCreateDatabase(DBName, MODE_PRIVATE, null);
            // The table must exist before getData queries it, which is why initializeView calls
            // this first.
            database.execSQL("CREATE TABLE IF NOT EXISTS UnBlockNumbers" +
                " (Callid INTEGER PRIMARY KEY AUTOINCREMENT, Phone varchar(15),Name varchar(20));");
            database.close();
        }catch (Exception e){
            Log.e("Insertion",e.getMessage());
        }
    }

    /** This Function Insert the data into Database
     *  @param phoneNo this is phone number of the contact to be inserted in database
     *  @param name this is name of the contact to be inserted in database
     ***/
    private void insertDatabase(String phoneNo,String name){
        try{
            Log.e("InserEntrd","success");
            database = openOrCreateDatabase(DBName, MODE_PRIVATE, null);
            database.execSQL("INSERT INTO UnBlockNumbers" +
                " (Phone, Name) VALUES(?,?)", new Object[]{phoneNo.toString(), name.toString()});
            database.close();
            showMessage("Added to Blacklist");
            // The lists are updated only after the insert succeeds, so the view never shows an
            // unsaved row.
            numberList.add(phoneNo);
            namesList.add(name);
            notifyChange();
        }catch(Exception e){
            Log.e("Insertion",e.getMessage());
        }finally {
            if(database!=null){
                database.close();
            }
        }
    }

    /** This Function delete the contact from Datbase
     *  @param phone this is the phone number of contact to delete
     * **/
    private void deleteFromDatabase(String phone){
        try{
            database = openOrCreateDatabase(DBName, MODE_PRIVATE, null);
            // Rows are matched by Phone, so a contact's other stored numbers stay.
            database.execSQL("DELETE FROM UnBlockNumbers WHERE " +
                    "Phone=?;", new Object[]{phone});
            database.close();
            showMessage("Deleted from Blacklist");
        }catch(Exception e){
            Log.e("Deletion",e.getMessage());
        }finally {
            if(database!=null){
                database.close();
            }
        }
    }

    /** This Function fetch Contact name for the specified phone number from phonebook
     *  @param phn it is phone number whose contact name is to be search from phonebook
     ***/
    String getContactName(String phn){
        String contactName=phn.trim();
        // PhoneLookup matches the number against the phonebook's stored numbers rather than
        // comparing raw strings.
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phn));
        Cursor cursor = getContentResolver().query(lookupUri,new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},null,null,null);
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    contactName = cursor.getString(0);
                }
            }
        }catch (Exception e){
            Log.e("ContactNo",e.getMessage());
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return contactName;
    }

    /** This Function Show message whenever it is called
     *  @param msg it is message to be shown
     ***/
    private void showMessage(String msg){
        Toast toast= Toast.makeText(this,msg,Toast.LENGTH_LONG);
        toast.show();
    }

    /** This Function create Contexmenu on press on listview**/
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        if (v.getId() == R.id.numberList) {
            super.onCreateContextMenu(menu, v, menuInfo);
            menu.setHeaderTitle("Options");
            menu.add(Menu.NONE, v.getId(), Menu.NONE, "Delete");
        }
    }

    /** This Function perform action on press of context item menu in listview such as delete
     *  @param item the selected context menu item
     ***/
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (item.getTitle() == "Delete") {
            try {
                // The row is deleted from the table first. Then the same position is removed from
                // both lists to keep them aligned.
                deleteFromDatabase(numberList.get(info.position));
                namesList.remove(info.position);
                numberList.remove(info.position);
                notifyChange();
            }catch (Exception e){
                Log.e("Delete",e.getMessage());
            }
            return true;
        }else
            return false;
    }

    //** This function notifies the adapter that the list items changed
    private void notifyChange(){
        // This is a no-op before setListData has created the adapter.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    //** This function gives alert MessageBox on UI when called **/
    public static void AlertBox(Context context, String msg){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            DialogInterface.OnClickListener listener = new AlertBoxClickListener();
            // The dialog cannot be cancelled by back or an outside touch; only OK dismisses it.
            builder.setMessage(msg).setCancelable(false)
                    .setPositiveButton("OK", listener);
            AlertDialog alert = builder.create();
            alert.setCancelable(false);
            alert.show();
        } catch (Exception e) {
        }
    }

    //** This class handle the onclick event on the AlertBox **/
    private static class AlertBoxClickListener implements DialogInterface.OnClickListener{
        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
        }
    }
}
