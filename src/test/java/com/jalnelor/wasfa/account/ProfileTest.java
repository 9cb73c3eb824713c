package com.jalnelor.wasfa.account;

import static com.jalnelor.wasfa.account.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import com.github.dhaval2404.imagepicker.ImagePickerActivity;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.activities.ProfileActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Job 5: the profile of an activated trial account. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Test
    public void savesHeaderAndLogoRefusesBackupToTrialAndDeletesDrugs() throws Exception {
        Map<String, Object> doctor = new HashMap<>();
        doctor.put("name", "Dr Profile");
        doctor.put("endDate", "01/01/2030");
        FirebaseFirestore.getInstance().document("doctors/profile-code-1").set(doctor);
        SQLiteDatabase drugs = context().openOrCreateDatabase("drugs_db.db", 0, null);
        drugs.execSQL("CREATE TABLE drugs(id INTEGER PRIMARY KEY, name VARCHAR)");
        drugs.execSQL("INSERT INTO drugs(name) VALUES ('Aspirin')");
        Robolectric.setupContentProvider(PicassoProvider.class); // as Android starts it with the app
        ProfileActivity profile = open(ProfileActivity.class,
                new Intent().putExtra("code", "profile-code-1"));

        ((EditText) profile.findViewById(R.id.adjectiveEd)).setText("City Clinic");
        assertEquals("City Clinic", prefs("SHARED_PREFS").getString("adjective", ""));

        profile.findViewById(R.id.logoImage).performClick();
        Intent picker = next(profile, ImagePickerActivity.class);
        File logo = new File(context().getFilesDir(), "logo.jpg");
        assertTrue(logo.createNewFile());
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logo)));
        assertEquals(logo.getPath(), prefs("SHARED_PREFS").getString("logoImage", ""));

        tap(profile, "Back up data");
        tap(profile, "ACCEPT");
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "You need a premium"));

        ((CheckBox) profile.findViewById(R.id.deleteOldDrugsCheckBox)).setChecked(true);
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
        profile.get().onRequestPermissionsResult(
                shadowOf(profile.get()).getLastRequestedPermission().requestCode, asked, new int[]{0, 0});
        idle(10);
        assertEquals("Dr Granted", text(profile.get(), R.id.DrNameTextView));
    }
}
