/*
 * Robolectric tests of the drug entry screen. The "intent" extra picks the table a new line goes
 * to: "fromMainAdd" goes to the prescription list, "fromEditAdd" to the visit drugs of group PID,
 * and "FromTemplateDrugs" to the template drugs of group PID. They also check that suggestions
 * come from the learned drug and note tables and that the amount buttons count up and down.
 */
package com.jalnelor.wasfa.drugs;

import static com.jalnelor.wasfa.drugs.Screens.*;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.activities.DrugsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.drugs.DrugDatabase;
import app.drugs.DrugTableHelper;
import app.drugs.FavoritesDatabase;
import app.drugs.ListStore;
import app.ralronia.EscapedText;

/** The drug entry screen, for each "intent" source it handles. */
@RunWith(RobolectricTestRunner.class)
public class DrugEntryTest {
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test opens the drug entry screen, which needs the drugs and notes tables of the
        // first run.
        firstRunTables();
    }

    /**
     * Adds one line as the named caller would; pid may be null when the caller sends no group.
     */
    private void add(String source, String pid, String name) {
        DrugsActivity entry = open(DrugsActivity.class, "intent", source, "PID", pid).get();
        type(entry, R.id.myautocomplete3, name);
        type(entry, R.id.myautocompleteNote, "after meals");
        type(entry, R.id.eTQty, "5");
        tap(entry, R.id.addDrugBtn);
    }

    @Test
    public void eachSourceStoresTheDrugInItsTable() {
        add("fromMainAdd", null, "Ibuprofen 400mg");
        add("fromMainAdd", null, "Omeprazole 20mg");
        // The visit line goes to group "7". Its stored note, asserted below, is "after meals For 5
        // days": the typed note, "For", the count and the default "days" label.
        add("fromEditAdd", "7", "Cetirizine 10mg");
        add("FromTemplateDrugs", "9", "Vitamin D");

        assertEquals(Arrays.asList("Ibuprofen 400mg", "Omeprazole 20mg"),
                column(new ListStore(context).open().getAllItems(), "name"));
        // Prescription lines get COLUMN_ORDER numbers from 1 in the order they are added.
        assertEquals(Arrays.asList("1", "2"), column(new ListStore(context).open().getAllItems(), "COLUMN_ORDER"));
        assertEquals(Arrays.asList("after meals For 5 days"), column(new FavoritesDatabase(context, "visitDrugsList")
                .open().getVisitByGroup("7"), "note"));
        assertEquals(Arrays.asList("Vitamin D"), column(new FavoritesDatabase(context, "templateDrugsTable")
                .open().getByGroup("9"), "name"));
    }

    @Test
    public void suggestsLearnedNamesAndNotesAndCountsTheAmount() {
        // One learned drug and one learned note are stored before the screen opens, so the record
        // count reads 1 and each suggestion list has one item.
        new DrugDatabase(context).insert(new EscapedText("Aspirin 100mg"));
        new DrugTableHelper(context, "notes").insert(new EscapedText("one tablet after meals"));
        DrugsActivity entry = open(DrugsActivity.class, "intent", "fromMainAdd").get();
        assertEquals("Drugs Database Records 1", ((TextView) entry.findViewById(R.id.drugsCountTv)).getText().toString());

        // Typing a prefix of the learned drug makes it the first suggestion of the name field.
        type(entry, R.id.myautocomplete3, "Asp");
        assertEquals("Aspirin 100mg", ((AutoCompleteTextView) entry.findViewById(R.id.myautocomplete3)).getAdapter().getItem(0));
        // The note suggestion matches "meals" even though the learned note does not start with it.
        type(entry, R.id.myautocompleteNote, "meals");
        assertEquals("one tablet after meals", ((AutoCompleteTextView) entry.findViewById(R.id.myautocompleteNote)).getAdapter().getItem(0));

        // Three increases and one decrease leave the amount at 2, one step per tap from an empty
        // start.
        for (int id : new int[]{R.id.increaseBtn, R.id.increaseBtn, R.id.increaseBtn, R.id.decreaseBtn}) {
            tap(entry, id);
        }
        assertEquals("2", ((TextView) entry.findViewById(R.id.Ed_amount)).getText().toString());
    }
}
