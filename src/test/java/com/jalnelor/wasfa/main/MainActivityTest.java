/*
 * Robolectric tests of the prescription screen, one per job: adding and editing drug lines,
 * learned suggestions, saving the patient visit, printing, sharing as PDF or text, cropping a
 * picture, the navigation buttons and drawer, the launch counter and an expired account. setUp
 * stores an account valid for 30 more days, creates the suggestion tables and grants storage and
 * camera permissions. Each test then starts the screen through start. Small helpers type, tap,
 * read tables and work the top dialog, which is walked as a view tree.
 */
package com.jalnelor.wasfa.main;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelor.wasfa.MainActivity;
import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.SettingsActivity;
import com.jalnelor.wasfa.a.AboutAppActivity;
import com.jalnelor.wasfa.a.AdvicesActivity;
import com.jalnelor.wasfa.a.RegisterationActivity;
import com.jalnelor.wasfa.a.ReportActivity;
import com.jalnelor.wasfa.activities.EditDrugDialog;
import com.jalnelor.wasfa.activities.FavActivity;
import com.jalnelor.wasfa.patient.PatientRecordsActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.drugs.FavoritesDatabase;
import app.drugs.ListStore;
import app.records.RecordDatabase;

/** The prescription screen, started as the start screen starts it, one test per job. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can pause and resume the screen, which makes it reload its lists.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    @Before
    public void setUp() {
        // The expiry date is 30 days ahead, so the account is active unless a test overwrites it.
        account("i", day(30));
        // The drugs, notes and acc suggestion tables, as the first-run tutorial creates them.
        SQLiteDatabase db = app.openOrCreateDatabase("drugs_db.db", 0, null);
        for (String table : new String[]{"drugs", "notes", "acc"}) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + "(id INTEGER PRIMARY KEY , name VARCHAR )");
        }
        db.close();
        // With these granted, printing, sharing and picking pictures go ahead without a permission
        // request.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA);
    }

    @Test
    public void addsADrugLineAndNothingForAnEmptyName() {
        start(null);
        addDrug("Paracetamol", "after meals", "5");
        // The form was cleared by the add, so this second tap has an empty name and must add
        // nothing.
        tap(R.id.button_add_Item);
        Cursor rows = listRows();
        assertEquals(1, rows.getCount());
        // Spinner position 1 gives the dose "TAB". The note becomes "after meals" + " For " + "5"
        // + " days", and the two increases give amount 2.
        assertEquals("Paracetamol|TAB|after meals For 5 days|2", row(rows, "name", "dose", "note", "amount"));
        assertEquals(1, ((ListView) main.findViewById(R.id.drugsList)).getAdapter().getCount());
        assertEquals("Rx : 1 Items", text(R.id.rxitemsText));
        // After an add the name, amount and days fields are empty again.
        assertEquals("", text(R.id.myautocomplete3) + text(R.id.Ed_amount) + text(R.id.eTQty));
    }

    @Test
    public void offersWordsTypedBefore() {
        start(null);
        // Adding the line stores its name and note as suggestions, and appending "fever" stores it
        // as a complaint, which the status field also suggests.
        addDrug("Amoxicillin", "twice daily", "");
        type(R.id.CCAutoComplete, "fever");
        tap(R.id.appendCCBtn);
        type(R.id.myautocomplete3, "amox");
        type(R.id.myautocompleteNote, "twice");
        type(R.id.statusET, "fev");
        assertEquals("Amoxicillin", suggestion(R.id.myautocomplete3));
        assertEquals("twice daily", suggestion(R.id.myautocompleteNote));
        assertEquals("fever", suggestion(R.id.statusET));
    }

    @Test
    public void editsAndDeletesADrugLineThroughTheEditDialog() {
        start(null);
        addDrug("Paracetamol", "", "");
        addDrug("Ibuprofen", "", "");
        ListView list = main.findViewById(R.id.drugsList);
        // The click needs no row view. The first line is sent with ORDER "0".
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditDrugDialog.class.getName(), edit.getComponent().getClassName());
        assertEquals("0", edit.getStringExtra("ORDER"));
        // The captured intent is started by hand, as the system would start it.
        EditDrugDialog dialog = Robolectric.buildActivity(EditDrugDialog.class, edit).setup().get();
        ((TextView) dialog.findViewById(R.id.E_drug)).setText("Paracetamol 500");
        dialog.findViewById(R.id.saveBtn).performClick();
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        Robolectric.buildActivity(EditDrugDialog.class, shadowOf(main).getNextStartedActivity())
                .setup().get().findViewById(R.id.deleteBtn).performClick();
        // Pausing and resuming makes the screen reload the lines the dialogs changed.
        screen.pause().resume();
        Cursor rows = listRows();
        assertEquals(1, rows.getCount());
        assertEquals("Paracetamol 500", row(rows, "name"));
        assertEquals("Rx : 1 Items", text(R.id.rxitemsText));
    }

    @Test
    public void savesThePatientFieldsVitalsFollowUpAndHiddenNote() {
        start(null);
        type(R.id.patintNamet, "Sara");
        type(R.id.age, "30");
        // One tap turns the gender from its default to Female.
        tap(R.id.genderToggelBtn);
        type(R.id.statusET2, "120/80");
        type(R.id.statusET, "flu");
        for (String complaint : new String[]{"fever", "cough"}) {
            type(R.id.CCAutoComplete, complaint);
            tap(R.id.appendCCBtn);
        }
        type(R.id.invAutoComplete, "CBC");
        tap(R.id.appendInvsBtn);
        main.picDate(null);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March and the follow-up is stored
        // day/month/year without padding: "4/3/2030".
        date.updateDate(2030, 2, 4);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        main.edii(null);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.hiddenEdittext)).setText("private");
        dialogButton("OK");
        save();
        Cursor record = records();
        // The age "30" is stored as "30 years" and the complaints are joined with " , ".
        assertEquals("Sara|30 years|Female|flu|fever , cough|CBC|4/3/2030|private",
                row(record, "name", "age", "gender", "note", "CC", "investigation", "followup", "hiddenNote"));
        // The blood pressure typed in the status field is written into the examination as
        // "BP:120/80mm-Hg".
        assertTrue(row(record, "examination").contains("BP:120/80mm-Hg"));
    }

    @Test
    public void printsTheHtmlWithSignatureAndLogo() throws Exception {
        // Files and prefs as the signature and profile screens leave them; the options are on.
        app.getSharedPreferences("SHARED_PREFS", 0).edit()
                .putString("DrSignatureImage", picture("DrSignatureImage_1.jpg").getPath())
                .putString("logoImage", picture("logo.png").getPath())
                .putBoolean("Signature", true).putBoolean("logo", true).commit();
        start(null);
        type(R.id.patintNamet, "Omar");
        addDrug("Paracetamol", "after meals", "");
        tap(R.id.printBtn);
        // The print view is a private field, so it is read by reflection; the page was loaded with
        // a base URL.
        ShadowWebView web = shadowOf((android.webkit.WebView) ReflectionHelpers.getField(main, "mWebView"));
        String html = web.getLastLoadDataWithBaseURL().data;
        // The page must hold the patient, the drug in bold with its dose, the signature and logo
        // images, the "down" class and an inline base64 PNG.
        for (String part : new String[]{"Omar", "<b> Paracetamol TAB</b>", "alt=\"Signature\"", "alt=\"Logo\"",
                "class=\"down\"", "<img src=\"data:image/png;base64,"}) {
            assertTrue(part, html.contains(part));
        }
        // Runs the page-finished callbacks, so the code that follows a loaded page also runs in
        // the test.
        web.performSuccessfulPageLoadClientCallbacks();
    }

    @Test
    public void sharesAPdfThatIsWrittenBeforeItOpens() throws Exception {
        // FileProvider keeps the storage root of an earlier test in a static cache.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        start(null);
        type(R.id.patintNamet, "Omar");
        addDrug("Paracetamol", "", "");
        tap(R.id.shareBtn);
        dialogButton("PDF file");
        String day = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
        // The file name joins the patient name and today's date in dd-MM-yyyy under the shared
        // prescriptions folder. A nonzero length shows it was written before the viewer intent
        // went out.
        File pdf = new File(Environment.getExternalStorageDirectory(),
                "RxEasy/SharedPrescriptions/RxEasy | Omar " + day + ".pdf");
        assertTrue(pdf.length() > 0);
        // The PDF viewer intent is wrapped in a chooser.
        Intent view = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW + " application/pdf", view.getAction() + " " + view.getType());
    }

    @Test
    public void sharesAsText() {
        start(null);
        type(R.id.patintNamet, "Omar");
        addDrug("Paracetamol", "after meals", "");
        tap(R.id.shareBtn);
        dialogButton("Text");
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Each drug line is shared as "- name /dose /note".
        assertTrue(text, text.contains("Omar") && text.contains("- Paracetamol /TAB /after meals"));
    }

    @Test
    public void savesTheVisitWithItsDrugsAndClearsTheForm() {
        start(null);
        type(R.id.patintNamet, "Sara");
        type(R.id.age, "30");
        type(R.id.CCAutoComplete, "fever");
        tap(R.id.appendCCBtn);
        addDrug("Paracetamol", "", "");
        addDrug("Ibuprofen", "", "");
        save();
        Cursor record = records();
        assertEquals(1, record.getCount());
        // The visit's drugs are stored under the record's _id as their group.
        Cursor drugs = new FavoritesDatabase(app, "visitDrugsList").open().getVisitByGroup(row(record, "_id"));
        assertEquals(2, drugs.getCount());
        // Saving empties the prescription list.
        assertEquals(0, listRows().getCount());
        // A long press on save opens the patient records screen, which lists the one saved visit.
        main.findViewById(R.id.saveBtn).performLongClick();
        Activity records = Robolectric.buildActivity(PatientRecordsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(1, ((RecyclerView) records.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("", text(R.id.patintNamet) + text(R.id.age) + text(R.id.CCET));
        type(R.id.CCAutoComplete, "cough");
        tap(R.id.appendCCBtn);
        // The complaint field holds only "cough", so no earlier complaint remains after the save.
        assertEquals("cough", text(R.id.CCET));
    }

    @Test
    public void anEmptyNameSavesNothing() {
        start(null);
        type(R.id.age, "30");
        addDrug("Paracetamol", "", "");
        save();
        assertEquals(0, records().getCount());
        // The name field shows this error, and no record is written.
        assertEquals("Please Add Name !", ((TextView) main.findViewById(R.id.patintNamet)).getError());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropsAPickedPictureAndKeepsSharePermissionApart() throws Exception {
        start(null);
        tap(R.id.adimg);
        ShadowActivity shadow = shadowOf(main);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // The picked picture is a 400x400 PNG; feeding it back makes the screen start the cropper.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("photo.png"))));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The cropper's result is handed back to the screen, which saves the cropped file.
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Uri cropped = ReflectionHelpers.getField(main, "image1Uri");
        Bitmap image = BitmapFactory.decodeFile(cropped.getPath());
        // The saved crop is 800x600, not the 400x400 of the source.
        assertEquals("800x600", image.getWidth() + "x" + image.getHeight());
        // Share PDF without the storage permission asks with its own code; granting it opens no picker.
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        shadow.clearNextStartedActivities();
        type(R.id.patintNamet, "Omar");
        main.sharePdf();
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        // Result 0 is PERMISSION_GRANTED for the request code 1 asked above.
        main.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void drawerAndButtonsOpenTheirScreens() {
        start(null);
        // Each entry pairs a button id with the screen it must start.
        Object[][] screens = {{R.id.custRecords, PatientRecordsActivity.class}, {R.id.favBtn, FavActivity.class},
                {R.id.reportBtn, ReportActivity.class}, {R.id.allowBtn, AdvicesActivity.class},
                {R.id.preSetting, SettingsActivity.class}, {R.id.registerTextB, RegisterationActivity.class},
                {R.id.aboutTextB, AboutAppActivity.class}};
        for (Object[] entry : screens) {
            tap((Integer) entry[0]);
            // Some buttons start their screen after a delay, so 300 ms pass before the started
            // intent is read.
            idle(300);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            // With no registration, the settings screen gets the doctor name "not Registered".
            if (entry[1] == SettingsActivity.class) assertEquals("not Registered", next.getStringExtra("DRNAME"));
            if (entry[1] == FavActivity.class) assertEquals("fromMainAddFav", next.getStringExtra("intent"));
        }
        // The about screen is built on its own to check that its close button finishes it.
        Activity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        about.findViewById(R.id.aboutCloseBtn).performClick();
        assertTrue(about.isFinishing());
        tap(R.id.recommendBtn);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        tap(R.id.contact);
        assertTrue(dialogText().contains("Contact Developer"));
        DrawerLayout drawer = main.findViewById(R.id.activity_main);
        tap(R.id.drawBtn);
        settle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the open drawer; the second one finishes the screen.
        main.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void countsLaunchesAndAsksToRegisterOnTheNinth() {
        // The stored count is 8; this start raises it to 9, which shows the register dialog.
        app.getSharedPreferences("pirate", 0).edit().putLong("launch_count_l", 8).commit();
        start(null);
        assertEquals(9, app.getSharedPreferences("pirate", 0).getLong("launch_count_l", 0));
        assertTrue(dialogText().contains("register now"));
        dialogButton("OK");
        Intent register = shadowOf(main).getNextStartedActivity();
        assertEquals(RegisterationActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("enterData", register.getStringExtra("enterData"));
        // Accepting the dialog starts registration with "enterData" and finishes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void anExpiredAccountCannotPrintOrSharePdf() {
        // The account expired two days ago.
        account("i", day(-2));
        start(null);
        type(R.id.patintNamet, "Omar");
        // For an expired account the ad view is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        tap(R.id.printBtn);
        assertTrue(dialogText().contains("Not Active Account"));
        // Printing stops at the dialog, before any web view is made.
        assertNull(ReflectionHelpers.getField(main, "mWebView"));
        tap(R.id.shareBtn);
        dialogButton("PDF file");
        assertTrue(dialogText().contains("Not Active Account"));
        // The PDF share is also stopped before its folder is created.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "RxEasy/SharedPrescriptions").exists());
    }

    @Test
    public void aWaitingListPatientFillsTheForm() {
        start(new Intent().putExtra("NAME", "Huda").putExtra("AGE", "40years").putExtra("gender", "Female")
                .putExtra("chiefComplaint", "headache").putExtra("bloodp", "130/85").putExtra("wet", "70"));
        // The AGE extra "40years" is split into the number "40" and the spinner unit "years", and
        // the weight extra "70" is shown in the examination as "Wt: 70".
        assertEquals("Huda|40|years|Female|headache|130/85|Wt: 70", text(R.id.patintNamet) + "|" + text(R.id.age)
                + "|" + ((Spinner) main.findViewById(R.id.yspinner)).getSelectedItem() + "|"
                + text(R.id.genderToggelBtn) + "|" + text(R.id.CCET) + "|" + text(R.id.statusET2) + "|" + text(R.id.ExmET));
    }

    /** Lets the drawer's slide run to its end: time passes and the screen is drawn. */
    private void settle() {
        idle(500);
        View screen = main.getWindow().getDecorView();
        // A full draw into an offscreen bitmap of the screen's size lets the drawer take its final
        // position.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        idle(0);
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task due by then; 0 runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void start(Intent extras) {
        Intent intent = new Intent(app, MainActivity.class);
        // putExtras copies all extras of the given intent; null means none.
        if (extras != null) intent.putExtras(extras);
        // setup runs create, start and resume, so the screen is visible and its listeners are
        // live.
        screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = screen.get();
    }

    private void account(String key, String value) {
        app.getSharedPreferences("account", 0).edit().putString(key, value).commit();
    }

    private static String day(int fromToday) {
        // 86,400,000 ms is one day, so day(-2) gives the date two days ago in dd/MM/yyyy.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() + fromToday * 86_400_000L));
    }

    private void addDrug(String name, String note, String days) {
        type(R.id.myautocomplete3, name);
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(1);
        type(R.id.myautocompleteNote, note);
        type(R.id.eTQty, days);
        tap(R.id.button_increase);
        tap(R.id.button_increase);
        tap(R.id.button_add_Item);
    }

    private void save() {
        tap(R.id.saveBtn);
        // Saving asks for confirmation, and nothing is stored until OK is tapped.
        dialogButton("OK");
    }

    private void type(int id, String text) {
        ((TextView) main.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        idle(0);
    }

    private String suggestion(int id) {
        return (String) ((AutoCompleteTextView) main.findViewById(id)).getAdapter().getItem(0);
    }

    private Cursor listRows() {
        return new ListStore(app).open().getAllItems();
    }

    private Cursor records() {
        return new RecordDatabase(app, "PList").open().queryByPeriod(0);
    }

    private static String row(Cursor cursor, String... columns) {
        // Reads only the first row and joins the named columns with "|".
        cursor.moveToFirst();
        StringBuilder values = new StringBuilder();
        for (String column : columns) {
            values.append(values.length() > 0 ? "|" : "").append(cursor.getString(cursor.getColumnIndexOrThrow(column)));
        }
        return values.toString();
    }

    private File picture(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 400x400 PNG is written whatever extension the name has.
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The texts of the dialog on top; the view that shows label is tapped when label is given. */
    private static String dialogText(View view, String label) {
        // Each text view adds its text and a newline, depth first, so the texts of the whole
        // dialog come back in one string.
        String all = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        // A view whose text equals the label exactly is clicked, and the walk still goes on
        // through the rest of the tree.
        if (all.equals(label + "\n")) view.performClick();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all += dialogText(((ViewGroup) view).getChildAt(i), label);
        }
        return all;
    }

    private String dialogText() {
        // With no label, the walk only collects text.
        return dialogText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null);
    }

    private void dialogButton(String label) {
        dialogText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        // Runs the work the tapped button posted.
        idle(0);
    }
}
