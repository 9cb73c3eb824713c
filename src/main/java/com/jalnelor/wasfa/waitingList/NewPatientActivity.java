/*
 * Form for adding a patient to a waiting list stored in Firestore, or for editing one already in
 * it. onCreate binds the views and fills them from intent extras; an "id" extra means the save
 * updates that document instead of adding one. It also loads name suggestions from the local
 * RecordDatabase, age-unit labels from preferences and the gender labels. addDataToFirebase checks
 * the number and name, writes the record under newPatients/<reg>/<reg>, shows a confirmation and
 * goes back one second later. The write's result arrives later through the success and failure
 * callbacks.
 */
package com.jalnelor.wasfa.waitingList;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jalnelor.wasfa.CustomAutoCompleteView;
import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.UtilityActivity;

import app.records.RecordDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;


public class NewPatientActivity extends UtilityActivity {
    /**
     * patientId stays null for a new patient, which makes the save add a document rather than
     * overwrite one.
     */
    String patientId,doctorName,genderText;
    CustomAutoCompleteView diagnosisOrNoteAutoComplete;
    SharedPreferences prefs;
    /**
     * Holds the d, r and n values that the code reads for the doctor name, the collection key and
     * the account check.
     */
    SharedPreferences session;
    AutoCompleteTextView patientNameView,ageUnitView;
    String[] ageUnits;
    EditText patientNumberEditText,
            phoneEditText,
            addressEditText,
            ageEditText,
            pulseRateEditText,
            hiddenNoteEditText,
            diagnosisEditText,
            temperatureEditText,
            chiefComplaintEditText,
            bloodPressureEditText,
            wetEditText,
            spo2EditText,
            hetEditText;
    ToggleButton genderToggle;

    RecordDatabase dbHelper;
    AdView adView ;

    private void findViews(){
        adView = findViewById(R.id.adView6);
        genderToggle = findViewById(R.id.genderToggelBtn);
        patientNameView = findViewById(R.id.patintNamet);
        ageEditText = findViewById(R.id.age);
        patientNumberEditText = findViewById(R.id.patintNumber);
        phoneEditText = findViewById(R.id.patientMobileEditText);
        addressEditText = findViewById(R.id.addressEditText);
        hiddenNoteEditText = findViewById(R.id.pHiddenNote);
        diagnosisEditText = findViewById(R.id.diagnosisET);
        chiefComplaintEditText = findViewById(R.id.chifCompET);
        diagnosisOrNoteAutoComplete = findViewById(R.id.diagnosisOrNoteMACTV);
        bloodPressureEditText = findViewById(R.id.statusET2);
        pulseRateEditText = findViewById(R.id.statusET3);
        temperatureEditText = findViewById(R.id.statusET4);
        wetEditText = findViewById(R.id.statusET5);
        hetEditText = findViewById(R.id.statusET8);
        spo2EditText = findViewById(R.id.statusET6);
        ageUnitView = findViewById(R.id.age2);
    }


