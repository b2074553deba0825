/*
 * Keeps the app's local SQLite store of calibration LED readings, scan headers, per-scan LED and
 * nutrient rows, fertilizer recommendations and the signed-in user. The helper creates six tables
 * on first open and drops and recreates them all when the version rises. Each insert method fills
 * ContentValues from a data object's getters. Each read method copies columns by position into new
 * data objects, so column order in onCreate must match the indexes read back. Rows are linked only
 * by equal scan ID text, and passwords always pass through hashPassword, both when stored and when
 * checked.
 */
package com.example.soilanalizer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Every public method fetches its database handle afresh from the helper. Insert and delete
 * methods close it when done, while read methods close only their cursor. No table declares
 * foreign keys, so deleting a scanmaster row leaves its scandatas, scanNutrients and
 * recommendation rows in place.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "soildataManager";
    // Table names
    private static final String TABLE_SOIL_C = "soildatas";
    /**
     * scanmaster holds scan headers, while scandatas, scanNutrients and recommendation can hold
     * many rows for one scan, each carrying that scan's ID as text.
     */
    private static final String TABLE_SOIL_S = "scandatas";
    private static final String TABLE_SOIL_SM = "scanmaster";
    private static final String TABLE_SOIL_N = "scanNutrients";
    private static final String TABLE_USER = "user";
    private static final String TABLE_SOIL_REC = "recommendation";
    // Table column names
    private static final String KEY_LED = "led";
    /**
     * Used as a column name in both soildatas and scandatas, so renaming it changes both schemas.
     */
    private static final String KEY_LED_WAV = "led_wave";
    private static final String Key_NUT = "nutrients";
    private static final String KEY_ID = "id";
    /**
     * The scan ID column of scandatas and scanNutrients. Some queries spell it as the literal
     * "sid" instead of using this constant, so renaming it here alone would leave those queries
     * pointing at a missing column.
     */
    private static final String KEY_ID_S = "sid";
    private static final String KEY_VALUE = "value";
    private static final String KEY_RANGE = "range";

    /**
     * SQLiteOpenHelper calls onCreate when the database file does not yet exist and onUpgrade when
     * the stored version is lower than this one. Raising DATABASE_VERSION above 1 therefore erases
     * every table through onUpgrade.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order is 0 id, 1 led, 2 led_wave, as getAllSoilDatas reads it. Because id is an
        // INTEGER PRIMARY KEY, SQLite assigns it when addSoilData leaves it out.
        String CREATE_SOIL_TABLE = "CREATE TABLE " + TABLE_SOIL_C + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_LED + " TEXT,"
                + KEY_LED_WAV + " TEXT" + ")";
        db.execSQL(CREATE_SOIL_TABLE);

        // Ten columns: 0 id, 1 ScanID, 2 Device, 3 SoftwareVersion, 4 SoftUpdateDate, 5 Longitude,
        // 6 Latitude, 7 ScanDate, 8 Server, 9 BlutoothID. getLastSID reads index 1, and
        // getScanMasterFilter passes indexes 0 to 9 to the ScanMaster constructor in this order.
        // ScanID has no UNIQUE constraint.
        String CREATE_SCANM_TABLE = "CREATE TABLE " + TABLE_SOIL_SM + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + "ScanID" + " TEXT,"
                + "Device" + " TEXT," + "SoftwareVersion" + " TEXT,"
                + "SoftUpdateDate" + " TEXT," + "Longitude" + " TEXT,"
                + "Latitude" + " TEXT," + "ScanDate" + " TEXT,"
                + "Server" + " TEXT," + "BlutoothID" + " TEXT" + ")";
        db.execSQL(CREATE_SCANM_TABLE);

        // Columns are 0 id, 1 sid, 2 led, 3 led_wave and 4 Cel_led_wave. The two list readers copy
        // them in this order into ScanData.
        String CREATE_SCAN_TABLE = "CREATE TABLE " + TABLE_SOIL_S + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_ID_S + " TEXT,"
                + KEY_LED + " TEXT," + KEY_LED_WAV + " TEXT," + "Cel_led_wave" + " TEXT" + ")";
        db.execSQL(CREATE_SCAN_TABLE);

        // Columns are 0 id, 1 sid, 2 nutrients, 3 value and 4 range. The three nutrient list
        // readers depend on this order.
        String CREATE_NUT_TABLE = "CREATE TABLE " + TABLE_SOIL_N + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_ID_S + " TEXT,"
                + Key_NUT + " TEXT," + KEY_VALUE + " TEXT," + KEY_RANGE + " TEXT" + ")";
        db.execSQL(CREATE_NUT_TABLE);

        // Columns are 0 id, 1 Username, 2 Password, 3 Name, 4 Email, 5 Token, 6 Status, 7
        // BlutoothID, 8 Validity and 9 Last_Login. Password holds the Base64 hash from
        // hashPassword, and Status holds 'Active' or 'Inactive'.
        String CREATE_USER_TABLE = "CREATE TABLE " + TABLE_USER + " ("
                + KEY_ID + " INTEGER PRIMARY KEY, "
                + "Username" + " TEXT," + "Password" + " TEXT," + "Name" + " TEXT,"
                + "Email" + " TEXT," + "Token" + " TEXT,"
                + "Status" + " TEXT," + "BlutoothID" + " TEXT,"
                + "Validity" + " TEXT," + "Last_Login" + " TEXT"
                + ")";

        db.execSQL(CREATE_USER_TABLE);

        // Columns are 0 id, 1 ScanID, 2 CropName, 3 Fertilizer and 4 Quantity.
        // getCropRecommendation reads indexes 0, 2, 3 and 4.
        String CREATE_REC_TABLE = "CREATE TABLE " + TABLE_SOIL_REC + " ("
                + KEY_ID + " INTEGER PRIMARY KEY, "
                + "ScanID" + " TEXT," + "CropName" + " TEXT," + "Fertilizer" + " TEXT,"
                + "Quantity" + " TEXT"
                + ")";

        db.execSQL(CREATE_REC_TABLE);
    }

    /**
     * Removes every row from all six tables but keeps the schema and the version. With no foreign
     * keys between tables, the delete order does not matter.
     */
    public void deleteAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_USER, null, null);
        db.delete(TABLE_SOIL_C, null, null);
        db.delete(TABLE_SOIL_SM, null, null);
        db.delete(TABLE_SOIL_S, null, null);
        db.delete(TABLE_SOIL_N, null, null);
        db.delete(TABLE_SOIL_REC, null, null);
        db.close(); // Closing database connection
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SOIL_C);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SOIL_S);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SOIL_SM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SOIL_N);
        // Because the user table is dropped too, an upgrade also loses the stored user, including
        // its password hash.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SOIL_REC);
        // Create tables again
        onCreate(db);
    }

    // Adding new user
    public void adduser(String uname,String pass,String name,String email,String token,String BID,String validity) {
        // The id is left out so SQLite assigns it. Status is always set to Active, and no other
        // row's Status is changed here.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("Username", uname); // USER Name
        // The username salts the hash, so two users with the same password store different
        // strings. Changing a username without rehashing would stop getUserData from matching that
        // row.
        values.put("Password", hashPassword(uname, pass)); // Password, as its hash
        values.put("Name", name);
        values.put("Email", email);
        values.put("Token", token);
        values.put("Status", "Active");
        values.put("BlutoothID", BID);
        values.put("Validity", validity);
        // Last_Login gets only the day, formatted in the device's default locale, with no time of
        // day.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDateandTime=sdf.format(new Date());
        values.put("Last_Login", currentDateandTime);

        // Inserting Row
        db.insert(TABLE_USER, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }
    // Getting active user data Count
    public int getActiveUserCount() {
        // Counts by fetching every matching row and taking the cursor's row count. It returns 0
        // when no user is Active, and more than 1 if several rows are Active.
        String countQuery = "SELECT  * FROM " + TABLE_USER +" WHERE Status='Active'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int co=cursor.getCount();
        cursor.close();
        return co;
    }

    public int getUserCount(String uname) {
        // The username is bound as an argument, not spliced into the SQL. String.valueOf turns a
        // null uname into the text "null", which only matches a user literally named "null".
        String countQuery = "SELECT  * FROM " + TABLE_USER +" WHERE Username= ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(uname) });
        int co=cursor.getCount();
        cursor.close();
        return co;
    }

    // Getting single data by active status
    public UserData getActiveUserData(){
        // Builds the user from the first Active row the query returns. Any further Active rows are
        // ignored.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_USER +" WHERE Status='Active'", null);
        if (cursor != null)
            cursor.moveToFirst();

        // Column 0 is the integer key, read as text and parsed. Indexes 1 to 9 follow the onCreate
        // order, so UserData receives the stored password hash in its third text slot, not the
        // password.
        UserData user = new UserData(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1),cursor.getString(2),cursor.getString(3), cursor.getString(4),cursor.getString(5),cursor.getString(6),
                cursor.getString(7),cursor.getString(8),
                cursor.getString(9)
        );
        cursor.close();
        return user;
    }
    // Deleting the active user
    public void deleteUserData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // SQLite column names are case-insensitive, so "status" matches the Status column. Every
        // row marked Active is deleted.
        db.delete(TABLE_USER, "status" + " = ?",
                new String[] { "Active" });
        db.close();
    }

    // Marking a user inactive
    public boolean updateUserData( String uname) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Marks every row with this username as Inactive. It returns true whether or not any row
        // matched, because execSQL reports no row count.
        db.execSQL("UPDATE user SET Status = 'Inactive' WHERE  Username= ?", new Object[] { String.valueOf(uname) });
        return true;
    }
    // Marking a user active
    public boolean updateUserActive( String uname) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Mirrors updateUserData: every row with this username becomes Active, and the method
        // always returns true.
        db.execSQL("UPDATE user SET Status = 'Active' WHERE  Username= ?", new Object[] { String.valueOf(uname) });
        return true;
    }

    public UserData getUserData(String uname,String pass){
        SQLiteDatabase db = this.getReadableDatabase();

        // The password is hashed exactly as adduser hashed it, so a match requires the same
        // username and password that were stored.
        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_USER +" WHERE Username= ? AND Password=?",
                new String[] { String.valueOf(uname), hashPassword(uname, pass) });
        if (cursor != null)
            cursor.moveToFirst();
        // No such user, or a wrong password
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        // Maps the row the same way as getActiveUserData, so the result carries the hash rather
        // than the typed password.
        UserData user = new UserData(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1),cursor.getString(2),cursor.getString(3), cursor.getString(4),cursor.getString(5),cursor.getString(6),
                cursor.getString(7),cursor.getString(8),
                cursor.getString(9)
        );
        cursor.close();
        return user;
    }

    // A password is stored and compared only as its PBKDF2 hash, salted with the username
    private static String hashPassword(String uname, String pass) {
        try {
            // PBKDF2 over the password characters, with the UTF-8 bytes of "user:" plus the
            // username as salt, 10000 iterations and a 256-bit output. The 32 bytes encode to 44
            // Base64 characters. NO_WRAP keeps line breaks out, so stored and recomputed strings
            // compare equal. Changing the prefix, iteration count, key length or algorithm would
            // make every stored hash unmatchable. A null password is hashed as the text "null".
            PBEKeySpec spec = new PBEKeySpec(String.valueOf(pass).toCharArray(), ("user:" + uname).getBytes(StandardCharsets.UTF_8), 10000, 256);
            return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // NoSuchAlgorithmException and InvalidKeySpecException both extend
            // GeneralSecurityException. Rethrowing as an unchecked exception means callers of
            // adduser and getUserData need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    //    Recommendation
    // Adding new recommendation
    public void addFertilizerData(FertilizerData fd) {
        // The id is left to SQLite. The same crop and fertilizer can be inserted twice for a scan,
        // giving two rows.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("ScanID", fd.getScanID());
        values.put("CropName", fd.getCropName());
        values.put("Fertilizer", fd.getFertilizer());
        values.put("Quantity", fd.getQuantity());

        // Inserting Row
        db.insert(TABLE_SOIL_REC, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }
    // Getting fertilizer data Count
    public int getFertilizerCount(String SID) {
        // Returns 0 when no recommendation is stored under this scan ID.
        String countQuery = "SELECT  * FROM " + TABLE_SOIL_REC +" WHERE ScanID= ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(SID) });
        int co=cursor.getCount();
        cursor.close();
        return co;
    }
    /**
     * DISTINCT makes a crop with, say, three fertilizer rows appear once. Each returned object has
     * only CropName set; its id stays 0 and the other fields stay null.
     */
    public List<FertilizerData> getCropList(String SID) {
        List<FertilizerData> cropList = new ArrayList<FertilizerData>();
        // Select All Query
        String selectQuery = "SELECT DISTINCT CropName FROM " + TABLE_SOIL_REC +" WHERE ScanID= ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(SID) });
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                FertilizerData crop = new FertilizerData();
                crop.setCropName(cursor.getString(0));
                cropList.add(crop);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return cropList;
    }
    /**
     * Returns every fertilizer row for one scan and crop. Index 1, ScanID, is not copied, so
     * getScanID on the results returns null.
     */
    public List<FertilizerData> getCropRecommendation(String SID,String CropName) {
        List<FertilizerData> recommendations = new ArrayList<FertilizerData>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_SOIL_REC +" WHERE ScanID= ? AND CropName=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(SID), String.valueOf(CropName) });
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                FertilizerData recommendation = new FertilizerData();
                recommendation.setID(Integer.parseInt(cursor.getString(0)));
                recommendation.setCropName(cursor.getString(2));
                recommendation.setFertilizer(cursor.getString(3));
                recommendation.setQuantity(cursor.getString(4));
                recommendations.add(recommendation);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return recommendations;
    }

    // Adding new soil data
    public void addSoilData(SoilData soilData) {
        // Stores one calibration LED reading. The id is assigned by SQLite.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_LED, soilData.getLed());
        values.put(KEY_LED_WAV, soilData.getLedWave());

        // Inserting Row
        db.insert(TABLE_SOIL_C, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    /**
     * Reads every scanmaster row without an ORDER BY and takes ScanID from the last row the cursor
     * returns. It returns an empty string when no scan is stored.
     */
    public String getLastSID(){
        //Create sqlite connection
        SQLiteDatabase db = this.getReadableDatabase();

        //-Cursor points to a location in your results-
        Cursor query = db.rawQuery("SELECT * FROM "+TABLE_SOIL_SM,null);
        //Move to the last row in your results
        String id="";
        if (query.moveToLast()) {
            id=query.getString(1);
        }
        query.close();
        return id;
    }

    // Adding new nut input data
    public void addNutData(NutrientsData nutdata) {
        // Fills each column from the matching getter. The id is left to SQLite, and nothing stops
        // duplicate rows for the same scan and nutrient.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID_S, nutdata.getSID());
        values.put(Key_NUT, nutdata.getNutrients());
        values.put(KEY_VALUE, nutdata.getValue());
        values.put(KEY_RANGE, nutdata.getRange());

        // Inserting Row
        db.insert(TABLE_SOIL_N, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }
    // Getting nut input data Count
    public int getNutFilterCount(String SID,String type) {
        // Counts the rows for one scan and nutrient name. It returns 0 when that pair is absent,
        // and more than 1 when duplicates were inserted.
        String countQuery = "SELECT  * FROM " + TABLE_SOIL_N +" WHERE sid= ? AND "+Key_NUT+"=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(SID), String.valueOf(type) });
        int co=cursor.getCount();
        cursor.close();
        return co;
    }
    // Getting All Nut Data
    public List<NutrientsData> getAllNutDatas() {
        // Returns nutrient rows for every scan, mapped by the column order of onCreate. The list
        // is empty when the table is.
        List<NutrientsData> nutrientList = new ArrayList<NutrientsData>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_SOIL_N;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                NutrientsData nutrient = new NutrientsData();
                nutrient.setID(Integer.parseInt(cursor.getString(0)));
                nutrient.setSID(cursor.getString(1));
                nutrient.setNutrients(cursor.getString(2));
                nutrient.setValue(cursor.getString(3));
                nutrient.setRange(cursor.getString(4));
                // Adding to list
                nutrientList.add(nutrient);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return list
        return nutrientList;
    }
    /**
     * Uses the same filter as getNutFilterCount but returns the rows themselves. The list is empty
     * when none match.
     */
    public List<NutrientsData> getNutraintSingle(String SID,String NUT) {
        List<NutrientsData> nutrientList = new ArrayList<NutrientsData>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_SOIL_N +" WHERE sid= ? AND "+Key_NUT+"=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(SID), String.valueOf(NUT) });
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                NutrientsData nutrient = new NutrientsData();
                nutrient.setID(Integer.parseInt(cursor.getString(0)));
                nutrient.setSID(cursor.getString(1));
                nutrient.setNutrients(cursor.getString(2));
                nutrient.setValue(cursor.getString(3));
                nutrient.setRange(cursor.getString(4));
                nutrientList.add(nutrient);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return nutrientList;
    }
    // Getting nut data for a scan
    public List<NutrientsData> getNutDataFilter(String SID) {
        // Returns every nutrient row for one scan in cursor order. The list is empty for an
        // unknown scan ID.
        List<NutrientsData> nutrientList = new ArrayList<NutrientsData>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_SOIL_N +" WHERE sid=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(SID) });

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                NutrientsData nutrient = new NutrientsData();
                nutrient.setID(Integer.parseInt(cursor.getString(0)));
                nutrient.setSID(cursor.getString(1));
                nutrient.setNutrients(cursor.getString(2));
                nutrient.setValue(cursor.getString(3));
                nutrient.setRange(cursor.getString(4));
                // Adding to list
                nutrientList.add(nutrient);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return list
        return nutrientList;
    }
    //Master Scan Insert
    public void addScanMaster(ScanMaster SM) {
        // Because ScanID is not unique, adding the same scan twice stores two header rows.
        // getDistinctScan lists that ID once, and getScanMasterFilter returns whichever row comes
        // first.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("ScanID", SM.getSID());
        values.put("Device", SM.getDevice());
        values.put("SoftwareVersion", SM.getSoftwareVersion());
        values.put("SoftUpdateDate", SM.getSoftUpdateDate());
        values.put("Longitude", SM.getLongitude());
        values.put("Latitude", SM.getLatitude());
        values.put("ScanDate", SM.getScanDate());
        values.put("Server", SM.getServer());
        values.put("BlutoothID", SM.getBlutoothID());

        // Inserting Row
        db.insert(TABLE_SOIL_SM, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }
    /**
     * Stores one LED row for a scan. Cel_led_wave is filled from getCalLedWave.
     */
    public void addScanData(ScanData SD) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID_S, SD.getSID());
        values.put(KEY_LED, SD.getLed());
        values.put(KEY_LED_WAV, SD.getLedWave());
        values.put("Cel_led_wave", SD.getCalLedWave());

        // Inserting Row
        db.insert(TABLE_SOIL_S, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }
    // Getting All Scan Data
    public List<ScanData> getAllScanDatas() {
        // Returns LED rows for every scan, with all five columns copied into each ScanData.
        List<ScanData> scanList = new ArrayList<ScanData>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_SOIL_S;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ScanData Scan = new ScanData();
                Scan.setID(Integer.parseInt(cursor.getString(0)));
                Scan.setSID(cursor.getString(1));
                Scan.setLed(cursor.getString(2));
                Scan.setLedWave(cursor.getString(3));
                Scan.setCalLedWave(cursor.getString(4));
                // Adding to list
                scanList.add(Scan);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return list
        return scanList;
    }
    // Getting scan data for a scan
    public List<ScanData> getScanDataFilter(String SID) {
        // Filters on the literal sid column and returns all five fields per row. The list is empty
        // when the scan has no rows.
        List<ScanData> scanList = new ArrayList<ScanData>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_SOIL_S +" WHERE sid=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(SID) });

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ScanData Scan = new ScanData();
                Scan.setID(Integer.parseInt(cursor.getString(0)));
                Scan.setSID(cursor.getString(1));
                Scan.setLed(cursor.getString(2));
                Scan.setLedWave(cursor.getString(3));
                Scan.setCalLedWave(cursor.getString(4));
                // Adding to list
                scanList.add(Scan);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return list
        return scanList;
    }

    public ScanMaster getScanMasterFilter(String SID){
        SQLiteDatabase db = this.getReadableDatabase();

        // Returns null when no header has this ScanID. If several do, only the first returned row
        // is used.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_SOIL_SM +" WHERE ScanID=?", new String[] { String.valueOf(SID) });
        if (cursor != null)
            cursor.moveToFirst();
        // No scan yet, or none with this ID
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        // Passes all ten columns as arguments in table order, so the ScanMaster constructor must
        // accept them in that order.
        ScanMaster scan = new ScanMaster(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1),cursor.getString(2),cursor.getString(3), cursor.getString(4),
                cursor.getString(5),cursor.getString(6),cursor.getString(7),cursor.getString(8), cursor.getString(9)
        );
        cursor.close();
        return scan;
    }

    public List<ScanMaster> getDistinctScan() {
        List<ScanMaster> scanList = new ArrayList<ScanMaster>();
        // Select All Query
        String selectQuery = "SELECT DISTINCT ScanID FROM " + TABLE_SOIL_SM;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ScanMaster scan = new ScanMaster();
                scan.setSID(cursor.getString(0));
                scanList.add(scan);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return list
        return scanList;
    }
    // Getting single soil data by LED
    public SoilData getSoilData(String LED){
        SQLiteDatabase db = this.getReadableDatabase();

        // The projection lists id, led and led_wave in that order, which is what the index reads
        // below rely on. If several rows share the LED, only the first is used.
        Cursor cursor = db.query(TABLE_SOIL_C, new String[] { KEY_ID,
                        KEY_LED, KEY_LED_WAV }, KEY_LED + "=?",
                new String[] { LED }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        SoilData soilData = new SoilData(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2));
        cursor.close();
        return soilData;
    }
    // Getting all soil data
    public List<SoilData> getAllSoilDatas() {
        List<SoilData> soilDataList = new ArrayList<SoilData>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_SOIL_C;
        // Returns every calibration row with id, led and led_wave set. The list is empty when
        // nothing is stored.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SoilData soilData = new SoilData();
                soilData.setID(Integer.parseInt(cursor.getString(0)));
                soilData.setLed(cursor.getString(1));
                soilData.setLedWave(cursor.getString(2));
                // Adding to list
                soilDataList.add(soilData);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return list
        return soilDataList;
    }

    // Updating the LED wave for an LED
    public boolean update(String up,String wher) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Sets led_wave on every soildatas row whose led equals wher, not only one. It always
        // returns true, whether or not a row matched.
        db.execSQL("UPDATE soildatas SET led_wave = ? WHERE  led= ?", new Object[] { String.valueOf(up), String.valueOf(wher) });
        return true;
    }
    // Updating SoilData
    public int updateSoilData(SoilData soilData) {
        // Matches by the object's id, not its LED, and rewrites both led and led_wave. It returns
        // the number of rows changed, which is 0 when the id does not exist.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_LED, soilData.getLed());
        values.put(KEY_LED_WAV, soilData.getLedWave());
        // updating row
        return db.update(TABLE_SOIL_C, values, KEY_ID + " = ?",
                new String[] { String.valueOf(soilData.getID()) });
    }
    // Deleting single soil data
    public void deleteSoilData(SoilData soilData) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by the object's id. Nothing is deleted if the id is 0 or unknown.
        db.delete(TABLE_SOIL_C, KEY_ID + " = ?",
                new String[] { String.valueOf(soilData.getID()) });
        db.close();
    } // Getting soil data Count
    public int getSoilDatasCount() {
        // Each count method fetches all rows and uses the cursor's row count, so each returns 0
        // for an empty table.
        String countQuery = "SELECT  * FROM " + TABLE_SOIL_C;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int co=cursor.getCount();
        cursor.close();
        return co;
    }
    // Getting scandata Count
    public int getScanDatasCount() {
        String countQuery = "SELECT  * FROM " + TABLE_SOIL_S;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int co=cursor.getCount();
        cursor.close();
        // return count
        return co;
    }
    // Getting nutdata Count
    public int getNutDatasCount() {
        String countQuery = "SELECT  * FROM " + TABLE_SOIL_N;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int co=cursor.getCount();
        cursor.close();
        return co;
    }
}
