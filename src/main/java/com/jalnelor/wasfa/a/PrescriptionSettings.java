/*
 * Builds a settings screen for how a prescription looks, loading stored choices from the
 * "SHARED_PREFS" preferences into checkboxes, switches, color buttons and spinners, and writing
 * each change back as soon as it is made. Toggling a switch also derives layout strings
 * (alignment, row order, text direction, display and margin values), which are stored beside the
 * switch's boolean. onCreate binds views, loads preferences and derives these strings before it
 * attaches any listener, so restoring the saved state writes nothing back. Reset writes default
 * values and rebuilds the screen once its dialog is confirmed. Going back saves the doctor-block
 * direction and the chosen font.
 */
package com.jalnelor.wasfa.a;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jalnelor.wasfa.activities.CustomFieldsActivity;
import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.activities.SignatureActivity;

import java.util.Objects;

import yuku.ambilwarna.AmbilWarnaDialog;

public class PrescriptionSettings extends AppCompatActivity {
    CheckBox signCheckBox, logoCheckBox;
    Switch languageSwitch, printCorrectionSwitch, doctorInfoSwitch;
    Button maincolor, secondcolor, drNameColor;
    /**
     * Working copies of the layout strings, with values such as "row-reverse", "rtl", "flex" or
     * "230"; each change to a switch writes all of them back to preferences.
     */
    String mainSelectColor, secondSelectColor, drNameSelectedColor, alignment, reverse, direction, vhvwUnit,  blankDisplay, doctorReverse,fontName , lineMargin, elementDisplay;
    SharedPreferences prefs,settingsPrefs;
    ArrayAdapter<String> adapter;

