/*
 * Settings screen for print layout. It reads stored values into checkboxes, switches, spinners and
 * color buttons, and writes each change back to SharedPreferences as it happens. onCreate fixes
 * the order: bindViews runs first, then loadSettings sets the widgets while no listeners exist, so
 * restoring them stores nothing. updateSettingsUi derives the layout strings, and only then are
 * the switch, spinner and checkbox listeners attached. prefs and prefsState open the same
 * "SHARED_PREFS" file, so string settings and boolean widget states share one store. Checkbox
 * changes and the logo and signature screens depend on the account type, and Reset writes defaults
 * and then recreates the activity.
 */
package com.jalnelor.wasfa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceFragmentCompat;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jalnelor.wasfa.a.RegisterationActivity;
import com.jalnelor.wasfa.activities.SignatureActivity;

import java.util.Objects;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Each spinner is bound in setupSpinner to one preference key, and the stored string must
     * match one of its option strings to be shown selected.
     */
    private Spinner fontSizeSpinner, drSizeSpinner, alignmentSpinner, fontSpinner,
            tempSpinner, weightSpinner, lineMarginSpinner, sideBarWidthSpinner, lineSpacingSpinner;

    Button drNameColorButton, mainColorButton, secondColorButton;
    /**
     * Reassigned on every setupSpinner call, so it ends up holding only the last spinner's
     * adapter; each listener reads from its own spinner instead.
     */
    ArrayAdapter<String> spinnerAdapter;
    SharedPreferences prefs, prefsState;
    /**
     * Shared by the font size, line spacing and doctor size spinners, which store the chosen
     * string as it is, e.g. "3.25".
     */
    String[] sizeOptions = {"0.5", "1", "1.5", "2", "2.5", "3", "3.25", "3.5",
            "3.75", "4", "4.25", "4.5", "5"};
    String[] sideBarWidthOptions = {"20%", "25%", "30%", "35%", "40%", "45%", "50%",
            "55%", "60%", "65%"};
    String[] alignmentOptions = {"left", "center", "right"};
    String[] tempOptions = {"\u00b0C", "\u00b0F"};
    String[] weightOptions = {"kg", "lb"};
    String[] fontOptions = {"cairo", "calibri", "news", "urdu", "eras", "dubai", "tajawal",
            "times", "system"};
    /**
     * Options for the lineMargin key; the "5" written when the doctor switch is off is not among
     * them.
     */
    String[] lineMarginOptions = {"100", "150", "200", "225", "250", "275", "300", "325",
            "350", "375", "400", "425", "450"};
    CheckBox logoCheckBox, waterMarkCheckBox, signatureCheckBox, appLogoCheckBox,
            patientInfoCheckBox, numberingCheckBox;
    SwitchCompat languageSwitch, printCorrectionSwitch, doctorInfoSwitch;
    /**
     * One-element holders passed into bindCheckBoxListener, so its anonymous listener can write
     * "true" or "false" into the caller's slot; updateSettingsUi fills them from the boxes.
     */
    String[] logoValues = {""};
    String[] waterMarkValues = {""};
    String[] signatureValues = {""};
    String[] appLogoValues = {""};
    String[] patientInfoValues = {""};
    String[] numberingValues = {""};
    /**
     * Layout strings derived from the switches and stored under prefs keys of similar names, e.g.
     * direction "rtl" or "ltr" and elementDisplay "flex" or "none".
     */
    String direction, reverse, alignment, vhvw, elementDisplay, font,
            sideDisplay, lineMarginValue, doctorReverse, blankDisplay, drNameColor, mainColor, secondColor;
    /**
     * Preferences from getEncryptedPrefs. Its "d" value is compared with "not Registered" and its
     * "n" value with "Premium Account" to decide what the user may change.
     */
    SharedPreferences account;

    // contact the developer by mail or WhatsApp
    private void contactByMail(View view) {
        // The message embeds the account's "d" value, which is empty if absent.
        new UtilityActivity().sendEmail(this,
                "this is " + account.getString("d", "") + " please Activate premium Account");
    }

    private void contactByWhatsapp(View view) {
        new UtilityActivity().shareViaWhatsApp(SettingsActivity.this,
                "this is " + account.getString("d", "") + " please Activate premium " + "Account");
    }

    /**
     * Hosts the preferences from root_preferences in the settings container; onCreate adds it only
     * on a first start.
     */
    public static class RootPreferencesFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
        }
    }

    /**
     * Replaces the premium dialog with one whose header offers mail and WhatsApp buttons. The
     * inflate call passes the container only for layout parameters and does not attach the view.
     */
    @SuppressLint("InflateParams")
    private void showContactDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        @SuppressLint("InflateParams") View alertView = getLayoutInflater().inflate(R.layout.custom_cf_contact_layout, findViewById(R.id.containerLay), false);
        alertView.findViewById(R.id.mailBtn).setOnClickListener(view -> contactByMail(view));

        alertView.findViewById(R.id.whatsBtn).setOnClickListener(view -> contactByWhatsapp(view));

        // Display AlertDialog
        new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setHeaderView(alertView)
                .show();
    }

    /**
     * Dismisses the premium dialog and opens registration with the enterData extra, which
     * changeLogo does not pass.
     */
    private void openRegistration(DialogInterface dialog, int i) {
        dialog.dismiss();
        Intent intent = new Intent(this, RegisterationActivity.class);
        intent.putExtra("enterData", "enterData");
        startActivity(intent);
    }

    /**
     * Completion callback for MobileAds.initialize. It does nothing, because onCreate requests the
     * ad straight after starting initialization.
     */
    private static void onAdsReady(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
    }

    /**
     * Each picker opens at the stored color, falling back to the color loaded in loadSettings. On
     * OK it stores the new color under the same key and repaints its button.
     */
    private void pickDrNameColor(View view) {
        openColorPicker(Color.parseColor(prefs.getString("drNameSelectedColor", drNameColor)), "drNameSelectedColor",
                drNameColorButton);
    }

    private void pickMainColor(View view) {
        openColorPicker(Color.parseColor(prefs.getString("mainSelectedColor", mainColor)), "mainSelectedColor",
                mainColorButton);
    }

    private void pickSecondColor(View view) {
        openColorPicker(Color.parseColor(prefs.getString("secondSelectedColor", secondColor)), "secondSelectedColor",
                secondColorButton);
    }

    /**
     * Routed through onBackPressed, so the toolbar button saves the font, margin and doctor row
     * order just as the system back key does.
     */
    private void goBack(View view) {
        onBackPressed();
    }

    private void resetSettings(View view) {
        resetToDefaults();
    }

    /**
     * OK on the reset tip: recreate rebuilds the screen, so onCreate reloads every widget from the
     * defaults just written.
     */
    private void restartAfterReset(DialogInterface dialog, int which) {
        dialog.dismiss();
        recreate();

    }

    /**
     * Derives the layout strings from the widget states set by loadSettings, and refreshes the
     * switch labels and the margin spinner, without writing anything.
     */
    private void updateSettingsUi() {
        logoValues[0] = String.valueOf(logoCheckBox.isChecked());
        waterMarkValues[0] = String.valueOf(waterMarkCheckBox.isChecked());
        signatureValues[0] = String.valueOf(signatureCheckBox.isChecked());
        appLogoValues[0] = String.valueOf(appLogoCheckBox.isChecked());
        patientInfoValues[0] = String.valueOf(patientInfoCheckBox.isChecked());
        numberingValues[0] = String.valueOf(numberingCheckBox.isChecked());

        // The doctor switch overwrites this below, so the patient-info box does not decide
        // elementDisplay here.
        elementDisplay = patientInfoCheckBox.isChecked() ? "flex" : "none";

        // Checked means right-to-left: text aligned right and flex rows in "row" order; unchecked
        // gives left, "row-reverse" and "ltr".
        if (languageSwitch.isChecked()) {
            languageSwitch.setText(getString(R.string.rtl));
            alignment = "right";
            reverse = "row";
            direction = "rtl";
        } else {
            languageSwitch.setText(getString(R.string.ltr));
            alignment = "left";
            reverse = "row-reverse";
            direction = "ltr";
        }

        printCorrectionSwitch.setText(printCorrectionSwitch.isChecked() ? getText(R.string.active) : getText(R.string.not_active));
        blankDisplay = printCorrectionSwitch.isChecked() ? "block" : "none";

        doctorInfoSwitch.setText(doctorInfoSwitch.isChecked() ? getText(R.string.active) : getText(R.string.not_active));
        elementDisplay = doctorInfoSwitch.isChecked() ? "none" : "flex";
        // With the doctor switch on, the stored margin is kept, e.g. "250"; with it off, the
        // margin is forced to "5" and the spinner is disabled.
        lineMarginValue = doctorInfoSwitch.isChecked() ? prefs.getString("lineMargin", "5") : "5";
        lineMarginSpinner.setEnabled(doctorInfoSwitch.isChecked());
        lineMarginSpinner.setBackground(doctorInfoSwitch.isChecked() ? getDrawable(R.drawable.round_borderdp) : null);
        lineMarginSpinner.setBackgroundColor(doctorInfoSwitch.isChecked() ? getResources().getColor(R.color.colorHints) : getResources().getColor(R.color.dark_white));
    }

    /**
     * Writes default values for most string keys, then shows a tip whose OK recreates the screen.
     * Calling setChecked(false) on a checked switch runs its listener, which stores its own values
     * first, and the puts below then overwrite the shared keys. Checkbox states and the line
     * spacing and weight keys are left as they are.
     */
    private void resetToDefaults() {
        languageSwitch.setText(getText(R.string.right));
        languageSwitch.setEnabled(true);
        alignment = languageSwitch.isChecked() ? "right" : "left";
        vhvw = "vw";
        elementDisplay = "flex";
        lineMarginValue = "5";

        printCorrectionSwitch.setText(getText(R.string.not_active));
        doctorInfoSwitch.setText(getText(R.string.not_active));
        printCorrectionSwitch.setChecked(false);
        doctorInfoSwitch.setChecked(false);
        blankDisplay = "none";

        // These first repaint the buttons with the colors loaded at start; the fixed colors
        // further down replace them.
        drNameColorButton.setBackgroundColor(Color.parseColor(drNameColor));
        mainColorButton.setBackgroundColor(Color.parseColor(mainColor));
        secondColorButton.setBackgroundColor(Color.parseColor(secondColor));

        // Each put uses its own editor and apply, so the writes are queued one by one rather than
        // as one batch.
        prefs.edit().putString("orientation", "none").apply();
        prefs.edit().putString("lang", "en").apply();
        // The language switch is not reset, so these follow its state as its listener stores them.
        prefs.edit().putString("alignment", alignment).apply();
        prefs.edit().putString("reverse", reverse).apply();
        prefs.edit().putString("direction", direction).apply();
        prefs.edit().putString("vhvw", "vw").apply();
        prefs.edit().putString("blankDisplay", "none").apply();
        prefs.edit().putString("doctorAlignments", "center").apply();
        prefs.edit().putString("fontSize", "3").apply();
        prefs.edit().putString("drSize", "4").apply();
        prefs.edit().putString("temp", "\u00b0C").apply();
        prefs.edit().putString("font", "calibri").apply();
        prefs.edit().putString("lineMargin", "5").apply();
        prefs.edit().putString("elementDisplay", "flex").apply();
        prefs.edit().putString("sideDisplay", "30%").apply();
        prefs.edit().putString("drNameSelectedColor", "#FF6868").apply();
        prefs.edit().putString("mainSelectedColor", "#00B3AD").apply();
        prefs.edit().putString("secondSelectedColor", "#3E5964").apply();

        drNameColorButton.setBackgroundColor(Color.parseColor("#FF6868"));
        mainColorButton.setBackgroundColor(Color.parseColor("#007065"));
        secondColorButton.setBackgroundColor(Color.parseColor("#3E5964"));

        showResetConfirmation();
    }

    private void showResetConfirmation() {
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setTitle(getResources().getString(R.string.tip))
                .setMessage(getString(R.string.Setting_reset_toast));
        // Only an OK button is offered; it dismisses the tip and recreates the screen.
        builder.addButton("OK", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> restartAfterReset(dialog, which));
        builder.show();
    }

    /**
     * One listener type serves all three switches, told apart by view id. The editor is created
     * once per switch and reused, and the apply after the branch commits its boolean. After any
     * switch change, every derived layout string is written to prefs, not just the ones that
     * switch affects.
     */
    private void bindSwitchListener(View view) {
        ((SwitchCompat) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            final SharedPreferences.Editor editor = prefsState.edit();

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int id = view.getId();
                if (id == R.id.languageSwitch) {
                    if (languageSwitch.isChecked()) {
                        languageSwitch.setText(getString(R.string.rtl));
                        alignment = "right";
                        reverse = "row";
                        direction = "rtl";
                    } else {
                        languageSwitch.setText(getString(R.string.ltr));
                        alignment = "left";
                        reverse = "row-reverse";
                        direction = "ltr";
                    }
                    // The language switch state is stored under "right", which loadSettings reads
                    // back.
                    editor.putBoolean("right", isChecked);

                } else if (id == R.id.printCorrectionSwitch) {
                    if (printCorrectionSwitch.isChecked()) {
                        printCorrectionSwitch.setText(R.string.active);
                        blankDisplay = "block";
                    } else {
                        printCorrectionSwitch.setText(getText(R.string.not_active));
                        blankDisplay = "none";
                    }
                    editor.putBoolean("printCorrectionSwitch", isChecked);

                } else if (id == R.id.doctorInfoSwitch) {
                    if (doctorInfoSwitch.isChecked()) {
                        doctorInfoSwitch.setText(R.string.active);
                        elementDisplay = "none";
                        // Turning the doctor switch on takes the margin currently shown in the
                        // spinner, e.g. "300".
                        lineMarginSpinner.setEnabled(true);
                        lineMarginValue = lineMarginSpinner.getSelectedItem().toString();
                        lineMarginSpinner.setBackground(getDrawable(R.drawable.round_borderdp));
                    } else {
                        doctorInfoSwitch.setText(getText(R.string.not_active));
                        elementDisplay = "flex";
                        lineMarginValue = "5";
                        lineMarginSpinner.setEnabled(false);
                        lineMarginSpinner.setBackgroundColor(getResources().getColor(R.color.alphaGreen));
                    }
                    prefs.edit().putString("lineMargin", lineMarginValue).apply();
                    editor.putBoolean("doctorInfoSwitch", isChecked);
                }
                editor.apply();
                prefs.edit().putString("alignment", alignment).apply();
                prefs.edit().putString("reverse", reverse).apply();
                prefs.edit().putString("direction", direction).apply();
                prefs.edit().putString("vhvw", vhvw).apply();
                prefs.edit().putString("blankDisplay", blankDisplay).apply();
                // The key is spelled "doctorRevers" here, in loadSettings and in onBackPressed;
                // all three must match.
                prefs.edit().putString("doctorRevers", doctorReverse).apply();
                prefs.edit().putString("lineMargin", lineMarginValue).apply();
                prefs.edit().putString("elementDisplay", elementDisplay).apply();
                // Rewrites the name color with itself, or stores drNameColor if the key is still
                // absent.
                prefs.edit().putString("drNameSelectedColor", prefs.getString("drNameSelectedColor", drNameColor)).apply();
            }
        });
    }

    /**
     * Binds a checkbox to a one-element holder and a boolean key in prefsState. The change is kept
     * in the holder and stored only when the "n" value is "Premium Account"; otherwise the premium
     * dialog opens and nothing is written.
     */
    private void bindCheckBoxListener(View view, String[] values, String prefKey) {
        ((CheckBox) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            final SharedPreferences.Editor editor = prefsState.edit();

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (account.getString("n", "").equals("Premium Account")) {
                    if (((CheckBox) view).isChecked()) {
                        values[0] = "true";
                    } else {
                        values[0] = "false";
                    }

                    editor.putBoolean(prefKey, isChecked).apply();

                } else {
                    showPremiumDialog();
                }

            }
        });
    }

    /**
     * Opens the AmbilWarna picker at defaultColor. OK stores the choice under key as a six-digit
     * hex string and repaints targetButton from that stored value; Cancel changes nothing.
     */
    private void openColorPicker(int defaultColor, String key, Button targetButton) {
        AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(this, defaultColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // toHexString of an ARGB int such as 0xFF00B3AD gives "ff00b3ad"; characters 2 to
                // 8 drop the alpha byte, leaving "#00b3ad".
                String hexColor = "#" + Integer.toHexString(color).substring(2, 8);
                prefs.edit().putString(key, hexColor).apply();
                targetButton.setBackgroundColor(Color.parseColor(prefs.getString(key, "#000")));
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });
        colorPickerDialog.show();
    }

    /**
     * Loads the stored strings into the fields and restores the widget states. It runs before any
     * listener is attached, so the setChecked calls store nothing. Defaults apply when a key is
     * absent; for example, the app logo and patient info boxes start checked.
     */
    private void loadSettings() {
        alignment = prefs.getString("alignment", "left");
        reverse = prefs.getString("reverse", "row-reverse");
        doctorReverse = prefs.getString("doctorRevers", "row");
        direction = prefs.getString("direction", "ltr");
        vhvw = prefs.getString("vhvw", "vw");
        blankDisplay = prefs.getString("blankDisplay", "none");
        lineMarginValue = prefs.getString("lineMargin", "5");
        elementDisplay = prefs.getString("elementDisplay", "flex");
        font = prefs.getString("font", "calibri");
        sideDisplay = prefs.getString("sideDisplay", "30%");

        logoCheckBox.setChecked(prefsState.getBoolean("logo", false));
        waterMarkCheckBox.setChecked(prefsState.getBoolean("waterMark", false));
        signatureCheckBox.setChecked(prefsState.getBoolean("Signature", false));
        appLogoCheckBox.setChecked(prefsState.getBoolean("AppLogo", true));
        patientInfoCheckBox.setChecked(prefsState.getBoolean("patientInfo", true));
        numberingCheckBox.setChecked(prefsState.getBoolean("numbering", false));
        languageSwitch.setChecked(prefsState.getBoolean("right", false));
        printCorrectionSwitch.setChecked(prefsState.getBoolean("printCorrectionSwitch", false));
        doctorInfoSwitch.setChecked(prefsState.getBoolean("doctorInfoSwitch", false));

        // These colors seed the buttons in onCreate and serve as fallbacks for the pickers.
        drNameColor = prefs.getString("drNameSelectedColor", "#FF6868");
        mainColor = prefs.getString("mainSelectedColor", "#00B3AD");
        secondColor = prefs.getString("secondSelectedColor", "#3E5964");
    }

    /**
     * Shown when a non-premium account tries a premium feature. Its main button depends on the "d"
     * value: "not Registered" gets Register Now, which opens registration, and any other value
     * gets Contact Developer, which opens the contact dialog. Cancel only dismisses.
     */
    private void showPremiumDialog() {

        // Build and show the dialog
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setTitle(getResources().getString(R.string.premium_account))
                .setMessage(getResources().getString(R.string.not_work_with_trail) + "\n"
                        + getResources().getString(R.string.premuim_benefts));
        // The label and the click handler test the same condition separately, so they must be
        // changed together.
        builder.addButton(account.getString("d", "").equals("not Registered") ? "Register Now" : "Contact " +
                                "Developer",
                        -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, account.getString(
                                "d", "").equals("not Registered")
                                ? (DialogInterface.OnClickListener) (dialog, which) -> openRegistration(dialog, which)
                                : (DialogInterface.OnClickListener) (dialog, which) -> showContactDialog(dialog, which));
        builder.addButton("Cancel", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dismissDialog(dialog, which));
        builder.show();
    }

    /**
     * Must run before loadSettings and updateSettingsUi, which use these fields without null
     * checks.
     */
    private void bindViews() {
        logoCheckBox = (CheckBox) findViewById(R.id.checkBox);
        waterMarkCheckBox = (CheckBox) findViewById(R.id.waterMarkcheckBox);
        signatureCheckBox = (CheckBox) findViewById(R.id.signCheckBox);
        appLogoCheckBox = (CheckBox) findViewById(R.id.AppLogoCheckBox);
        patientInfoCheckBox = (CheckBox) findViewById(R.id.patientCheckbox);
        numberingCheckBox = (CheckBox) findViewById(R.id.numburingCheckBox);

        languageSwitch = (SwitchCompat) findViewById(R.id.languageSwitch);
        printCorrectionSwitch = (SwitchCompat) findViewById(R.id.printCorrectionSwitch);
        doctorInfoSwitch = (SwitchCompat) findViewById(R.id.doctorInfoSwitch);

        drNameColorButton = (Button) findViewById(R.id.drNameColor);
        mainColorButton = (Button) findViewById(R.id.maincolor);
        secondColorButton = (Button) findViewById(R.id.secondcolor);

        fontSizeSpinner = (Spinner) findViewById(R.id.spinner3);
        lineSpacingSpinner = (Spinner) findViewById(R.id.lineSpaceingSpinner);
        drSizeSpinner = (Spinner) findViewById(R.id.drSizeSpinner);
        alignmentSpinner = (Spinner) findViewById(R.id.spinnerAlignment);
        fontSpinner = (Spinner) findViewById(R.id.fontSpinner);
        tempSpinner = (Spinner) findViewById(R.id.spinnerTemp);
        weightSpinner = (Spinner) findViewById(R.id.spinnerwet);
        lineMarginSpinner = (Spinner) findViewById(R.id.lineMarginSpinner);
        sideBarWidthSpinner = (Spinner) findViewById(R.id.spinnerSideBarWidth);
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Fills a spinner with optionsArray and selects the stored value for key, or defaultValue. A
     * stored value absent from the array, such as lineMargin's "5", gives position -1 from
     * getPosition.
     */
    public void setupSpinner(Spinner spinner, String[] optionsArray, String key, String defaultValue) {
        spinnerAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.item_spinner, optionsArray);
        spinner.setAdapter(spinnerAdapter);
        // Selected from prefs, not from saved view state, so Reset's recreate keeps the defaults.
        spinner.setSaveEnabled(false);
        spinner.setSelection(spinnerAdapter.getPosition(prefs.getString(key, defaultValue)));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // The spinner also reports the selection made at layout, so the displayed item is
                // written back once when the screen opens. A disabled spinner (the margin with the
                // doctor switch off) writes nothing, as its value is not the one in use.
                if (spinner.isEnabled()) {
                    prefs.edit().putString(key, spinner.getSelectedItem().toString()).apply();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Premium accounts open registration to change the logo; other accounts get the premium
     * dialog.
     */
    public void changeLogo(View view) {
        if (account.getString("n", "").equals("Premium Account")) {
            startActivity(new Intent(getApplicationContext(), RegisterationActivity.class));
        } else {
            showPremiumDialog();
        }

    }

    /**
     * Same check as changeLogo, opening the signature screen for premium accounts.
     */
    public void changeSignature(View view) {
        if (account.getString("n", "").equals("Premium Account")) {
            startActivity(new Intent(getApplicationContext(), SignatureActivity.class));
        } else {
            showPremiumDialog();
        }
    }

    /**
     * Stores the final font, line margin and doctor row order as the screen closes. The doctor
     * alignment maps left to "row-reverse" and right to "row"; center keeps the value loaded at
     * start, e.g. "row" when none was stored.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        switch (Objects.requireNonNull(prefs.getString("doctorAlignments", "center"))) {
            case "left":
                doctorReverse = "row-reverse";
                break;
            case "right":
                doctorReverse = "row";
                break;
            default:
                break;
        }

        prefs.edit().putString("doctorRevers", doctorReverse).apply();
        font = fontSpinner.getSelectedItem().toString();
        prefs.edit().putString("font", font).apply();
        // The margin follows the same rule as updateSettingsUi: the spinner value with the doctor
        // switch on, and "5" otherwise.
        if (doctorInfoSwitch.isChecked()) {
            lineMarginValue = lineMarginSpinner.getSelectedItem().toString();
            prefs.edit().putString("lineMargin", lineMarginValue).apply();
        } else
            prefs.edit().putString("lineMargin", "5").apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // On a recreate, the fragment manager restores the existing fragment, so it is added only
        // on a first start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings, new RootPreferencesFragment())
                    .commit();
        }
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Initialize SharedPreferences
        prefs = getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        account = new UtilityActivity().getEncryptedPrefs(this);

        // Load and display an ad if the user is not registered
        AdView adView = findViewById(R.id.adView3);
        // The launching intent must carry a DRNAME extra, or requireNonNull throws. "not
        // Registered" starts Mobile Ads and loads a banner; any other value hides the ad view.
        String intentValue = this.getIntent().getStringExtra("DRNAME");
        if (Objects.requireNonNull(intentValue).equals("not Registered")) {
            MobileAds.initialize(this, SettingsActivity::onAdsReady);
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        // Initialize SharedPreferences for app state
        prefsState = getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

        // Bind all views by ID
        bindViews();

        // Initialize UI states
        loadSettings();
        updateSettingsUi();

        // Initialize Listeners
        bindSwitchListener(languageSwitch);
        bindSwitchListener(printCorrectionSwitch);
        bindSwitchListener(doctorInfoSwitch);

        //Color Init
        drNameColorButton.setBackgroundColor(Color.parseColor(drNameColor));
        mainColorButton.setBackgroundColor(Color.parseColor(mainColor));
        secondColorButton.setBackgroundColor(Color.parseColor(secondColor));

        drNameColorButton.setOnClickListener(view -> pickDrNameColor(view));

        mainColorButton.setOnClickListener(view -> pickMainColor(view));

        secondColorButton.setOnClickListener(view -> pickSecondColor(view));

        //Spinner Adapter
        setupSpinner(fontSizeSpinner, sizeOptions, "fontSize", "3");
        // Line spacing shares sizeOptions and is stored under "lineHeight", which Reset does not
        // rewrite.
        setupSpinner(lineSpacingSpinner, sizeOptions, "lineHeight", "2");
        setupSpinner(drSizeSpinner, sizeOptions, "drSize", "4");
        setupSpinner(alignmentSpinner, alignmentOptions, "doctorAlignments", "center");
        setupSpinner(tempSpinner, tempOptions, "temp", "\u00b0C");
        setupSpinner(weightSpinner, weightOptions, "wet", "kg");
        setupSpinner(fontSpinner, fontOptions, "font", "calibri");
        setupSpinner(sideBarWidthSpinner, sideBarWidthOptions, "sideDisplay", "30%");
        // Whether this spinner stores selections depends on the enabled state that
        // updateSettingsUi gave it from the doctor switch.
        setupSpinner(lineMarginSpinner, lineMarginOptions, "lineMargin", "5");

        // Assigning Doctor Reverse code by attaching to Doctor Alignment
        switch (Objects.requireNonNull(prefs.getString("doctorAlignments", "center"))) {
            // Same mapping as onBackPressed, so doctorReverse is set before any switch listener
            // stores it; center leaves the loaded value.
            case "left":
                doctorReverse = "row-reverse";
                break;
            case "right":
                doctorReverse = "row";
                break;
            default:
                break;
        }

        // Listeners for CheckBoxes
        bindCheckBoxListener(logoCheckBox, logoValues, "logo");
        // Checkbox listeners are attached after loadSettings restored the boxes, so the restore
        // did not open the premium dialog for non-premium accounts.
        bindCheckBoxListener(waterMarkCheckBox, waterMarkValues, "waterMark");
        bindCheckBoxListener(signatureCheckBox, signatureValues, "Signature");
        bindCheckBoxListener(appLogoCheckBox, appLogoValues, "AppLogo");
        bindCheckBoxListener(patientInfoCheckBox, patientInfoValues, "patientInfo");
        bindCheckBoxListener(numberingCheckBox, numberingValues, "numbering");

        // Go Back Button
        findViewById(R.id.goBackBtn).setOnClickListener(view -> goBack(view));

        // Reset button
        findViewById(R.id.reset).setOnClickListener(this::resetSettings);
    }

}