    /**
     * The write listeners stay attached to the Firestore task, so this can run after goBack has
     * already closed the screen.
     */
    private void onAddSuccess(DocumentReference ds) {
        prefs.edit().putBoolean("show",false).apply();
    }
    // A failed write is told by a toast, which still shows after the screen has closed
    private void onAddFailure(Exception e) {
        Toast.makeText(getApplicationContext(), "Not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
    }

    private void onUpdateSuccess(Void v) {
        prefs.edit().putBoolean("show",false).apply();
    }
    // A failed write is told by a toast, which still shows after the screen has closed
    private void onUpdateFailure(Exception e) {
        Toast.makeText(getApplicationContext(), "Not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
    }



    private void goBack() {
        onBackPressed();
    }

    /**
     * Checked means the Female label, which is read from preferences so it can be changed there,
     * and pGender is stored as true; unchecked uses the Male label and false.
     */
    private void onGenderToggle(View view) {
        if (genderToggle.isChecked()){
            genderText = prefs.getString("Female","Female");
            prefs.edit().putBoolean("pGender",true).apply();
            genderToggle.setTextOn(genderText);

        }
        else     {
            genderText = prefs.getString("Male","Male");
            prefs.edit().putBoolean("pGender",false).apply();
            genderToggle.setTextOff(genderText);
        }

    }

    private void showAgeDropDown(View v){
        ageUnitView.showDropDown();
    }

    /**
     * Returning false lets the touch continue to the view's normal handling, such as focus, after
     * the drop-down is opened.
     */
    private boolean showAgeDropDownOnTouch(View view,MotionEvent event){
        ageUnitView.showDropDown();
        return false;
    }

    private void openWaitingList(View v){
        startActivity(new Intent(this, WaitingListActivity.class));
    }


    /**
     * Saving requires a number of one to nine digits and a non-empty name; anything else gets the
     * "Please Check Number Or Name" snackbar.
     */
    public void addDataToFirebase(View view) {
        // hh is the 12-hour clock with no AM/PM marker, so 14:05 and 02:05 both come out as
        // "02:05"; Locale.ENGLISH fixes the digits and layout.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - hh:mm", Locale.ENGLISH);
        String date = sdf.format(new Date());
        Map<String, Object> patient = new HashMap<>();

        // Read again at save time, so a value stored after onCreate is still picked up.
        doctorName = session.getString("d","not Registered");
        String reg = session.getString("r","000000");

        // matches needs the whole text to be one to nine digits, so parseInt cannot overflow:
        // 999999999 fits in an int. "0123" is saved as 123, while "", "12a" or a ten-digit number
        // is rejected.
        if (patientNumberEditText.getText().toString().matches("\\d{1,9}") && patientNameView.getText().length() > 0) {
            int sequence = Integer.parseInt(patientNumberEditText.getText().toString());
            patient.put("code",reg);
            patient.put("sequence",sequence);
            patient.put("Doctor",doctorName);
            patient.put("name",patientNameView.getText().toString());
            // Number and unit are joined with no separator, so "5" and "years" become "5years";
            // onCreate passes this stored form to splitIntoFields with the same two fields.
            patient.put("age",ageEditText.getText().toString() + ageUnitView.getText().toString());
            patient.put("phone",phoneEditText.getText().toString());
            patient.put("address",addressEditText.getText().toString());
            // Stores the label the toggle currently shows, not a boolean, so the customized gender
            // names go into the record.
            patient.put("gender",genderToggle.getText());
            patient.put("hiddenNote",hiddenNoteEditText.getText().toString());
            patient.put("diagnosis",diagnosisEditText.getText().toString());
            patient.put("chiefComplaint",chiefComplaintEditText.getText().toString());

            patient.put("bloodp",bloodPressureEditText.getText().toString());
            patient.put("pulesRate",pulseRateEditText.getText().toString());
            patient.put("Temp",temperatureEditText.getText().toString());
            patient.put("wet",wetEditText.getText().toString());
            patient.put("het",hetEditText.getText().toString());
            patient.put("spo2",spo2EditText.getText().toString());

            patient.put("addDate",date);

//add to cloud firebase
            if (patientId==null){
                FirebaseFirestore.getInstance().collection("newPatients").document(reg)
                    .collection(reg).add(patient)
                        .addOnSuccessListener(this::onAddSuccess).addOnFailureListener(this::onAddFailure);
            }
            else FirebaseFirestore.getInstance().collection("newPatients").document(reg)
                    .collection(reg).document(patientId)
                    .set(patient)
                    .addOnSuccessListener(this::onUpdateSuccess).addOnFailureListener(this::onUpdateFailure);

            // Shown as soon as the write is started, before Firestore reports success or failure.
            tintSnackbar(Snackbar.make(view, " (\u25d5\u203f\u25d5) OK!", Snackbar.LENGTH_LONG),
                    getColor(R.color.colorPrimary),
                    getColor(R.color.colorWhite)).show();
            // Going back is scheduled on the main thread whatever the write's outcome is; a
            // failure is only reported by the toast.
            new Handler(Looper.getMainLooper()).postDelayed(() -> goBack(), 1000);

        }
        else
            tintSnackbar(Snackbar.make(view, "Please Check Number Or Name  \u25c9\ufe35\u25c9", Snackbar.LENGTH_LONG),
                    getColor(R.color.colorPrimary),
                    getColor(R.color.colorWhite)).show();
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_patient);
        prefs = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        // The d, r and n keys used throughout are read from this store; prefs is a separate store
        // for labels and flags.
        session = new UtilityActivity().getEncryptedPrefs(this);

        findViews();

        Intent intent = getIntent();

        // An absent extra leaves patientId null, so saving adds a new document.
        patientId = intent.getStringExtra("id");
        // A missing extra comes back null, and setText then shows an empty field, so a new-patient
        // launch gets a blank form.
        patientNumberEditText.setText(intent.getStringExtra("NO"));
        patientNameView.setText(intent.getStringExtra("NAME"));
        // Splits the stored age text into the number field and the unit field.
        splitIntoFields(intent.getStringExtra("AGE"),ageEditText,ageUnitView);
        phoneEditText.setText(intent.getStringExtra("phone"));
        addressEditText.setText(intent.getStringExtra("address"));
        // The toggle's checked state is not set from this text, and onGenderToggle replaces the
        // label on the next tap.
        genderToggle.setText(intent.getStringExtra("gender"));
        genderToggle.setText(intent.getStringExtra("gender"));
        hiddenNoteEditText.setText(intent.getStringExtra("hiddenNote"));
        diagnosisEditText.setText(intent.getStringExtra("diagnosis"));
        chiefComplaintEditText.setText(intent.getStringExtra("chiefComplaint"));
        bloodPressureEditText.setText(intent.getStringExtra("bloodp"));
        pulseRateEditText.setText(intent.getStringExtra("pulesRate"));
        temperatureEditText.setText(intent.getStringExtra("Temp"));
        wetEditText.setText(intent.getStringExtra("wet"));
        hetEditText.setText(intent.getStringExtra("het"));
        spo2EditText.setText(intent.getStringExtra("spo2"));

        // Only an account whose n value is exactly "Premium Account" has the ad view removed; all
        // others load an ad.
        if (session.getString("n","").equals("Premium Account")){adView.setVisibility(View.GONE);}
        else {
            /*Mobile Ads*/

            AdRequest adRequest;
            adRequest = new AdRequest.Builder().build();
            adView .loadAd(adRequest);
        }



        // Shown until the assistant flag is set in prefs; the second argument works out to 60000.
        if (!prefs.getBoolean("assistant",false)){showAlert(this, (int) (1000 * 60f), getString(R.string.assistantalert));}

        // Gives the toggle its label for the starting state before any tap.
        if (genderToggle.isChecked()) {
            genderText = prefs.getString("Female","Female");
            genderToggle.setTextOn(genderText);}
        else {
            genderText = prefs.getString("Male","Male");
            genderToggle.setTextOff(genderText);
        }
        genderToggle.setOnClickListener(this::onGenderToggle);




/////////!!!!!!!!!!DB//////////
        dbHelper = new RecordDatabase(this,"PList"); // CREATE INSTANCE
        dbHelper.open();
        List<String> names = new ArrayList<>();

        Cursor cursor = dbHelper.queryPatientSummaries();
        int nameColumnIndex = cursor.getColumnIndex("name");
        // On an empty cursor, isAfterLast is already true after moveToFirst, so the loop is
        // skipped and the name list stays empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String name = cursor.getString(nameColumnIndex);

            try {
                names.add(name);}
            catch (Exception e){
                Toast.makeText(this, "no name suggestion! first use " , Toast.LENGTH_SHORT).show();
            }

            cursor.moveToNext();
        }
        cursor.close();




        // Each suggestion is shown in the listItem1 text view of the item_spinner row.
        ArrayAdapter<String> nameAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, R.id.listItem1,names);
        patientNameView.setAdapter(nameAdapter);

        ////////!!!!!!!!! END //////////////



        ageUnits = new String[] {
                prefs.getString("years","years"),
                prefs.getString("months","months"),
                prefs.getString("weeks","weeks"),
                prefs.getString("days","days")};


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.item_spinner,ageUnits);
        ageUnitView.setAdapter(dataAdapter);
        // Both click and touch open the list, so the units appear without typing.
        ageUnitView.setOnClickListener(this::showAgeDropDown);
        ageUnitView.setOnTouchListener(this::showAgeDropDownOnTouch);

        doctorName = session.getString("d","not Registered");
        ((TextView)findViewById(R.id.title_textview)).setText("Add New Patient to Waiting list ");

        ((Button) findViewById(R.id.getListBtn)).setOnClickListener(this::openWaitingList);
    }
}
