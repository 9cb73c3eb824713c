/*
 * Lets the user edit the label texts kept in the "SHARED_PREFS" preferences file, one EditText per
 * key. bindField loads each saved value, or its default label, into its field and then saves each
 * later edit at once. resetAllFields writes the defaults back through saveField. The same file is
 * read elsewhere: DrugsActivity reads the "days", "weeks", "months", "years" and "For" keys as its
 * time units and joining word. A contact dialog offers mail and WhatsApp requests through
 * UtilityActivity.
 */
package com.jalnelor.wasfa.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.UtilityActivity;

import com.crowdfire.cfalertdialog.CFAlertDialog;

public class CustomFieldsActivity extends AppCompatActivity {

    /**
     * Each field maps to one preference key, which is given in onCreate and repeated in
     * resetAllFields.
     */
    EditText nameEdit, ageEdit, residentEdit, maleEdit, femaleEdit, dateEdit, phoneEdit, addressEdit, licenceEdit;
    EditText yearsEdit, daysEdit, weeksEdit, monthsEdit, forEdit, chiefComplaintEdit, investigationEdit, examinationEdit, diagnosisEdit;
    EditText reportEdit, adviceEdit, followUpEdit;
    SharedPreferences prefs;

    private void onMailClick(View view) {
        // Creates a UtilityActivity just to call its sendEmail helper, passing this activity and a
        // fixed request text.
        new UtilityActivity().sendEmail(this, "Hello, I have a request");
    }

    private void onWhatsAppClick(View view) {

        new UtilityActivity().shareViaWhatsApp(this, "Hello, I have a request");
    }

    private void showContactDialog(View view) {

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with containerLay as the parent for layout parameters but not attached to it
        // (false), because the dialog takes the view as its header.
        View alertLayout = inflater.inflate(R.layout.custom_cf_contact_layout, findViewById(R.id.containerLay), false);
        alertLayout.findViewById(R.id.mailBtn).setOnClickListener(this::onMailClick);
        alertLayout.findViewById(R.id.whatsBtn).setOnClickListener(this::onWhatsAppClick);

        new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setHeaderView(alertLayout)
                .show();
    }

