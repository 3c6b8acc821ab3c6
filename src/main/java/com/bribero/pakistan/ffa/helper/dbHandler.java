/*
 * Keeps a private SQLite database with four tables: a keyed blob cache, a log of pending and
 * finished requests, per-day network byte counters, and a list of seen visit references. The
 * constructor opens or creates the database and adds missing tables. Each query method checks that
 * the connection is still open, does its work and closes it. After that close, any later call on
 * the same instance skips its query and returns an empty list, a fresh object, zero or false.
 * Timestamps are in seconds since the epoch.
 */
package com.bribero.pakistan.ffa.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.objects.objCacheRow;
import com.bribero.pakistan.ffa.objects.objNetworkMonitor;
import com.bribero.pakistan.ffa.objects.objRequestCacheRow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class dbHandler {
    private SQLiteDatabase db;
    /**
     * Cache table. getValue reads its columns by position in the order they are created below: id,
     * create_on, objectkey, objectdata.
     */
    private final String TABLE = "localcache";
    private final String TBLNetWorkMonitor = "network";
    private static final String DATABASE = "ache";
    private final String TBLRequests = "requests";

    private String create_statement_cache = "CREATE TABLE IF NOT EXISTS "
            + TABLE + "( id INTEGER primary key AUTOINCREMENT, "
            + "create_on INTEGER,"
            + "objectkey TEXT not null, "
            + "objectdata BLOB not null"
            + ");";

    /**
     * The column order id, start_on, end_on, request_status, request_key, request_body is the
     * order that getRequestList and getRequest pass to objRequestCacheRow. New columns must go at
     * the end.
     */
    private String create_statement_request = "CREATE TABLE IF NOT EXISTS "
            + TBLRequests + "( id INTEGER primary key AUTOINCREMENT, "
            + "start_on INTEGER, "
            + "end_on INTEGER, "
            + "request_status TEXT, "
            + "request_key TEXT not null, "
            + "request_body BLOB not null"
            + ");";

    /**
     * One row per local day: create_on holds that day's midnight in seconds, and rx/tx hold
     * running byte totals added by setNetWorkValue.
     */
    private String create_statement_network = "CREATE TABLE IF NOT EXISTS "
            + TBLNetWorkMonitor + "( id INTEGER primary key AUTOINCREMENT, "
            + "create_on INTEGER, "
            + "rx INTEGER, "
            + "tx INTEGER"
            + ");";

    /**
     * setFASVISITRequest writes only ref, so create_on stays NULL for its rows.
     */
    private String create_statement_fas_visit = "CREATE TABLE IF NOT EXISTS fas_visit " +
            "( id INTEGER primary key AUTOINCREMENT, " +
            "create_on INTEGER, " +
            "ref TEXT" +
            ");";

    /**
     * IF NOT EXISTS makes these statements harmless on every construction; existing tables keep
     * their data and their existing schema.
     */
    public dbHandler(Context context) {
        SQLiteDatabase eventLocalDB = context.openOrCreateDatabase(DATABASE, context.MODE_PRIVATE, null);
        eventLocalDB.execSQL(create_statement_cache);
        eventLocalDB.execSQL(create_statement_network);
        eventLocalDB.execSQL(create_statement_request);
        eventLocalDB.execSQL(create_statement_fas_visit);
        db = eventLocalDB;
    }

    /**
     * Returns every request whose status is not "success", newest start first. Rows with a NULL
     * status are also excluded, since NULL != 'success' is not true in SQL. Rows made by
     * setRequest start as "pending" and stay listed until UpdateRequest sets "success".
     */
    public List<objRequestCacheRow> getRequestList(){
        List<objRequestCacheRow> list = new ArrayList<objRequestCacheRow>();
        if (db != null && db.isOpen()) {
            Cursor cur = db.rawQuery("SELECT * FROM " + TBLRequests + " WHERE request_status !=? ORDER BY start_on DESC;", new String[]{"success"});
            if(GlobalInstance.getInstance().getDebug()){
                Log.d("core","list request count:" + cur.getCount());
            }
            if (cur.getCount() > 0) {

                // Positions the cursor before the first row so the moveToNext loop visits row 0
                // first.
                cur.moveToPosition(-1);
                while (cur.moveToNext()) {
                    list.add(new objRequestCacheRow(cur.getLong(0),
                            cur.getLong(1),
                            cur.getLong(2),
                            cur.getString(3),
                            cur.getString(4),
                            cur.getBlob(5)
                    ));
                }

            }
            cur.close();
            db.close();
        }

        return  list;
    }

    /**
     * Empties the requests table regardless of status.
     */
    public void DeleteAllRequest() {
        if (db != null && db.isOpen()) {
            db.execSQL("delete from requests");
            db.close();
        }
    }

    /**
     * Removes one request by primary key; an unknown id deletes nothing.
     */
    public void DeleteRequest(long id) {
        if (db != null && db.isOpen()) {
            db.delete("requests","id=?",new String[]{String.valueOf(id)});
            db.close();
        }
    }

    /**
     * Returns a default-constructed objRequestCacheRow, not null, when no row has this id.
     */
    public objRequestCacheRow getRequest(int id){
        objRequestCacheRow obj = new objRequestCacheRow();
        if (db != null && db.isOpen()) {
            Cursor cur = db.rawQuery("SELECT * FROM " + TBLRequests + " WHERE id=?;", new String[] {String.valueOf(id)});
            if (cur.getCount() > 0) {

                cur.moveToFirst();

                obj = new objRequestCacheRow(cur.getLong(0),
                        cur.getLong(1),
                        cur.getLong(2),
                        cur.getString(3),
                        cur.getString(4),
                        cur.getBlob(5)
                );

            }
            cur.close();
            db.close();
        }

        return  obj;
    }

    /**
     * Stamps end_on with the current time and stores the new status, e.g. "success" to drop the
     * request from getRequestList. The id is concatenated as a number, while the status goes
     * through a bound parameter.
     */
    public void UpdateRequest(long id,String status){
        long time = (System.currentTimeMillis() / 1000);
        if (db != null && db.isOpen()) {
            String sql = "UPDATE "+TBLRequests+" SET end_on="+time+", request_status=? WHERE id="+String.valueOf(id);
            db.execSQL(sql, new Object[]{status});
            db.close();
        }

    }

    /**
     * Queues a request as "pending" with start_on set to now and end_on left NULL. Returns the new
     * row id, or 0 when the connection is already closed.
     */
    public long setRequest(String key, byte[] data){
        long id=0;
        long time = (System.currentTimeMillis() / 1000);
        if (db != null && db.isOpen()) {
            SQLiteStatement stmt = db.compileStatement("INSERT INTO "+TBLRequests+" (start_on,request_key,request_body,request_status) VALUES(?,?,?,?)");
            stmt.clearBindings();
            stmt.bindLong(1, time);
            stmt.bindString(2, key);
            stmt.bindBlob(3, data);
            stmt.bindString(4, "pending");
            id = stmt.executeInsert();
            db.close();
        }
        return  id;
    }

    //region Network monitor
    public objNetworkMonitor getNetWorkValue(){
        // Computes today's totals and this week's totals. today_starts is local midnight in
        // seconds, the same key setNetWorkValue writes. Moving to getFirstDayOfWeek gives
        // week_starts, and adding one week then going back one day gives midnight of the week's
        // last day. E.g. with Sunday first and today Wednesday, the range runs from Sunday 00:00
        // to Saturday 00:00, which covers all seven midnight-keyed rows inclusively.
        objNetworkMonitor obj = new objNetworkMonitor();
        Calendar c = new GregorianCalendar();
        c.set(Calendar.HOUR_OF_DAY, 0); //anything 0 - 23
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long today_starts = c.getTimeInMillis() / 1000;
        c.set(Calendar.HOUR_OF_DAY, 0); //anything 0 - 23
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        long week_starts = c.getTimeInMillis() / 1000;
        c.add(Calendar.WEEK_OF_YEAR, 1);
        c.add(Calendar.DAY_OF_WEEK, -1);
        long week_ends = c.getTimeInMillis() / 1000;

        if (db != null && db.isOpen()) {
            // Exact match on the midnight key; if today has no row, the day totals keep the
            // object's defaults.
            Cursor cur = db.rawQuery("SELECT rx,tx FROM " + TBLNetWorkMonitor + " WHERE create_on=?;", new String[] { String.valueOf(today_starts) });
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                obj.getDay().setRx(cur.getLong(0));
                obj.getDay().setTx(cur.getLong(1));
            }
            // An aggregate without GROUP BY always yields one row, so this branch runs even when
            // the week has no data and the sums are NULL.
            Cursor cur1 = db.rawQuery("SELECT sum(rx) as rx,sum(tx) as tx  FROM " + TBLNetWorkMonitor + " WHERE create_on >= ? AND create_on <= ? ;", new String[] {String.valueOf(week_starts),String.valueOf(week_ends)});
            if (cur1.getCount() > 0) {
                cur1.moveToFirst();
                obj.getWeek().setRx(cur1.getLong(0));
                obj.getWeek().setTx(cur1.getLong(1));
            }
            cur.close();
            cur1.close();
            db.close();
        }
        return obj;
    }

    /**
     * Adds rx and tx to today's totals. If a row keyed by today's local midnight exists, the
     * newest one is updated to old plus new; otherwise a row is inserted with these values. E.g.
     * stored 500/200 and a call with 100/50 leaves 600/250.
     */
    public void setNetWorkValue(long rx, long tx) {
        Calendar c = new GregorianCalendar();
        c.set(Calendar.HOUR_OF_DAY, 0); //anything 0 - 23
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long today_starts = c.getTimeInMillis() / 1000;

        if (db != null && db.isOpen()) {
            Cursor cur = db.rawQuery("SELECT * FROM " + TBLNetWorkMonitor + " WHERE create_on=? ORDER BY id DESC LIMIT 1;", new String[] { String.valueOf(today_starts) });
            if (cur.getCount() > 0) {
                int id = 0;
                long oldrx = 0,oldtx=0;
                cur.moveToFirst();
                id = cur.getInt(0);
                oldrx = cur.getLong(2); //Total Received bytes
                oldtx = cur.getLong(3); //Total transmitted bytes

                String sql = "UPDATE "+TBLNetWorkMonitor+" SET rx=?, tx=? WHERE id="+id;
                SQLiteStatement stmt = db.compileStatement(sql);
                stmt.clearBindings();
                stmt.bindLong(1, rx+oldrx);
                stmt.bindLong(2, tx+oldtx);

                stmt.executeInsert();
            }else{
                SQLiteStatement stmt = db.compileStatement("INSERT INTO "+TBLNetWorkMonitor+" (create_on,rx,tx) VALUES(?,?,?)");
                stmt.clearBindings();
                stmt.bindLong(1, today_starts);
                stmt.bindLong(2, rx);
                stmt.bindLong(3, tx);
                stmt.executeInsert();
            }
            cur.close();
            db.close();
        }
    }
    //endregion

    //region OutDate Cache
    public void setValue(String key,byte[] data){
        // Appends a new cache entry for key, stamped with the current time. Earlier entries for
        // the same key stay until getValue or a delete removes them.
        long id = 0;
        long time = (System.currentTimeMillis() / 1000);
        if (db != null && db.isOpen()) {
            SQLiteStatement stmt = db.compileStatement("INSERT INTO "+TABLE+" (create_on,objectkey,objectdata) VALUES(?,?,?)");
            stmt.clearBindings();
            stmt.bindLong(1, time);
            stmt.bindString(2, key);
            stmt.bindBlob(3, data);
            id = stmt.executeInsert();

            if (GlobalInstance.getInstance().getDebug()) {
                Log.d("core", " Key :: " + String.valueOf(id));
            }

            db.close();
        }
    }

    /**
     * Returns the newest entry for key, then calls delete(id, key), which removes the entries of
     * that key with lower ids. E.g. with rows 3, 7 and 9 for "k", row 9 is returned and rows 3 and
     * 7 are deleted. When nothing matches, the returned objCacheRow is default-constructed.
     */
    public objCacheRow getValue(String key){
        objCacheRow row = new objCacheRow();

        if (db != null && db.isOpen()) {
            Cursor cur = db.rawQuery("SELECT * FROM " + TABLE + " WHERE objectkey=? ORDER BY id DESC LIMIT 1;", new String[]{key});
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                row.setId(cur.getInt(0));
                row.setCreate_on(cur.getLong(1));
                row.setObjectkey(cur.getString(2));
                row.setObjectdata(cur.getBlob(3));
                if(row.getId()>0) {
                    delete(row.getId(), row.getObjectkey());
                }
            }
            cur.close();
            db.close();
        }

        return row;
    }
    public void setClear(String key){

    }

    /**
     * Non-exact form: removes entries of this key with ids below id and keeps id itself.
     */
    public void delete(int id, String objectkey){
        delete(id,objectkey,false);
    }
    /**
     * Removes every cache entry stored under objectkey.
     */
    public void delete(String objectkey){
        if (db != null && db.isOpen()) {
            db.delete(TABLE,"objectkey=?",new String[]{objectkey});
            db.close();
        }

    }
    /**
     * exact true deletes only the row with this id; false deletes the older rows (id below the
     * given one). Both forms also require objectkey to match, so an id that belongs to another key
     * deletes nothing.
     */
    public void delete(int id, String objectkey,Boolean exact){
        String q = "id<?";
        if(exact){
            q = "id=?";
        }
        if (db != null && db.isOpen()) {
            db.delete(TABLE,q+" AND objectkey=?",new String[]{Integer.toString(id),objectkey});
            db.close();
        }
    }
    /**
     * Returns the handle, which is closed once any of the query methods has run.
     */
    public SQLiteDatabase getDb(){
        return db;
    }

    /**
     * Records a reference. Duplicates can be inserted since the table has no unique constraint,
     * and getFASVISITRequest only checks whether a match exists.
     */
    public long setFASVISITRequest(String ref){
        long id=0;
        if (db != null && db.isOpen()) {
            SQLiteStatement stmt = db.compileStatement("INSERT INTO fas_visit (ref) VALUES(?)");
            stmt.clearBindings();
            stmt.bindString(1, ref);
            id = stmt.executeInsert();
            db.close();
        }
        return  id;
    }
    /**
     * True when at least one row holds exactly this ref.
     */
    public Boolean getFASVISITRequest(String ref){
        Boolean found = false;
        if (db != null && db.isOpen()) {
            Cursor cur = db.rawQuery("SELECT * FROM fas_visit WHERE ref=?;", new String[] { ref });
            if (cur.getCount() > 0) {
                found = true;
            }
            cur.close();
            db.close();
        }
        return found;
    }

    //endregion
}
