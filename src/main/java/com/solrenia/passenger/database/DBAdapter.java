/*
 * Keeps a prepackaged SQLite file from assets as a copy under the app's files directory, and runs
 * every query against that copy. prepareDatabase copies the asset when the file is missing, or
 * when the version saved in preferences differs from DATABASE_VERSION. After copying, it opens the
 * file once and records the version. Each query method opens the file by path, runs SQL built by
 * string concatenation with values passed through ManageText, and then closes the file. None of
 * these methods goes through the SQLiteOpenHelper's own connection, onCreate or onUpgrade. The
 * queries cover the country table and chatmessage rows, keyed by MessageID and RideId.
 */
package com.solrenia.passenger.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrenia.core.utils.BaseSupport;
import com.solrenia.passenger.country_picker.Pojo_Country_Picker;
import com.solrenia.passenger.pojo.PojoChatMessage;
import com.solrenia.passenger.utils.SingleTonSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DBAdapter extends SQLiteOpenHelper {
    /**
     * The same name is used for the asset under "sqlite/" and for the local copy.
     */
    private static final String DATABASE_NAME = "taxi_1.db";
    /**
     * prepareDatabase compares this with the stored preference. Changing it makes the next
     * prepareDatabase delete the local file and copy the asset again, which drops any chat rows
     * saved locally.
     */
    private static final int DATABASE_VERSION = 1;

    SingleTonSupport support;
    private static final String TAG = "DatabaseHelper";
    private final Context mContext;
    private String pathToSaveDBFile = "";

    public DBAdapter(Context context, String filesDirPath) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
        // This full path is used by every method that opens the file directly.
        pathToSaveDBFile = filesDirPath + "/" + DATABASE_NAME;
        support = SingleTonSupport.getInstance();
    }

    /**
     * Turns null into an empty string and doubles each single quote, so the value can sit inside a
     * quoted SQL literal. For example, "O'Neil" becomes "O''Neil".
     */
    public String ManageText(String _str) {
        if (_str == null) {
            _str = "";
        }
        return _str.replace("'", "''");
    }

    public void prepareDatabase() {
        boolean dbExist = checkDataBase();
        if (dbExist) {

            // The stored version defaults to "0". An existing file with no recorded version
            // therefore counts as a mismatch and is replaced.
            if (DATABASE_VERSION == getVersionId()) { // database doesn't need any upgrade
            } else {
                deleteDb();
                try {
                    copyDataBase();
                } catch (IOException e) {
                    BaseSupport.Logger(TAG, e.getMessage());
                }
            }

        } else {
            try {
                copyDataBase();
            } catch (IOException e) {
                BaseSupport.Logger(TAG, e.getMessage());
            }
        }
    }

    /**
     * Checks only that the file exists, not what it contains.
     */
    private boolean checkDataBase() {
        boolean checkDB = false;
        try {
            File dbFile = new File(pathToSaveDBFile);
            checkDB = dbFile.exists();
        } catch (SQLiteException sqlException) {
            BaseSupport.Logger(TAG, sqlException.getMessage());
        }
        return checkDB;
    }

    /**
     * Copies the asset in 1024-byte chunks and stops once read returns a count that isn't
     * positive.
     */
    private void copyDataBase() throws IOException {
        OutputStream myOutput = new FileOutputStream(pathToSaveDBFile);

        InputStream myInput = mContext.getAssets().open("sqlite/" + DATABASE_NAME);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        myInput.close();

        myOutput.flush();
        myOutput.close();
        // The file is opened and closed once before the version is recorded. If an IOException
        // stops the copy earlier, setVersionId is never reached, so the next prepareDatabase still
        // sees a mismatch and copies again.
        SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.CREATE_IF_NECESSARY).close();
        setVersionId();
    }

    private void deleteDb() {
        File file = new File(pathToSaveDBFile);
        if (file.exists()) {
            file.delete();
            BaseSupport.Logger(TAG, "Database deleted.");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        BaseSupport.Logger(TAG, "onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Deletes every row of the named table, since "WHERE 1" matches all rows. The name goes into
     * the SQL unchanged, so it must be an exact table name.
     */
    public void ClearTable(String _name) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String sql = "DELETE FROM " + _name + " WHERE 1";
        db.execSQL(sql);
        db.close();
    }

    public void ClearRideTable() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        // Rows with RideId 0 are kept. All other chat rows are removed.
        String sql = "DELETE FROM chatmessage WHERE RideId!=0";
        db.execSQL(sql);
        db.close();
    }

    /**
     * Returns the number of matching rows as a string. It returns "0" when the query throws.
     */
    public String AccessRideUnreadCount(String _user_id, String _ride_id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);

        String returnVal = "0";
        // A message counts as unread only when ReadOn is exactly ''. InsertChat stores a null read
        // time as '' through ManageText, so such rows are counted.
        String sql = "SELECT * FROM chatmessage WHERE ReceiverId = '" + ManageText(_user_id) + "' AND ReadOn = '' AND RideId = '" + ManageText(_ride_id) + "'";

        try {
            Cursor myCursor = db.rawQuery(sql, null);
            returnVal = "" + myCursor.getCount();
            myCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
        return returnVal;
    }

    /**
     * Returns countries sorted by name. The list is empty if the table has no rows or the query
     * throws.
     */
    public ArrayList<Pojo_Country_Picker> accessCountryPickerList() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READONLY);

        ArrayList<Pojo_Country_Picker> returnVal = new ArrayList<Pojo_Country_Picker>();

        String sql = "SELECT country_code, country_name, phone_code FROM country ORDER BY country_name ASC";

        try {
            Cursor myCursor = db.rawQuery(sql, null);

            if (myCursor.moveToFirst()) {
                do {
                    Pojo_Country_Picker map = new Pojo_Country_Picker();
                    // Columns are read by position, so indexes 0 to 2 must follow the column order
                    // in the SELECT.
                    map.country_code = myCursor.getString(0);
                    map.country_name = myCursor.getString(1);
                    map.phone_code = myCursor.getString(2);

                    returnVal.add(map);
                } while (myCursor.moveToNext());
            }
            myCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
        return returnVal;
    }

    public ArrayList<PojoChatMessage> AccessRideMessage(String _ride_id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);

        ArrayList<PojoChatMessage> returnVal = new ArrayList<PojoChatMessage>();

        // SentOn is sorted as text, so its stored values must sort as strings in time order.
        String sql = "SELECT * FROM chatmessage WHERE RideId = '" + ManageText(_ride_id) + "' Order BY SentOn ASC";

        try {
            Cursor myCursor = db.rawQuery(sql, null);

            if (myCursor.moveToFirst()) {
                do {
                    PojoChatMessage map = new PojoChatMessage();
                    // Each column index is looked up by name, so the SELECT * column order doesn't
                    // matter.
                    map.setMessage_id(myCursor.getString(myCursor.getColumnIndex("MessageID")));
                    map.setSender_id(myCursor.getString(myCursor.getColumnIndex("SenderId")));
                    map.setReceiver_id(myCursor.getString(myCursor.getColumnIndex("ReceiverId")));
                    map.setMessage(myCursor.getString(myCursor.getColumnIndex("Message")));
                    map.setRead_on(myCursor.getString(myCursor.getColumnIndex("ReadOn")));
                    map.setSent_on(myCursor.getString(myCursor.getColumnIndex("SentOn")));
                    map.setType(myCursor.getString(myCursor.getColumnIndex("Type")));
                    map.setReceive_on(myCursor.getString(myCursor.getColumnIndex("ReceiveOn")));
                    map.setRide_id(myCursor.getString(myCursor.getColumnIndex("RideId")));

                    returnVal.add(map);
                } while (myCursor.moveToNext());
            }
            myCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
        return returnVal;

    }

    /**
     * Inserts or updates one message by MessageID. It counts the existing rows first: zero means
     * insert every column, and otherwise every column but RideId is overwritten. An update
     * therefore keeps the RideId of the original row.
     */
    public void InsertChat(String _id, PojoChatMessage map) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String sql;

        Cursor cursor;
        try {
            sql = "SELECT Count(*) AS Existing FROM chatmessage WHERE MessageID = '" + ManageText(_id) + "'";
            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();

            // Count(*) is read back as a string and compared with "0".
            if (cursor.getString(cursor.getColumnIndex("Existing")).equals("0")) {
                sql = "INSERT INTO chatmessage (MessageID, RideId, SenderId, ReceiverId, Type, Message, SentOn, ReceiveOn, ReadOn) VALUES ('" + ManageText(_id) + "','" +
                        ManageText(map.getRide_id()) + "','" +
                        ManageText(map.getSender_id()) + "','" +
                        ManageText(map.getReceiver_id()) + "','" +
                        ManageText(map.getType()) + "','" +
                        ManageText(map.getMessage()) + "','" +
                        ManageText(map.getSent_on()) + "','" +
                        ManageText(map.getReceive_on()) + "','" +
                        ManageText(map.getRead_on()) + "');";

            } else {
                sql = "UPDATE chatmessage SET SenderId = '" + ManageText(map.getSender_id()) + "', ReceiverId = '" + ManageText(map.getReceiver_id()) + "'," +
                        " Type = '" + ManageText(map.getType()) + "', Message = '" + ManageText(map.getMessage()) + "', SentOn = '" + ManageText(map.getSent_on()) + "'," +
                        " ReceiveOn = '" + ManageText(map.getReceive_on()) + "', ReadOn = '" + ManageText(map.getRead_on()) + "' WHERE MessageID = '" + ManageText(_id) + "';";
            }
            db.execSQL(sql);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * Deletes all rows with this MessageID. No rows are removed if none match.
     */
    public void RemoveMessage(String _id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        String sql = "DELETE FROM chatmessage WHERE MessageID = '" + ManageText(_id) + "'";
        db.execSQL(sql);
        db.close();
    }

    private int getVersionId() {
        // Reads the version saved by setVersionId. It falls back to "0" when no version is saved.
        return support.convertToInteger(support.getPrefDefault(mContext, "Pref_Current_DB_Version", "0"));
    }

    private void setVersionId() {
        support.setPref(mContext, "Pref_Current_DB_Version", "" + DATABASE_VERSION);
    }
}
