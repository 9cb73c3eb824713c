/*
 * Drives the template screens under Robolectric: the template list with its search field and tag
 * chips, the template editor with its drug list, and the cap on templates for a trial account. The
 * static helpers serve all four tests. open builds a screen and runs its queued main-looper work,
 * and addTemplates writes rows into the "TList" store before a screen is built. row renders one
 * list row so its text can be read, and await polls for results that the list filter delivers
 * later.
 */
package com.jalnelor.wasfa.templates;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.Templates.EditTemplates;
import com.jalnelor.wasfa.Templates.TemplatesRecordsActivity;
import com.jalnelor.wasfa.activities.EditDrugDialog;
import com.jalnelor.wasfa.activities.FavActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.drugs.FavoritesDatabase;
import templatedb.TemplateDatabase;

/** The template list, its tags, the template editor and the premium limit. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    /**
     * Builds the activity from the given intent and drives it through setup (create, start, resume
     * and the rest), then idles the main looper 10 ms so work the screen posts during start-up has
     * run before the test reads its views.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(10);
        return activity;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The list filter runs on its own thread and answers on the main looper. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 300 times, each round sleeping 10 ms of real time and then idling the main
        // looper 1 ms so the filter's posted answer gets delivered; it stops as soon as done is
        // true, and the assertion fails the test if it never is, after roughly 3 s.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(1);
        }
        assertTrue(done.getAsBoolean());
    }

    static String row(ListView list, int position, int id) {
        // Asks the adapter for a fresh row view (nothing to recycle), so the text can be read
        // without the ListView ever being laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void addTemplates(String... nameAndNote) {
        // Opens the same "TList" store the list screen reads, so templates written here appear
        // when the screen is next built.
        TemplateDatabase db = new TemplateDatabase(RuntimeEnvironment.getApplication(), "TList").open();
        // Arguments come in pairs of name then note; an odd count makes nameAndNote[i + 1] throw
        // ArrayIndexOutOfBoundsException. With ("Asthma", "wheeze inhaler", "Gastritis",
        // "epigastric pain") the loop runs for i = 0 and i = 2, inserting two templates.
        for (int i = 0; i < nameAndNote.length; i += 2) {
            db.insertTemplate(nameAndNote[i], nameAndNote[i + 1]);
        }
    }

    @Test
    public void firstRunSeedsTheFluTemplateAndSearchNarrowsTheList() throws Exception {
        TemplatesRecordsActivity list = open(TemplatesRecordsActivity.class, new Intent());
        ListView rows = list.findViewById(R.id.listView1);
        // On a first run with no templates, a single seeded "Flu Template" is the only row.
        assertEquals(1, rows.getCount());
        assertEquals("Flu Template", row(rows, 0, R.id.txtname));
        assertTrue(row(rows, 0, R.id.noteText).startsWith("fever,cough"));
        assertFalse(row(rows, 0, R.id.txtnumber).isEmpty());
        // The seeded template's drugs sit in the "templateDrugsTable" store under group "1": four
        // of them, "Adol" first.
        Cursor drugs = new FavoritesDatabase(list, "templateDrugsTable").open().getByGroup("1");
        assertEquals(4, drugs.getCount());
        assertEquals("Adol", drugs.getString(drugs.getColumnIndexOrThrow("name")));

        addTemplates("Asthma", "wheeze inhaler", "Gastritis", "epigastric pain");
        // The list is built again so it reads the two new rows beside the seed, giving three.
        list = open(TemplatesRecordsActivity.class, new Intent());
        ListView all = list.findViewById(R.id.listView1);
        assertEquals(3, all.getCount());
        EditText search = list.findViewById(R.id.searchTempField);
        // Typing one character at a time fires a text change for each; only the Asthma note
        // contains "inhal", so the count settles at 1 once the filter thread answers.
        for (char c : "inhal".toCharArray()) {
            search.append(String.valueOf(c));
        }
        await(() -> all.getCount() == 1);
        assertEquals("Asthma", row(all, 0, R.id.txtname));
    }

    @Test
    public void tagChipsShowFrequentNoteWordsAndFilterTheList() throws Exception {
        // Both notes hold "pain" and "antibiotic" while "ear" and "throat" appear once, so chips
        // read word-count, for example "pain-2" or "ear-1".
        addTemplates("Otitis", "ear pain antibiotic", "Tonsillitis", "throat pain antibiotic");
        TemplatesRecordsActivity list = open(TemplatesRecordsActivity.class, new Intent());
        ChipGroup tags = list.findViewById(R.id.chipGroup);
        assertEquals(View.GONE, tags.getVisibility());
        list.findViewById(R.id.showHideTagsBtn).performClick();
        assertEquals(View.VISIBLE, tags.getVisibility());
        Chip first = (Chip) tags.getChildAt(0);
        // The first chip is expected to be a word counted twice, ahead of once-seen words such as
        // ear-1.
        assertTrue(first.getText().toString().matches("(pain|antibiotic)-2"));
        // If no chip reads "ear-1", ear stays null and the click below throws
        // NullPointerException.
        Chip ear = null;
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (((Chip) tags.getChildAt(i)).getText().toString().equals("ear-1")) ear = (Chip) tags.getChildAt(i);
        }
        // Tapping a tag filters the list to templates whose note holds that word, here only
        // Otitis; the answer comes through the filter thread, hence await.
        ear.performClick();
        ListView rows = list.findViewById(R.id.listView1);
        await(() -> rows.getCount() == 1);
        assertEquals("Otitis", row(rows, 0, R.id.txtname));

        // A second press hides the chips again; the test idles 200 ms before checking, giving the
        // hide time to finish.
        list.findViewById(R.id.showHideTagsBtn).performClick();
        idle(200);
        assertEquals(View.GONE, tags.getVisibility());
    }

    @Test
    public void addAndEditATemplateWithItsDrugs() {
        // The list gets INTENT "fromMain" and PID "9" so the test can later check that both are
        // passed on to the editor.
        TemplatesRecordsActivity list = open(TemplatesRecordsActivity.class,
                new Intent().putExtra("INTENT", "fromMain").putExtra("PID", "9"));
        list.findViewById(R.id.floatingActionButton3).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(EditTemplates.class.getName(), add.getComponent().getClassName());
        EditTemplates editor = open(EditTemplates.class, add);
        ((EditText) editor.findViewById(R.id.templateNameEt)).setText("Migraine");
        ((EditText) editor.findViewById(R.id.templateNoteEt)).setText("headache nausea");
        // Saving a filled-in name and note sets RESULT_OK and finishes the editor.
        editor.findViewById(R.id.saveTemplateBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());

        // On reopening, the new Migraine row is at position 0 and the seeded Flu template has
        // moved to position 1.
        list = open(TemplatesRecordsActivity.class, new Intent().putExtra("INTENT", "fromMain").putExtra("PID", "9"));
        ListView rows = list.findViewById(R.id.listView1);
        assertEquals("Migraine", row(rows, 0, R.id.txtname));
        // Tapping a row starts the editor for a result, carrying the row's ID and NAME and
        // forwarding the INTENT and PID the list received.
        shadowOf(rows).performItemClick(1);
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("1", edit.getStringExtra("ID"));
        assertEquals("Flu Template", edit.getStringExtra("NAME"));
        assertEquals("fromMain", edit.getStringExtra("INTENT"));
        assertEquals("9", edit.getStringExtra("PID"));

        // The controller is kept so the editor can be paused and resumed later, which is how it
        // picks up changes made in the other screens.
        ActivityController<EditTemplates> editing = Robolectric.buildActivity(EditTemplates.class, edit).setup();
        editor = editing.get();
        assertTrue(((EditText) editor.findViewById(R.id.templateNoteEt)).getText().toString().startsWith("fever"));
        ListView drugs = editor.findViewById(R.id.templateDrugsList);
        assertEquals(4, drugs.getCount());
        // Tapping a drug opens EditDrugDialog with the extra "intent" set to "EditTemplate".
        shadowOf(drugs).performItemClick(0);
        Intent drugEdit = shadowOf(editor).getNextStartedActivity();
        assertEquals("EditTemplate", drugEdit.getStringExtra("intent"));
        EditDrugDialog dialog = open(EditDrugDialog.class, drugEdit);
        ((EditText) dialog.findViewById(R.id.E_drug)).setText("Panadol");
        dialog.findViewById(R.id.saveBtn).performClick();

        // The add button opens FavActivity, and tapping its first favourite adds that drug to the
        // template.
        editor.findViewById(R.id.addTemplateDrugBtn).performClick();
        Intent addDrug = shadowOf(editor).getNextStartedActivity();
        assertEquals(FavActivity.class.getName(), addDrug.getComponent().getClassName());
        FavActivity favourites = open(FavActivity.class, addDrug);
        shadowOf((ListView) favourites.findViewById(R.id.FavList)).performItemClick(0);

        // Pausing and resuming makes the editor reload its drugs: 4 seeded plus 1 favourite gives
        // 5, and column 1 of the first row now reads Panadol.
        editing.pause().resume();
        assertEquals(5, drugs.getCount());
        assertEquals("Panadol", ((Cursor) drugs.getItemAtPosition(0)).getString(1));
        ((EditText) editor.findViewById(R.id.templateNameEt)).setText("Flu (adult)");
        editor.findViewById(R.id.saveTemplateBtn).performClick();
        // The editor's result is handed to the list by hand because the two screens were built
        // separately; on receiving it the list finishes.
        shadowOf(list).receiveResult(edit, shadowOf(editor).getResultCode(), null);
        assertTrue(list.isFinishing());
        // Searching the store for "adult" finds the template under its new name.
        Cursor saved = new TemplateDatabase(list, "TList").open().searchTemplates("adult");
        assertEquals(1, saved.getCount());
    }

    @Test
    public void moreThanFiveTemplatesOnATrialAccountDoNotOpen() {
        // Six templates are written before the first open, and the test expects exactly six rows,
        // so no seed joins them.
        addTemplates("A", "a", "B", "b", "C", "c", "D", "d", "E", "e", "F", "f");
        TemplatesRecordsActivity list = open(TemplatesRecordsActivity.class, new Intent());
        ListView rows = list.findViewById(R.id.listView1);
        assertEquals(6, rows.getCount());
        // With more than five templates on a trial account, a dialog is showing as soon as the
        // list opens.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Past the limit, tapping a row starts no activity.
        shadowOf(rows).performItemClick(0);
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
