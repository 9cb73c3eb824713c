/*
 * Exercises the doctor registration form and the code activation flow against the Firestore
 * doctors collection. Registering writes a document whose endDate is today prefixed with "#",
 * which the tests read back by matching the name. Activation takes a document whose endDate has no
 * prefix and copies the code, name and end date into the account preferences. ProfileActivity is
 * also shown refusing wrong codes until the account name is reset.
 */
package com.jalnelor.wasfa.account;

import static com.jalnelor.wasfa.account.Ui.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.a.RegisterationActivity;
import com.jalnelor.wasfa.activities.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Registration adds a pending doctors document; an approved one's id activates. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * Today as day/month/year in English digits, the form that both the pending and the approved
     * endDate use here.
     */
    private final String today = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());

    /** Registers through the form and checks the pending doctors document it added. */
    private void register(RegisterationActivity form, String name) {
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the Google Form is never posted
        // All five text fields get the same name, so the document can later be found by its name
        // field alone.
        int[] ids = {R.id.nameEditText, R.id.infoEditText, R.id.descEditText, R.id.phoneEditText,
                R.id.contryEdittext};
        for (int id : ids) {
            ((EditText) form.findViewById(id)).setText(name);
        }
        ((EditText) form.findViewById(R.id.emailEditText2)).setText("dr@clinic.example");
        tap(form, "Register");
        List<DocumentSnapshot> docs = new ArrayList<>();
        // The listener is added after the tap, and its callbacks fill docs with every document
        // seen while the looper idles below; removing it afterwards stops later writes from adding
        // more.
        ListenerRegistration listening = FirebaseFirestore.getInstance().collection("doctors")
                .addSnapshotListener((s, e) -> docs.addAll(s.getDocuments()));
        idle(10);
        listening.remove();
        for (DocumentSnapshot doc : docs) {
            if (name.equals(doc.getString("name"))) {
                // A pending registration is today's formatted date behind "#", and the first
                // document carrying this name decides the outcome.
                assertEquals("#" + today, doc.getString("endDate"));
                return;
            }
        }
        throw new AssertionError("no doctors document for " + name);
    }

    @Test
    public void registrationAddsADoctorWithAPendingEndDate() {
        RegisterationActivity form = open(RegisterationActivity.class, new Intent());
        register(form, "Dr New");
        // Dismissing the result dialog is what leaves "Check Your Email" as the stored account
        // name.
        tap(form, "OK");
        assertEquals("Check Your Email", prefs("account").getString("d", ""));
    }

    @Test
    public void theGivenCodeActivatesAndThreeWrongCodesReset() {
        // Creates the database file before ProfileActivity starts.
        context().openOrCreateDatabase("drugs_db.db", 0, null).close();
        prefs("account").edit().putString("d", "Dr Old").apply();
        // Each refusal opens a fresh ProfileActivity, and after the third the stored name "Dr Old"
        // has been replaced by "not Registered".
        for (int i = 0; i < 3; i++) {
            ProfileActivity refused = open(ProfileActivity.class,
                    new Intent(context(), ProfileActivity.class).putExtra("code", "wrong-code"));
            assertEquals("Invalid code", text(refused, R.id.p));
        }
        assertEquals("not Registered", prefs("account").getString("d", ""));

        // The licence server approves a registration by writing a plain end date.
        String code = "approved-code";
        Map<String, Object> approved = new HashMap<>();
        approved.put("name", "Dr Activated");
        approved.put("endDate", today);
        // The code doubles as the document id, and entering it in the form below finds this
        // document.
        FirebaseFirestore.getInstance().collection("doctors").document(code).set(approved);
        idle(10);
        RegisterationActivity form = open(RegisterationActivity.class, new Intent());
        tap(form, "I have a code");
        ((EditText) form.findViewById(R.id.codeInputEditText)).setText(code);
        tap(form, "Activate");
        // next checks that Activate started ProfileActivity, and opening it with that intent runs
        // its startup before the preferences are read.
        open(ProfileActivity.class, next(form, ProfileActivity.class));
        assertEquals(code, prefs("account").getString("r", ""));
        assertEquals("Dr Activated", prefs("account").getString("d", ""));
        assertEquals(today, prefs("account").getString("i", ""));
    }

    @Test
    public void anEmailWithSubdomainDigitHyphenAndCapitalsRegistersAndTheResultOffersOnlyOK() {
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the Google Form is never posted
        RegisterationActivity form = open(RegisterationActivity.class, new Intent());
        int[] ids = {R.id.nameEditText, R.id.infoEditText, R.id.descEditText, R.id.phoneEditText,
                R.id.contryEdittext};
        for (int id : ids) {
            ((EditText) form.findViewById(id)).setText("Dr Mail");
        }
        ((EditText) form.findViewById(R.id.emailEditText2)).setText("dr@mail.clinic-2.Example.org");
        // The address set above mixes a subdomain, a digit, a hyphen and capitals, all of which
        // must pass the form's email check.
        tap(form, "Register");
        View result = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(result, "Success"));
        // find matches by prefix, so these check that the result dialog has a Success label and no
        // "Let me check" choice.
        assertNull(find(result, "Let me check"));
    }
}
