/*
 * Defines the SQLite schema for three tables and opens the app database through a nested
 * SQLiteOpenHelper. The handles live in static fields, so calling open on any instance replaces
 * the helper and database that every instance's getDatabaseObj returns. Callers must call open
 * first, then getDatabaseObj, and close when done.
 */
package isro.bhuvan.pb.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
     * and recreates every table.
     */
    public static final int DB_VERSION = 1;
    /**
     * Static and shared by all instances, and null until the first open call.
     */
    public static Mydatabase mydata;
    public static SQLiteDatabase sqldb;
    public static final String TABLE_USER = "pb_user";
    public static final String TABLE_LOCATION = "location";
    public static final String DB_NAME = "pb";
    public static final String TABLE_LOC_HISTORY = "loc_history";
    Context context;


    public DatabaseHelper(Context mcon) {
        this.context = mcon;
    }

    /**
     * Every column except id is text, so coordinates and times are stored and returned as strings.
     */
    public static final String CREATE_TABLE_LOCATION = "CREATE TABLE IF NOT EXISTS " + TABLE_LOCATION +
            " (id integer primary key autoincrement," +
            "lati text , " +
            "longi text , " +
            "time text" + ");";

    public static final String CREATE_TABLE_USER = "CREATE TABLE IF NOT EXISTS " + TABLE_USER +
            " (id integer primary key autoincrement," +
            "emp_name text , " +
            "emp_id text , " +
            "logged_in text , " +
            "mobile_no text , " +
            "uuid text , " +
            "state text , " +
            "district text , " +
            "branch text , " +
            "dept text , " +
            "current_app_version text , " +
            "address text , " +
            "time text " + ");";


    public static final String CREATE_LOC_HISTORY = "CREATE TABLE IF NOT EXISTS " + TABLE_LOC_HISTORY +
            " (id integer primary key autoincrement," +
            "coordinates text , " +
            "value text " + ");";


    public static class Mydatabase extends SQLiteOpenHelper {
        public Mydatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_LOCATION);
            db.execSQL(CREATE_TABLE_USER);
            db.execSQL(CREATE_LOC_HISTORY);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("Drop table if exists " + TABLE_LOCATION);
            db.execSQL("Drop table if exists " + TABLE_USER);
            db.execSQL("Drop table if exists " + TABLE_LOC_HISTORY);
            onCreate(db);
        }
    }

    /**
     * Must be called before getDatabaseObj; each call closes the previous helper, builds a new one
     * and replaces the shared static handle.
     */
    public DatabaseHelper open() {
        if (mydata != null) mydata.close();
        mydata = new Mydatabase(context, DB_NAME, null, DB_VERSION);
        sqldb = mydata.getWritableDatabase();
        return this;
    }

    public SQLiteDatabase getDatabaseObj() {
        return sqldb;
    }

    public void close() {
        // Requires an earlier call to open, because mydata is null until then; sqldb keeps
        // pointing to the closed database until open runs again.
        mydata.close();
    }


}
