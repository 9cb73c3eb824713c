/*
 * Robolectric tests that change the controls on the settings screens and check the effect by
 * rebuilding the prescription with PrescriptionHtml's start, header and footer builders. The
 * controls are switches, spinners, a preference seek bar, the colour picker dialog, reset and
 * back. Each check looks for an exact CSS or markup fragment in that HTML, or for a value in
 * SHARED_PREFS or in the encrypted account prefs. The keys "d" and "n" in the account prefs decide
 * whether watermark, logo and signature options work or open register and contact dialogs. The
 * ActivityController is kept in a field because reset recreates the activity.
 */
package com.jalnelor.wasfa.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.SettingsActivity;
import com.jalnelor.wasfa.UtilityActivity;
import com.jalnelor.wasfa.a.PrescriptionSettings;
import com.jalnelor.wasfa.a.RegisterationActivity;
import com.jalnelor.wasfa.activities.SignatureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.ralronia.PrescriptionHtml;

/** The settings screen, opened as MainActivity's drawer opens it; each change read back from the prescription HTML. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the same preferences file the settings screens write. Spinner and switch values, and
     * the stored direction strings, are read from it.
     */
    SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
    SharedPreferences account = new UtilityActivity().getEncryptedPrefs(context);
    /**
     * Kept so a test can call controller.get() after a reset has recreated SettingsActivity,
     * instead of holding on to the destroyed instance.
     */
    ActivityController<SettingsActivity> controller;

    SettingsActivity open() {
        Intent intent = new Intent(context, SettingsActivity.class).putExtra("DRNAME", "Dr Test");
        controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * Runs every task already queued on the paused main looper without moving its clock forward.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The prescription as MainActivity builds it, without the patient part. */
    String html() {
        // The "<img id=wm>" and "<img id=qr>" markers are passed in so a test can see whether the
        // builders include the watermark image in their output.
        return PrescriptionHtml.buildDocumentStart(context, "<img id=wm>")
                + PrescriptionHtml.buildHeader(context, "", "Dr Test")
                + PrescriptionHtml.buildFooter(context, "<img id=qr>", "Dr Test");
    }

    /**
     * Selects every item that equals value, so the last match wins. If nothing matches, the
     * selection stays as it was and no error is raised.
     */
    static void pick(SettingsActivity s, int id, String value) {
        Spinner spinner = s.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(value)) spinner.setSelection(i);
        }
        idle();
    }

    /**
     * A depth-first search that matches by prefix (startsWith), so a label such as "Change logo"
     * also finds longer button text that begins with it.
     */
    static View find(View root, String label) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(label)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void tapInDialog(String label) {
        // If there is no dialog or no matching label, this throws a NullPointerException, which
        // fails the test.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).performClick();
        idle();
    }

    @Test
    public void aMarginMovedOnThePreferenceScreenIsThePageMarginOfTheNextPrescription() {
        SettingsActivity s = open();
        // The first seek bar found under the preference fragment is the one whose value is stored
        // as "topMargin".
        SeekBar top = s.findViewById(R.id.settings).findViewById(androidx.preference.R.id.seekbar);
        long now = SystemClock.uptimeMillis();
        // One DPAD_RIGHT key press raises the seek bar's progress by one key step.
        top.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0));
        // The preference is read from the default preferences file. -1 means it was never written.
        int stored = context.getSharedPreferences("com.jalnelor.wasfa_preferences", Context.MODE_PRIVATE).getInt("topMargin", -1);
        assertTrue(stored > 5);
        // The stored value becomes the top side of the page margin, while the other three sides
        // stay 5mm.
        assertTrue(html().contains("margin: " + stored + "mm 5mm 5mm 5mm ;"));
    }

    @Test
    public void theThreeSwitchesTurnTheNextPrescription() {
        SettingsActivity s = open();
        String before = html();
        // By default the text direction is ltr and the .blank block is hidden.
        assertTrue(before.contains("direction:ltr;") && before.contains(".blank {        display: none;"));
        ((CompoundButton) s.findViewById(R.id.languageSwitch)).setChecked(true);
        ((CompoundButton) s.findViewById(R.id.printCorrectionSwitch)).setChecked(true);
        ((CompoundButton) s.findViewById(R.id.doctorInfoSwitch)).setChecked(true);
        // With the doctor-info switch on, the line-margin spinner is enabled.
        assertTrue(s.findViewById(R.id.lineMarginSpinner).isEnabled());
        pick(s, R.id.lineMarginSpinner, "250");
        String after = html();
        assertTrue(after.contains(".patient2 {        direction:rtl;"));
        assertTrue(after.contains(".blank {        display: block;"));
        assertTrue(after.contains(".head {        display: none;"));
        assertTrue(after.contains("margin-top: 250px;"));
        // The footer names the DRNAME passed to html().
        assertTrue(after.contains("Edited By RxEasy For Android Licensed to  Dr Test"));
    }

    @Test
    public void coloursPickedInTheColourDialogColourTheDoctorBlock() {
        SettingsActivity s = open();
        // Each of the three colour buttons opens its own picker, which is answered with white and
        // confirmed with OK.
        int[] buttons = {R.id.drNameColor, R.id.maincolor, R.id.secondcolor};
        for (int id : buttons) {
            s.findViewById(id).performClick();
            idle();
            Dialog picker = ShadowDialog.getLatestDialog();
            // the top-left corner of the saturation/value square is white
            View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
            square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            ((android.app.AlertDialog) picker).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
        // a switch changed afterwards keeps the picked doctor name colour
        ((CompoundButton) s.findViewById(R.id.languageSwitch)).setChecked(true);
        String html = html();
        // The doctor name, Medical Specialty and Certificates each take one of the picked colours,
        // which are all white here.
        assertTrue(html.contains("-webkit-text-stroke: 0.3px #9E9E9E;color:#ffffff\">Dr Test"));
        assertTrue(html.contains("<span style=\"color:#ffffff\">Medical Specialty"));
        assertTrue(html.contains("<Span style=\"color:#ffffff\">Certificates"));
    }

    @Test
    public void theNineSpinnersAreStoredWhereThePrescriptionReadsThem() {
        SettingsActivity s = open();
        ((CompoundButton) s.findViewById(R.id.doctorInfoSwitch)).setChecked(true);
        // The spinners map to CSS as follows: spinner3 to a vw font size, line spacing to vh line
        // height, doctor size to a second vw font size, and alignment to the .doctorLeft
        // text-align. Font picks a bundled .ttf asset, side-bar width sets min-width, and line
        // margin sets margin-top in px.
        pick(s, R.id.spinner3, "4.5");
        pick(s, R.id.lineSpaceingSpinner, "3.5");
        pick(s, R.id.drSizeSpinner, "5");
        pick(s, R.id.spinnerAlignment, "right");
        pick(s, R.id.spinnerTemp, "\u00b0F");
        pick(s, R.id.spinnerwet, "lb");
        pick(s, R.id.fontSpinner, "tajawal");
        pick(s, R.id.spinnerSideBarWidth, "45%");
        pick(s, R.id.lineMarginSpinner, "300");
        String html = html();
        assertTrue(html.contains("font-size:4.5vw;"));
        assertTrue(html.contains("Line-Height:3.5vh;"));
        assertTrue(html.contains("font-size:5vw ;"));
        assertTrue(html.contains(".doctorLeft {        direction: auto ;        text-align: right;"));
        assertTrue(html.contains("android_asset/tajawal.ttf"));
        assertTrue(html.contains("min-width:45%;"));
        assertTrue(html.contains("margin-top: 300px;"));
        // The units are read by the prescription form (MainActivity), not by the HTML builder.
        assertEquals("\u00b0F", prefs.getString("temp", null));
        assertEquals("lb", prefs.getString("wet", null));
    }

    @Test
    public void premiumOptionsAskOtherAccountsToRegisterOrContactAndWorkForPremium() {
        // With "d" set to "not Registered", checking the watermark box leaves the stored flag
        // false, keeps the watermark out of the HTML and opens a dialog offering "Register Now".
        account.edit().putString("d", "not Registered").apply();
        SettingsActivity s = open();
        ((CompoundButton) s.findViewById(R.id.waterMarkcheckBox)).setChecked(true);
        assertFalse(prefs.getBoolean("waterMark", false));
        assertFalse(html().contains("<img id=wm>"));
        tapInDialog("Register Now");
        assertEquals(RegisterationActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        account.edit().putString("d", "Dr Test").apply();
        // With "d" holding a doctor name, "Change logo" leads to a dialog offering "Contact
        // Developer", which opens a further dialog with a mail button.
        find(s.getWindow().getDecorView(), "Change logo").performClick();
        tapInDialog("Contact Developer");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.mailBtn) != null);

        // test-only: the account as the developer would mark it
        account.edit().putString("n", "Premium Account").apply();
        // The screen is reopened so it reads the new "n" value. Now the watermark takes effect,
        // and unchecking the patient box hides the .patient2 block.
        s = open();
        ((CompoundButton) s.findViewById(R.id.waterMarkcheckBox)).setChecked(true);
        ((CompoundButton) s.findViewById(R.id.patientCheckbox)).setChecked(false);
        String html = html();
        assertTrue(html.contains("<img id=wm>"));
        assertTrue(html.contains(".patient2 {        direction:ltr;        display: none;"));
        find(s.getWindow().getDecorView(), "Change signature").performClick();
        assertEquals(SignatureActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetWritesTheDefaultsAndRecreatesAndBackSavesTheDoctorOrder() {
        SettingsActivity s = open();
        ((CompoundButton) s.findViewById(R.id.printCorrectionSwitch)).setChecked(true);
        pick(s, R.id.spinner3, "5");
        pick(s, R.id.spinnerAlignment, "left");
        // Confirming reset with OK recreates the activity, so the new instance is fetched from the
        // controller afterwards.
        s.findViewById(R.id.reset).performClick();
        tapInDialog("OK");
        s = controller.get();
        String html = html();
        assertTrue(html.contains(".blank {        display: none;"));
        // After reset, the values from before are gone: .blank is hidden again, the font is back
        // to 3vw and spinner3 shows "3".
        assertTrue(html.contains("font-size:3vw;"));
        assertEquals("3", ((Spinner) s.findViewById(R.id.spinner3)).getSelectedItem());

        pick(s, R.id.spinnerAlignment, "left");
        // Going back finishes the screen and saves the chosen "left" alignment as a row-reverse
        // flex head.
        s.findViewById(R.id.goBackBtn).performClick();
        assertTrue(s.isFinishing());
        assertTrue(html().contains(".head {        display: flex;        flex-direction:  row-reverse;"));
    }

    @Test
    public void openingWithTheDoctorSwitchOffKeepsTheMargin() {
        // The switch starts off. Opening the screen must leave the stored "5" line margin in
        // place, so it still appears as 5px.
        prefs.edit().putString("lineMargin", "5").apply();
        open();
        assertTrue(html().contains("margin-top: 5px;"));
    }

    @Test
    public void resetStoresTheDirectionOfTheLanguageSwitch() {
        open().findViewById(R.id.reset).performClick();
        tapInDialog("OK");
        // Reset with the language switch off stores alignment, reverse and direction as left,
        // row-reverse and ltr.
        assertEquals("left row-reverse ltr", storedDirection());
        ((CompoundButton) controller.get().findViewById(R.id.languageSwitch)).setChecked(true);
        controller.get().findViewById(R.id.reset).performClick();
        tapInDialog("OK");
        assertTrue(((CompoundButton) controller.get().findViewById(R.id.languageSwitch)).isChecked());
        // With the switch on, reset keeps the switch checked and stores right, row and rtl
        // instead.
        assertEquals("right row rtl", storedDirection());
    }

    String storedDirection() {
        // Joins the three stored strings with single spaces. A missing key reads as an empty
        // string.
        return prefs.getString("alignment", "") + " " + prefs.getString("reverse", "") + " " + prefs.getString("direction", "");
    }

    @Test
    public void layoutScreenKeepsAPickedNameColourAndItsResetTurnsTheDirectionSwitchOff() {
        Intent intent = new Intent(context, PrescriptionSettings.class).putExtra("DRNAME", "Dr Test");
        // PrescriptionSettings is opened directly with the same DRNAME extra as the settings
        // screen.
        ActivityController<PrescriptionSettings> layout = Robolectric.buildActivity(PrescriptionSettings.class, intent).setup();
        layout.get().findViewById(R.id.drNameColor).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ((android.app.AlertDialog) picker).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ((CompoundButton) layout.get().findViewById(R.id.languageSwitch)).setChecked(true);
        // Changing the language switch after picking a colour keeps that white doctor-name colour.
        assertTrue(html().contains("color:#ffffff\">Dr Test"));

        layout.get().findViewById(R.id.reset).performClick();
        tapInDialog("OK");
        // Reset on this screen turns the language switch off and brings .patient2 back to ltr.
        assertFalse(((CompoundButton) layout.get().findViewById(R.id.languageSwitch)).isChecked());
        assertTrue(html().contains(".patient2 {        direction:ltr;"));
    }
}
