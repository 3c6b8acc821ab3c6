/*
 * Keeps a single SQLite table of meeting references and farmer text in ffaso.db, with methods to
 * insert a row, remove all rows and look up matching rows.
 */
package com.bribero.pakistan.ffa.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{

    public static final String DATABASE_NAME = "ffaso.db";
    public static final String TABLE_MEETING_FARMERS = "meeting_farmers";
    public static final String MEETING_REF = "ref";
    public static final String MEETING_FARMERS = "farmers";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID is assigned by SQLite and is never set by the methods here.
        db.execSQL("CREATE TABLE " + TABLE_MEETING_FARMERS + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                MEETING_REF + " INTEGER, " + MEETING_FARMERS + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and rebuilds it, so existing rows are lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEETING_FARMERS);
        onCreate(db);
    }

    public boolean addDataTable(int ref, String farmers) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MEETING_REF, ref);
        contentValues.put(MEETING_FARMERS, farmers);
        long result = db.insert(TABLE_MEETING_FARMERS, null, contentValues);
        // SQLiteDatabase.insert returns -1 on failure.
        return result != -1;

    }

    public boolean delDataTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null && db.isOpen()) {
            db.execSQL("delete from " + TABLE_MEETING_FARMERS);
            // Closes the shared database handle after deleting. Later calls reopen it through
            // getWritableDatabase.
            db.close();
            return true;
        }
        return false;

    }

    public Cursor getListTable(int ref, String farmers) {
        SQLiteDatabase db = this.getWritableDatabase();
        // ref is an int, so only digits are placed in the SQL text, while farmers is bound as a
        // parameter. The caller owns the returned cursor.
        return db.rawQuery("SELECT " + MEETING_FARMERS + " FROM " + TABLE_MEETING_FARMERS + " WHERE " + MEETING_REF + " = " + ref + " AND " + MEETING_FARMERS + " = ?", new String[]{farmers});
    }

}
