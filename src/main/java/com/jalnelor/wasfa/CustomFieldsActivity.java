/*
 * Lets the user edit sixteen text values, each kept in the "SHARED_PREFS" preferences file under
 * its own key with a built-in default. onCreate sets prefs, finds the sixteen EditText views and
 * passes each one to bindField with its default and key; bindField fills the view and then saves
 * every edit. prefs must be set before any bindField call. The reset button opens a confirmation
 * dialog whose OK action runs resetFields, which rewrites every key with its default through
 * setDefaultField. The contact button hands this activity to UtilityActivity.showContactOptions.
 */
package com.jalnelor.wasfa;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.crowdfire.cfalertdialog.CFAlertDialog;

public class CustomFieldsActivity extends AppCompatActivity {

    /**
     * Each view is paired with one key and one default, and the pairs are listed twice: in
     * onCreate for bindField and in resetFields for setDefaultField. Both lists carry the same
     * pairs, so a field that was never edited shows the same text as a field that was reset. A new
     * field needs an entry in both lists.
     */
    EditText nameField, ageField, dateField, phoneField, addressField, licenseField,
            yearsField,monthesField,weeksField,daysField,forField,complaintField,investigationField,
            examinationField,diagnosisField,reportField;
    /**
     * Assigned in onCreate. bindField and setDefaultField read it, so calling either before
     * onCreate throws a NullPointerException.
     */
    SharedPreferences prefs;

    /**
     * Shows the saved value for key, or defaultValue if the key was never written, then
     * writes every edit back under that key. setText runs before the watcher is added, so loading
     * the saved value does not write it again.
     */
    private void bindField(final String defaultValue, final String key, EditText input) {
        String savedValue = prefs.getString(key, defaultValue);
        input.setText(savedValue);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no need for that
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // no need for that
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes on every keystroke. An emptied field saves "", and since the key now
                // exists, the next load shows "" instead of defaultValue.
                prefs.edit().putString(key, s.toString()).apply();
            }
        });
    }
    /**
     * Called only from the reset dialog's OK button, after onCreate has bound every field. When it
     * finishes, each of the sixteen keys holds its default again; for example, "Age" holds "Age:"
     * and the Age view shows it.
     */
    public void resetFields() {
        setDefaultField("Name:", "Name", nameField);
        setDefaultField("Age:", "Age", ageField);
        setDefaultField("Date:", "Date", dateField);
        setDefaultField("Phone:", "Phone", phoneField);
        setDefaultField("Address:", "Address", addressField);
        setDefaultField("License:", "License", licenseField);
        setDefaultField("years", "years", yearsField);
        setDefaultField("days", "days", daysField);
        setDefaultField("weeks", "weeks", weeksField);
        setDefaultField("months", "months", monthesField);
        setDefaultField(" For ", "For", forField);
        setDefaultField("Chief Complaint:", "ChiefComplaint", complaintField);
        setDefaultField("Investigation:", "Investigation", investigationField);
        setDefaultField("Examination:", "Examination", examinationField);
        setDefaultField("Diagnosis:", "Diagnosis", diagnosisField);
        setDefaultField("Medical Report", "Report", reportField);
    }
    /**
     * The bound watcher also fires on setText and stores the same value again, so the stored value
     * ends up as defaultValue either way.
     */
    public void setDefaultField(final String defaultValue, final String key, EditText input) {
        prefs.edit().putString(key, defaultValue).apply();
        input.setText(defaultValue);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_fields);
        // Must run before the bindField calls below, which read and write through prefs.
        prefs = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);

        nameField = findViewById(R.id.Name);
        ageField = findViewById(R.id.Age);
        dateField = findViewById(R.id.Date);
        phoneField = findViewById(R.id.phone);
        addressField = findViewById(R.id.Address);
        licenseField = findViewById(R.id.Licence);
        yearsField = findViewById(R.id.years);
        daysField = findViewById(R.id.days);
        weeksField = findViewById(R.id.weeks);
        monthesField = findViewById(R.id.monthes);
        forField = findViewById(R.id.CFor);
        complaintField = findViewById(R.id.CCC);
        investigationField = findViewById(R.id.CInvestigation);
        examinationField = findViewById(R.id.CExamination);
        diagnosisField = findViewById(R.id.CDiagnosis);
        reportField = findViewById(R.id.report);

        // A new UtilityActivity instance is built only to call showContactOptions with this
        // activity.
        findViewById(R.id.sendMailToUs).setOnClickListener(v->{
            new UtilityActivity().showContactOptions(this);

        });

        // Binding runs after every findViewById above. A view that is not found leaves its field
        // null, and setText on it then throws.
        bindField("Name:", "Name", nameField);
        bindField("Age:", "Age", ageField);
        bindField("Date:", "Date", dateField);
        bindField("Phone:", "Phone", phoneField);
        bindField("Address:", "Address", addressField);
        bindField("License:", "License", licenseField);
        bindField("years", "years", yearsField);
        bindField("days", "days", daysField);
        bindField("weeks", "weeks", weeksField);
        bindField("months", "months", monthesField);
        bindField(" For ", "For", forField);
        bindField("Chief Complaint:", "ChiefComplaint", complaintField);
        bindField("Investigation:", "Investigation", investigationField);
        bindField("Examination:", "Examination", examinationField);
        bindField("Diagnosis:", "Diagnosis", diagnosisField);
        bindField("Medical Report", "Report", reportField);

        // Nothing is written until the user confirms: only the OK button runs resetFields, and
        // Cancel just dismisses the dialog.
        findViewById(R.id.resetBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CFAlertDialog.Builder builder = new CFAlertDialog.Builder(CustomFieldsActivity.this);
                builder.setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT);
                builder.setTitle("RESET");
                builder.setMessage("This will Reset all fields to Default English Values!");
                builder.addButton("OK Reset", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE,CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    resetFields();
                    dialog.dismiss();
                });
                builder.addButton("Cancel", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    dialog.dismiss();
                });
                builder.show();
            }
        });
    }
}
