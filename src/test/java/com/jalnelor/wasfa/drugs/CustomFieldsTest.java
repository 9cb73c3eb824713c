/*
 * Robolectric tests of the custom field labels screen. Labels typed there land in the SHARED_PREFS
 * preferences at once, and the drug entry screen reads them back into its duration spinner and
 * into the prescription note it builds. The reset button, confirmed in a dialog, restores the
 * default labels both in the preferences and in the fields still on screen. The drug entry screen
 * needs firstRunTables before it is opened.
 */
package com.jalnelor.wasfa.drugs;

import static com.jalnelor.wasfa.drugs.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.activities.CustomFieldsActivity;
import com.jalnelor.wasfa.activities.DrugsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.drugs.ListStore;

/** The custom field labels, opened as the prescription settings open them. */
@RunWith(RobolectricTestRunner.class)
public class CustomFieldsTest {
    Context context = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the screen writes, so each assertion reads what the screen stored
     * without reopening anything.
     */
    SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

    @Test
    public void labelsAreSavedUsedResetAndTheDeveloperIsReachable() {
        CustomFieldsActivity fields = open(CustomFieldsActivity.class).get();
        // No save button is tapped; the assertion below shows that typing into a field is enough
        // to store its label under the key "Name".
        type(fields, R.id.Name, "Patient:");
        type(fields, R.id.CFor, " pendant ");
        type(fields, R.id.days, "jours");
        assertEquals("Patient:", prefs.getString("Name", null));

        // The drug entry writes the duration with these words into the prescription line.
        firstRunTables();
        DrugsActivity entry = open(DrugsActivity.class, "intent", "fromMainAdd").get();
        // The duration spinner offers the days label typed above in place of the default one.
        assertEquals("jours", ((Spinner) entry.findViewById(R.id.yspinner2)).getSelectedItem());
        type(entry, R.id.myautocomplete3, "Ibuprofen");
        type(entry, R.id.myautocompleteNote, "1-1-1");
        type(entry, R.id.eTQty, "3");
        tap(entry, R.id.addDrugBtn);
        // The note joins the dose note, the CFor label exactly as typed with its spaces, the
        // count, a space and the days label: "1-1-1" + " pendant " + "3" + " " + "jours" gives
        // "1-1-1 pendant 3 jours".
        assertEquals(Arrays.asList("1-1-1 pendant 3 jours"), column(new ListStore(context).open().getAllItems(), "note"));

        // Reset is tapped on the fields screen opened at the start, which stays alive while the
        // drug entry runs.
        tap(fields, R.id.resetBtn);
        tapInDialog("OK Reset");
        assertEquals("Name:", prefs.getString("Name", null));
        assertEquals("days", prefs.getString("days", null));
        assertEquals("Name:", ((TextView) fields.findViewById(R.id.Name)).getText().toString());

        tap(fields, R.id.sendMailToUs);
        tapInDialog("Mail");
        // The developer mail goes out wrapped in a chooser, so the real mail intent is its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(fields).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void resetAlsoRestoresTheResidentLabel() {
        CustomFieldsActivity fields = open(CustomFieldsActivity.class).get();
        type(fields, R.id.resident, "living in");
        tap(fields, R.id.resetBtn);
        tapInDialog("OK Reset");
        // The resident label is stored under the key "resident in", which is also its default
        // value.
        assertEquals("resident in", prefs.getString("resident in", null));
        assertEquals("resident in", ((TextView) fields.findViewById(R.id.resident)).getText().toString());
    }
}
