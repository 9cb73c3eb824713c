/*
 * Robolectric tests of the patient-records screens against a table named PList that is seeded
 * before every test. Three visits are inserted and the first one's TIMESTAMP is moved back a day.
 * Helpers open an activity with string extras, tap views, advance the paused main looper, and read
 * text from RecyclerView rows or from the newest dialog. Account state is written as single-letter
 * keys into UtilityActivity's encrypted prefs. The tests then check listing, search, the period
 * filter, access limits, Excel export read back with Apache POI, chart text captured by
 * ShadowCanvas, prescription image sharing and QR scanning.
 */
package com.jalnelor.wasfa.records;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.UtilityActivity;
import com.jalnelor.wasfa.activities.ChartActivity;
import com.jalnelor.wasfa.patient.EditPatient;
import com.jalnelor.wasfa.patient.ImageDetiles;
import com.jalnelor.wasfa.patient.PatientRecordsActivity;
import com.jalnelor.wasfa.services.QRCodeActivity;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.drugs.FavoritesDatabase;
import app.records.RecordDatabase;

/** The patient records as a new user meets them: three visits saved on two days. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class RecordsTest {
    /**
     * now and dayBefore are fixed when each test instance is created, so every date string in one
     * test comes from the same instant.
     */
    final Context app = RuntimeEnvironment.getApplication();
    final Date now = new Date();
    /**
     * 86 400 000 ms is 24 hours back, so yesterday's string is the previous calendar day whenever
     * the test runs.
     */
    final Date dayBefore = new Date(now.getTime() - 86400000L);
    String today = day("dd-MM-yyyy", now);
    String yesterday = day("dd-MM-yyyy", dayBefore);

    /**
     * Locale.ENGLISH keeps month names such as "dd MMM" labels the same under any default locale,
     * so they can match the chart text.
     */
    static String day(String format, Date date) {
        return new SimpleDateFormat(format, Locale.ENGLISH).format(date);
    }

    /** Visit 1 yesterday, visits 2 and 3 today; the date column as MainActivity writes it. */
    @Before
    public void saveThreeVisits() {
        // open() returns the same RecordDatabase, which lets the constructor and open be chained.
        RecordDatabase db = new RecordDatabase(app, "PList").open();
        save(db, "Omar Adel", yesterday, "flu", "0100", "Cairo");
        save(db, "Mona Said", today, "cough", null, null);
        save(db, "Omar Adel", today, "fever", null, null);
        // The date string only says yesterday. This statement also moves row 1's TIMESTAMP column
        // back a day, using SQLite's own UTC clock, so the period filter sees it as yesterday too.
        db.database.execSQL("UPDATE PList SET TIMESTAMP = datetime('now', '-1 day') WHERE _id = 1");
        db.close();
    }

    /**
     * Every visit gets age "40 years", gender "Male" and "noImage" in its three image fields.
     * Mobile and address are optional and are null for the two visits saved today.
     */
    static void save(RecordDatabase db, String name, String date, String note, String mobile, String address) {
        db.insertPatient("PList", name, "40 years", "Male", "", date, note, "noImage", "noImage", "noImage",
                "", "", "", "", "", mobile, null, address, null);
    }

    /**
     * commit() writes synchronously, so the next screen opened already reads the new account
     * value.
     */
    void account(String key, String value) {
        new UtilityActivity().getEncryptedPrefs(app).edit().putString(key, value).commit();
    }

    /**
     * idleFor moves the paused looper's clock forward by ms and runs every task due in that span,
     * including delayed posts.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * extras are key and value pairs in turn. An odd count makes the extras[i + 1] read throw.
     * idle(10) then lets work posted during setup run.
     */
    static <A extends Activity> A open(Class<A> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(10);
        return activity;
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle(10);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * getChildAt indexes the attached child views, not adapter positions. The 1000dp-tall screen
     * set on the class lets the seeded rows all be attached at once.
     */
    static View row(Activity screen, int index) {
        return ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(index);
    }

    /** One field of every row the list shows. */
    static List<String> shown(Activity screen, int id) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            values.add(text(list.getChildAt(i), id));
        }
        return values;
    }

    /** The view of the dialog on top whose text contains this, or null. */
    static View inDialog(String text) {
        // Only the most recently shown dialog is searched, so an older dialog underneath is never
        // matched.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
    }

    /**
     * A depth-first search that returns the first TextView whose text contains the string. Buttons
     * are TextViews, so dialog buttons can be found and clicked this way.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void tapInDialog(String text) {
        // If no dialog or no matching view exists, inDialog returns null and this throws, which
        // fails the test.
        inDialog(text).performClick();
        idle(10);
    }

    @Test
    public void listShowsEveryVisitAndTheCount() {
        Activity screen = open(PatientRecordsActivity.class);
        assertEquals("Records: 3", text(screen.getWindow().getDecorView(), R.id.patientCount2));
        // Rows come newest first: id 3 (Omar, fever), id 2 (Mona), then id 1 (Omar, flu).
        assertEquals(asList("Omar Adel", "Mona Said", "Omar Adel"), shown(screen, R.id.txtname));
        // Row 2 is visit 1, the only one saved with a mobile and an address.
        View first = row(screen, 2);
        assertEquals(asList("40 years", yesterday, "flu", "0100", "Cairo"), asList(text(first, R.id.textAge),
                text(first, R.id.txtnumber), text(first, R.id.noteText), text(first, R.id.phone), text(first, R.id.addressOrId)));
    }

    @Test
    public void searchNarrowsTheListAndTheSentNameFillsTheBox() {
        Activity screen = open(PatientRecordsActivity.class, "PNAME", "Mona");
        // Advances two seconds of looper time, so delayed work set off by the PNAME extra has run
        // before the filter box and the list are read.
        idle(2000);
        assertEquals("Mona", text(screen.getWindow().getDecorView(), R.id.myFilter));
        assertEquals(asList("Mona Said"), shown(screen, R.id.txtname));
        ((EditText) screen.findViewById(R.id.myFilter)).setText("fever");
        idle(10);
        assertEquals(asList("fever"), shown(screen, R.id.noteText));
        assertEquals("Records: 1", text(screen.getWindow().getDecorView(), R.id.patientCount2));
    }

    @Test
    public void periodFilterTodayLastSixMonthsAndCancel() {
        RecordDatabase db = new RecordDatabase(app, "PList").open();
        // Visit 1 is moved 170 days back, which is outside Today but still inside the last six
        // months.
        db.database.execSQL("UPDATE PList SET TIMESTAMP = datetime('now', '-170 days') WHERE _id = 1");
        Activity screen = open(PatientRecordsActivity.class);
        tap(screen, R.id.filterRecordsBtn);
        tapInDialog("Today");
        // Today keeps visits 3 and 2, newest first, and drops the 170-day-old visit.
        assertEquals(asList("fever", "cough"), shown(screen, R.id.noteText));
        tap(screen, R.id.filterRecordsBtn);
        tapInDialog("last 6 month");
        assertEquals(asList("fever", "cough", "flu"), shown(screen, R.id.noteText));
        tap(screen, R.id.filterRecordsBtn);
        tapInDialog("Today");
        tap(screen, R.id.filterRecordsBtn);
        // Cancel, after Today was chosen again, brings the count back to all three records.
        tapInDialog("Cancel");
        assertEquals("Records: 3", text(screen.getWindow().getDecorView(), R.id.patientCount2));
    }

    @Test
    public void recordEditedOnADeviceNotInUtcStaysInTodaysRecords() {
        TimeZone zone = TimeZone.getDefault();
        // Tokyo is UTC+9, so for part of each day its local date differs from the UTC date that
        // SQLite's datetime('now') uses. The finally block restores the zone so other tests are
        // not affected.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            Activity editor = open(EditPatient.class, "ID", "2");
            ((EditText) editor.findViewById(R.id.patientFields).findViewWithTag("note")).setText("bronchitis");
            tap(editor, R.id.saveRecordBtn);
            Activity screen = open(PatientRecordsActivity.class);
            tap(screen, R.id.filterRecordsBtn);
            tapInDialog("Today");
            // The edited visit 2 is still listed as today's record, and it stays below visit 3.
            assertEquals(asList("fever", "bronchitis"), shown(screen, R.id.noteText));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void openingARecordNeedsAnActiveTrialAnd300RowsOrPremium() {
        Activity screen = open(PatientRecordsActivity.class);
        // With no account keys stored, opening the list shows "Account Not Active!", and a row tap
        // starts no activity.
        assertTrue(inDialog("Account Not Active!") != null);
        row(screen, 1).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Storing a date far in the future under key "i" makes the same tap open the record.
        account("i", "31/12/2099");
        screen = open(PatientRecordsActivity.class);
        row(screen, 1).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Row 1 is visit 2, so its ID extra is "2".
        assertEquals("2", intent.getStringExtra("ID"));
        Activity editor = Robolectric.buildActivity(EditPatient.class, intent).setup().get();
        EditText note = editor.findViewById(R.id.patientFields).findViewWithTag("note");
        assertEquals("cough", note.getText().toString());
        note.setText("bronchitis");
        ((EditText) editor.findViewById(R.id.patientFields).findViewWithTag("age")).setText("41 years");
        tap(editor, R.id.saveRecordBtn);
        Intent back = shadowOf(editor).getNextStartedActivity();
        // The save sends the user back with FLAG_ACTIVITY_CLEAR_TOP, which reuses the list screen
        // instead of stacking another one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Activity list = Robolectric.buildActivity(PatientRecordsActivity.class, back).setup().get();
        idle(2000);
        // The list rebuilt from the back intent shows only Mona's row, with the age and note just
        // edited.
        assertEquals(asList("Mona Said"), shown(list, R.id.txtname));
        assertEquals(asList("41 years", "bronchitis"), asList(text(row(list, 0), R.id.textAge), text(row(list, 0), R.id.noteText)));

        RecordDatabase db = new RecordDatabase(app, "PList").open();
        // 298 new rows plus the three seeded ones make 301, which is over 300. The limit dialog
        // then appears even with the active date stored.
        for (int i = 0; i < 298; i++) {
            save(db, "Visitor " + i, today, "", null, null);
        }
        screen = open(PatientRecordsActivity.class);
        assertTrue(inDialog("More than 300 Records!") != null);
        row(screen, 0).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void exportNeedsPremiumAndWritesEveryVisitWithItsDrugs() throws Exception {
        // Adds one drug row to the visitDrugsList table. The export is expected to write it into
        // the Drugs column.
        FavoritesDatabase drugs = new FavoritesDatabase(app, "visitDrugsList").open();
        drugs.insertRaw("Paracetamol", "Tab", "1", "after meal", "2");
        drugs.close();
        Activity screen = open(PatientRecordsActivity.class);
        // The expected file is under the public Downloads folder, named with today's dd-MM-yyyy
        // date.
        File xls = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "RxEasy/Excel/RxEasy_patientsRecords_" + today + ".xls");
        // Without key "n" set to "Premium Account", export only shows a dialog with ACCEPT and
        // writes no file.
        tap(screen, R.id.exportBtn);
        assertTrue(inDialog("ACCEPT") != null);
        assertFalse(xls.exists());

        account("n", "Premium Account");
        tap(screen, R.id.exportBtn);
        tapInDialog("All Records");
        // The export finishes off the main thread. The loop polls up to 500 times, about 10 s, for
        // the "Done!" dialog.
        for (int i = 0; i < 500 && inDialog("Done!") == null; i++) {
            Thread.sleep(20);
            idle(10);
        }
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar3).getVisibility());
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(xls))) {
            List<String> header = new ArrayList<>();
            book.getSheetAt(0).getRow(0).forEach(cell -> header.add(cell.getStringCellValue()));
            assertFalse(header.contains("image"));
            // Four physical rows means a header plus one row per visit.
            assertEquals(4, book.getSheetAt(0).getPhysicalNumberOfRows());
            // Sheet rows follow visit id order here, so row 2 is visit 2, Mona's.
            Row mona = book.getSheetAt(0).getRow(2);
            // Columns are found by their header names, so the checks do not depend on the column
            // order.
            assertEquals("Mona Said", mona.getCell(header.indexOf("name")).getStringCellValue());
            assertEquals(today, mona.getCell(header.indexOf("date")).getStringCellValue());
            assertTrue(mona.getCell(header.indexOf("Drugs")).getStringCellValue().contains("Paracetamol"));
            assertTrue(header.contains("address"));
        }
        // The list still reads PList through an open database.
        ((EditText) screen.findViewById(R.id.myFilter)).setText("Omar");
        idle(10);
        // "Omar" matches visits 1 and 3, so the count drops to 2.
        assertEquals("Records: 2", text(screen.getWindow().getDecorView(), R.id.patientCount2));
    }

    @Test
    public void chartShowsTheLastMonthsVisitsOnItsFirstShow() {
        Activity chart = open(ChartActivity.class);
        tap(chart, R.id.showResultBtn);
        // Drawing onto a plain Canvas lets ShadowCanvas record every drawText call in order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888));
        chart.findViewById(R.id.line_view).draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.add(drawn.getDrawnTextEvent(i).text);
        }
        int days = texts.size() / 2; // a label, then a count, for each day from a month back to today
        // A month back to today spans 29 to 32 days, depending on the month length.
        assertTrue(days >= 29 && days <= 32);
        assertEquals(asList(day("dd MMM", dayBefore), day("dd MMM", now)), texts.subList(days - 2, days));
        // The last two counts are 1 for yesterday (visit 1) and 2 for today (visits 2 and 3).
        assertEquals(asList("1", "2"), texts.subList(2 * days - 2, 2 * days));
        // Every other day in the range has a count of "0".
        assertEquals(days - 2, Collections.frequency(texts.subList(days, 2 * days), "0"));
    }

    @Test
    public void prescriptionImageShowsAndIsSharedAsPng() {
        app.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit()
                .putString("PRE_IMAGE", "<body style=\"margin: 0mm; \">Rx Mona</body>").putString("PRE_NAME", "Mona Said").commit();
        Activity screen = open(ImageDetiles.class);
        WebView page = screen.findViewById(R.id.my_wb);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("margin: 2mm; "));
        tap(screen, R.id.fab);
        // The PNG is named after PRE_NAME and written under SharedPrescriptions in the app's files
        // directory.
        assertTrue(new File(app.getFilesDir(), "SharedPrescriptions/Mona Said.png").length() > 0);
        // The started intent carries the real share intent in EXTRA_INTENT, in the way a chooser
        // intent does, so the type is read from the inner intent.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
    }

    @Test
    public void scannedCodeOpensThatRecord() {
        Activity scanner = open(QRCodeActivity.class);
        // The scanner asks for a result as soon as it opens. The test answers with RESULT_OK and
        // the scanned text "RxEasy-2".
        ShadowActivity.IntentForResult camera = shadowOf(scanner).getNextStartedActivityForResult();
        shadowOf(scanner).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "RxEasy-2"));
        Intent intent = shadowOf(scanner).getNextStartedActivity();
        assertEquals(EditPatient.class.getName(), intent.getComponent().getClassName());
        // The number after "RxEasy-" becomes the ID extra, so record 2 opens in EditPatient.
        assertEquals("2", intent.getStringExtra("ID"));
    }
}
