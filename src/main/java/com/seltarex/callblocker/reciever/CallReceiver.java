package com.seltarex.callblocker.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CallReceiver extends BroadcastReceiver {
    Context context;
    private List<String> BlockedNumbers=null;
    SQLiteDatabase database = null;
    String DBName="CallerDB";
    @Override
    public void onReceive(Context context, Intent intent) {
        // A fresh list is built on every broadcast, so each call is checked against the current
        // table contents.
        this.context=context;
        BlockedNumbers=new ArrayList<String>();
        try{
            getData();
            endCall(intent);
        }catch (Exception e){
            // Any failure, including a null incoming number or a missing method, ends handling
            // silently and lets the call ring.
            return;
        }finally {
            if(database!=null){
                database.close();
            }
        }
    }

    //* This function takes the intent and ends the incoming call if its number is in the blocked list
    void endCall(Intent intent) throws Exception {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class clas = telephonyManager.getClass();
        // getITelephony is not public on TelephonyManager. It is fetched by reflection and made
        // accessible to obtain the ITelephony object whose endCall hangs up.
        Method method = clas.getDeclaredMethod("getITelephony");
        method.setAccessible(true);
        ITelephony telephonyService = (ITelephony) method.invoke(telephonyManager);
        String phoneNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (isContain(phoneNumber)) {
            telephonyService.endCall();
        }
    }


    /**
     *  @param phone it is parameter of the contact to be checked in the phone number list
     ***/
    boolean isContain(String phone) {
        boolean r = false;
        for (int i = 0; i < BlockedNumbers.size(); i++) {
            // This is a substring match, so a stored "9876543210" also blocks an incoming
            // "+919876543210".
            if (phone.contains(BlockedNumbers.get(i))) {
                r = true;
                break;
            }
        }
        return r;
    }

    /** This Function fetch data from DB and put into the PhoneNumberlist**/
    //* If the intent of the incoming call contain in this list. Then it will taken into account for further modification
    void getData() throws Exception{
        database = context.openOrCreateDatabase(DBName, Context.MODE_PRIVATE, null);
        // DISTINCT avoids duplicate entries when the same number was stored more than once.
        Cursor resultSet = database.rawQuery("Select DISTINCT Phone " +
            "from UnBlockNumbers;",null);

        if (resultSet.moveToLast()){
            do{
                BlockedNumbers.add(resultSet.getString(0).toString());
            }while(resultSet.moveToPrevious());
        }
        resultSet.close();
    }
}
