/*
 * Runs the tutorial's role step against Firestore's doctors collection. An assistant's code is
 * looked up as a document id: an unknown code lowers the attempt count shown in the hint, and a
 * known one copies the doctor's name and end date into the account and sets the assistant flag.
 * Running out of attempts continues as a doctor instead. The second test checks that choosing
 * right-to-left after activating makes the prescription HTML right-to-left.
 */
package com.jalnelor.wasfa.account;

import static com.jalnelor.wasfa.account.Ui.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.activities.FullscreenActivity;
import com.jalnelor.wasfa.activities.TutorialsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ralronia.PrescriptionHtml;

import java.util.HashMap;
import java.util.Map;

/** The tutorial as an assistant: a wrong clinic code is refused, the doctor's code is taken. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    @Test
    public void assistantIsBoundOnlyToAnExistingDoctorCode() {
        TutorialsActivity tutorial = open(TutorialsActivity.class, new Intent());
        while (find(tutorial.getWindow().getDecorView(), "Next") != null) {
            tap(tutorial, "Next");
        }
        tap(tutorial, "Done");
        idle(300);
        // Finishing the tutorial creates Plist.db.
        assertTrue(context().getDatabasePath("Plist.db").exists());
        tap(tutorial, "Assistant");
        EditText code = ShadowDialog.getLatestDialog().findViewById(R.id.hiddenEdittext);
        TextView hint = ShadowDialog.getLatestDialog().findViewById(R.id.hintText);

        // Two wrong codes: the remaining count drops by one per wrong code, so the hint shows 2
        // after the first and 1 after the second, as both tests assert.
        code.setText("no-such-code");
        tap(tutorial, "SUBMIT");
        code.setText("no-such-code");
        tap(tutorial, "SUBMIT");
        assertTrue(hint.getText().toString().startsWith("wrong code! 1 Attempts"));
        // A refused code stores no account name.
        assertNull(prefs("account").getString("d", null));

        Map<String, Object> doctor = new HashMap<>();
        doctor.put("name", "Dr Clinic");
        doctor.put("endDate", "01/01/2030");
        // Writing the document before the third try is what makes clinic-code-1 known.
        FirebaseFirestore.getInstance().document("doctors/clinic-code-1").set(doctor);
        code.setText("clinic-code-1");
        tap(tutorial, "SUBMIT");
        next(tutorial, FullscreenActivity.class);
        assertEquals("Dr Clinic", prefs("account").getString("d", ""));
        assertEquals("01/01/2030", prefs("account").getString("i", ""));
        assertTrue(prefs("SHARED_PREFS").getBoolean("assistant", false));
    }

    @Test
    public void rightToLeftChosenAfterActivationIsStoredAsTheSettingsSwitchStoresIt() {
        Map<String, Object> doctor = new HashMap<>();
        doctor.put("name", "Dr Rtl");
        doctor.put("endDate", "01/01/2030");
        FirebaseFirestore.getInstance().document("doctors/rtl-code-1").set(doctor);
        // This variant of the tutorial shows the code dialog right after Done, with no role tap.
        com.jalnelor.wasfa.a.TutorialsActivity tutorial =
                open(com.jalnelor.wasfa.a.TutorialsActivity.class, new Intent());
        while (find(tutorial.getWindow().getDecorView(), "Next") != null) {
            tap(tutorial, "Next");
        }
        tap(tutorial, "Done");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.hiddenEdittext)).setText("rtl-code-1");
        tap(tutorial, "SUBMIT");
        idle(300);
        tap(tutorial, "Right to Left");
        next(tutorial, com.jalnelor.wasfa.FullscreenActivity.class);
        assertTrue(prefs("SHARED_PREFS").getBoolean("right", false));
        // Both the stored flag and the generated prescription header must reflect the
        // right-to-left choice.
        assertTrue(PrescriptionHtml.buildDocumentStart(context(), "").contains(".patient2 {        direction:rtl;"));
    }

    @Test
    public void everyWrongCodeIsAnsweredAndTheLastOneLeadsOnAsDoctor() {
        TutorialsActivity tutorial = open(TutorialsActivity.class, new Intent());
        while (find(tutorial.getWindow().getDecorView(), "Next") != null) {
            tap(tutorial, "Next");
        }
        tap(tutorial, "Done");
        idle(300);
        tap(tutorial, "Assistant");
        EditText code = ShadowDialog.getLatestDialog().findViewById(R.id.hiddenEdittext);
        TextView hint = ShadowDialog.getLatestDialog().findViewById(R.id.hintText);
        code.setText("no-such-code");
        tap(tutorial, "SUBMIT");
        assertTrue(hint.getText().toString().startsWith("wrong code! 2 Attempts"));

        // Three more wrong codes make four in all, and past the last attempt the tutorial offers
        // the layout choice and proceeds without the assistant flag.
        for (int i = 0; i < 3; i++) {
            code.setText("no-such-code");
            tap(tutorial, "SUBMIT");
        }
        tap(tutorial, "Right to Left");
        next(tutorial, FullscreenActivity.class);
        // The default is true, so a missing key would fail just as a stored true would.
        assertFalse(prefs("SHARED_PREFS").getBoolean("assistant", true));
    }
}