    /**
     * Resets before dismissing, so the fields already show their defaults when the dialog closes.
     */
    private void onResetConfirmed(DialogInterface dialog, int which) {
        resetAllFields();
        dialog.dismiss();
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private void confirmReset(View view) {

        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setTitle(getResources().getString(R.string.reset))
                .setMessage(getResources().getString(R.string.reset_fields_description));
        // Only this button clears the fields, through onResetConfirmed; Cancel just dismisses and
        // leaves the stored values as they were.
        builder.addButton("OK Reset", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                (dialogInterface, i) -> onResetConfirmed(dialogInterface, i));
        builder.addButton("Cancel", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                (dialogInterface, i) -> dismissDialog(dialogInterface, i));
        builder.show();
    }

    /**
     * Loads the saved value, or defaultValue when the key is missing, and then listens for edits;
     * on a first run, for example, ageEdit shows "Age:".
     */
    private void bindField(String defaultValue, String key, EditText field) {

        String savedValue = prefs.getString(key, defaultValue);
        // The text is set before the watcher is added, so loading neither saves the value back nor
        // recolors the field.
        field.setText(savedValue);

        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Marks the field as edited with the dark primary color, which stays until the
                // activity is recreated.
                field.setTextColor(CustomFieldsActivity.this.getColor(R.color.colorPrimaryDark));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves on every keystroke through apply, so the stored value follows the field
                // without a save button.
                prefs.edit().putString(key, s.toString()).apply();
            }
        });
    }

    public void goback(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_fields);
        // Must be set before the bindField calls below, which read and write it.
        prefs = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);

        nameEdit = findViewById(R.id.Name);
        ageEdit = findViewById(R.id.Age);
        maleEdit = findViewById(R.id.male);
        residentEdit = findViewById(R.id.resident);
        femaleEdit = findViewById(R.id.female);
        dateEdit = findViewById(R.id.Date);
        phoneEdit = findViewById(R.id.phone);
        addressEdit = findViewById(R.id.Address);
        licenceEdit = findViewById(R.id.Licence);
        yearsEdit = findViewById(R.id.years);
        daysEdit = findViewById(R.id.days);
        weeksEdit = findViewById(R.id.weeks);
        monthsEdit = findViewById(R.id.monthes);
        forEdit = findViewById(R.id.CFor);
        chiefComplaintEdit = findViewById(R.id.CCC);
        investigationEdit = findViewById(R.id.CInvestigation);
        examinationEdit = findViewById(R.id.CExamination);
        diagnosisEdit = findViewById(R.id.CDiagnosis);
        reportEdit = findViewById(R.id.report);
        adviceEdit = findViewById(R.id.advice);
        followUpEdit = findViewById(R.id.follow);

        findViewById(R.id.sendMailToUs).setOnClickListener(this::showContactDialog);


        // The key and the default differ for some fields; for example, the default "Chief
        // Complaint:" is stored under key "ChiefComplaint". DrugsActivity falls back to " For "
        // for key "For", the same default as here.
        bindField("Name:", "Name", nameEdit);
        bindField("Age:", "Age", ageEdit);
        bindField("resident in", "resident in", residentEdit);
        bindField("Male:", "Male", maleEdit);
        bindField("Female:", "Female", femaleEdit);
        bindField("Date:", "Date", dateEdit);
        bindField("Phone:", "Phone", phoneEdit);
        bindField("Address:", "Address", addressEdit);
        bindField("License:", "License", licenceEdit);
        bindField("years", "years", yearsEdit);
        bindField("days", "days", daysEdit);
        bindField("weeks", "weeks", weeksEdit);
        bindField("months", "months", monthsEdit);
        bindField(" For ", "For", forEdit);
        bindField("Chief Complaint:", "ChiefComplaint", chiefComplaintEdit);
        bindField("Investigation:", "Investigation", investigationEdit);
        bindField("Examination:", "Examination", examinationEdit);
        bindField("Diagnosis:", "Diagnosis", diagnosisEdit);
        bindField("Medical Report", "Report", reportEdit);
        bindField("Advices:", "Advices", adviceEdit);
        bindField("Follow-up Date:", "follow", followUpEdit);

        findViewById(R.id.resetBtn).setOnClickListener(this::confirmReset);

    }

    /**
     * These key/default pairs must match those in onCreate, or a reset writes a value under a key
     * that the fields do not load.
     */
    public void resetAllFields() {
        saveField("Name:", "Name", nameEdit);
        saveField("Age:", "Age", ageEdit);
        saveField("resident in", "resident in", residentEdit);
        saveField("Male:", "Male", maleEdit);
        saveField("Female:", "Female", femaleEdit);
        saveField("Date:", "Date", dateEdit);
        saveField("Phone:", "Phone", phoneEdit);
        saveField("Address:", "Address", addressEdit);
        saveField("License:", "License", licenceEdit);
        saveField("years", "years", yearsEdit);
        saveField("days", "days", daysEdit);
        saveField("weeks", "weeks", weeksEdit);
        saveField("months", "months", monthsEdit);
        saveField(" For ", "For", forEdit);
        saveField("Chief Complaint:", "ChiefComplaint", chiefComplaintEdit);
        saveField("Investigation:", "Investigation", investigationEdit);
        saveField("Examination:", "Examination", examinationEdit);
        saveField("Diagnosis:", "Diagnosis", diagnosisEdit);
        saveField("Medical Report", "Report", reportEdit);
        saveField("Advices:", "Advices", adviceEdit);
        saveField("Follow-up Date:", "follow", followUpEdit);
    }

    /**
     * Writes the default first and then sets the text. setText also fires the field's watcher,
     * which saves the same value again and recolors the field.
     */
    public void saveField(String def, String key, EditText edit) {
        prefs.edit().putString(key, def).apply();
        edit.setText(def);
    }

}
