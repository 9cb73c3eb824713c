/*
 * Reads and writes a table of drug names kept in the SQLite file "drugs_db.db", opened at version
 * 4. createDatabase first opens the database so the file exists, then copies the bundled asset of
 * the same name over it. checkDatabase returns false, so that copy runs on every call. exists,
 * getCount, insert and searchByPrefix each open a writable handle, run one statement, and close
 * the cursor and the handle before returning. onCreate builds nothing, so the table comes only
 * from the copied asset.
 */
package app.drugs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.ralronia.EscapedText;

public class DrugDatabase extends SQLiteOpenHelper {
    /**
     * The table and column names are public and mutable, and every statement is built by
     * concatenating them, so changing them retargets all queries.
     */
    public String tableName = "drugs";
    public String idColumn = "id";
    public String nameColumn = "name";
    private SQLiteDatabase myDataBase;

    private final Context myContext;


    public DrugDatabase(Context context) {

        // The file name must match the asset read in copyDatabase. When the file on disk has a
        // lower version, onUpgrade runs on the first open.
        super(context, "drugs_db.db", null, 4);
        this.myContext = context;
    }
    private boolean checkDatabase()
    {
        // Because this is always false, createDatabase never skips the copy.
        return  false;
    }
    /**
     * Writes over the file this helper opens.
     */
    private void copyDatabase() throws IOException {

        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open("drugs_db.db");


        // Path to the just created empty db
        String outFileName = myContext.getDatabasePath("drugs_db.db").getPath();

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
        while ((length = myInput .read(buffer))>0){
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }
    public boolean exists(String drugName) {
        SQLiteDatabase db = getWritableDatabase(); // Open the database for writing
        String query = "SELECT " + idColumn + " FROM " + tableName + " WHERE " + nameColumn + " = ?";
        // The name is bound rather than spliced into the SQL. String.valueOf turns a null name
        // into the text "null", which is then matched literally.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(drugName)});
        boolean exists = (cursor != null && cursor.getCount() > 0);
        cursor.close();
        // Closing here closes the helper's connection; the next method reopens it through
        // getWritableDatabase.
        db.close();

        return exists;
    }
    @Override
    public synchronized void close() {

        if(myDataBase != null)
            myDataBase.close();

        super.close();

    }
    public int getCount()
    {
        int count = 0;
        SQLiteDatabase db = getWritableDatabase(); // Open the database for writing
        // Every row is fetched only so the cursor can report how many there are.
        String query = "SELECT * FROM " + tableName;
        Cursor cursor = db.rawQuery(query, null);
        if(cursor != null)
        {
            count = cursor.getCount();
        }
        cursor.close();
        db.close();

        return count;
    }
    public boolean insert(EscapedText drugName) {
        boolean inserted = false;
        // The duplicate check and the insert use separate handles, so the lookup's close happens
        // before the insert reopens.
        boolean exists = exists(drugName.text);
        if(!exists)
        {
            SQLiteDatabase db = getWritableDatabase(); // Open the database for writing

            ContentValues values = new ContentValues();
            values.put(nameColumn, drugName.text);
            long row = db.insert(tableName, null, values);
            // db.insert returns -1 on failure, so only a positive row id counts as inserted.
            // Success is logged at error level.
            if (row > 0) {
                inserted = true;
                Log.e("DatabaseHandler.java", drugName.text + " created.");

            }
            db.close();
        }

        return inserted;
    }
    public void createDatabase()
    {
        boolean dbExist = checkDatabase();

        if(dbExist){
            //do nothing - database already exist
        }else{

            //By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            this.getReadableDatabase();

            try {

                copyDatabase();

            } catch (IOException e) {

                // An IOException is rethrown as an Error, so a failed copy is not returned to the
                // caller as a checked exception.
                throw new Error("Error copying database");

            }
        }
    }
    public List<EscapedText> searchByPrefix(String key)
    {
        List<EscapedText> drugs = new ArrayList<>();
        String query = "SELECT * FROM " + tableName;
        // The key is used as a prefix: "asp" becomes "asp%". SQLite LIKE ignores ASCII case, and
        // any % or _ inside the key act as wildcards.
        query += " WHERE "+nameColumn+" LIKE ?";
        query += " ORDER BY " + idColumn + " ASC";
        // Offset 0, count 10: at most the first ten matches in id order.
        query += " LIMIT 0,10";

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{key + "%"});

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

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // After an upgrade the table is dropped and the empty onCreate recreates nothing, so the
        // table stays missing until createDatabase copies the asset again.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(sqLiteDatabase);
    }


}
