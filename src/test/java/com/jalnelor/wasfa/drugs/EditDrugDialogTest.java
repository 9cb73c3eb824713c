/*
 * Robolectric tests of the edit dialog, opened with the same extras each of its callers sends. The
 * "intent" extra picks the table: "MainActivity" edits a prescription line, "AddDrug",
 * "EditPatient" and "EditTemplate" add to or edit visit and template lines by group PID, and a
 * long press in the favourites list edits a favourite. Each action opens a fresh dialog with the
 * caller's extras, and the results are read back from the tables.
 */
package com.jalnelor.wasfa.drugs;

import static com.jalnelor.wasfa.drugs.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.activities.EditDrugDialog;
import com.jalnelor.wasfa.activities.FavActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import app.drugs.FavoritesDatabase;
import app.drugs.ListStore;

/** The edit dialog on a line of each table, opened with the extras its caller sends. */
@RunWith(RobolectricTestRunner.class)
public class EditDrugDialogTest {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void prescriptionLineSavesKeepsItsOrderGoesToFavouritesAndIsDeleted() {
        ListStore list = new ListStore(context).open();
        // The arguments are, in order, name, dose, amount, note and order; the order value "1" is
        // what the save must keep.
        list.insert("Cefixime 400mg", "CAP", "1", "1-0-0", "1");
        // The row's _id becomes the ID extra, which tells save and delete which row to change.
        String id = column(list.getAllItems(), "_id").get(0);
        // As MainActivity opens it for a tapped line of the prescription.
        String[] extras = {"intent", "MainActivity", "ID", id, "NAME", "Cefixime 400mg", "AMOUNT", "1",
                "NOTE", "1-0-0", "DOSE", "CAP", "ORDER", "1"};
        EditDrugDialog edit = open(EditDrugDialog.class, extras).get();
        // From the prescription the order field is shown and the group field is hidden.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.orderEt).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.textinputlay).getVisibility());
        type(edit, R.id.E_note, "1-0-1 for 7 days");
        tap(edit, R.id.saveBtn);
        assertEquals(Arrays.asList("1-0-1 for 7 days"), column(list.getAllItems(), "note"));
        // Saving rewrites the note but leaves COLUMN_ORDER at "1".
        assertEquals(Arrays.asList("1"), column(list.getAllItems(), "COLUMN_ORDER"));

        tap(open(EditDrugDialog.class, extras).get(), R.id.addTofav);
        // The favourite is found by part of its name, and it carries the line's dose "CAP".
        assertEquals(Arrays.asList("CAP"), column(new FavoritesDatabase(context, "FList").open()
                .searchByField("Cefixime", "name"), "dose"));

        tap(open(EditDrugDialog.class, extras).get(), R.id.deleteBtn);
        // Deleting removes the only line, so the list is empty.
        assertEquals(0, list.getAllItems().getCount());
    }

    @Test
    public void favouriteLongPressedInTheListIsSavedWithANewTag() {
        // Opened from the main screen, the favourites list holds the two sample favourites; row 1
        // is the paracetamol one.
        ActivityController<FavActivity> favourites = open(FavActivity.class, "intent", "fromMainAddFav");
        FavActivity fav = favourites.get();
        ListView rows = fav.findViewById(R.id.FavList);
        // The long press is fired through the listener with no view, since only the position and
        // id are used.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, rows.getAdapter().getItemId(1));
        Intent next = shadowOf(fav).getNextStartedActivity();
        EditDrugDialog edit = start(EditDrugDialog.class, next).get();
        // An existing favourite hides the add-to-favourites button.
        assertEquals(View.GONE, edit.findViewById(R.id.addTofav).getVisibility());
        type(edit, R.id.eGroup, "fever");
        tap(edit, R.id.saveBtn);

        // The restart makes the favourites screen reload. It still has two rows, so the save
        // updated the favourite instead of adding one.
        favourites.pause().stop().restart().resume();
        assertEquals(Arrays.asList("fever"), column(new FavoritesDatabase(context, "FList").open()
                .searchByField("paracetamol", "name"), "thegroup"));
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void visitAndTemplateLinesAreAddedSavedUnderTheirGroupAndDeleted() {
        FavoritesDatabase visit = new FavoritesDatabase(context, "visitDrugsList").open();
        FavoritesDatabase template = new FavoritesDatabase(context, "templateDrugsTable").open();
        // EditPatient's add button, then its line and a template line as their screens open them.
        EditDrugDialog add = open(EditDrugDialog.class, "intent", "AddDrug", "PID", "7").get();
        type(add, R.id.E_drug, "Zinc 50mg");
        tap(add, R.id.saveBtn);
        // A template line is inserted straight into group 9 so the dialog has a row to edit.
        template.insertRaw("Iron", "Tab", "1", "daily", "9");
        String visitId = column(visit.getVisitByGroup("7"), "_id").get(0);
        String templateId = column(template.getByGroup("9"), "_id").get(0);

        // Each entry holds the caller, the group and the row id. The placeholder NAME "x" is
        // replaced by the typed name before saving.
        for (String[] line : new String[][]{{"EditPatient", "7", visitId}, {"EditTemplate", "9", templateId}}) {
            EditDrugDialog edit = open(EditDrugDialog.class, "intent", line[0], "PID", line[1], "ID", line[2],
                    "NAME", "x", "DOSE", "Tab", "AMOUNT", "2", "NOTE", "daily").get();
            type(edit, R.id.E_drug, "Saved " + line[0]);
            tap(edit, R.id.saveBtn);
        }
        assertEquals(Arrays.asList("Saved EditPatient"), column(visit.getVisitByGroup("7"), "name"));
        assertEquals(Arrays.asList("Saved EditTemplate"), column(template.getByGroup("9"), "name"));

        // Deleting needs only the caller, the group and the row id.
        tap(open(EditDrugDialog.class, "intent", "EditPatient", "PID", "7", "ID", visitId).get(), R.id.deleteBtn);
        tap(open(EditDrugDialog.class, "intent", "EditTemplate", "PID", "9", "ID", templateId).get(), R.id.deleteBtn);
        assertEquals(Collections.emptyList(), column(visit.getVisitByGroup("7"), "name"));
        assertEquals(Collections.emptyList(), column(template.getByGroup("9"), "name"));
    }
}
