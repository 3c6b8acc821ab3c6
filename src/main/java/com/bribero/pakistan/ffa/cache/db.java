/*
 * Stores server responses and outgoing requests in a private SQLite file with three tables.
 * response rows are keyed by endpoint, fas_response rows by endpoint and date, and request rows
 * carry a status that starts as pending. The constructor opens the file and creates any missing
 * tables. Every query or write method then checks that the connection is open, does its work and
 * closes the connection, so an instance answers one call; later calls on it return empty results,
 * 0, or do nothing. Times are stored as Unix seconds, and reads map cursor columns by position
 * into Response or Request.
 */
package com.bribero.pakistan.ffa.cache;

import android.content.Context;
import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class db {
    private static final String DATABASE = "ffa.sqlite";
    private static final String RESPONSE = "response";
    private static final String FAS_RESPONSE = "fas_response";
    private static final String REQUEST = "request";
    private SQLiteDatabase db;





    /**
     * Positional getters rely on this column order: id, create_on, key, object at indexes 0 to 3.
     */
    private String create_statement_response = "CREATE TABLE IF NOT EXISTS "+RESPONSE+"( id INTEGER primary key AUTOINCREMENT, create_on INTEGER, key TEXT not null, object BLOB not null);";
    /**
     * The date column sits at index 3, which pushes the blob to index 4.
     */
    private String create_statement_fas_response = "CREATE TABLE IF NOT EXISTS "+FAS_RESPONSE+"( id INTEGER primary key AUTOINCREMENT, create_on INTEGER, key TEXT not null, date TEXT not null, object BLOB not null);";
    /**
     * Columns 0 to 6 are passed in this order to the seven-argument Request constructor.
     */
    private String create_statement_request = "CREATE TABLE IF NOT EXISTS "+REQUEST+"( id INTEGER primary key AUTOINCREMENT, start_on INTEGER, end_on INTEGER, status TEXT, key TEXT not null, ref TEXT not null, body BLOB not null);";


    public db(Context context) {
        // CREATE TABLE IF NOT EXISTS lets each construction run against an existing file without
        // error.
        SQLiteDatabase mDatabase = context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
        mDatabase.execSQL(create_statement_response);
        mDatabase.execSQL(create_statement_fas_response);
        mDatabase.execSQL(create_statement_request);
        db = mDatabase;
    }


    /**
     * Insert Response Data
     *
     * @param key  API Name Like fas/list
     * @param data Response body
     */
    public void setResponse(String key, byte[] data) {
        // Stored in seconds: for example, 12345678 ms becomes 12345.
        long create_on = System.currentTimeMillis() / 1000;
        if (db != null && db.isOpen()) {
            String sql = "INSERT INTO " + RESPONSE + " (create_on,key,object) VALUES(?,?,?)";
            SQLiteStatement statement = db.compileStatement(sql);
            statement.clearBindings();
            statement.bindLong(1, create_on);
            statement.bindString(2, key);
            statement.bindBlob(3, data);
            // executeInsert returns the new row id, or -1 if the insert failed.
            long row = statement.executeInsert();
            db.close();

            Log.d("db", "call set response function 4 " + key + " row:" + row);
        }
    }

    /**
     * Get Response
     *
     * @param key API Name Like fas/list
     * @return Single Row Response Data
     */
    public Response getResponse(String key) {
        Response response = new Response();
        if (db != null && db.isOpen()) {
            // Several rows may share a key; ordering by id descending with LIMIT 1 returns the
            // newest insert.
            Cursor mCursor = db.rawQuery("SELECT * FROM " + RESPONSE + " WHERE key=? ORDER BY id DESC LIMIT 1;", new String[]{key});
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From Android 9 a cursor accepts a custom window, and this one lets a blob of up
                // to about 5000000 bytes be read.
                CursorWindow cursorWindow = new CursorWindow("test", 5000000);
                AbstractWindowedCursor windowedCursor = (AbstractWindowedCursor) mCursor;
                windowedCursor.setWindow(cursorWindow);//set the window size
                try {
                    if (windowedCursor.getCount() > 0) {
                        windowedCursor.moveToFirst();
                        response.setId(windowedCursor.getInt(0));
                        response.setCreate_on(windowedCursor.getLong(1));
                        response.setKey(windowedCursor.getString(2));
                        response.setObject(windowedCursor.getBlob(3));
                    }
                } catch (SQLiteBlobTooBigException exception) {
                    Log.e("getResponse", String.valueOf(exception));
                }
            } else {
                try {
                    // Older versions have no window setter, so the static window size is raised by
                    // reflection before getCount first fills the window.
                    Field sCursorWindowSize = CursorWindow.class.getDeclaredField("sCursorWindowSize");
                    sCursorWindowSize.setAccessible(true);
                    sCursorWindowSize.set(null, 5000000);//the 5MB is the new size
                    if (mCursor.getCount() > 0) {
                        mCursor.moveToFirst();
                        response.setId(mCursor.getInt(0));
                        response.setCreate_on(mCursor.getLong(1));
                        response.setKey(mCursor.getString(2));
                        response.setObject(mCursor.getBlob(3));
                    }
                } catch (SQLiteBlobTooBigException | NoSuchFieldException | IllegalAccessException exception) {
                    Log.e("getResponse", String.valueOf(exception));
                }
            }

            mCursor.close();
            db.close();
        }
        // Never null; id 0 with null bytes means no row matched.
        return response;
    }

    public List<Response> getAllResponsesForKey(String key) {

        List<Response> responses = new ArrayList<>();

        if (db != null && db.isOpen()) {

            // Returns every row for the key, newest id first, without enlarging the window.
            Cursor mCursor = db.rawQuery("SELECT * FROM " + RESPONSE + " WHERE key=? ORDER BY id DESC;", new String[]{key});
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    Response response = new Response();

                    response.setId(mCursor.getInt(0));
                    response.setCreate_on(mCursor.getLong(1));
                    response.setKey(mCursor.getString(2));
                    response.setObject(mCursor.getBlob(3));

                    responses.add(response);
                } while (mCursor.moveToNext());

            }
            mCursor.close();
            db.close();
        }

        return responses;

    }


    /**
     * Insert Response Data
     *
     * @param key  API Name Like fas/list
     * @param data Response body
     */
    public void setFasResponse(String key, String fas_date, byte[] data) {
        long create_on = System.currentTimeMillis() / 1000;
        if (db != null && db.isOpen()) {
            String sql = "INSERT INTO " + FAS_RESPONSE + " (create_on,key,date,object) VALUES(?,?,?,?)";
            SQLiteStatement statement = db.compileStatement(sql);
            statement.clearBindings();
            statement.bindLong(1, create_on);
            statement.bindString(2, key);
            statement.bindString(3, fas_date);
            statement.bindBlob(4, data);
            long row = statement.executeInsert();
            db.close();

            Log.d("db", "call set response function 4 " + key + " row:" + row);
        }
    }

    /**
     * Get Response
     *
     * @param key API Name Like fas/list
     * @return Single Row Response Data
     */
    public Response getFasResponse(String key, String fas_date) {
        Response response = new Response();
        if (db != null && db.isOpen()) {
            // Key and date must both match, and the newest id wins.
            Cursor cursor = db.rawQuery("SELECT * FROM " + FAS_RESPONSE + " WHERE key=? AND date=? ORDER BY id DESC LIMIT 1;", new String[]{key, fas_date});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                response.setId(cursor.getInt(0));
                response.setCreate_on(cursor.getLong(1));
                response.setKey(cursor.getString(2));
                // Index 4 is used because the date column occupies index 3.
                response.setObject(cursor.getBlob(4));
            }
            cursor.close();
            db.close();
        }
        return response;
    }

    public List<Response> getResponseList(String key) {
        List<Response> responses = new ArrayList<>();

        if (db != null && db.isOpen()) {
            // create_on has one-second resolution, so rows saved in the same second come back in
            // no set order.
            Cursor cursor = db.rawQuery("SELECT * FROM " + RESPONSE + " WHERE key=? ORDER BY create_on DESC;", new String[]{key});
            if (cursor.getCount() > 0) {
                // Starting at position -1 lets the while loop visit row 0 first.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    Response response = new Response();
                    response.setId(cursor.getInt(0));
                    response.setCreate_on(cursor.getLong(1));
                    response.setKey(cursor.getString(2));
                    response.setObject(cursor.getBlob(3));
                    responses.add(response);
                }
            }
            cursor.close();
            db.close();
        }

        return responses;
    }


    /**
     * Update Response
     *
     * @param id     id of row
     * @param object Set new Response
     */
    public void UpdateResponse(long id, byte[] object) {
        if (db != null && db.isOpen()) {
            String sql = "UPDATE " + RESPONSE + " SET object=? WHERE id=?";
            SQLiteStatement statement = db.compileStatement(sql);
            if (object != null) {
                statement.bindBlob(1, object);
            } else {
                statement.bindNull(1);
            }
            statement.bindLong(2, id);
            statement.executeUpdateDelete();
            db.close();
        }
    }

    /**
     * Remove Older Response Data
     *
     * @param key API name.
     */
    public void RemoveResponse(String key) {
        if (db != null && db.isOpen()) {
            // Deletes every response row for the key, whatever its age.
            db.delete(RESPONSE, "key=?", new String[]{key});
            db.close();
        }
    }

    public void RemoveResponseAll() {
        if (db != null && db.isOpen()) {
            db.execSQL("delete from " + RESPONSE);
            db.close();
        }
    }

    public void RemoveFasResponseAll() {
        if (db != null && db.isOpen()) {
            db.execSQL("delete from " + FAS_RESPONSE);
            db.close();
        }
    }

    public void RemoveResponse(int id, String key) {

        // Defaults to deleting only the row with this id.
        this.RemoveResponse(id, key, true);
    }

    /**
     * OpLess true deletes the single row with this id. False deletes every older row of the key:
     * id 10 with key fas/list removes that key's ids below 10 and keeps 10.
     */
    public void RemoveResponse(int id, String key, Boolean OpLess) {
        String op_char;
        if (OpLess) {
            op_char = "id=?";
        } else {
            op_char = "id<?";
        }

        if (db != null && db.isOpen()) {
            db.delete(RESPONSE, op_char+" AND key=?", new String[]{Integer.toString(id), key});
            db.close();
        }

    }

    public long setRequest(String key, String ref, byte[] body) {
        // Stays 0 when the connection is closed, so 0 means nothing was stored.
        long row = 0;
        long start_on = System.currentTimeMillis() / 1000;
        if (db != null && db.isOpen()) {
            String sql = "INSERT INTO " + REQUEST + " (start_on,key,ref,body,status) VALUES(?,?,?,?,?)";
            SQLiteStatement statement = db.compileStatement(sql);
            statement.clearBindings();
            statement.bindLong(1, start_on);
            statement.bindString(2, key);
            statement.bindString(3, ref);
            statement.bindBlob(4, body);
            // New requests start as pending; UpdateRequest later sets the status and end time.
            statement.bindString(5, "pending");
            row = statement.executeInsert();
            db.close();
        }
        return row;
    }


    /**
     * Update Request
     *
     * @param id     id of row
     * @param status Set end time as now and status of request
     */
    public void UpdateRequest(long id, String status) {
        long end_on = System.currentTimeMillis() / 1000;
        if (db != null && db.isOpen()) {
            String sql = "UPDATE " + REQUEST + " SET end_on=?, status=? WHERE id=?";
            // An id that matches no row updates nothing and raises no error.
            db.execSQL(sql, new Object[]{end_on, status, id});
            db.close();
        }
    }


    public List<Request> getRequestList() {
        // Returns all requests whose status is anything but success, newest start first.
        return getRequestList(null, "success", false);
    }

    public List<Request> getRequestList(String key, String status, Boolean op) {
        List<Request> requests = new ArrayList<>();
        // op true selects rows equal to status, and false selects rows not equal to it; a NULL
        // status matches neither test.
        String in_col = op ? "=?" : "!=?";

        String $sql;
        String[] $values;
        if (key != null) {
            // With a key, both the key and the status filter must hold.
            $sql = "SELECT * FROM " + REQUEST + " WHERE  key=?  AND status " + in_col + " ORDER BY start_on DESC;";
            $values = new String[]{key, status};
        } else {
            $sql = "SELECT * FROM " + REQUEST + " WHERE status " + in_col + " ORDER BY start_on DESC;";
            $values = new String[]{status};
        }
        if (db != null && db.isOpen()) {
            Cursor cursor = db.rawQuery($sql, $values);
            if (cursor.getCount() > 0) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    requests.add(new Request(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getBlob(6)));
                }
            }
            cursor.close();
            db.close();
        }

        return requests;
    }

    public Request getRequest(String key, String ref) {
        Request request = new Request();
        if (db != null && db.isOpen()) {
            // Returns one matching row that is not yet success, or a default Request when none
            // match.
            Cursor cursor = db.rawQuery("SELECT * FROM " + REQUEST + " WHERE key=? AND ref=? AND status != 'success';", new String[]{key, ref});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                request = new Request(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getBlob(6));
            }
            cursor.close();
            db.close();
        }
        return request;
    }

    public List<Request> getRequestList(String key, String ref) {
        List<Request> requests = new ArrayList<>();
        String $sql;
        String[] $values;
        if (key != null) {
            // With a key the rows come back in no set order; without one they are ordered newest
            // start first.
            $sql = "SELECT * FROM " + REQUEST + " WHERE key=? AND ref=?;";
            $values = new String[]{key, ref};
        } else {
            $sql = "SELECT * FROM " + REQUEST + " WHERE ref=? ORDER BY start_on DESC;";
            $values = new String[]{ref};
        }
        if (db != null && db.isOpen()) {
            Cursor cursor = db.rawQuery($sql, $values);
            if (cursor.getCount() > 0) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    requests.add(new Request(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getBlob(6)));
                }
            }
            cursor.close();
            db.close();
        }
        return requests;
    }

    public Request getRequest(int id) {
        Request request = new Request();
        if (db != null && db.isOpen()) {
            Cursor cursor = db.rawQuery("SELECT * FROM " + REQUEST + " WHERE id=?;", new String[]{String.valueOf(id)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                request = new Request(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getBlob(6));
            }
            cursor.close();
            db.close();
        }
        return request;
    }


    public void RemoveRequestAll() {
        if (db != null && db.isOpen()) {
            db.execSQL("delete from " + REQUEST);
            db.close();
        }
    }

    public void DeleteRequest(long id) {
        if (db != null && db.isOpen()) {
            // Removes the row whatever its status.
            db.delete(REQUEST, "id=?", new String[]{String.valueOf(id)});
            db.close();
        }
    }

    public void DeleteRequest(String key) {
        if (db != null && db.isOpen()) {
            // Removes every request with this key, whatever its status.
            db.delete(REQUEST, "key=?", new String[]{key});
            db.close();
        }
    }


}
