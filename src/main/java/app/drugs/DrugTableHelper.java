/*
 * Works on a caller-named table inside the same "drugs_db.db" file, at the same version 4 used by
 * DrugDatabase. It offers exact-name lookup, insert without duplicates, delete, rename by id, id
 * lookup and substring search on the name column. Each method opens a handle, runs one statement
 * and closes it, so no connection stays open between calls. onCreate builds nothing, so the named
 * table must already exist in the file. onUpgrade drops only this helper's table.
 */
package app.drugs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.ralronia.EscapedText;

public class DrugTableHelper extends SQLiteOpenHelper {
    /**
     * Spliced unquoted into every statement, so it must be a plain identifier of an existing
     * table.
     */
    public String tableName;
    public String idColumn = "id";
    public String nameColumn = "name";


    public DrugTableHelper(Context context, String tableName) {
        super(context, "drugs_db.db", null, 4);
        this.tableName = tableName;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(sqLiteDatabase);
    }
    public boolean existsByName(String name) {
        SQLiteDatabase db = getWritableDatabase(); // Open the database for writing
        String query = "SELECT " + idColumn + " FROM " + tableName + " WHERE " + nameColumn + " = ?";
        // Exact, bound match. A null name is turned into the text "null".
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(name)});
        boolean exists = (cursor != null && cursor.getCount() > 0);
        cursor.close();
        db.close();

        return exists;
    }
    public boolean insert(EscapedText drugName) {
        boolean inserted = false;
        // Insertion is skipped when the name is already present. The method returns true only when
        // db.insert gives a positive row id.
        boolean exists = existsByName(drugName.text);
        if(!exists)
        {
            SQLiteDatabase db = getWritableDatabase(); // Open the database for writing

            ContentValues values = new ContentValues();
            values.put(nameColumn, drugName.text);
            long row = db.insert(tableName, null, values);
            if (row > 0) {
                inserted = true;

            }
            db.close();
        }

        return inserted;
    }
    public void deleteByName(String name) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row whose name equals the argument, not just the first.
        db.delete(tableName, nameColumn + " = ?", new String[]{name});
        db.close();
    }

    public void updateName(int id, String newName) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(nameColumn, newName);

        String whereClause = idColumn + " = ?";
        String[] whereArgs = {String.valueOf(id)};

        // If no row has this id, the update changes nothing and no error is raised.
        db.update(tableName, values, whereClause, whereArgs);
        db.close();
    }

    public int getIdByName(String name) {
        SQLiteDatabase db = getReadableDatabase();

        String[] columns = {idColumn};
        String selection = nameColumn + " = ?";
        String[] selectionArgs = {name};

        Cursor cursor = db.query(tableName, columns, selection, selectionArgs, null, null, null);
        // -1 is returned when no row has the name. When several rows share it, the id of the first
        // row the cursor returns is used.
        int id = -1;

        if (cursor.moveToFirst()) {
            int idColumnIndex = cursor.getColumnIndex(idColumn);
            id = cursor.getInt(idColumnIndex);
        }

        cursor.close();
        db.close();

        return id;
    }
    public List<EscapedText> searchByName(String key)
    {
        List<EscapedText> drugs = new ArrayList<>();
        String query = "SELECT * FROM " + tableName;
        // Apostrophes become backquotes before binding, so a search for "a'b" looks for "a`b".
        key = key.replace("'","`");
        query += " WHERE "+nameColumn+" LIKE ?";
        query += " ORDER BY " + idColumn + " ASC";


        SQLiteDatabase db = getWritableDatabase();
        // The match is a substring match: "ol" becomes "%ol%". Unlike DrugDatabase.searchByPrefix,
        // there is no row limit; results are ordered by id.
        Cursor cursor = db.rawQuery(query, new String[]{"%" + key + "%"});

        if(cursor.moveToFirst())
        {
            do{
                int nameColumnIndex = cursor.getColumnIndex(nameColumn);
                String drugNameString = cursor.getString(nameColumnIndex);
                EscapedText drugName = new EscapedText(drugNameString);
                drugs.add(drugName);


            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return drugs;
    }
}
