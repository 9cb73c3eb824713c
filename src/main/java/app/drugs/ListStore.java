/*
 * Keeps an ordered list of entries (name, dose, amount, note, COLUMN_ORDER) in table List of
 * "list.db". open() must be called first: it builds ListDbHelper and keeps the writable handle
 * that all other methods use. getAllItems returns a cursor sorted by COLUMN_ORDER and already
 * moved to the first row. insert skips names already present, and update changes a row by _id,
 * with or without a new order value. A version increase drops and recreates the table, discarding
 * its rows.
 */
package app.drugs;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public class ListStore {

    private SQLiteDatabase database;
    private ListDbHelper helper;
    private final Context context;
    /**
     * These are public, static and not final. ListDbHelper reads the name and version when it is
     * built, and most queries use TABLE_NAME, but existsByName and onCreate name "List" directly.
     */
    public static int DB_VERSION = 1;
    public static String DB_NAME = "list.db";
    public static String TABLE_NAME = "List";


    public ListStore(Context context) {
        this.context = context;
    }

    public void deleteById(int index) {

        String query = "DELETE FROM " + TABLE_NAME + " WHERE _id=" + index;
        database.execSQL(query);

    }
    public Cursor getAllItems() {

        // Ascending by COLUMN_ORDER. Rows with equal order values come back in no guaranteed
        // order.
        String query = "SELECT * FROM " + TABLE_NAME + " ORDER BY COLUMN_ORDER";

        Cursor cursor = database.rawQuery(query, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public void insert(String name, String dose, String amount, String note, String order) {
        // Adds nothing when an entry with this name already exists.
        if (!existsByName(name)) {

            String query = "INSERT INTO " + TABLE_NAME + " (name, dose, amount, note, COLUMN_ORDER) VALUES (?, ?, ?, ?,?)";
            try (SQLiteStatement statement = database.compileStatement(query)) {
                // bindString throws IllegalArgumentException on null, which the SQLException catch
                // below does not handle. The order and amount texts go into INTEGER columns, so
                // "3" is stored as 3.
                statement.bindString(1, name);
                statement.bindString(2, dose);
                statement.bindString(3, amount);
                statement.bindString(4, note);
                statement.bindString(5, order);
                statement.executeInsert();

            } catch (SQLException sqle) {

                // SQL failures are printed and not rethrown, so the caller cannot tell the insert
                // failed.
                sqle.printStackTrace();
            }
        }

    }

    public boolean existsByName(String name) {

        String query = "SELECT name FROM  List WHERE name=? LIMIT 1";

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(name)});

        // True only when a row with this exact name exists.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    public ListStore open() {
        helper = new ListDbHelper(context);
        // The handle stays open for the life of this object; nothing in this class closes it.
        database = helper.getWritableDatabase();
        return this;
    }


    public void update(int id, String name, String dose, String amount, String note,String order) {
        String query = "UPDATE " + TABLE_NAME + " SET name=?, dose=?, amount=?, note=?, COLUMN_ORDER=? WHERE _id=?";
        try (SQLiteStatement statement = database.compileStatement(query)) {
            statement.bindString(1, name);
            statement.bindString(2, dose);
            statement.bindString(3, amount);
            statement.bindString(4, note);
            statement.bindString(5, order);
            // The id is bound as the sixth parameter, matching the WHERE placeholder.
            statement.bindLong(6, id);

            statement.executeUpdateDelete();
        } catch (SQLException sqle) {

            sqle.printStackTrace();
        }

    }

    /**
     * Same as update, for callers that have no order value: COLUMN_ORDER keeps what it holds.
     */
    public void update(int id, String name, String dose, String amount, String note) {
        // Object arguments let null bind as NULL, so a null name or dose breaks NOT NULL and
        // execSQL throws SQLException.
        database.execSQL("UPDATE " + TABLE_NAME + " SET name=?, dose=?, amount=?, note=? WHERE _id=?",
                new Object[]{name, dose, amount, note, id});
    }



    public static class ListDbHelper extends SQLiteOpenHelper {

        public ListDbHelper(Context context) {
            super(context,  DB_NAME, null, DB_VERSION);
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            String query = "CREATE TABLE List ("

                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "

                + "name TEXT NOT NULL, "

                + "dose TEXT NOT NULL, "

                + "note TEXT, "

                + "amount INTEGER NOT NULL, "

                + "timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "

                + "COLUMN_ORDER INTEGER NOT NULL DEFAULT 0"

                +");";

            db.execSQL(query);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Any version increase drops the table and recreates it empty.
            if (oldVersion < newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                onCreate(db);
            }

        }

    }

}