    private Spinner fontSizeSpinner, drSizeSpinner, spinnerAlignment, fontSpinner, spinnerTemp ;
    /**
     * Spinner options are stored as the selected string itself, so any default passed to
     * setupSpinner has to match an entry exactly, for example "3" in sizeOptions.
     */
    String[] sizeOptions = {"1.5", "2", "2.5", "3","3.25" ,"3.5","3.75", "4","4.25", "4.5", "5"},
            alignmentOptions = {"left", "center", "right"},  tempUnits = {"°C", "°F"},
            fontOptions = {"cairo", "news", "eras", "dubai", "tajawal", "system"};
    /**
     * One-element arrays act as mutable holders, letting bindCheckBoxPref update the
     * "true"/"false" text from inside its listener.
     */
    String[] logoFlag = {""}, signatureFlag = {""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_prescreption_settings);
        prefs = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        AdView adView = findViewById(R.id.adView3);
        // Ads are only initialised and loaded when the "DRNAME" extra is exactly "not Registered";
        // any other name hides the ad view.
        if (getIntent().getStringExtra("DRNAME").equals("not Registered")) {
            MobileAds.initialize(this, initializationStatus -> { });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }else {
            adView.setVisibility(View.GONE);
        }
        findViewById(R.id.changeLogoBtn).setOnClickListener(view -> startActivity( new Intent(getApplicationContext(), RegisterationActivity.class)));
        findViewById(R.id.signaturechangeBtn).setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), SignatureActivity.class)));
        findViewById(R.id.customizeFieldsBtn).setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), CustomFieldsActivity.class)));
        // Points at the same "SHARED_PREFS" file as prefs, so keys written through either object
        // share one store.
        settingsPrefs = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        bindViews();
        loadPreferences();

        // Listeners are not attached yet, so restoring the checked states in loadPreferences fired
        // nothing; this call derives the layout strings and labels from those states instead.
        updateSwitchLabels();
        bindCheckBoxPref(logoCheckBox, logoFlag, "logo");
        bindCheckBoxPref(signCheckBox, signatureFlag, "Signature");
        bindSwitchListener(languageSwitch);
        bindSwitchListener(printCorrectionSwitch);
        bindSwitchListener(doctorInfoSwitch);

        // Color.parseColor needs "#rrggbb"-style text; pickColor and reset write only that form.
        drNameColor.setBackgroundColor(Color.parseColor(drNameSelectedColor));
        maincolor.setBackgroundColor(Color.parseColor(mainSelectColor));
        secondcolor.setBackgroundColor(Color.parseColor(secondSelectColor));

        // The starting color is read from preferences at click time, so a color picked earlier in
        // this session opens as the initial value rather than the one loaded in onCreate.
        drNameColor.setOnClickListener(view -> pickColor(Color.parseColor(prefs.getString("drNameSelectedColor", drNameSelectedColor)), "drNameSelectedColor", drNameColor));
        maincolor.setOnClickListener(view -> pickColor(Color.parseColor(prefs.getString("mainSelectedColor", mainSelectColor)), "mainSelectedColor", maincolor));
        secondcolor.setOnClickListener(view -> pickColor(Color.parseColor(prefs.getString("secondSelectedColor", secondSelectColor)), "secondSelectedColor", secondcolor));

        setupSpinner(fontSizeSpinner, sizeOptions, "fontSize", "3");
        setupSpinner(drSizeSpinner, sizeOptions, "drSize", "4");
        setupSpinner(spinnerAlignment, alignmentOptions, "doctorAlignments", "center");
        setupSpinner(spinnerTemp, tempUnits, "temp", "°C");
        setupSpinner(fontSpinner, fontOptions, "font", "eras");

        // doctor block direction follows the chosen doctor alignment
        switch (prefs.getString("doctorAlignments", "center")) {
            // A "center" alignment matches neither case, so doctorReverse keeps the value loaded
            // from "doctorRevers", which defaults to "row".
            case "right":
                doctorReverse = "row";
                break;
            case "left":
                doctorReverse = "row-reverse";
                break;
        }

        findViewById(R.id.reset).setOnClickListener(view -> reset());
        findViewById(R.id.goBackBtn).setOnClickListener(view -> onBackPressed());
    }

    private void bindViews() {
        logoCheckBox = findViewById(R.id.checkBox);
        signCheckBox = findViewById(R.id.signCheckBox);
        languageSwitch = findViewById(R.id.languageSwitch);
        printCorrectionSwitch = findViewById(R.id.printCorrectionSwitch);
        doctorInfoSwitch = findViewById(R.id.doctorInfoSwitch);
        drNameColor = findViewById(R.id.drNameColor);
        maincolor = findViewById(R.id.maincolor);
        secondcolor = findViewById(R.id.secondcolor);
        fontSizeSpinner = findViewById(R.id.spinner3);
        drSizeSpinner = findViewById(R.id.drSizeSpinner);
        spinnerAlignment = findViewById(R.id.spinnerAlignment);
        fontSpinner = findViewById(R.id.fontSpinner);
        spinnerTemp = findViewById(R.id.spinnerTemp);

    }

    /**
     * The layout strings come only from prefs, while checked states come through settingsPrefs;
     * both read the same file. The boolean for the language switch is stored under the key
     * "right".
     */
    private void loadPreferences() {
        alignment = prefs.getString("alignment", "left");
        reverse = prefs.getString("reverse", "row-reverse");
        doctorReverse = prefs.getString("doctorRevers", "row");
        direction = prefs.getString("direction", "ltr");
        vhvwUnit = prefs.getString("vhvw", "vw");
        blankDisplay = prefs.getString("blankDisplay", "none");
        lineMargin  = prefs.getString("lineMargin", "5");
        elementDisplay = prefs.getString("elementDisplay","flex");
        fontName = prefs.getString("font", "eras");

        logoCheckBox.setChecked(settingsPrefs.getBoolean("logo", false)); // default is false
        signCheckBox.setChecked(settingsPrefs.getBoolean("Signature", false));
        languageSwitch.setChecked(settingsPrefs.getBoolean("right", false));
        printCorrectionSwitch.setChecked(settingsPrefs.getBoolean("printCorrectionSwitch", false));
        doctorInfoSwitch.setChecked(settingsPrefs.getBoolean("doctorInfoSwitch", false));

        // These defaults are used only while a key is still absent, for example on first launch or
        // before reset has run.
        drNameSelectedColor = prefs.getString("drNameSelectedColor", "#FF6868");
        mainSelectColor = prefs.getString("mainSelectedColor", "#00B3AD");
        secondSelectColor = prefs.getString("secondSelectedColor", "#3E5964");
    }

    private void updateSwitchLabels() {

        // The checkbox listeners overwrite these flags later; here they only mirror the restored
        // state.
        logoFlag[0] = logoCheckBox.isChecked() ? "true" : "false";
        signatureFlag[0] = signCheckBox.isChecked() ? "true" : "false";


        // RTL pairs right alignment with "row" order, and LTR pairs left alignment with
        // "row-reverse"; the switch listener repeats this mapping, so the two must change
        // together.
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

        if (printCorrectionSwitch.isChecked()) {
            printCorrectionSwitch.setText(getText(R.string.active));
            blankDisplay = "block";
        } else {
            printCorrectionSwitch.setText(getText(R.string.not_active));
            blankDisplay = "none";
        }

        // Turning doctor info on hides elements ("none") and raises lineMargin from "5" to "230".
        if (doctorInfoSwitch.isChecked()) {
            doctorInfoSwitch.setText(getText(R.string.active));
            elementDisplay = "none";
            lineMargin = "230";
        } else {
            doctorInfoSwitch.setText(getText(R.string.not_active));
            elementDisplay = "flex";
            lineMargin = "5";
        }
    }

    /**
     * Saves the checkbox's state as a boolean under prefKey and mirrors it as text in
     * flagArray[0].
     */
    private void bindCheckBoxPref(View view, String[] flagArray, String prefKey) {
        ((CheckBox) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // A single editor is created when the listener object is built and is reused for every
            // change, applying after each put.
            final SharedPreferences.Editor editor = settingsPrefs.edit();

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                 flagArray[0] = ((CheckBox) view).isChecked() ? "true" : "false";
                editor.putBoolean(prefKey, isChecked).apply();

                // Both flags are logged on every change, whichever checkbox fired.
                Log.i("TAG", "onCheckedChanged Signature: " + signatureFlag[0]);
                Log.i("TAG", "onCheckedChanged logo: " + logoFlag[0]);
            }
        });
    }

    /**
     * The switch's id selects the preference key and the strings to derive. The editor holds only
     * the boolean, and each layout string goes through its own prefs edit.
     */
    private void bindSwitchListener(View view) {
        ((Switch) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            final SharedPreferences.Editor editor = settingsPrefs.edit();

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
                // Only ids named in a case store a boolean; an id with no matching case still
                // falls through to the string writes below.
                switch (view.getId()) {
                    case R.id.oriantationSwitch:
                        editor.putBoolean("landscape", isOn);
                        break;

                    case R.id.languageSwitch:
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
                        editor.putBoolean("right", isOn);
                        break;

                    case R.id.printCorrectionSwitch:
                        if (printCorrectionSwitch.isChecked()) {
                            printCorrectionSwitch.setText(R.string.active);
                            blankDisplay = "block";
                        } else {
                            printCorrectionSwitch.setText(getText(R.string.not_active));
                            blankDisplay = "none";
                        }
                        editor.putBoolean("printCorrectionSwitch", isOn);
                        break;

                    case R.id.doctorInfoSwitch:
                        if (doctorInfoSwitch.isChecked()) {
                            doctorInfoSwitch.setText(R.string.active);
                            elementDisplay = "none";
                            lineMargin = "230";
                        } else {
                            doctorInfoSwitch.setText(getText(R.string.not_active));
                            elementDisplay = "flex";
                            lineMargin = "5";
                        }
                        editor.putBoolean("doctorInfoSwitch", isOn);
                        break;
                }
                // Every derived string is rewritten whichever switch changed, so stored values
                // always match the current fields. For example, toggling printCorrectionSwitch
                // also rewrites alignment and direction with their unchanged values.
                editor.apply();
                prefs.edit().putString("alignment", alignment).apply();
                prefs.edit().putString("reverse", reverse).apply();
                prefs.edit().putString("direction", direction).apply();
                prefs.edit().putString("vhvw", vhvwUnit).apply();
                prefs.edit().putString("blankDisplay", blankDisplay).apply();
                prefs.edit().putString("doctorRevers", doctorReverse).apply();
                prefs.edit().putString("lineMargin", lineMargin).apply();
                prefs.edit().putString("elementDisplay", elementDisplay).apply();

                // Writes back the stored doctor-name color, or the loaded field when no value is
                // stored yet, so the key always exists after any switch change.
                prefs.edit().putString("drNameSelectedColor", prefs.getString("drNameSelectedColor", drNameSelectedColor)).apply();
            }
        });
    }



    /**
     * The adapter field is replaced on each call, so after onCreate it refers to the last spinner
     * set up. getPosition returns -1 when the stored string is not among the options.
     */
    public void setupSpinner(Spinner spinner, String[] options, String prefKey, String defaultValue) {
        spinner.setAdapter(adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, options));
        spinner.setSelection(adapter.getPosition(prefs.getString(prefKey, defaultValue)));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the selected text rather than its position, so reordering an options
                // array does not change which value a saved preference refers to.
                prefs.edit().putString(prefKey, spinner.getSelectedItem().toString()).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The switches are unchecked while their listeners are attached, so any switch that was on
     * writes its own boolean and strings. The explicit defaults below run afterwards and win. The
     * logo and signature checkboxes are left as they are.
     */
    private void reset() {
        languageSwitch.setText(getText(R.string.right));
        languageSwitch.setEnabled(true);

        alignment = "right";
        vhvwUnit = "vw";
        elementDisplay = "flex";
        lineMargin = "5";

        printCorrectionSwitch.setText(getText(R.string.not_active));
        doctorInfoSwitch.setText(getText(R.string.not_active));
        languageSwitch.setChecked(false);
        printCorrectionSwitch.setChecked(false);
        doctorInfoSwitch.setChecked(false);

        blankDisplay = "none";

        drNameColor.setBackgroundColor(Color.parseColor(drNameSelectedColor));
        maincolor.setBackgroundColor(Color.parseColor(mainSelectColor));
        secondcolor.setBackgroundColor(Color.parseColor(secondSelectColor));


        // Each key is applied separately; together these cover every spinner key, every layout
        // string and every color that loadPreferences and setupSpinner read.
        prefs.edit().putString("orientation", "none").apply();
        prefs.edit().putString("lang", "en").apply();
        prefs.edit().putString("alignment", "left").apply();
        prefs.edit().putString("reverse", "row-reverse").apply();
        prefs.edit().putString("direction", "ltr").apply();
        prefs.edit().putString("vhvw", "vw").apply();
        prefs.edit().putString("blankDisplay", "none").apply();
        prefs.edit().putString("doctorAlignments", "center").apply();

        prefs.edit().putString("fontSize", "3").apply();
        prefs.edit().putString("drSize", "4").apply();
        prefs.edit().putString("temp", "°C").apply();
        prefs.edit().putString("font", "eras").apply();
        prefs.edit().putString("lineMargin", "5").apply();
        prefs.edit().putString("elementDisplay", "flex").apply();

        prefs.edit().putString("drNameSelectedColor", "#FF6868").apply();
        prefs.edit().putString("mainSelectedColor", "#00B3AD").apply();
        prefs.edit().putString("secondSelectedColor", "#3E5964").apply();

        ////// default colors
        drNameColor.setBackgroundColor(Color.parseColor("#FF6868"));
        maincolor.setBackgroundColor(Color.parseColor("#007065"));
        secondcolor.setBackgroundColor(Color.parseColor("#3E5964"));

        // The views are refreshed through recreate() in the dialog, which reloads every control
        // from the defaults just written.
        showResetDialog();
    }

    private void showResetDialog() {
        CFAlertDialog.Builder dialogBuilder = new CFAlertDialog.Builder(this);

        dialogBuilder.setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT);
        dialogBuilder.setTitle("Tip");
        dialogBuilder.setMessage(getString(R.string.Setting_reset_toast));
        dialogBuilder.addButton("OK", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                (dialog, which) -> {
                    dialog.dismiss();
                    // Rebuilding the activity runs onCreate again, so the spinners and color
                    // buttons pick up the new stored values.
                    recreate();
                });
        dialogBuilder.show();
    }

    /**
     * Opens a color picker that starts at initialColor. On OK it stores the color as hex under
     * savedKey and repaints the button; cancelling changes nothing.
     */
    private void pickColor(int initialColor, String savedKey, Button button) {
        AmbilWarnaDialog colorDialog = new AmbilWarnaDialog(this, initialColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // For an opaque color, toHexString gives eight digits with alpha first, and
                // characters 2 to 8 keep only RGB. For example, 0xFF00B3AD gives "ff00b3ad" and is
                // stored as "#00b3ad".
                String hex = "#" + Integer.toHexString(color).substring(2, 8);
                prefs.edit().putString(savedKey, hex).apply();
                // Reading back from preferences paints what was just stored; "#000" is used only
                // if the key is missing.
                button.setBackgroundColor(Color.parseColor(prefs.getString(savedKey, "#000")));
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });
        colorDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Uses the same mapping from alignment to row order as onCreate, so a "center" alignment
        // keeps the current doctorReverse.
        super.onBackPressed();
        switch (Objects.requireNonNull(prefs.getString("doctorAlignments", "center"))) {
            case "right":
                doctorReverse = "row";
                break;
            case "left":
                doctorReverse = "row-reverse";
                break;
        }
        prefs.edit().putString("doctorRevers", doctorReverse).apply();
        // The spinner listener already stores "font" on selection; this stores the current
        // selection once more on leaving.
        fontName  = fontSpinner.getSelectedItem().toString();
        prefs.edit().putString("font", fontName ).apply();
    }
}
