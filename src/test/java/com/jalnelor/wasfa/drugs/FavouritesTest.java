/*
 * Robolectric tests of the favourites list as the main screen opens it. Before each test the
 * first-run tables are made, the screen is started, and its list and tag chips are kept in fields.
 * The text filter and a tapped chip both narrow the rows and the shown chips; the filter runs off
 * the main thread, so waitUntil is used. Adding a favourite goes through the drug entry screen,
 * and restarting the kept controller reloads the list.
 */
package com.jalnelor.wasfa.drugs;

import static com.jalnelor.wasfa.drugs.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.activities.DrugsActivity;
import com.jalnelor.wasfa.activities.FavActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.drugs.FavoritesDatabase;
import app.drugs.ListStore;

/** The favourites list as MainActivity's favourites button opens it. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    /**
     * Kept so a test can cycle the screen through restart and see it reload from the table.
     */
    ActivityController<FavActivity> controller;
    FavActivity fav;
    ListView list;
    ChipGroup chips;

    @Before
    public void openFromMain() {
        firstRunTables();
        controller = open(FavActivity.class, "intent", "fromMainAddFav");
        fav = controller.get();
        list = fav.findViewById(R.id.FavList);
        chips = fav.findViewById(R.id.chipGroup);
    }

    /**
     * Counts only visible chips, because filtering hides chips instead of removing them.
     */
    private List<String> shownChips() {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (chips.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add(((Chip) chips.getChildAt(i)).getText().toString());
            }
        }
        return shown;
    }

    private String shown(int row, int id) {
        // Builds the row view straight from the adapter with no recycled view, so the list does
        // not need to be laid out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listFiltersTagsAndCopiesIntoThePrescription() throws Exception {
        // A new user finds the two sample favourites, with their tags as chips.
        assertEquals(2, list.getAdapter().getCount());
        // The note is shown with a leading space, and the last value is the row's tag.
        assertEquals(Arrays.asList("ASPIRIN ADULT 300mg", "Tab", "1", " 1-1-1 After meal", "sniffles"),
                Arrays.asList(shown(0, R.id.textview_name_item), shown(0, R.id.dose_textView),
                        shown(0, R.id.textview_amount_item), shown(0, R.id.textview_note), shown(0, R.id.groupTv)));
        // Chips come in alphabetical order, one per tag among the rows.
        assertEquals(Arrays.asList("cold", "sniffles"), shownChips());

        type(fav, R.id.filterET, "cold");
        // The filter matches the tag "cold", which only the paracetamol row has, and the chips
        // narrow to that row's tags.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("paracetamol 500mg", shown(0, R.id.textview_name_item));
        assertEquals(Arrays.asList("cold"), shownChips());

        type(fav, R.id.filterET, "");
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Chip 1 is "sniffles", which leaves only the aspirin row.
        chips.getChildAt(1).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("ASPIRIN ADULT 300mg", shown(0, R.id.textview_name_item));

        tap(fav, R.id.showHideTagsBtn);
        // Hiding the tags is animated, so 200 ms pass before the chip group is gone; showing them
        // needs no wait.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, chips.getVisibility());
        tap(fav, R.id.showHideTagsBtn);
        assertEquals(View.VISIBLE, chips.getVisibility());

        // Gives the list a size so its first row exists as a child view for the click.
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        // Tapping a favourite copies it into the prescription list.
        assertEquals(Arrays.asList("ASPIRIN ADULT 300mg"),
                column(new ListStore(fav).open().getAllItems(), "name"));
    }

    @Test
    public void filterFindingNothingShowsNoRowAndNoTag() throws Exception {
        type(fav, R.id.filterET, "zzz");
        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertTrue(shownChips().isEmpty());
    }

    @Test
    public void addedFavouriteIsStoredWithItsTagsAndShownOnReturn() throws Exception {
        tap(fav, R.id.addNewFavDrug);
        Intent next = shadowOf(fav).getNextStartedActivity();
        // The add button starts the drug entry screen with "fromFavAdd", which shows the group
        // field.
        assertEquals("fromFavAdd", next.getStringExtra("intent"));
        DrugsActivity add = start(DrugsActivity.class, next).get();
        assertEquals(View.VISIBLE, add.findViewById(R.id.groupTextField).getVisibility());
        type(add, R.id.myautocomplete3, "Amoxicillin 500mg");
        type(add, R.id.myautocompleteNote, "1-0-1 after meal");
        type(add, R.id.eGroup, "flu / cough");
        tap(add, R.id.increaseBtn);
        // Two increases store the amount "2".
        tap(add, R.id.increaseBtn);
        tap(add, R.id.addDrugBtn);

        FavoritesDatabase favourites = new FavoritesDatabase(fav, "FList").open();
        assertEquals(Arrays.asList("flu / cough"), column(favourites.searchByField("Amoxicillin", "name"), "thegroup"));
        assertEquals(Arrays.asList("2"), column(favourites.searchByField("Amoxicillin", "name"), "amount"));

        controller.pause().stop().restart().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(3, list.getAdapter().getCount());
        // The tag "flu / cough" is split on the slash into "flu" and "cough", and these join the
        // sample tags in alphabetical order.
        assertEquals(Arrays.asList("cold", "cough", "flu", "sniffles"), shownChips());
    }
}
