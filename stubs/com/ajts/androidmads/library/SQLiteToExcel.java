// Stand-in for AndroidMad's SQLiteToExcel (com.ajts.androidmads.sqliteimpex:library, not served
// here), with only what the app calls. exportSingleTable reads the table from the app's database
// on a new thread and writes it with Apache POI as an .xls sheet named after the table: a header
// row of the column names (renamed by the pretty-name mapping), then one row per record as text
// (blobs left empty), leaving out the excluded columns. The listener is called on the main thread.
package com.ajts.androidmads.library;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SQLiteToExcel {

    public interface ExportListener {
        void onStart();

        void onCompleted(String filePath);

        void onError(Exception e);
    }

    private final String dbPath;
    private final String exportPath;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> excludeColumns = new ArrayList<>();
    private HashMap<String, String> prettyNames = new HashMap<>();

    public SQLiteToExcel(Context context, String dbName, String exportPath) {
        dbPath = context.getDatabasePath(dbName).getPath();
        this.exportPath = exportPath;
    }

    public void setExcludeColumns(List<String> columns) {
        excludeColumns = columns;
    }

    public void setPrettyNameMapping(HashMap<String, String> prettyNames) {
        this.prettyNames = prettyNames;
    }

    public void exportSingleTable(String table, String fileName, ExportListener listener) {
        new Thread(() -> {
            handler.post(listener::onStart);
            try {
                File file = new File(exportPath, fileName);
                export(table, file);
                handler.post(() -> listener.onCompleted(file.getPath()));
            } catch (Exception e) {
                handler.post(() -> listener.onError(e));
            }
        }).start();
    }

    private void export(String table, File file) throws Exception {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT * FROM \"" + table.replace("\"", "\"\"") + "\"", null);
             HSSFWorkbook workbook = new HSSFWorkbook()) {
            Sheet sheet = workbook.createSheet(table);
            List<Integer> columns = new ArrayList<>();
            Row header = sheet.createRow(0);
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                String name = cursor.getColumnName(i);
                if (!excludeColumns.contains(name)) {
                    String pretty = prettyNames.get(name);
                    header.createCell(columns.size()).setCellValue(pretty != null ? pretty : name);
                    columns.add(i);
                }
            }
            while (cursor.moveToNext()) {
                Row row = sheet.createRow(cursor.getPosition() + 1);
                for (int c = 0; c < columns.size(); c++) {
                    int i = columns.get(c);
                    if (cursor.getType(i) != Cursor.FIELD_TYPE_BLOB) {
                        row.createCell(c).setCellValue(cursor.getString(i));
                    }
                }
            }
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                workbook.write(out);
            }
        }
    }
}
