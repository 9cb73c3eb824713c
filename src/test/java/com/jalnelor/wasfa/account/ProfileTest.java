/*
 * Exercises both profile screens under Robolectric. Each test first writes a doctors/<code>
 * document to Firestore and opens the screen with that code in the extra "code". The trial tests
 * use an endDate in the future, and premiumProfile also sets the note "Premium Account", the text
 * isPremium compares against. The tests then drive the screen's dialogs and file pickers and check
 * the resulting preferences, databases and files.
 */
package com.jalnelor.wasfa.account;

import static com.jalnelor.wasfa.account.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.github.dhaval2404.imagepicker.ImagePickerActivity;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.UtilityActivity;
import com.jalnelor.wasfa.activities.ProfileActivity;
import com.squareup.picasso.PicassoProvider;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** The profile of an activated trial account. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Test
    public void savesHeaderAndLogoRefusesBackupToTrialAndDeletesDrugs() throws Exception {
        Map<String, Object> doctor = new HashMap<>();
        doctor.put("name", "Dr Profile");
        doctor.put("endDate", "01/01/2030");
        FirebaseFirestore.getInstance().document("doctors/profile-code-1").set(doctor);
        // The drugs table starts with one row, so the final count of 0 shows that the delete
        // cleared it.
        SQLiteDatabase drugs = context().openOrCreateDatabase("drugs_db.db", 0, null);
        drugs.execSQL("CREATE TABLE drugs(id INTEGER PRIMARY KEY, name VARCHAR)");
        drugs.execSQL("INSERT INTO drugs(name) VALUES ('Aspirin')");
        Robolectric.setupContentProvider(PicassoProvider.class); // as Android starts it with the app
        ProfileActivity profile = open(ProfileActivity.class,
                new Intent().putExtra("code", "profile-code-1"));

        ((EditText) profile.findViewById(R.id.adjectiveEd)).setText("City Clinic");
        // The typed text is already in SHARED_PREFS "adjective", although no save button was
        // pressed.
        assertEquals("City Clinic", prefs("SHARED_PREFS").getString("adjective", ""));

        profile.findViewById(R.id.logoImage).performClick();
        // Tapping the logo must start ImagePickerActivity; the test answers that request with a
        // file Uri and expects the file's path under "logoImage".
        Intent picker = next(profile, ImagePickerActivity.class);
        File logo = new File(context().getFilesDir(), "logo.jpg");
        assertTrue(logo.createNewFile());
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logo)));
        assertEquals(logo.getPath(), prefs("SHARED_PREFS").getString("logoImage", ""));

        tap(profile, "Back up data");
        // This account has no "Premium Account" note, so confirming a backup must show the premium
        // notice rather than copy anything.
        tap(profile, "ACCEPT");
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "You need a premium"));

        ((CheckBox) profile.findViewById(R.id.deleteOldDrugsCheckBox)).setChecked(true);
        // With the delete box ticked, the same confirmation empties the drugs table, taking it
        // from 1 row to 0.
        tap(profile, "ACCEPT");
        assertEquals(0, drugs.rawQuery("SELECT * FROM drugs", null).getCount());
    }

    @Test
    public void theOtherProfileScreenLoadsOnceStorageIsGrantedAfterItsFirstStart() {
        Map<String, Object> doctor = new HashMap<>();
        doctor.put("name", "Dr Granted");
        doctor.put("endDate", "01/01/2030");
        FirebaseFirestore.getInstance().document("doctors/granted-code-1").set(doctor);
        ActivityController<com.jalnelor.wasfa.a.ProfileActivity> profile = Robolectric.buildActivity(
                com.jalnelor.wasfa.a.ProfileActivity.class, new Intent().putExtra("code", "granted-code-1")).setup();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        shadowOf((Application) context()).grantPermissions(asked);
        // The grant is delivered with the request code the screen itself asked with; 0 is
        // PERMISSION_GRANTED for both permissions. Only after this does the doctor's name from
        // Firestore appear.
        profile.get().onRequestPermissionsResult(
                shadowOf(profile.get()).getLastRequestedPermission().requestCode, asked, new int[]{0, 0});
        idle(10);
        assertEquals("Dr Granted", text(profile.get(), R.id.DrNameTextView));
    }

    /** The profile of a premium account, with a drugs table holding Aspirin. */
    private static ProfileActivity premiumProfile() {
        Map<String, Object> doctor = new HashMap<>();
        doctor.put("name", "Dr Premium");
        doctor.put("endDate", "01/01/2030");
        doctor.put("note", "Premium Account");
        FirebaseFirestore.getInstance().document("doctors/premium-code-1").set(doctor);
        SQLiteDatabase drugs = context().openOrCreateDatabase("drugs_db.db", 0, null);
        drugs.execSQL("CREATE TABLE drugs(id INTEGER PRIMARY KEY, name VARCHAR)");
        drugs.execSQL("INSERT INTO drugs(name) VALUES ('Aspirin')");
        // The database is closed before the screen opens.
        drugs.close();
        Robolectric.setupContentProvider(PicassoProvider.class);
        return open(ProfileActivity.class, new Intent().putExtra("code", "premium-code-1"));
    }

    @Test
    public void importsIntoAnEmptyBackupFolderAndBacksUpThereAfterOneFailedCopy() throws Exception {
        ProfileActivity profile = premiumProfile();
        File picked = new File(context().getCacheDir(), "FAVlist.db");
        SQLiteDatabase fav = SQLiteDatabase.openOrCreateDatabase(picked, null);
        fav.execSQL("CREATE TABLE FList(_id INTEGER PRIMARY KEY, name VARCHAR, dose TEXT, amount TEXT, note TEXT, thegroup TEXT)");
        fav.execSQL("INSERT INTO FList(name) VALUES ('Imported')");
        fav.close();
        // Empties FileProvider's static cache of path settings, so getUriForFile uses the provider
        // built on the next line rather than one kept from an earlier test.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        Robolectric.buildContentProvider(FileProvider.class).create(context().getPackageManager()
                .resolveContentProvider("com.jalnelor.wasfa.fileprovider", PackageManager.GET_META_DATA));
        tap(profile, "Import favorites");
        tap(profile, "ACCEPT");
        // The picker started for a result gets a content Uri for the prepared file. The app's own
        // FAVlist.db must then hold its single row.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(context(), "com.jalnelor.wasfa.fileprovider", picked)));
        SQLiteDatabase imported = SQLiteDatabase.openDatabase(context().getDatabasePath("FAVlist.db").getPath(), null, 0);
        assertEquals(1, imported.rawQuery("SELECT * FROM FList WHERE name = 'Imported'", null).getCount());
        imported.close();

        // A folder where the favourites backup should go makes that one copy fail.
        String backups = UtilityActivity.dbDirPath;
        File blocker = new File(backups, "FAVlist.db");
        // A directory where the favourites backup file should go makes that copy fail.
        assertTrue(blocker.mkdirs());
        try {
            tap(profile, "Back up data");
            tap(profile, "ACCEPT");
            // After that failure, the favourites file lands in the folder with "2" appended to the
            // backup path (…/RxEasy/Db2). Plist.db and drugs_db.db are still written to the first
            // folder.
            assertTrue(new File(backups + "2", "FAVlist.db").isFile());
            assertTrue(new File(backups, "Plist.db").isFile());
            assertTrue(new File(backups, "drugs_db.db").isFile());
        } finally {
            // Removed in finally, so later tests do not find the blocking directory; it is still
            // empty, so delete succeeds.
            blocker.delete();
        }
    }

    @Test
    public void aSpreadsheetWithABadRowAddsNoDrugs() throws Exception {
        ProfileActivity profile = premiumProfile();
        File sheet = new File(context().getCacheDir(), "drugs.xlsx");
        try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(sheet)) {
            XSSFSheet rows = workbook.createSheet();
            rows.createRow(0).createCell(0).setCellValue("Paracetamol");
            // The numeric second row is the bad row. Row 0, "Paracetamol", is valid on its own.
            rows.createRow(1).createCell(0).setCellValue(500);
            workbook.write(out);
        }
        tap(profile, "Import drugs from Excel");
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(sheet)));
        // Sleeps real time as well as idling, so that work outside the main looper can finish; it
        // gives up after 500 rounds of 10 ms.
        for (int i = 0; i < 500 && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Please check") == null; i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Please check drugs."));
        SQLiteDatabase drugs = context().openOrCreateDatabase("drugs_db.db", 0, null);
        // Only the seeded Aspirin row remains, so the valid Paracetamol row was not added either.
        assertEquals(1, drugs.rawQuery("SELECT * FROM drugs", null).getCount());
        drugs.close();
    }
}
