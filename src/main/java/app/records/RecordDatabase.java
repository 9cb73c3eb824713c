/*
 * Wraps one named SQLite table inside a database file shared by every instance, through the
 * writable handle that open() stores. Every other method uses that handle, so open() must come
 * first and close() last. Rows follow one of two layouts: a patient layout made by
 * OpenHelper.onCreate and recreateTable, and a report layout made by createTable and used by
 * insertReport, queryReports and updateReport. Returned cursors are left open for the caller, and
 * several are already moved to their first row. Inserts let SQLite stamp TIMESTAMP in UTC, and
 * updates overwrite it with the current UTC time in the same text form.
 */
package app.records;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class RecordDatabase {


    /**
     * Both statics are shared by every instance, so tables of different instances live in one
     * file.
     */
    public static String dbName = "Plist.db";
    /**
     * The table of this instance; OpenHelper creates it when the database file is new.
     */
    public String tableName;

    /**
     * Raising this above the version stored in an existing file makes OpenHelper.onUpgrade run on
     * the next open().
     */
    public static int dbVersion = 10;

    private final Context context;
    /**
     * Null until open() assigns it.
     */
    public SQLiteDatabase database;

    /**
     * The context is only used by open() to build the helper.
     */
    public RecordDatabase(Context ctx, String TABLE_NAME) {
        this.context = ctx;
        tableName = TABLE_NAME;
    }

    public void createTable() {
        // The report layout; untyped columns accept any value. When a table of this name already
        // exists, its layout is left unchanged.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY autoincrement, name,  title ,toit, date, report_text, address, custom2, custom3, TIMESTAMP DEFAULT CURRENT_TIMESTAMP )");
    }

    public RecordDatabase close() {
        database.close();
        return this;
    }

    public void deleteRow(int row) {
        // The id is an int, so it is concatenated directly. The primary key means at most one row
        // goes, and a missing id deletes nothing.
        database.execSQL("DELETE FROM " + tableName + " WHERE _id=" + row);

    }

    public void recreateTable() {
        // Dropping first discards all rows, so the table comes back empty in the patient layout
        // that onCreate uses.
        database.execSQL("DROP TABLE IF EXISTS " + tableName);
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY autoincrement, name, age, gender, dose, amount, note, image, image2, image3, CC, examination, investigation, followup, hiddenNote, pMobile, referral, custom3, uniqueP, TIMESTAMP DEFAULT CURRENT_TIMESTAMP )");
    }

    public Cursor queryPatientSummaries() {
        String[] table_columns = new String[]{"_id", "name", "age", "amount", "note", "pMobile", "custom3", "uniqueP"};
        // The query is distinct and ordered newest id first. moveToFirst lets the caller read the
        // first row at once; on an empty table it returns false and the cursor holds no row.
        Cursor cursor = database.query(true, tableName, table_columns, null, null, null, null, "_id DESC", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor queryReports() {
        String[] table_columns = new String[]{"_id", "name", "title", "toit", "date", "report_text", "address", "custom2", "custom3"};
        // This cursor is not positioned, so the caller must move it before reading.
        return database.query(tableName, table_columns, null, null, null, null, "_id DESC");
    }

    public Cursor findById(String record) {
        String[] id = new String[]{record};
        // A null column list returns every column, and the id is bound as an argument, so at most
        // one row matches.
        return database.query(tableName, null, "_id=?", id, null, null, null);
    }

    public Integer countMatches(String SearchTerm, String SearchBy) {
        String SQL = "SELECT _id, amount FROM " + tableName + " ORDER BY _id DESC";
        Cursor cursor;
        // An empty or null term counts every row. Otherwise SearchBy is placed into the SQL as a
        // column name, and the term is wrapped in wildcards, so "ab" matches any value containing
        // "ab".
        if (SearchTerm == null || SearchTerm.length() == 0) {
            cursor = database.rawQuery(SQL, null);
        } else {
            SQL = "SELECT _id, amount FROM " + tableName + " WHERE " + SearchBy + " like ? ORDER BY _id DESC";
            cursor = database.rawQuery(SQL, new String[]{"%" + SearchTerm + "%"});
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }
        // The cursor is closed here, so only the count leaves the method.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public Cursor queryPatientsByName(String name) {
        String[] table_columns = new String[]{"_id", "name", "age", "gender", "note", "pMobile", "custom3"};
        String[] column = {name};

        // Matches the name exactly, with distinct rows newest first.
        return database.query(true, tableName, table_columns, "name=?", column, null, null, "_id DESC", null);
    }

    public int lastInsertedId() {
        Cursor cursor;
        // last_insert_rowid belongs to the connection, not the table. It gives the rowid of the
        // latest insert on this handle into any table, or 0 if there was none.
        cursor = database.rawQuery("select last_insert_rowid()", null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    public int maxId() {
        Cursor cursor;
        // This is the highest id still present, or 0 when the table is empty. With AUTOINCREMENT,
        // after the top row is deleted it is lower than the id the next insert will get.
        String SQL = "SELECT _id FROM " + tableName + " ORDER BY _id DESC LIMIT 1";
        cursor = database.rawQuery(SQL, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Writes into TABLE_NAME, not tableName.
     */
    public void insertPatient(String TABLE_NAME, String name, String age, String gender, String dose, String amount, String note, String img1, String img2, String img3, String cc, String examinnation, String investigation, String followup, String hiddenNote, String pMobile, String referral, String custom3, String uniqueP) {
        ContentValues insertValues = new ContentValues();
        insertValues.put("name", name);
        insertValues.put("age", age);
        insertValues.put("gender", gender);
        insertValues.put("dose", dose);
        insertValues.put("amount", amount);
        insertValues.put("note", note);
        insertValues.put("image", img1);
        insertValues.put("image2", img2);
        insertValues.put("image3", img3);
        insertValues.put("CC", cc);
        insertValues.put("examination", examinnation);
        insertValues.put("investigation", investigation);
        insertValues.put("followup", followup);
        insertValues.put("hiddenNote", hiddenNote);
        insertValues.put("pMobile", pMobile);
        insertValues.put("referral", referral);
        insertValues.put("custom3", custom3);
        insertValues.put("uniqueP", uniqueP);

        // Inserts go to the table named by the argument, which may be another table in the same
        // file. TIMESTAMP is left to its default.
        database.insert(TABLE_NAME, null, insertValues);
    }

    public void insertReport(String name, String title, String toit, String date, String report_text, String address, String pic, String custom3) {
        ContentValues insertValues = new ContentValues();
        insertValues.put("name", name);
        insertValues.put("title", title);
        insertValues.put("toit", toit);
        insertValues.put("date", date);
        insertValues.put("report_text", report_text);
        insertValues.put("address", address);
        insertValues.put("custom2", pic);
        insertValues.put("custom3", custom3);
        // The target table must have the report layout, and the pic argument is stored in custom2.
        database.insert(tableName, null, insertValues);
    }

    public RecordDatabase open() {
        // On a new file getWritableDatabase runs onCreate, which creates only this instance's
        // table. Instances with other names on an existing file need createTable or recreateTable.
        database = new OpenHelper(context).getWritableDatabase();
        return this;
    }

    public Cursor searchRecords(String searchText, String[] columns) {
        String SQL = "SELECT * FROM " + tableName + " ORDER BY _id DESC";
        Cursor cursor;
        if (searchText == null || searchText.length() == 0) {
            cursor = database.rawQuery(SQL, null);
        } else {
            StringBuilder where = new StringBuilder();
            String[] args = new String[columns.length];
            String column = "";
            // Each column adds one LIKE test with the same pattern. For example, columns
            // {"name","note"} and text "x" give "name LIKE ? OR note LIKE ?" with the arguments
            // {"%x%","%x%"}.
            for (int i = 0; i < columns.length; i++) {
                column = columns[i];
                if (i > 0) {
                    where.append(" OR ");
                }
                where.append(column);
                where.append(" LIKE ?");
                args[i] = "%" + searchText + "%";
            }
            SQL = "SELECT * FROM " + tableName + " WHERE " + where.toString() + " ORDER BY _id DESC";
            cursor = database.rawQuery(SQL, args);
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }


    /**
     * 0 returns all rows, 1 rows since the start of today, 2 the last six days counted back from
     * now rather than midnight, 3 rows since the start of the month, 4 the last six months and 5
     * rows since the start of the year. Any other value throws IllegalStateException. TIMESTAMP
     * holds UTC, so the local start of a day, month or year is turned into UTC before comparing.
     */
    public Cursor queryByPeriod(int period) {
        String sql;
        switch (period) {
            case 0:
                sql = "SELECT * FROM " + tableName + " ORDER BY _id DESC";
                break;
            case 1:
                // BETWEEN compares the stored "yyyy-MM-dd HH:mm:ss" text, which orders like time
                // only because inserts and updates both use this UTC form. Rows stamped after now
                // are excluded.
                sql = "  SELECT * FROM " + tableName + " WHERE TIMESTAMP BETWEEN datetime('now','localtime','start of day','utc') AND datetime('now') ORDER BY  _id DESC";
                break;
            case 2:
                sql = "  SELECT * FROM " + tableName + " WHERE TIMESTAMP BETWEEN datetime('now','-6 days') AND datetime('now') ORDER BY  _id DESC";
                break;
            case 3:
                sql = "  SELECT * FROM " + tableName + " WHERE TIMESTAMP BETWEEN datetime('now','localtime','start of month','utc') AND datetime('now') ORDER BY  _id DESC";
                break;
            case 4:
                sql = "  SELECT * FROM " + tableName + " WHERE TIMESTAMP BETWEEN datetime('now','-6 months') AND datetime('now') ORDER BY  _id DESC";
                break;
            case 5:
                sql = "  SELECT * FROM " + tableName + " WHERE TIMESTAMP BETWEEN datetime('now','localtime','start of year','utc') AND datetime('now') ORDER BY  _id DESC";
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + period);
        }
        Cursor cursor;
        cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }


    public void updatePatient(int id, String name, String age, String gender, String dose, String amount, String note, String img1, String img2, String img3, String cc, String examination, String investigation, String followup, String hiddenNote, String pMobile, String referral, String custom3, String uniqueP) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("name", name);
        updateValues.put("age", age);
        updateValues.put("gender", gender);
        updateValues.put("dose", dose);
        updateValues.put("amount", amount);
        updateValues.put("note", note);
        updateValues.put("image", img1);
        updateValues.put("image2", img2);
        updateValues.put("image3", img3);
        updateValues.put("CC", cc);
        updateValues.put("examination", examination);
        updateValues.put("investigation", investigation);
        updateValues.put("followup", followup);
        updateValues.put("hiddenNote", hiddenNote);
        updateValues.put("pMobile", pMobile);
        updateValues.put("referral", referral);
        updateValues.put("custom3", custom3);
        updateValues.put("uniqueP", uniqueP);


        long now = System.currentTimeMillis();
        // The text form of CURRENT_TIMESTAMP, in UTC as inserts store it. Every update moves
        // TIMESTAMP to now.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timeStamp = utc.format(new Date(now));


        updateValues.put("TIMESTAMP", timeStamp);
        // An id that matches no row updates nothing.
        String[] column = {String.valueOf(id)};
        // Every listed column is overwritten, and a null argument sets its column to NULL.
        database.update(tableName, updateValues, "_id=?", column);
    }

    public void updateReport(int i, String name, String title, String toit, String date, String report_text, String address, String pic, String custom3) {
        String newDate;
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("title", title);
        values.put("toit", toit);
        values.put("date", date);
        values.put("report_text", report_text);
        values.put("address", address);
        values.put("custom2", pic);
        values.put("custom3", custom3);

        long currentTimeMillis = System.currentTimeMillis();
        // As in updatePatient, saving a report resets its TIMESTAMP to UTC now.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        newDate = utc.format(new Date(currentTimeMillis));

        values.put("TIMESTAMP", newDate);
        String[] column = {String.valueOf(i)};
        // As in updatePatient, a null argument clears its column and an unknown id changes
        // nothing.
        database.update(tableName, values, "_id = ?", column);
    }


    private class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            // Every helper opens the same file at the same version, whatever the table.
            super(context, dbName, null, dbVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates the table of the instance that opened the file, in the patient layout.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY autoincrement, name, age, gender, dose, amount, note, image, image2, image3, CC, examination, investigation, followup, hiddenNote, pMobile, referral, custom3, uniqueP, TIMESTAMP DEFAULT CURRENT_TIMESTAMP )");
        }

        /**
         * Only this instance's table gets the new column; other tables in the file are left as
         * they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Tables from versions before 10 lack the uniqueP column.
            if (oldVersion < 10) {
                // Tables made by onCreate from version 10 on already have uniqueP.
                db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN uniqueP TEXT ");
            }
        }

    }
}
