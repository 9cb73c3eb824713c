package templatedb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Prescription templates (name and note) in Tlist.db; call open() before any other method, since
 * database stays null until then. A template's drugs are the templateDrugsTable rows of
 * FavoritesDatabase whose thegroup is the template's _id.
 */
public class TemplateDatabase {

    /**
     * Static, as the list screen reads it: every constructor sets it.
     */
    public static String TABLE_NAME = "TList";
    private final Context context;
    public SQLiteDatabase database;

    public TemplateDatabase(Context context, String tableName) {
        this.context = context;
        TABLE_NAME = tableName;
    }

    public TemplateDatabase open() {
        database = context.openOrCreateDatabase("Tlist.db", Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, note TEXT, TIMESTAMP DEFAULT CURRENT_TIMESTAMP)");
        return this;
    }

    public Cursor getAllTemplates() {
        return database.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY _id DESC", null);
    }

    /**
     * Matches the text anywhere in the name or the note.
     */
    public Cursor searchTemplates(String text) {
        String like = "%" + text + "%";
        return database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE name LIKE ? OR note LIKE ? ORDER BY _id DESC",
                new String[]{like, like});
    }

    /**
     * Returns the new template's _id.
     */
    public long insertTemplate(String name, String note) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("note", note);
        return database.insert(TABLE_NAME, null, values);
    }

    public void updateTemplate(String id, String name, String note) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("note", note);
        database.update(TABLE_NAME, values, "_id=?", new String[]{id});
    }
}
