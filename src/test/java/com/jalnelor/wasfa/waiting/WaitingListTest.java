/*
 * Exercises the clinic waiting list in its two roles: the assistant adds, edits and deletes
 * patients through NewPatientActivity, and the doctor turns a patient into a prescription in
 * MainActivity. Each test first calls list, which writes the clinic number, trial expiry and role
 * to shared preferences and then builds the screen, so one clinic can be reopened in another role.
 * add drives the round trip from the list's button through the form. rows forces the RecyclerView
 * to lay out so row can reach its view holders, and choose taps a row and then a labelled button
 * in the dialog it opens.
 */
package com.jalnelor.wasfa.waiting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelor.wasfa.MainActivity;
import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.activities.FullscreenActivity;
import com.jalnelor.wasfa.waitingList.NewPatientActivity;
import com.jalnelor.wasfa.waitingList.WaitingListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The clinic waiting list. Each test uses its own clinic, as the store lives on. */
@RunWith(RobolectricTestRunner.class)
public class WaitingListTest {

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A registered clinic (or "000000" when clinic is null) whose trial ends on expiry. */
    static WaitingListActivity list(String clinic, String expiry, boolean assistant) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("account", 0).edit().putString("r", clinic).putString("i", expiry).apply();
        app.getSharedPreferences("SHARED_PREFS", 0).edit().putBoolean("assistant", assistant).apply();
        WaitingListActivity list = Robolectric.buildActivity(WaitingListActivity.class).setup().get();
        idle(10);
        return list;
    }

    static NewPatientActivity form(Intent intent) {
        // A plain new Intent opens the form as if started outside the list, which two tests use to
        // add a patient behind an open list or dialog.
        NewPatientActivity form = Robolectric.buildActivity(NewPatientActivity.class, intent).setup().get();
        idle(10);
        return form;
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        // Reads through the window's decor view so a whole screen uses the same lookup as a single
        // row view.
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The assistant fills the new-patient form opened from the list and saves it. */
    static void add(WaitingListActivity list, String no, String name, String complaint) {
        // The form finishing is the test's sign the entry was accepted; idle(1000) lets the save
        // run first, and a refused entry leaves the form open.
        list.findViewById(R.id.newPatientBtn).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(NewPatientActivity.class.getName(), next.getComponent().getClassName());
        NewPatientActivity form = form(next);
        type(form, R.id.patintNumber, no);
        type(form, R.id.patintNamet, name);
        type(form, R.id.age, "30");
        type(form, R.id.age2, "years");
        type(form, R.id.chifCompET, complaint);
        form.findViewById(R.id.addPatientBtn).performClick();
        idle(1000);
        assertTrue(form.isFinishing());
    }

    static RecyclerView rows(WaitingListActivity list) {
        // A RecyclerView creates no view holders until measured and laid out; an exact 1080×1920
        // pass creates holders for the visible rows, so findViewHolderForAdapterPosition does not
        // return null for them.
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    static View row(WaitingListActivity list, int position) {
        // A position with no laid-out holder makes reading itemView throw NullPointerException.
        return rows(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row, then the dialog's button labelled label (false when there is none). */
    static boolean choose(WaitingListActivity list, int position, String label) {
        // The latest dialog is the one this tap opened; if no view in it contains label, nothing
        // is clicked and false tells the caller the option is absent.
        row(list, position).performClick();
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        if (button != null) {
            button.performClick();
            idle(10);
        }
        return button != null;
    }

    static View find(View view, String label) {
        // Depth-first search for the first TextView (buttons included) whose text contains label,
        // so a label also matches inside longer text; null when none does.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(label)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theAssistantAddsPatientsAndTheListKeepsTheirOrder() {
        WaitingListActivity list = list("111111", "1/1/2099", true);
        list.findViewById(R.id.newPatientBtn).performClick();
        NewPatientActivity form = form(shadowOf(list).getNextStartedActivity());
        type(form, R.id.patintNumber, "1");
        // Only a number is typed, so the save is refused: the form stays open and the list stays
        // empty.
        form.findViewById(R.id.addPatientBtn).performClick();
        idle(1000);
        assertFalse(form.isFinishing());
        assertEquals(0, rows(list).getAdapter().getItemCount());

        add(list, "2", "Sara", "headache");
        // Sara, number 2, is added first, yet Ali, number 1, ends up at row 0, so the list is
        // ordered by number rather than by insertion.
        add(list, "1", "Ali", "cough");
        assertEquals(2, rows(list).getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("1", text(first, R.id.patintNumber));
        assertEquals("Ali", text(first, R.id.patintNamet));
        // Age and unit are shown joined: "30" and "years" give "30years".
        assertEquals("30years", text(first, R.id.age));
        assertEquals("cough", text(first, R.id.chifCompET));
        assertFalse(text(first, R.id.dateTime).isEmpty());
        assertEquals("Sara", text(row(list, 1), R.id.patintNamet));
    }

    @Test
    public void editingAPatientOverwritesItsEntry() {
        WaitingListActivity list = list("222222", "1/1/2099", true);
        add(list, "1", "Omar", "fever");
        assertTrue(choose(list, 0, "EDIT PATIENT"));
        NewPatientActivity form = form(shadowOf(list).getNextStartedActivity());
        // The edit form opens filled from the saved entry, with age and unit split back into their
        // own fields.
        assertEquals("Omar", text(form, R.id.patintNamet));
        assertEquals("30", text(form, R.id.age));
        assertEquals("years", text(form, R.id.age2));
        type(form, R.id.chifCompET, "fever, cough");
        form.findViewById(R.id.addPatientBtn).performClick();
        idle(1000);
        // Saving from the edit form replaces the entry, so the count stays 1 and the new complaint
        // shows.
        assertEquals(1, rows(list).getAdapter().getItemCount());
        assertEquals("fever, cough", text(row(list, 0), R.id.chifCompET));
    }

    @Test
    public void deletingAPatientRemovesTheRow() {
        WaitingListActivity list = list("333333", "1/1/2099", true);
        add(list, "1", "Huda", "rash");
        add(list, "2", "Karim", "cough");
        // Deleting row 0 removes Huda, number 1, leaving Karim alone.
        assertTrue(choose(list, 0, "DELETE PATIENT"));
        assertEquals(1, rows(list).getAdapter().getItemCount());
        assertEquals("Karim", text(row(list, 0), R.id.patintNamet));
    }

    @Test
    public void theDoctorMakesAPrescriptionFromTheFirstPatient() {
        // the start screen (doctor mode, tutorial done) sets up the prescription screen's tables
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("RunTutorial", true).apply();
        Robolectric.buildActivity(FullscreenActivity.class).setup();
        idle(10);
        // The assistant adds the patient under a valid trial; the same clinic "444444" is then
        // reopened in the doctor role, first with a 2020 expiry.
        add(list("444444", "1/1/2099", true), "1", "Ali", "cough");
        WaitingListActivity doctor = list("444444", "1/1/2020", false);
        // With the trial expired, choosing the prescription starts nothing and an expiry dialog
        // shows instead.
        assertTrue(choose(doctor, 0, "MAKE PRESCRIPTION"));
        assertNull(shadowOf(doctor).getNextStartedActivity());
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Your activation has expired"));

        doctor = list("444444", "1/1/2099", false);
        assertTrue(choose(doctor, 0, "MAKE PRESCRIPTION"));
        // With a valid trial the prescription intent carries 14 extras, and the patient leaves the
        // list.
        Intent prescription = shadowOf(doctor).getNextStartedActivity();
        assertEquals(14, prescription.getExtras().size());
        assertEquals(0, rows(doctor).getAdapter().getItemCount());
        // MainActivity built from that intent shows the patient's name, age and complaint in its
        // own fields.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, prescription).setup().get();
        assertEquals("Ali", text(main, R.id.patintNamet));
        assertEquals("30", text(main, R.id.age));
        assertEquals("cough", text(main, R.id.CCET));
    }

    @Test
    public void anUnregisteredClinicCannotAddEditOrDeleteAndKeepsTheEntry() {
        WaitingListActivity doctor = list(null, "1/1/2099", false);
        // The form, opened without the list, still saves the Guest entry, as the final row count
        // shows.
        NewPatientActivity form = form(new Intent());
        type(form, R.id.patintNumber, "1");
        type(form, R.id.patintNamet, "Guest");
        form.findViewById(R.id.addPatientBtn).performClick();
        idle(1000);

        // For an unregistered clinic the add button starts nothing and a dialog recommends
        // registering.
        doctor.findViewById(R.id.newPatientBtn).performClick();
        assertNull(shadowOf(doctor).getNextStartedActivity());
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "We recommend you register"));
        // The row dialog offers neither edit nor delete, but it still offers the prescription,
        // which opens MainActivity and, unlike the registered case, keeps the entry.
        assertFalse(choose(doctor, 0, "EDIT PATIENT"));
        assertFalse(choose(doctor, 0, "DELETE PATIENT"));
        assertTrue(choose(doctor, 0, "MAKE PRESCRIPTION"));
        assertEquals(MainActivity.class.getName(), shadowOf(doctor).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, rows(doctor).getAdapter().getItemCount());
    }

    @Test
    public void theRowDialogClosesAfter30sAndBackTwiceLeaves() {
        WaitingListActivity list = list("555555", "1/1/2099", true);
        add(list, "1", "Mona", "cough");
        row(list, 0).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        // The row dialog is still up after 29 s and gone at 30 s.
        idle(29000);
        assertTrue(options.isShowing());
        idle(1000);
        assertFalse(options.isShowing());

        // The first back press shows a toast; after 3 s the next press does not finish the screen,
        // while a third press with no idle before it does.
        list.onBackPressed();
        assertEquals("BACK again to exit", ShadowToast.getTextOfLatestToast());
        idle(3000);
        list.onBackPressed();
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void aTooLongNumberIsRefusedAndTheGenderShownIsTheOneSaved() {
        WaitingListActivity list = list("666666", "1/1/2099", true);
        list.findViewById(R.id.newPatientBtn).performClick();
        NewPatientActivity form = form(shadowOf(list).getNextStartedActivity());
        // An 11-digit number is refused and the form stays open.
        type(form, R.id.patintNumber, "12345678901");
        type(form, R.id.patintNamet, "Adam");
        form.findViewById(R.id.addPatientBtn).performClick();
        idle(1000);
        assertFalse(form.isFinishing());

        View gender = form.findViewById(R.id.genderToggelBtn);
        // The gender button switches between "Female" and "Male"; two presses bring it back to
        // Male, and the saved row shows Male, the value last shown.
        gender.performClick();
        assertEquals("Female", text(form, R.id.genderToggelBtn));
        gender.performClick();
        assertEquals("Male", text(form, R.id.genderToggelBtn));
        type(form, R.id.patintNumber, "1");
        form.findViewById(R.id.addPatientBtn).performClick();
        idle(1000);
        assertTrue(form.isFinishing());
        assertEquals("Male", text(row(list, 0), R.id.gender));
    }

    @Test
    public void theCountFollowsTheListAndDeleteRemovesThePatientShown() {
        WaitingListActivity list = list("777777", "1/1/2099", true);
        add(list, "2", "Huda", "rash");
        add(list, "3", "Karim", "cough");
        // The dialog is opened for Huda (number 2) at row 0; then Zed, number 1, is added from a
        // separate form, moving Huda to row 1.
        row(list, 0).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        NewPatientActivity other = form(new Intent());
        type(other, R.id.patintNumber, "1");
        type(other, R.id.patintNamet, "Zed");
        other.findViewById(R.id.addPatientBtn).performClick();
        idle(1000);
        // The count label follows the list and reads "Waiting list  (n) ", with two spaces and a
        // trailing space.
        assertEquals("Waiting list  (3) ", text(list, R.id.patientCount));

        // Delete in the dialog opened earlier removes Huda, the patient it was opened for, not
        // Zed, who now sits at row 0.
        find(options.getWindow().getDecorView(), "DELETE PATIENT").performClick();
        idle(10);
        assertEquals("Zed", text(row(list, 0), R.id.patintNamet));
        assertEquals("Karim", text(row(list, 1), R.id.patintNamet));
        assertEquals("Waiting list  (2) ", text(list, R.id.patientCount));
    }
}
