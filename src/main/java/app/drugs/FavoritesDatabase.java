/*
 * Keeps saved drug entries (name, dose, note, thegroup, amount, timestamp) in tables of
 * "FAVlist.db", with each instance bound to the table named at construction. open() must run
 * before any other method: it opens a writable handle and calls the helper's onCreate directly, so
 * this instance's table exists even in an older file. The nested helper reads the static
 * helperTable, which the constructor and open() set, to decide which table to create or alter.
 * Query methods return cursors already moved to the first row and leave them open for the caller;
 * close() releases the handle.
 */
package app.drugs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public class FavoritesDatabase {
    /** The table this instance reads and writes. */
    private final String tableName;
    /** The table FavoritesOpenHelper creates: the one named by the latest constructor. */
    private static String helperTable;
    /**
     * Null until open() runs. Every method except the constructor dereferences it.
     */
    private SQLiteDatabase database;
    private final Context context;
    public static class FavoritesOpenHelper extends SQLiteOpenHelper {
        public FavoritesOpenHelper(Context context) {
            super(context,"FAVlist.db", null, 3);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // IF NOT EXISTS makes the extra onCreate call in open() harmless when the table is
            // already there.
            String query = "CREATE TABLE IF NOT EXISTS "+helperTable+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "name TEXT NOT NULL, " +
                    "dose TEXT NOT NULL, " +
                    "note TEXT, " +
                    "thegroup TEXT, " +
                    "amount INTEGER NOT NULL, " +
                    "timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP" +
                    ");";
            db.execSQL(query);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Upgrading only adds thegroup when moving from version 2 and the current table is
            // "FList". Other tables, or an upgrade from version 1, get no change.
            if(2 == oldVersion && "FList".equals(helperTable))
            {
                db.execSQL("ALTER TABLE "+ helperTable +" ADD COLUMN thegroup TEXT ");


            }
        }
    }

    public FavoritesDatabase(Context context, String tableName) {
        this.context = context;
        this.tableName = tableName;
        // The field is static, so constructing another instance changes which table the helper
        // targets; open() sets it again.
        helperTable = tableName;
    }




    private boolean existsByName(String name) {
        String query = "SELECT name FROM "+tableName+" WHERE name=? LIMIT 1";

        Cursor cursor = database.rawQuery(query,new String[]{String.valueOf(name)});

        // moveToFirst is true only when a matching row exists; LIMIT 1 stops after the first.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    public FavoritesDatabase close() {
        database.close();
        return this;

    }


    public void deleteById(int index) {

        // The int id is concatenated directly into the statement.
        String query = "DELETE FROM "+tableName+" WHERE _id="+index;
        database.execSQL(query);

    }

    public void deleteByName(String name) {

        String query = "DELETE FROM "+tableName+" WHERE name=?";
        // Deletes every row with this exact name.
        database.execSQL(query, new Object[]{String.valueOf(name)});

    }


    public Cursor getAllItems() {

        String query = "SELECT * FROM "+tableName;

       Cursor cursor =  database.rawQuery(query, null);

       if(cursor != null) {


           // With no rows, moveToFirst returns false and the cursor stays before the first row;
           // callers must check it before reading.
           cursor.moveToFirst();
       }
       return cursor;
    }
    public Cursor getByGroup(String group) {

        // This reads the fixed table templateDrugsTable whatever tableName holds.
        String query = "SELECT * FROM templateDrugsTable WHERE thegroup=?";

        Cursor cursor =  database.rawQuery(query, new String[]{String.valueOf(group)});

        if(cursor != null) {


            cursor.moveToFirst();
        }
        return cursor;
    }
    public Cursor searchVisitList(String key, String filter) {

        String query = "SELECT * FROM visitDrugsList";
        String[] args = null;
        // A filter is added only when both key and filter are non-empty; otherwise all rows come
        // back. Rows are listed newest _id first. filter is a column name spliced into the SQL.
        if(key!=null && key.length()!=0 && filter != null && filter.length() != 0) {
            // Matches the substring of key in that column, so key "am" becomes "%am%".
            query += " WHERE "+filter+" like ?";
            args = new String[]{"%"+key+"%"};
        }
        query += " ORDER BY  _id DESC";

        Cursor cursor =  database.rawQuery(query, args);

        if(cursor != null) {


            cursor.moveToFirst();
        }
        return cursor;
    }
    public Cursor searchByField(String key, String filter) {

        String query = "SELECT * FROM "+tableName;
        String[] args = null;
        // Only key is checked, so a non-empty key also needs a column name in filter.
        if(key!=null && key.length()!=0) {
            query += " WHERE "+filter+" like ?";
            args = new String[]{"%"+key+"%"};
        }

        Cursor cursor =  database.rawQuery(query, args);

        if(cursor != null) {


            cursor.moveToFirst();
        }
        return cursor;
    }
    public Cursor searchByGroup(String key,String group, String filter) {

        String query = "SELECT * FROM "+tableName;
        String[] args = null;
        if(key!=null && key.length()!=0){
            query += " WHERE "+filter+" LIKE ?";
            args = new String[]{"%"+key+"%"};
            // With both a key and a group, a row matches if the filter column contains key or
            // thegroup contains group. The group is ignored when key is empty.
            if(group != null && group.length()>0) {
                query += " OR thegroup LIKE ?";
                args = new String[]{"%"+key+"%", "%"+group+"%"};
            }
        }
        // ORDER BY is appended in every case, so results are sorted by the filter column,
        // descending, even when no WHERE is added.
        query += " ORDER BY "+filter+" DESC";

        Cursor cursor =  database.rawQuery(query, args);

        if(cursor != null) {


            cursor.moveToFirst();
        }
        return cursor;
    }
    public Cursor getVisitByGroup(String group) {

        // SQLite table names ignore case, so this is the same table searchVisitList reads as
        // visitDrugsList.
        String query = "SELECT * FROM VisitDrugsList WHERE thegroup=?";

        Cursor cursor =  database.rawQuery(query, new String[]{String.valueOf(group)});

        if(cursor != null) {


            cursor.moveToFirst();
        }
        return cursor;
    }

    public int getGroupIdByName(String name) {
        String[] columns = {"thegroup"};
        String selection = "name=?";
        String[] selectionArgs = {name};

        Cursor cursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);

        // The result is -1 when no row has the name; otherwise thegroup is read as an int.
        int groupId = -1; // Default value indicating no result found
        if (cursor != null && cursor.moveToFirst()) {
            int groupIndex = cursor.getColumnIndex("thegroup");
            groupId = cursor.getInt(groupIndex);
        }
        cursor.close();

        return groupId;
    }


    public void insertIfAbsent(String name, String dose, String amount, String note, String group) {
        if (!existsByName(name)) {
            String query = "INSERT INTO "+tableName+" (name,dose, amount, note, thegroup) VALUES(?,?,?,?,?)";
            // String.valueOf turns null arguments into the text "null", so NOT NULL columns accept
            // them. The amount text is stored in an INTEGER column; SQLite's type affinity stores
            // "2" as the integer 2.
            database.execSQL(query, new Object[]{String.valueOf(name), String.valueOf(dose), String.valueOf(amount), String.valueOf(note), String.valueOf(group)});
        }
    }

    public void insertWithDefaultGroup(String name, String dose, String amount, String note) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("dose", dose);
        values.put("amount", amount);
        values.put("note", note);
        // No duplicate check is made here. ContentValues keeps nulls as SQL NULL, so a null name
        // or dose breaks NOT NULL and db.insert returns -1 instead of throwing.
        values.put("thegroup", 0); // default group

        database.insert(tableName, null, values);
    }

    public void insertRaw(String name, String dose, String amount, String note, String group) {

        // Unlike insertIfAbsent, this adds the row even when the name is already present.
        String query = "INSERT INTO "+tableName+" (name,dose, amount, note, thegroup) VALUES(?,?,?,?,?)";
        database.execSQL(query, new Object[]{String.valueOf(name), String.valueOf(dose), String.valueOf(amount), String.valueOf(note), String.valueOf(group)});

    }

    public FavoritesDatabase open() {
        FavoritesOpenHelper helper = new FavoritesOpenHelper(context);
        // helperTable is set before opening, so an onCreate or onUpgrade run during
        // getWritableDatabase targets this instance's table.
        helperTable = tableName;
        database = helper.getWritableDatabase();
        // getWritableDatabase runs onCreate only for a new file, so it is called again here to
        // create this table in an existing file.
        helper.onCreate(database);
        return this;
    }


    public void update(int id, String name, String dose, String amount, String note, String group) {
        // The id is concatenated into the statement; the other values are bound.
        String query = "UPDATE "+tableName+" SET name=?, dose=?, amount=?, note=?, thegroup=?   WHERE _id="+id;
        database.execSQL(query, new Object[]{String.valueOf(name), String.valueOf(dose), String.valueOf(amount), String.valueOf(note), String.valueOf(group)});

    }
    public void updateGroup(String name, int groupId) {
        String query = "UPDATE " + tableName + " SET thegroup=? WHERE name=?";

        try (SQLiteStatement statement = database.compileStatement(query)) {

            // The group id is bound as a number, and every row with the name is updated. An
            // SQLException is printed and swallowed.
            statement.bindLong(1, groupId);
            statement.bindString(2, name);

            statement.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
