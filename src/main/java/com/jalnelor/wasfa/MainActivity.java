/*
 * Runs a prescription-writing screen. It collects patient details, vitals, complaints,
 * investigations and a list of drug items; the drug items are kept in the SQLite table "List"
 * until the visit is saved. The same inputs are turned into HTML through PrescriptionHtml and then
 * printed from a WebView or written to an A5 PDF by CreatePdf, or they are rebuilt as plain text
 * for a share intent. buildSummaryFields, saveVisit and shareAsText all write the same String
 * fields (bpText, examinationHtml, followUpText and the rest), each in its own format, so each
 * output must rebuild them right before use. loadPrescriptionData must also run before
 * buildPrescriptionHtml. Saving a visit writes a patient record, copies the drug rows tagged with
 * the new record id, and resets the form. Printing and PDF sharing are refused once the current
 * time is past the account expiry date that onResume reads.
 */
package com.jalnelor.wasfa;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalnelor.wasfa.a.AboutAppActivity;
import com.jalnelor.wasfa.a.AdvicesActivity;
import com.jalnelor.wasfa.activities.EditDrugDialog;
import com.jalnelor.wasfa.activities.FavActivity;
import com.jalnelor.wasfa.a.RegisterationActivity;
import com.jalnelor.wasfa.a.ReportActivity;
import com.jalnelor.wasfa.patient.PatientRecordsActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.uttampanchasara.pdfgenerator.CreatePdf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.ralronia.EscapedText;
import app.ralronia.PrescriptionHtml;
import app.records.RecordDatabase;

public class MainActivity extends AppCompatActivity {
    /**
     * One URI per image slot. Each holds "noImage" until a crop for that slot succeeds, and
     * saveVisit stores whichever string is present. pickedImageUri keeps a picked image while the
     * storage permission request with code 2 is pending.
     */
    private Uri image1Uri, image2Uri, image3Uri, pickedImageUri;
    /**
     * Set in onResume from the encrypted preference "i". printIfActive and sharePdfIfActive
     * compare the current time against it.
     */
    Date accountExpiry;
    InputMethodManager inputManager;
    /**
     * Read from the encrypted preference "d", which defaults to "not Registered". The register
     * button and the launch prompt in onCreate compare against that exact string.
     */
    String doctorName;
    ToggleButton admissionToggle, genderToggle, complaintCardToggle;
    EditText ageEdit, pulseEdit, temperatureEdit, quantityEdit, followUpEdit, complaintEdit,
            amountEdit, investigationEdit, bpEdit;
    AutoCompleteTextView patientNameField;
    CustomAutoCompleteView examinationField, diagnosisField, drugField, noteField,
            complaintField, investigationField;
    ImageButton printButton;
    Button pickDateButton;
    DatePickerDialog datePicker;
    Cursor drugCursor,listCursor;
    private Spinner typeSpinner, ageSpinner, followUpSpinner, durationUnitSpinner;
    /**
     * Output fragments shared between methods. buildSummaryFields fills them with HTML, saveVisit
     * fills some of them with plain text for the record, and shareAsText fills them with share
     * text. Each value therefore reflects whichever of these ran last.
     */
    String sideDisplay, dateText, itemCountText, patientName, tempUnit, forLabel, patientAge,
            gender, diagnosisText = "", examinationHtml, summaryNote, chiefComplaintHtml,
            investigationHtml, followUpText, complaintText = "", investigationText = "",
            bpText, pulseText, temperatureText, hiddenNote, patientPhone = "", patientAddress = "";
    /**
     * drugTypes starts with the placeholder "TYPE", which addDrugItem stores as an empty dose.
     * ageUnits and ageUnitsReversed are filled from preferences in onCreate.
     */
    String[] drugSuggestions = {""}, noteSuggestions = {""}, defaultSuggestions = {""}, ageUnits, ageUnitsReversed,
            drugTypes = {"TYPE", "TAB", "CAP", "Syrup", "Ampule", "Vial", "Ointment", "Drop",
            "Suppository", "Effervescent", "Shampoo", "Gel", "Sachet", "Cream", "Lotion",
            "Serum", "Conditioner", "Soap", "FaceWash", "Cleanser", "Spray", "Foam"};
    /**
     * imageIndex is the image slot (1 to 3) chosen by the last image click, and onActivityResult
     * reads it when a crop finishes. listCount is the number of drug rows counted by
     * loadPrescriptionData.
     */
    int imageIndex = 0, listCount;
    /**
     * Counter behind the increase and decrease buttons, mirrored into amountEdit. It never goes
     * below 0.
     */
    private int quantity = 0;
    /**
     * Writable handle to the database that holds the "List" table of drug items for the current
     * prescription.
     */
    SQLiteDatabase db;
    SimpleCursorAdapter drugListAdapter;
    WebView mWebView;
    StringBuilder drugRowsHtml;
    /**
     * Suggestion stores for the tables "drugs", "notes" and "acc", assigned in onCreate. Being
     * static, they are shared by every instance of this activity.
     */
    static app.drugs.DrugTableHelper drugStore;
    static app.drugs.DrugTableHelper noteStore;
    static app.drugs.DrugTableHelper wordStore;
    ArrayAdapter<String> drugAdapter, noteAdapter, complaintAdapter;
    ArrayAdapter<String> spinnerAdapter;
    DrawerLayout drawerLayout;
    /**
     * Reopened on every refreshDrugList call. updateItemCount queries it, so refreshDrugList must
     * have run first.
     */
    app.drugs.ListStore drugDb;
    int visitId;
    SharedPreferences prefs;
    RecordDatabase patientStore;
    /**
     * Encrypted preferences from UtilityActivity. This activity reads the keys "i" (expiry), "d"
     * (doctor name) and "n" (account type) from it.
     */
    SharedPreferences accountPrefsStore;

    /**
     * Starts the cropper on a picked image, writing the result to a new timestamped PNG under
     * RxEasy/Images on external storage. The crop is locked to 4:3 with an 800x600 requested size.
     * The write permission is requested with code 9, which no branch of onRequestPermissionsResult
     * handles, so the crop starts without waiting for the answer. The result comes back to
     * onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void cropImage (Uri uri) {
        ActivityCompat.requestPermissions(this, new String[]
                {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        Uri croppedFileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                "/RxEasy/Images/" + System.currentTimeMillis() + ".png"));
        // Creates the Images folder so the cropper has a directory to write its output file into.
        new File(croppedFileUri.getPath()).getParentFile().mkdirs();
        CropImage.ActivityBuilder cropperOptionsBuilder = CropImage.activity(uri);
        cropperOptionsBuilder.setGuidelines(CropImageView.Guidelines.ON);
        cropperOptionsBuilder.setRequestedSize(800, 600);
        cropperOptionsBuilder.setFixAspectRatio(true);
        cropperOptionsBuilder.setAspectRatio(4, 3);
        cropperOptionsBuilder.setOutputUri(croppedFileUri);
        cropperOptionsBuilder.start(MainActivity.this);
    }

    /**
     * Adds the typed drug to the "List" table. When the name is empty, nothing is inserted; the
     * name field gets focus and the keyboard is forced open. Apostrophes in the name and note
     * become spaces before they are saved.
     */
    private void addDrugItem () {
        if (drugField.getText().toString().matches("")){
            drugField.setFocusable(true);
            drugField.requestFocusFromTouch();
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            String drugName = drugField.getText().toString().replaceAll("'", " ");
            String drugNote = noteField.getText().toString().replaceAll("'", " ");
            String drugAmountString = amountEdit.getText().toString();
            String drugDurationString = durationUnitSpinner.getSelectedItem().toString();
            // Builds the duration text from the "For" label. For example, quantity 7 with unit
            // "days" gives the note "after meals For 7 days". With the quantity empty, the note
            // becomes "after meals " with a trailing space.
            String drugDurationValue = forLabel + quantityEdit.getText().toString();
            if (quantityEdit.getText().toString().matches("")) {
                drugDurationString = "";
                drugDurationValue = "";
            }
            // Both the name and the note go into their suggestion tables on every add, even when
            // the note is empty.
            saveSuggestion(drugName, drugStore);
            saveSuggestion(drugNote, noteStore);
            String finalNote = drugNote + drugDurationValue + " " + drugDurationString;
            String drugType = typeSpinner.getSelectedItem().toString();
            if (drugType.equals("TYPE")) {drugType = "";}

            ContentValues drugItemValues = new ContentValues();
            drugItemValues.put("name", drugName);
            drugItemValues.put("dose", drugType);
            drugItemValues.put("note", finalNote);
            drugItemValues.put("amount", drugAmountString);
            // The row's column names must match those that refreshDrugList, loadPrescriptionData,
            // shareAsText and saveVisit read back.
            db.insert("List", null, drugItemValues);

            vibrate();
            // Rebuilding the adapter shows the new row and updates the item counter.
            refreshDrugList();

            drugField.getText().clear();
            noteField.getText().clear();
            quantityEdit.getText().clear();
            drugField.setFocusable(true);
            drugField.requestFocusFromTouch();
            // Resets the counter together with amountEdit, so the increase button starts again
            // from 1 for the next drug.
            quantity = 0;
            amountEdit.setText("");

        }
    }

    /**
     * Turns the form fields into the HTML fragments that buildPrescriptionHtml places on the page.
     * Section labels come from preferences and fall back to English defaults. An empty field gives
     * an empty fragment, so its section disappears from the page.
     */
    private void buildSummaryFields () {
        if (diagnosisField.getText().toString().equals("")){
            diagnosisText = "";
        } else {
            diagnosisText =
                    "<div  ><b>" + prefs.getString("Diagnosis", "Diagnosis: ")
                    + "</b><br>" + diagnosisField.getText().toString() + "</div>";
        }

        if (bpEdit.getText().toString().equals("")){
            bpText = "";
        } else {
            bpText = " BP:" + bpEdit.getText().toString() + " mm-Hg ";
        }

        if (pulseEdit.getText().toString().equals("")){
            pulseText = "";
        } else {
            pulseText = " PR:" + pulseEdit.getText().toString() + "/min ";
        }

        if (temperatureEdit.getText().toString().equals("")){
            temperatureText = "";
        } else {
            temperatureText = " Temp:" + temperatureEdit.getText().toString() + tempUnit + "<br>";
        }

        if (complaintEdit.getText().toString().equals("")){
            chiefComplaintHtml = "";
        } else {
            chiefComplaintHtml =
                    "<div><b>" + prefs.getString("ChiefComplaint", "Chief Complaint: ")
                            + "</b><br>" + complaintEdit.getText().toString() + "</div>";
        }

        if (investigationEdit.getText().toString().equals("")){
            investigationHtml = "";
        } else {
            investigationHtml =
                    "<div><b>" + prefs.getString("Investigation", "Investigation: ")
                            + "</b><br>" + investigationEdit.getText().toString()
                            + "</div>";
        }

        // Vitals and free examination text share one Examination section. For example, BP 120/80,
        // pulse 72 and temperature 37 put "BP:120/80 mm-Hg", "PR:72/min" and "Temp:37" plus
        // tempUnit on one line, followed by the examination text.
        if ((bpText + pulseText + temperatureText).equals("") &&
                examinationField.getText().toString().equals("")){
            examinationHtml = "";
        } else {
            examinationHtml =
                    "<div><b>" + prefs.getString("Examination", "Examination: ")
                            + "</b><br>" + bpText
                            + " " + pulseText + " " + temperatureText + "<br>" +
                            examinationField.getText().toString() + "</div>";
        }

        // With no complaint and no investigation, the sectioned layout is dropped. Every section
        // fragment is cleared, and a compact summaryNote is built from the diagnosis, vitals and
        // examination instead. loadPrescriptionData picks its row style by the same condition.
        if (investigationEdit.getText().toString().equals("") &&
                complaintEdit.getText().toString().equals("")) {
            investigationHtml = "";
            chiefComplaintHtml = "";
            examinationHtml = "";
            diagnosisText = "";
            summaryNote = "";
            if (diagnosisField.getText().toString().equals("")){
                summaryNote += bpText + " " + pulseText + " " +
                        temperatureText + "  " + examinationField.getText().toString();
            } else{
                summaryNote += diagnosisField.getText().toString() +"<br>" + bpText + " "
                        + pulseText + " " +
                        temperatureText + "  " + examinationField.getText().toString();
            }
        }

        // A typed follow-up count wins over a picked date. For example, 2 with "weeks" gives "
        // Follow-up Date: After 2 weeks". The button text "or pick a date" means no date was
        // picked, and resetForm restores that text.
        if (!followUpEdit.getText().toString().isEmpty()){
            followUpText = " Follow-up Date: After " + followUpEdit.getText().toString() + " " + followUpSpinner.getSelectedItem().toString();
        } else {
            if (pickDateButton.getText().toString().equals("or pick a date")){
                followUpText = "";
            } else {
                followUpText = " Follow-up Date: " + pickDateButton.getText().toString();
            }
        }
    }

    /**
     * Clears the form for the next patient after a save. A tip view shows for 5 seconds, and after
     * that the name field gets focus and the keyboard opens. The hidden note is cleared in both
     * the field and the "hide" preference, so the next visit starts without it.
     */
    private void resetForm() {
        final Handler handler= new Handler();
        findViewById(R.id.tip).setVisibility(View.VISIBLE);
        handler.postDelayed(() -> {
            findViewById(R.id.tip).setVisibility(View.GONE);
            patientNameField.setFocusable(true);
            patientNameField.requestFocusFromTouch();
            Toast.makeText(MainActivity.this,
                    "Ok lets start with new patient!", Toast.LENGTH_SHORT).show();
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }, 5000);
        app.drugs.ListStore.ListDbHelper rxTable =
                new app.drugs.ListStore.ListDbHelper(getApplicationContext());
        db = rxTable.getWritableDatabase();
        // Runs the helper's onUpgrade from version 1 to 2 on the drug-item database before the
        // list is refreshed.
        rxTable.onUpgrade(db, 1, 2);
        // Calls onResume directly, which rereads the account state, reloads the banner and
        // rebuilds the drug list and its counter.
        onResume();
        updateItemCount();
        vibrate();
        patientNameField.setText("");
        ageEdit.setText("");
        diagnosisField.setText("");
        bpEdit.setText("");
        pulseEdit.setText("");
        temperatureEdit.setText("");
        complaintField.setText("");
        investigationField.setText("");
        complaintEdit.setText("");
        investigationEdit.setText("");
        complaintText = "";
        investigationText = "";
        patientPhone = "";
        patientAddress = "";
        examinationField.setText("");
        typeSpinner.setSelection(0);
        hiddenNote = "";
        prefs.edit().putString("hide", "").apply();
        quantity = 0;
        amountEdit.setText("");
        image1Uri = Uri.parse("noImage");
        image2Uri = Uri.parse("noImage");
        image3Uri = Uri.parse("noImage");
        adImage1.setImageDrawable(getDrawable(R.drawable.ic_add_image));
        adImage2.setImageDrawable(getDrawable(R.drawable.ic_add_image));
        adImage3.setImageDrawable(getDrawable(R.drawable.ic_add_image));
        pickDateButton.setText("or pick a date");
        followUpEdit.setText("");
        followUpSpinner.setSelection(0);
    }

    /**
     * Sends the rendered WebView to the system print service as an A5 portrait job with no
     * margins. The job name is the app name, patient name and date. It runs from the WebView's
     * onPageFinished, so it only ever sees a fully loaded page.
     */
    private void printPrescription(WebView webView) {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        String jobName = getString(R.string.app_name) + "| " + patientName + " " + dateText;
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);

        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().setMediaSize(
                        PrintAttributes.MediaSize.ISO_A5.asPortrait())
                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                        .build());
    }

    /**
     * Reads fields set by loadPrescriptionData (logoImage, signatureImage, qrImage, drugRowsHtml) and by
     * buildSummaryFields, so both must run before this. previewPrescription and sharePdf are
     * reached in that order.
     */
    private String buildPrescriptionHtml() {
        // The logo and signature arrive as complete img tags, while qrImage is a bare data URI, so
        // it is wrapped in a tag here. The two empty-string arguments fill slots that this screen
        // leaves blank.
        return
                PrescriptionHtml.buildDocumentStart(MainActivity.this, logoImage)
                + PrescriptionHtml.buildHeader(MainActivity.this, logoImage, doctorName)
                + PrescriptionHtml.buildPatientSection(MainActivity.this,
                        prefs.getString("Name", "Name: ") + patientName,
                        prefs.getString("Age", "Age: ") + patientAge,
                        ageSpinner.getSelectedItem().toString(),
                        genderToggle.getText().toString(),
                        prefs.getString("Date", "Date: ") + dateText, "",
                        chiefComplaintHtml,
                        examinationHtml,
                        investigationHtml,
                        diagnosisText,
                        summaryNote,
                        drugRowsHtml.toString(),
                        followUpText,
                        signatureImage, "")
                + PrescriptionHtml.buildFooter(MainActivity.this, "<img src=\"" + qrImage + "\">", doctorName);
    }
    /**
     * logoImage and signatureImage hold a whole img tag or "". qrImage holds only a data URI. All
     * three are filled by loadPrescriptionData.
     */
    String logoImage, signatureImage, qrImage;
    ImageView adImage1, adImage2, adImage3;
    SQLiteDatabase visitDb;
    private AdView mAdView;
    /**
     * Looks up every view field from the main layout. It must run after setContentView and before
     * anything touches these fields.
     */
    private void bindViews () {
        findViewById(R.id.mainLay).requestFocus();
        drawerLayout = (DrawerLayout) findViewById(R.id.activity_main);
        admissionToggle = (ToggleButton) findViewById(R.id.toggleButton);
        genderToggle = (ToggleButton) findViewById(R.id.genderToggelBtn);
        complaintCardToggle = (ToggleButton) findViewById(R.id.CCCardVisibleBtn);
        patientNameField = (AutoCompleteTextView) findViewById(R.id.patintNamet);
        ageEdit = (EditText) findViewById(R.id.age);
        complaintEdit = (EditText) findViewById(R.id.CCET);
        investigationEdit = (EditText) findViewById(R.id.invET);
        followUpEdit = (EditText) findViewById(R.id.folloUpEt);
        pickDateButton = (Button) findViewById(R.id.pickDateBtn);
        examinationField = (CustomAutoCompleteView) findViewById(R.id.ExmET);
        diagnosisField = (CustomAutoCompleteView) findViewById(R.id.statusET);
        bpEdit = (EditText) findViewById(R.id.statusET2);
        pulseEdit = (EditText) findViewById(R.id.statusET3);
        temperatureEdit = (EditText) findViewById(R.id.statusET4);
        typeSpinner = (Spinner) findViewById(R.id.spinner);
        ageSpinner = (Spinner) findViewById(R.id.yspinner);
        durationUnitSpinner = (Spinner) findViewById(R.id.yspinner2);
        followUpSpinner = (Spinner) findViewById(R.id.followSpinner);
        quantityEdit = (EditText) findViewById(R.id.eTQty);
        printButton = (ImageButton) findViewById(R.id.printBtn);
        amountEdit = (EditText) findViewById(R.id.Ed_amount);
        adImage1 = (ImageView) findViewById(R.id.adimg);
        adImage2 = (ImageView) findViewById(R.id.adimg2);
        adImage3 = (ImageView) findViewById(R.id.adimg3);
        drugField = (CustomAutoCompleteView) findViewById(R.id.myautocomplete3);
        noteField = (CustomAutoCompleteView) findViewById(R.id.myautocompleteNote);
        complaintField = (CustomAutoCompleteView) findViewById(R.id.CCAutoComplete);
        investigationField = (CustomAutoCompleteView) findViewById(R.id.invAutoComplete);
        mAdView = (AdView) findViewById(R.id.adView);
    }

    /**
     * Copies the text of each stored entry that searchByName returns, in the returned order. An
     * empty result gives an empty array, which leaves the dropdown empty.
     */
    public static String[] suggestionsFor(String typedWord, app.drugs.DrugTableHelper entries) {
        List<EscapedText> suggestions = entries.searchByName(typedWord);
        String[] words = new String[suggestions.size()];
        int i = 0;
        for (EscapedText entry : suggestions) {
            words[i++] = entry.text;
        }
        return words;
    }

    /**
     * Shows every row of the "List" table in the drugs ListView. The columns array and the
     * resourceIds array pair up by position, so name, dose, amount and note each land in their own
     * item view. Changing the order of one array without the other swaps the fields on screen.
     */
    private void refreshDrugList () {
        drugDb = new app.drugs.ListStore(this);
        drugDb.open();
        ListView drugsList = (ListView) findViewById(R.id.drugsList);
        int[] resourceIds = {
                R.id.textview_name_item,
                R.id.dose_textView,
                R.id.textview_amount_item,
                R.id.textview_item_note,
        };

        String[] columns = {
                "name",
                "dose",
                "amount",
                "note",
        };

        drugCursor = drugDb.getAllItems();
        drugListAdapter = new SimpleCursorAdapter(
                MainActivity.this, R.layout.item, drugCursor,
                columns, resourceIds, 0);

        drugsList.setAdapter(drugListAdapter);
        // A tap sends the row's values to EditDrugDialog, with "MainActivity" marking where the
        // edit came from. getColumnIndexOrThrow raises IllegalArgumentException if a column such
        // as COLUMN_ORDER is missing from the cursor.
        drugsList.setOnItemClickListener((parent, view, position, id) -> {
            // Get the cursor at the selected position
            Cursor listItemCursor = (Cursor) parent.getItemAtPosition(position);
            // Extract values from the cursor
            String idValue = listItemCursor.getString(listItemCursor.getColumnIndexOrThrow("_id"));
            String name = listItemCursor.getString(listItemCursor.getColumnIndexOrThrow("name"));
            String amount = listItemCursor.getString(listItemCursor.getColumnIndexOrThrow("amount"));
            String note = listItemCursor.getString(listItemCursor.getColumnIndexOrThrow("note"));
            String dose = listItemCursor.getString(listItemCursor.getColumnIndexOrThrow("dose"));


            // Create an Intent
            Intent intent = new Intent(this, EditDrugDialog.class);
            intent.putExtra("intent", "MainActivity");
            intent.putExtra("ID", idValue);
            intent.putExtra("NAME", name);
            intent.putExtra("AMOUNT", amount);
            intent.putExtra("NOTE", note);
            intent.putExtra("DOSE",dose);
            intent.putExtra("ORDER", listItemCursor.getString(listItemCursor.getColumnIndexOrThrow("COLUMN_ORDER")));
            // Start the activity with the provided Intent
            MainActivity.this.startActivity(intent);
        });

        updateItemCount();
    }

    /**
     * Entry point of the print button. An expired account gets the activation dialog. A missing
     * patient name gets an error on that field with focus. Otherwise the fields are captured and
     * the summary fragments built before previewPrescription renders and prints.
     */
    protected void printIfActive(){
        Date dateNow = new Date();

        if (dateNow.after(accountExpiry)) {
            showConfirmDialog("Not Active Account",
                    "you need to activate your account or ask for another trail period !", "activate");

        } else {
            if (TextUtils.isEmpty(patientNameField.getText().toString())) {
                patientNameField.setError(getText(R.string.pleas_name));
                patientNameField.setFocusable(true);
                patientNameField.requestFocus();
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                patientName = patientNameField.getText().toString();
                patientAge = ageEdit.getText().toString();
                diagnosisText = diagnosisField.getText().toString();
                // The raw diagnosis is saved as a suggestion here, before buildSummaryFields
                // replaces diagnosisText with its HTML version.
                saveSuggestion(diagnosisText, wordStore);
                // buildSummaryFields only assigns summaryNote in its compact branch. Resetting it
                // here stops an earlier compact summary from appearing on a sectioned
                // prescription.
                summaryNote = "";
                buildSummaryFields();
                previewPrescription();
            }
        }
    }

    /**
     * Same gate and capture as printIfActive, but it ends in sharePdf instead of printing.
     */
    protected void sharePdfIfActive() {
        Date dateNow = new Date();
        if (dateNow.after(accountExpiry)) {
            showConfirmDialog("Not Active Account",
                    "you need to activate your account or ask for another trail period !", "activate");

        } else {
            if (TextUtils.isEmpty(patientNameField.getText().toString())) {
                patientNameField.setError(getText(R.string.pleas_name));
                patientNameField.setFocusable(true);
                patientNameField.requestFocus();
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                patientName = patientNameField.getText().toString();
                patientAge = ageEdit.getText().toString();
                diagnosisText = diagnosisField.getText().toString();
                saveSuggestion(diagnosisText, wordStore);
                summaryNote = "";
                buildSummaryFields();
                sharePdf();
            }
        }
    }

    /**
     * Opens a date picker at today's date and writes the chosen date on the button as
     * day/month/year without zero padding. The month is shifted from 0-based to 1-based.
     */
    public void picDate (View view) {
        final Calendar c = Calendar.getInstance();
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);
        DatePickerDialog.OnDateSetListener listener = (view1, year, month, date) -> {
            pickDateButton.setText(date + "/" + (month + 1) + "/" + year);
            // Clears the typed follow-up count, because buildSummaryFields and saveVisit prefer
            // the count over the picked date.
            followUpEdit.setText("");
            followUpSpinner.setSelection(0);
        };
        datePicker = new DatePickerDialog(MainActivity.this, listener, mYear, mMonth, mDay );
        datePicker.show();
    }

    /**
     * Prepares everything buildPrescriptionHtml needs: the drug rows, the signature, the logo and
     * the QR image. It also makes a new WebView whose onPageFinished prints. Loading HTML into
     * that WebView, as previewPrescription does, therefore starts printing; sharePdf never loads
     * it, so nothing prints on that path.
     */
    private void loadPrescriptionData() {
        mWebView = new WebView(this);
        listCursor = db.rawQuery("SELECT * FROM List", null);
        listCount = listCursor.getCount();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                printPrescription(view);
            }
        });

        ArrayList<String> drugRows = new ArrayList<>();
        // The same no-complaint, no-investigation condition as in buildSummaryFields chooses the
        // row style. The compact style puts name, note and amount in one row with spacer cells.
        // The other style puts name and amount in one row and the note underneath, spanning three
        // columns.
        if (investigationEdit.getText().toString().equals("") && complaintEdit.getText().toString().equals("")) {
            for (int i = 0; i < listCount; i++) {
                listCursor.moveToPosition(i);
                String drugName = listCursor.getString(listCursor.getColumnIndex("name"));
                String drugAmount = listCursor.getString(listCursor.getColumnIndex("amount"));
                String drugNote = listCursor.getString(listCursor.getColumnIndex("note"));
                drugRows.add("<tr>\n"
                        + "<td style=\"border-bottom: 1px solid #ddd;padding: 8px;  "
                        + "></td>\n"
                        + "<td style=\"border-bottom: 1px solid #ddd;padding: 8px; "
                        + "><b> " + drugName + " " + listCursor.getString(listCursor.getColumnIndex("dose")) + "</b></td>\n"
                        + "<td style=\"border-bottom: 1px solid #ddd;padding: 8px; "
                        + "></td>\n"
                        + "<td style=\"border-bottom: 1px solid #ddd;padding: 8px;"
                        + ">" + drugNote + "</td>\n"
                        + "<td style=\"border-bottom: 1px solid #ddd;padding: 8px;  "
                        + "></td>\n"
                        + "<td style=\"border-bottom: 1px solid #ddd;padding: 8px;  ;text-align:center"
                        + ">" + drugAmount + "</td>\n"
                        + "</tr>\n");
            }
        } else {
            for (int i = 0; i < listCount; i++) {
                listCursor.moveToPosition(i);
                String drugName = listCursor.getString(listCursor.getColumnIndex("name"));
                String drugAmount = listCursor.getString(listCursor.getColumnIndex("amount"));
                String drugNote = listCursor.getString(listCursor.getColumnIndex("note"));
                drugRows.add("<tr>\n"
                        + "<td style=\"border-top: 1px solid #ddd; "
                        + "></td>\n"
                        + "<td style=\"border-top: 1px solid #ddd;padding-top: 3px;"
                        + "><b>" + drugName + " " + listCursor.getString(listCursor.getColumnIndex("dose")) + " </b></td>\n"
                        + "<td style=\"border-top: 1px solid #ddd; "
                        + "></td>\n"
                        + "<td style=\"border-top: 1px solid #ddd;padding-top: 3px;text-align:center"
                        + ">" + drugAmount + "</td>\n" +
                        " <tr style=\"margin-top:-5px\">\n" +
                        "                    <td style=\"text-align: center;padding-bottom:3px;\" colspan=\"3\">" + drugNote + "</td>\n" +
                        "                </tr></tr>\n");
            }
        }
        // Joins the rows with a tab after each one. HTML treats the tabs as whitespace between
        // rows.
        drugRowsHtml = new StringBuilder();
        for (String row : drugRows) {
            drugRowsHtml.append(row).append("\t");
        }
        // The signature and logo are included only when their preference is on and the file that the
        // signature or profile screen stored ("DrSignatureImage", "logoImage") exists. Each is
        // re-encoded as a PNG data URI, so the page needs no base URL to show it.
        if (prefs.getBoolean("Signature", false)) {
            File thumbnailImage = new File(prefs.getString("DrSignatureImage", ""));
            if (thumbnailImage.exists()) {
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                Bitmap signBM = BitmapFactory.decodeFile(thumbnailImage.getAbsolutePath(),
                        bmOptions);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                signBM.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] byteArray = baos.toByteArray();
                signatureImage = "data:image/png;base64," +
                        Base64.encodeToString(byteArray, Base64.DEFAULT);
                // Replaces the bare data URI with a full img tag, which buildPrescriptionHtml
                // passes on as is.
                signatureImage = "                <img src=\"" + signatureImage + "\" alt=\"Signature\" >\n";
            } else {
                signatureImage = "";
            }
        } else {
            signatureImage = "";
        }
        if (prefs.getBoolean("logo", false)) {
            File thumbnailImage = new File(prefs.getString("logoImage", ""));
            if (thumbnailImage.exists()) {
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                Bitmap logoBM = BitmapFactory.decodeFile(thumbnailImage.getAbsolutePath(),
                        bmOptions);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                logoBM.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] byteArray = baos.toByteArray();
                logoImage = "data:image/png;base64," +
                        Base64.encodeToString(byteArray, Base64.DEFAULT);
                // The logo is wrapped into a full img tag, the same way as the signature.
                logoImage =
                        "                <img src=\"" + logoImage + "\" alt=\"Logo\"  style=\"padding: 25dp; \">\n";
            } else {
                logoImage = "";
            }
        } else {
            logoImage = "";
        }
        // The QR image comes from a bundled drawable, so it is on every page regardless of
        // preferences.
        Bitmap scanQr = BitmapFactory.decodeResource(getResources(), R.drawable.qr);
        ByteArrayOutputStream qrBaos = new ByteArrayOutputStream();
        scanQr.compress(Bitmap.CompressFormat.PNG, 100, qrBaos);
        byte[] qrByteArray = qrBaos.toByteArray();
        qrImage = "data:image/png;base64," +
                Base64.encodeToString(qrByteArray, Base64.DEFAULT);
    }

    /**
     * Saves the current visit and then clears the form. It needs both a patient name and an age. A
     * missing name puts an error on the name field; a missing age puts one on the age field. Both
     * cases end by forcing the keyboard open. The vitals and follow-up text are rebuilt here as
     * plain text without HTML, overwriting whatever buildSummaryFields left in the shared fields.
     */
    public void saveVisit(){

        Cursor listCursor = db.rawQuery("SELECT * FROM List", null);
        int listCount = listCursor.getCount();
        app.drugs.FavoritesDatabase favDb = new app.drugs.FavoritesDatabase(this, "visitDrugsList");
        favDb.open();
        app.drugs.FavoritesDatabase.FavoritesOpenHelper visitDB =
                new app.drugs.FavoritesDatabase.FavoritesOpenHelper(getApplicationContext());
        visitDb = visitDB.getWritableDatabase();
        // Creates the visit-drug table if it does not exist, so the insertRaw calls below have a
        // table even on the first save.
        visitDb.execSQL("CREATE TABLE IF NOT EXISTS visitDrugsList (_id INTEGER PRIMARY KEY , name VARCHAR , dose TEXT , amount TEXT , note TEXT , thegroup TEXT  )");

        if (bpEdit.getText().toString().equals("")) {
            bpText = "";
        } else {
            bpText = " BP:" + bpEdit.getText().toString() + "mm-Hg";
        }

        if (pulseEdit.getText().toString().equals("")) {
            pulseText = "";
        } else {
            pulseText = " PR:" + pulseEdit.getText().toString() + "/min";
        }

        if (temperatureEdit.getText().toString().equals("")) {
            temperatureText = "";
        } else {
            temperatureText = " Temp:" + temperatureEdit.getText().toString() + tempUnit;
        }

        // Stored without the "Follow-up Date" prefix. For example, it holds "2 weeks" or the
        // picked date as shown on the button.
        if (!followUpEdit.getText().toString().isEmpty()) {
            followUpText = followUpEdit.getText().toString() + " " + followUpSpinner.getSelectedItem().toString();
        } else {
            if (pickDateButton.getText().toString().equals("or pick a date")) {
                followUpText = "";
            } else {
                followUpText = pickDateButton.getText().toString();
            }
        }
        patientName = patientNameField.getText().toString();
        patientAge = ageEdit.getText().toString();
        diagnosisText = diagnosisField.getText().toString();

        // Plain-text examination for the record: the examination text, a newline, then the vitals.
        examinationHtml = examinationField.getText().toString() + "\n"
                + bpText + " " + pulseText + " " + temperatureText;

        if (patientName.matches("")) {
            patientNameField.setError("Please Add Name !");
            patientNameField.setFocusable(true);
            patientNameField.requestFocus();
        } else if (!patientAge.matches("")) {
            // hiddenNote stays null until the note dialog's OK button or the waiting-list intent
            // sets it, so it is defaulted before storing.
            if (hiddenNote == null){
                hiddenNote = "";
            }
            saveSuggestion(diagnosisText, wordStore);
            saveSuggestion(examinationField.getText().toString(), wordStore);
            // The age is stored together with its unit, for example "7 years". Image slots without
            // a crop store the string "noImage".
            patientStore.insertPatient("PList", patientName, (patientAge + " " + ageSpinner.getSelectedItem().toString()), gender, "", dateText,
                    diagnosisText, image1Uri.toString(), image2Uri.toString(), image3Uri.toString(),
                    complaintEdit.getText().toString(), examinationHtml,
                    investigationEdit.getText().toString(), followUpText, hiddenNote, patientPhone, patientAddress, "", "");

            // The visit id is taken as the last inserted record id, so nothing else may insert
            // into patientStore between insertPatient and this call. Every drug row of the visit is
            // tagged with it.
            visitId = patientStore.lastInsertedId();
            for (int i = 0; i < listCount; i++) {
                listCursor.moveToPosition(i);
                String drugName = listCursor.getString(listCursor.getColumnIndex("name"));
                String drugDose = listCursor.getString(listCursor.getColumnIndex("dose"));
                String drugNote = listCursor.getString(listCursor.getColumnIndex("note"));
                String drugAmount = listCursor.getString(listCursor.getColumnIndex("amount"));

                // The visit id, as text, is the group that links each copied drug row to its
                // patient record.
                favDb.insertRaw(drugName, drugDose, drugAmount, drugNote, String.valueOf(visitId));
            }
            listCursor.close();
            // The reset, and the early return that skips the keyboard toggle below, happen only on
            // a successful save.
            resetForm();
            return;
        } else {
            ageEdit.setError("Please Add Age !");
            ageEdit.setFocusable(true);
            ageEdit.requestFocus();
        }
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Writes the prescription as an A5 PDF and then opens it. Without the storage permission, it
     * only requests it with code 1, which onRequestPermissionsResult does not handle, so the user
     * has to tap share again after granting. The base URL is null because every image is an inline
     * data URI.
     */
    public void sharePdf(){

        loadPrescriptionData();
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED){
            CreatePdf wrapper = new CreatePdf(this);
            // The PDF name must stay in step with the path that openPdf rebuilds, which adds
            // ".pdf" to this same pattern.
            wrapper.setPdfName("RxEasy | " + patientName + " " + dateText);
            wrapper.openPrintDialog(false);
            wrapper.setContentBaseUrl(null);
            wrapper.setPageSize(PrintAttributes.MediaSize.ISO_A5);
            wrapper.setContent(buildPrescriptionHtml());
            wrapper.setFilePath(Environment.getExternalStorageDirectory() + "/RxEasy/SharedPrescriptions/");
            wrapper.setCallbackListener(new CreatePdf.PdfCallbackListener() {
                @Override
                public void onSuccess(String filePath) {
                    Toast.makeText(MainActivity.this, "PDF Ready!", Toast.LENGTH_SHORT).show();
                    openPdf();
                }

                // Failures are silent: nothing is shown and openPdf is not called.
                @Override
                public void onFailure(String errorMessage) {
                }
            });
            wrapper.create();
        }
    }

    /**
     * Opens the written PDF in a viewer. CreatePdf writes the file asynchronously, so this runs
     * from its onSuccess.
     */
    private void openPdf() {
            // Rebuilds the file path from the same patient name and dateText used in sharePdf. The
            // provider authority must match the one declared for FileProvider.
            Uri path = FileProvider.getUriForFile(this, "com.jalnelor.wasfa.provider",
                    new File(Environment.getExternalStorageDirectory() + "/RxEasy/SharedPrescriptions/RxEasy | "
                            + patientName + " " + dateText + ".pdf"));
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(path, "application/pdf");
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent intent = Intent.createChooser(i, "Open File");
            try {
                startActivity(intent);


            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "please install pdf app", Toast.LENGTH_SHORT).show();
                Uri uri = Uri.parse("market://details?id=com.google.android.apps.pdfviewer");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.apps.pdfviewer")));
                }

            }

    }

    /**
     * Despite its name, this starts printing: loading the page fires onPageFinished, which calls
     * printPrescription. It needs buildSummaryFields to have run first, as printIfActive ensures.
     */
    public void previewPrescription() {
        loadPrescriptionData();
        mWebView.loadDataWithBaseURL(null, buildPrescriptionHtml(),
                "text/HTML", "UTF-8", null);
    }

    /**
     * Wraps the word in EscapedText and inserts it into the given suggestion table. Callers pass
     * the text as it stands, including empty fields.
     */
    public void saveSuggestion (String word, app.drugs.DrugTableHelper entries) {
        entries.insert(new EscapedText(word));
    }

    /**
     * Shares the prescription as plain text through any app that accepts it. The doctor's title,
     * specialty and certificates come from preferences, with "<br>" turned into newlines. Labels
     * and the compact rule mirror buildSummaryFields, but vitals use "BP=…", "PR=…" and "Temp=…"
     * forms without markup. Any exception while starting the chooser is caught and dropped.
     */
    public void shareAsText() {
        String dRDegree = prefs.getString("adjective", "");
        String dRSpec = prefs.getString("Specialty", "");
        String dRCert = prefs.getString("certificates", "");
        patientName = patientNameField.getText().toString();
        patientAge = ageEdit.getText().toString();
        diagnosisText = diagnosisField.getText().toString();
        saveSuggestion(diagnosisText, wordStore);
        summaryNote = "";
        if (diagnosisField.getText().toString().equals("")) {
            diagnosisText = "";
        } else {
            diagnosisText = prefs.getString("Diagnosis", "Diagnosis: ") + diagnosisField.getText().toString();
        }

        if (bpEdit.getText().toString().equals("")) {
            bpText = "";
        } else {
            bpText = "BP=" + bpEdit.getText().toString() + " mm Hg";
        }

        if (pulseEdit.getText().toString().equals("")) {
            pulseText = "";
        } else {
            pulseText = "PR=" + pulseEdit.getText().toString() + "/min";
        }

        if (temperatureEdit.getText().toString().equals("")) {
            temperatureText = "";
        } else {
            temperatureText = "Temp=" + temperatureEdit.getText().toString() + tempUnit;
        }

        if (complaintEdit.getText().toString().equals("")) {
            chiefComplaintHtml = "";
        } else {
            chiefComplaintHtml = prefs.getString("ChiefComplaint", "Chief Complaint: ") + complaintEdit.getText().toString();
        }

        if (investigationEdit.getText().toString().equals("")) {
            investigationHtml = "";
        } else {
            investigationHtml = prefs.getString("Investigation", "Investigation: ") + investigationEdit.getText().toString();
        }

        if ((bpText + pulseText + temperatureText).equals("") &&
                examinationField.getText().toString().equals("")) {
            examinationHtml = "";
        } else {
            examinationHtml = prefs.getString("Examination", "Examination: ") + bpText
                    + " " + pulseText + " " + temperatureText + "  " +
                    examinationField.getText().toString();
        }

        if (investigationEdit.getText().toString().equals("") &&
                complaintEdit.getText().toString().equals("")) {
            investigationHtml = "";
            chiefComplaintHtml = "";
            examinationHtml = "";
            diagnosisText = "";
            summaryNote = "";
            if (diagnosisField.getText().toString().equals("")) {
                summaryNote += bpText + " " + pulseText + " " +
                        temperatureText + "  " + examinationField.getText().toString();
            } else {
                // In this compact text, the vitals follow the diagnosis directly, with no
                // separator between them.
                summaryNote += diagnosisField.getText().toString() + bpText + " "
                        + pulseText + " " +
                        temperatureText + "  " + examinationField.getText().toString();
            }
        }

        List<String> drugLines = new ArrayList<>();
        Cursor listCursor = db.rawQuery("SELECT * FROM List", null);
        int listCount = listCursor.getCount();
        for (int i = 0; i < listCount; i++) {
            listCursor.moveToPosition(i);
            String drugName = listCursor.getString(
                    listCursor.getColumnIndex("name"));
            String drugAmount = listCursor.getString(
                    listCursor.getColumnIndex("amount"));
            String drugNote = listCursor.getString(
                    listCursor.getColumnIndex("note"));
            // Each drug becomes one line in the form "- name /dose /note /amount".
            drugLines.add("- " + drugName + " /"
                    + listCursor.getString(listCursor.getColumnIndex("dose"))
                    + " /" + drugNote
                    + " /" + drugAmount + "\n");
        }
        StringBuilder drugsText = new StringBuilder();
        for (String line : drugLines) {
            drugsText.append(line).append("\t");
        }
        // Today's date is formatted here as dd/MM/yyyy. It is independent of dateText, which
        // onCreate fixes as dd-MM-yyyy.
        String dataFormat = "dd/MM/yyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dataFormat, Locale.ENGLISH);
        Date date = new Date();
        String today = simpleDateFormat.format(date);
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // The same fixed string is placed after the doctor header and again after the clinical
            // text, before "Rx:" and the drug lines.
            sendIntent.putExtra(Intent.EXTRA_TEXT, dRDegree + " " + doctorName+ "\n" + dRSpec.replace("<br>", "\n") + "\n"
                    + dRCert.replace("<br>", "\n") + "\n\u257e\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u257c "   +  "\n"
                    + prefs.getString("Name", "Name: ") +
                    patientName + "-" + patientAge + "-" + ageSpinner.getSelectedItem() + "\nDate:" + today + "\n"
                    + chiefComplaintHtml + "\n" + examinationHtml.replace("<br>", "\n") + "\n" +
                    investigationHtml + "\n" + diagnosisText + summaryNote + "\n\u257e\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u257c "
                    + "\nRx:\n" + drugsText.toString().replace("<br>", "\n").replace("<td>", "\n"));


            startActivity(Intent.createChooser(sendIntent, "Choose an App To Share"));
        } catch (Exception e) {

        }
    }

    /**
     * Counts the drug rows through a fresh getAllItems cursor on drugDb, which refreshDrugList
     * must already have opened.
     */
    public void updateItemCount (){
        itemCountText = String.valueOf(drugDb.getAllItems().getCount());
        final TextView itemCountTextView = (TextView) findViewById(R.id.rxitemsText);
        itemCountTextView.setText("Rx : " + itemCountText + " Items");
    }

    /**
     * Edits the hidden note in a bottom sheet. Every keystroke is written to the "hide"
     * preference. Only OK copies that value into hiddenNote. After Cancel, the typed text stays in
     * the preference and appears again the next time the dialog opens.
     */
    public void edii(View view) {
        View hiddenNoteView = getLayoutInflater().inflate(R.layout.edittext_layout,
                findViewById(android.R.id.content),false);
        EditText hiddenNoteEdit = (EditText)hiddenNoteView.findViewById(R.id.hiddenEdittext);
        hiddenNoteEdit.setText(prefs.getString("hide", ""));
        CFAlertDialog.Builder iDialog = new CFAlertDialog.Builder(this);
        iDialog.setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);
        iDialog.setHeaderView(hiddenNoteView);
        hiddenNoteEdit.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                prefs.edit().putString("hide", s.toString()).apply();

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });
        iDialog.addButton("OK",
                -1,
                -1,
                CFAlertDialog.CFAlertActionStyle.POSITIVE,
                CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (d, which) -> {
                    hiddenNote = prefs.getString("hide", "");
                    d.dismiss();
                });
        iDialog.addButton("Cancel", -1, -1,
                CFAlertDialog.CFAlertActionStyle.DEFAULT,
                CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                (d, which) -> d.dismiss());
        iDialog.show();

    }

    /**
     * Handles the two stages of adding an image. A pick result either asks for the storage
     * permission (code 2, with the URI kept in pickedImageUri) or goes straight to cropImage. A
     * successful crop result fills the slot named by imageIndex with its URI. A cancelled crop
     * leaves the slot unchanged.
     */
    @Override
    protected void onActivityResult(
            final int requestCode, final int resultCode, final Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // image picked from camera or gallery
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, result);
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                pickedImageUri = imageUri;
                requestPermissions(new String[]
                        {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},2);
            } else {
                cropImage(imageUri);
            }
        }
        // cropping finished
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult imageResult = CropImage.getActivityResult(result);
            if (resultCode == RESULT_OK) {
                switch (imageIndex) {
                    case 1: adImage1.setImageURI(imageResult.getUri());
                        image1Uri = imageResult.getUri();
                        break;
                    case 2: adImage2.setImageURI(imageResult.getUri());
                        image2Uri = imageResult.getUri();
                        break;
                    case 3: adImage3.setImageURI(imageResult.getUri());
                        image3Uri = imageResult.getUri();
                        break;
                    default :
                        break;
                }
            }
        }
    }

    /**
     * Back closes an open drawer. Otherwise a second press within 3 seconds of the first leaves
     * the activity. Closing the drawer also arms the flag, because that branch falls through to
     * the lines below it.
     */
    boolean doubleBackToExitPressedOnce = false;
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.activity_main);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        } else if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "BACK again to exit", Toast.LENGTH_SHORT).show();
        final Handler h = new Handler();
        h.postDelayed(() -> doubleBackToExitPressedOnce = false, 3000);
    }

    /**
     * Shared click handler for the screen's buttons, dispatched by view id. Cases that return skip
     * the drawer close at the end; cases that break (tutorial, contact, about, register) fall
     * through to it. Any id without a case throws a RuntimeException, so every view wired here
     * needs its own case.
     */
    public void onClick(View v) {
        Intent navigationIntent;
        switch (v.getId()) {
            case R.id.drawBtn:
                drawerLayout.openDrawer(GravityCompat.START);
                return;
            case R.id.recommendBtn:
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String shareMessage = "\nRx Easy \n"
                            + "Try this Excellent App to Make Prescription and more\n";
                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id="
                            + "com.jalnelor.wasfa" + "\n\n";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(shareIntent, "Please Choose an App to Share"));
                } catch (Exception e) {
                }
                return;
            case R.id.reportBtn:
                drawerLayout.closeDrawer(GravityCompat.START);
                navigationIntent = new Intent(MainActivity.this, ReportActivity.class);
                // Passes the current name and age so the report screen can start from them.
                navigationIntent.putExtra("patientName", patientNameField.getText().toString());
                navigationIntent.putExtra("patientAge", ageEdit.getText().toString());
                startActivity(navigationIntent);
                return;
            case R.id.tut:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW ,
                        Uri.parse("https://www.youtube.com/playlist?list=EXAMPLE_PLAYLIST_ID"));
                startActivity(browserIntent);
                break;
            case R.id.allowBtn:
                drawerLayout.closeDrawer(GravityCompat.START);
                navigationIntent = new Intent(MainActivity.this, AdvicesActivity.class);
                navigationIntent.putExtra("patientName", patientNameField.getText().toString());
                navigationIntent.putExtra("patientAge", ageEdit.getText().toString());
                startActivity(navigationIntent);
                return;
            // Saving goes through the confirm dialog, whose "clear" action calls saveVisit.
            case R.id.saveBtn:
                showConfirmDialog("Save and Clear",
                        "this will save patient record and clear all fields", "clear");
                return;
            case R.id.printBtn:
                printIfActive();
                return;
            case R.id.button_add_Item:
                addDrugItem();
                // Updates the counter even when addDrugItem inserted nothing because the name was
                // empty.
                updateItemCount();
                return;
            // Appends the typed complaint to complaintText, which is the source for complaintEdit.
            // For example, "fever" then "cough" shows "fever , cough" while complaintText holds
            // "fever , cough , ". Direct edits to complaintEdit are overwritten on the next
            // append.
            case R.id.appendCCBtn:
                if (complaintField.getText().toString().length() > 0) {
                    complaintText += ("" + complaintField.getText().toString()).replace("'", "");
                    complaintEdit.setText(complaintText);
                    complaintText += " , ";
                    saveSuggestion(complaintField.getText().toString().replace("'", ""),
                            wordStore);
                    complaintField.setText("");
                    complaintField.setHint("Add More C/C");
                }
                return;
            case R.id.appendInvsBtn:
                // Investigations accumulate in investigationText the same way complaints do, with
                // " , " between entries.
                if (investigationField.getText().toString().length() > 0) {
                    investigationText += ("" + investigationField.getText().toString()).replace("'", "");
                    investigationEdit.setText(investigationText);
                    investigationText += " , ";
                    saveSuggestion(investigationField.getText().toString().replace("'", ""),
                            wordStore);
                    investigationField.setText("");
                    investigationField.setHint("Add More Investigation");
                }
                return;
            // Has no upper limit; each press shows the new count as the amount.
            case R.id.button_increase:
                ++quantity;
                amountEdit.setText(String.valueOf(quantity));
                return;
            case R.id.button_decrease:
                // Stops at 0 and shows 0 as an empty amount, the same state addDrugItem leaves
                // after adding an item.
                if (quantity > 0) {
                    --quantity;
                    amountEdit.setText(String.valueOf(quantity));
                    if (quantity == 0) {
                        amountEdit.setText("");
                    }
                }
                return;
            case R.id.shareBtn:
                CFAlertDialog.Builder iDialog = new CFAlertDialog.Builder(this);
                iDialog.setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);
                iDialog.setTitle("SHARE");
                iDialog.setMessage("Choose Share Method !  ");
                iDialog.addButton("PDF file",
                        -1,
                        -1,
                        CFAlertDialog.CFAlertActionStyle.DEFAULT,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (d, which) -> {
                            sharePdfIfActive();
                            d.dismiss();
                        });
                iDialog.addButton("Text",
                        -1,
                        -1,
                        CFAlertDialog.CFAlertActionStyle.DEFAULT,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (d, which) -> {
                            shareAsText();
                            d.dismiss();
                        });

                iDialog.show();
                return;
            case R.id.preSetting: {
                drawerLayout.closeDrawer(GravityCompat.START);
                Intent settingsIntent = new Intent(MainActivity.this, SettingsActivity.class);
                // Posts the start 225 ms later, so it follows the drawer closing that was just
                // requested.
                settingsIntent.putExtra("DRNAME", doctorName);
                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(() -> startActivity(settingsIntent), 225);
                return;
            }
            case R.id.custRecords: {
                drawerLayout.closeDrawer(GravityCompat.START);
                Intent recordsIntent = new Intent(MainActivity.this, PatientRecordsActivity.class);
                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(() -> startActivity(recordsIntent), 225);
                return;
            }
            case R.id.contact:
                // Sends a text to a fixed number through one messaging package. When
                // UtilityActivity reports that package as not installed, its contact options are
                // shown instead.
                String sendNum = "+15555550100";
                sendNum = sendNum.replace("+", "").replace(" ", "");
                Intent sendIntent = new Intent("android.intent.action.MAIN");
                sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                sendIntent.putExtra("jid", sendNum + "@s.whatsapp.net");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "message");
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setPackage("com.whatsapp");
                sendIntent.setType("text/plain");
                if (new UtilityActivity().isAppInstalled(MainActivity.this, "com.whatsapp")) {
                    startActivity(sendIntent);
                } else {
                    new UtilityActivity().showContactOptions(MainActivity.this);
                }
                break;
            case R.id.aboutTextB:
                navigationIntent = new Intent(MainActivity.this, AboutAppActivity.class);
                startActivity(navigationIntent);
                break;
            case R.id.registerTextB:
                // An unregistered doctor opens registration with the "enterData" extra; a
                // registered one opens it without that extra.
                if (doctorName.equals("not Registered")) {
                    navigationIntent = new Intent(MainActivity.this, RegisterationActivity.class);
                    navigationIntent.putExtra("enterData", "enterData");
                    startActivity(navigationIntent);
                } else {
                    navigationIntent = new Intent(MainActivity.this, RegisterationActivity.class);
                    startActivity(navigationIntent);
                }
                break;
            case R.id.adimg:
                // The slot index is set before any permission request, so the crop result lands in
                // this slot even after the permission detour through request code 0.
                imageIndex = 1;
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]
                            {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},0);


                } else {
                    CropImage.startPickImageActivity(MainActivity.this);

                }
                return;
            case R.id.adimg2:
                imageIndex = 2;
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]
                            {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},0);


                } else {
                    CropImage.startPickImageActivity(MainActivity.this);

                }
                return;
            case R.id.adimg3:
                imageIndex = 3;
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0);

                } else {
                    CropImage.startPickImageActivity(MainActivity.this);
                }
                return;
            case R.id.favBtn:
                navigationIntent = new Intent(MainActivity.this, FavActivity.class);
                navigationIntent.putExtra("intent", "fromMainAddFav");
                startActivity(navigationIntent);
                return;
            default:
                throw new RuntimeException("Unknow button ID");
        }
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Builds the screen in a fixed order. The layout is set and views are bound first, then
     * preferences are loaded, because the toggles and spinners read them right away. Stores,
     * adapters and the drug-item database are set up next, and the waiting-list extras are applied
     * last so they override the defaults.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);

        bindViews();

        inputManager = (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        prefs = MainActivity.this.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

        accountPrefsStore = new UtilityActivity().getEncryptedPrefs(MainActivity.this);

        FirebaseMessaging.getInstance().subscribeToTopic("NEWYORK_WEATHER");

        // Admission mode restores from "admission" and sets sideDisplay to "100%" or "30%". The
        // "sideDisplay" preference itself is only written when the toggle is clicked.
        admissionToggle.setChecked(prefs.getBoolean("admission", false));
        if (admissionToggle.isChecked()) {
            sideDisplay = "100%";
            admissionToggle.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        }else {
            admissionToggle.setTextColor(ContextCompat.getColor(this, R.color.colorAccentD));
            sideDisplay = "30%";
        }
        admissionToggle.setOnClickListener(v -> {
            if(admissionToggle.isChecked()) {
                sideDisplay = "100%";
                admissionToggle.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                prefs.edit().putString("sideDisplay", sideDisplay).apply();
                prefs.edit().putBoolean("admission", true).apply();
            } else {
                sideDisplay = "30%";
                admissionToggle.setTextColor(ContextCompat.getColor(this, R.color.colorAccentD));
                prefs.edit().putString("sideDisplay", sideDisplay).apply();
                prefs.edit().putBoolean("admission", false).apply();
            }
        });

        // The last gender chosen is kept in "pGender", so the next patient starts with it.
        genderToggle.setChecked(prefs.getBoolean("pGender", false));
        if (genderToggle.isChecked()) { gender = "Female"; } else { gender = "Male"; }
        genderToggle.setOnClickListener(v -> {
            if(genderToggle.isChecked()) {
                gender = "Female";
                prefs.edit().putBoolean("pGender", true).apply();
            } else {
                gender = "Male";
                prefs.edit().putBoolean("pGender", false).apply();
            }
        });

        diagnosisField.setMovementMethod(new ScrollingMovementMethod());
        // Shows or hides the complaint card with a zoom animation. When hiding, the card becomes
        // GONE 100 ms later, so the zoom-out has time to start first.
        complaintCardToggle.setOnClickListener(view -> {
            if (complaintCardToggle.isChecked()) {
                findViewById(R.id.ssd).setVisibility(View.VISIBLE);
                Animation zoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
                findViewById(R.id.ssd).startAnimation(zoom);
                vibrate();
                complaintField.setFocusable(true);
                complaintField.requestFocusFromTouch();
            } else {
                Animation zoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
                findViewById(R.id.ssd).startAnimation(zoomOut);
                final Handler handler = new Handler();
                handler.postDelayed(() -> {
                    vibrate();findViewById(R.id.ssd).setVisibility(View.GONE);
                }, 100);
            }
        });

        // dateText is fixed when the activity is created and is used in the print job name, the
        // PDF name and the saved record.
        Date dNow = Calendar.getInstance().getTime();
        SimpleDateFormat ft = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        dateText = (ft.format(dNow));
        image1Uri = Uri.parse("noImage");
        image2Uri = Uri.parse("noImage");
        image3Uri = Uri.parse("noImage");
        patientStore = new RecordDatabase(this, "PList");
        patientStore.open();

        // Patient names from the records store, via queryByPeriod(0), feed the name field's
        // autocomplete.
        ArrayList<String> namesList = new ArrayList<>();
        Cursor list = patientStore.queryByPeriod(0);
        int nameColumn = list.getColumnIndex("name");
        list.moveToFirst();
        while (!list.isAfterLast()) {
            String name = list.getString(nameColumn);
            try {
                namesList.add(name);
            } catch (Exception e) {
                Toast.makeText(MainActivity.this, "no name suggestion! first use ", Toast.LENGTH_SHORT).show();
            }
            list.moveToNext();
        }
        list.close();
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this, R.layout.spinner_item, R.id.listItem1,
                namesList);
        patientNameField.setAdapter(adapter2);

        // The unit lists take their wording from preferences. The reversed order puts days first
        // for the duration and follow-up spinners. readWaitingListExtras looks up ages in
        // ageUnits.
        ageUnits = new String[]{prefs.getString("years", "years"), prefs.getString("months", "months"),
                prefs.getString("weeks", "weeks"), prefs.getString("days", "days")};
        ageUnitsReversed = new String[]{prefs.getString("days", "days"),
                prefs.getString("weeks", "weeks"), prefs.getString("months", "months"),
                prefs.getString("years", "years")};
        forLabel = prefs.getString("For", " For ");
        bindSpinner(typeSpinner, drugTypes);
        bindSpinner(ageSpinner, ageUnits);
        bindSpinner(durationUnitSpinner, ageUnitsReversed);
        bindSpinner(followUpSpinner, ageUnitsReversed);
        try {
            drugStore = new app.drugs.DrugTableHelper(this, "drugs");
            noteStore = new app.drugs.DrugTableHelper(this, "notes");
            wordStore = new app.drugs.DrugTableHelper(this, "acc");
            drugField.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    // Each text change fetches fresh matches and swaps in a new adapter. The
                    // watcher uses drugAdapter, which is assigned further down in this block,
                    // before the first text change can happen.
                    drugSuggestions = suggestionsFor(s.toString().replaceAll("'", " "), drugStore);
                    drugAdapter.notifyDataSetChanged();
                    drugAdapter = new ArrayAdapter<>(MainActivity.this, R.layout.spinner_item,
                            drugSuggestions);
                    drugField.setAdapter(drugAdapter);
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });

            noteField.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    // Apostrophes are removed for the note lookup, whereas the drug lookup above
                    // replaces them with spaces.
                    noteSuggestions = suggestionsFor(s.toString().replaceAll("'", ""), noteStore);
                    noteAdapter.notifyDataSetChanged();
                    noteAdapter = new ArrayAdapter<>(MainActivity.this, R.layout.spinner_item, noteSuggestions);
                    noteField.setAdapter(noteAdapter);
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });

            complaintField.addTextChangedListener(new FieldWatcher(this));
            investigationField.addTextChangedListener(new FieldWatcher(this));
            diagnosisField.addTextChangedListener(new FieldWatcher(this));
            examinationField.addTextChangedListener(new FieldWatcher(this));
            drugAdapter = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_dropdown_item_1line,
                    drugSuggestions);
            noteAdapter = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_dropdown_item_1line,
                    noteSuggestions);
            complaintAdapter = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_dropdown_item_1line,
                    defaultSuggestions);
            drugField.setAdapter(drugAdapter);
            noteField.setAdapter(noteAdapter);
            complaintField.setAdapter(complaintAdapter);
            investigationField.setAdapter(complaintAdapter);
            diagnosisField.setAdapter(complaintAdapter);
            examinationField.setAdapter(complaintAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        app.drugs.ListStore.ListDbHelper rxTable = new app.drugs.ListStore.ListDbHelper(getApplicationContext());
        db = rxTable.getWritableDatabase();

        // A long press on save skips the save and opens the patient records instead.
        findViewById(R.id.saveBtn).setOnLongClickListener(v -> {
            vibrate();
            findViewById(R.id.tip).setVisibility(View.GONE);
            Intent navigationIntent = new Intent(MainActivity.this, PatientRecordsActivity.class);
            startActivity(navigationIntent);
            return true;
        });

        // Counts launches in the "pirate" preferences. From the ninth launch on, while "show" is
        // true, an unregistered doctor is offered registration. doctorName is set here only on
        // this path; onResume sets it on every resume.
        SharedPreferences pref = getSharedPreferences("pirate", Context.MODE_PRIVATE);
        long counter = pref.getLong("launch_count_l", 0) + 1;
        pref.edit().putLong("launch_count_l", counter).apply();
        if (counter >= 9 && prefs.getBoolean("show", true)) {
            doctorName = accountPrefsStore.getString("d", "not Registered");
            if (doctorName.equals("not Registered")) {
                showConfirmDialog("Hi " + doctorName,
                        "We Recommend you to register now to get a free trail period !",
                        "Register");
            }
        }
        readWaitingListExtras();
    }

    /**
     * A patient opened from the waiting list arrives with the fields taken there. Weight, height
     * and SpO2 have no field here and go to the examination text.
     */
    private void readWaitingListExtras() {
        // Without a "NAME" extra, this is an ordinary launch and the form is left as it is.
        if (getIntent().getStringExtra("NAME") == null) {
            return;
        }
        patientNameField.setText(extra("NAME"));
        String age = extra("AGE");
        // The age extra carries both number and unit. For example, "7 years" gives "7" for the
        // field and "years" for the lookup in ageUnits. An unknown unit gives -1, which Math.max
        // turns into the first entry.
        ageEdit.setText(age.replaceAll("\\D", ""));
        ageSpinner.setSelection(Math.max(0, java.util.Arrays.asList(ageUnits).indexOf(age.replaceAll("[\\d\\s]", ""))));
        genderToggle.setChecked("Female".equals(extra("gender")));
        gender = genderToggle.isChecked() ? "Female" : "Male";
        patientPhone = extra("phone");
        patientAddress = extra("address");
        hiddenNote = extra("hiddenNote");
        // Copied into the "hide" preference so the note dialog shows it.
        prefs.edit().putString("hide", hiddenNote).apply();
        diagnosisField.setText(extra("diagnosis"));
        complaintEdit.setText(extra("chiefComplaint"));
        // Seeded with a trailing " , " so the next appended complaint continues the list.
        complaintText = extra("chiefComplaint").isEmpty() ? "" : extra("chiefComplaint") + " , ";
        bpEdit.setText(extra("bloodp"));
        pulseEdit.setText(extra("pulesRate"));
        temperatureEdit.setText(extra("Temp"));
        String exam = "";
        // Builds the examination text from whichever vitals are present. For example, weight 70,
        // no height and SpO2 98 give "Wt: 70 SpO2: 98". trim removes the leading space when the
        // weight is missing.
        for (String[] vital : new String[][]{{"Wt: ", "wet"}, {" Ht: ", "het"}, {" SpO2: ", "spo2"}}) {
            if (!extra(vital[1]).isEmpty()) {
                exam += vital[0] + extra(vital[1]);
            }
        }
        examinationField.setText(exam.trim());
    }

    /** The intent's text extra, or "" when it has none. */
    private String extra(String key) {
        String value = getIntent().getStringExtra(key);
        return value == null ? "" : value;
    }

    /**
     * Bottom-sheet confirmation whose OK action is chosen by typeCase. "clear" saves the visit.
     * "Register" opens registration and finishes this activity. "activate" shows the contact
     * options. Any other value leaves OK doing nothing and the dialog open. NOT NOW only
     * dismisses.
     */
    void showConfirmDialog(String title, String message, String typeCase) {
        CFAlertDialog.Builder iDialog = new CFAlertDialog.Builder(this);
        iDialog.setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);
        iDialog.setTitle(title);
        iDialog.setMessage(message);
        iDialog.addButton("OK",
                -1,
                -1,
                CFAlertDialog.CFAlertActionStyle.POSITIVE,
                CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                (d, which) -> {
                    switch (typeCase){
                        case "clear":
                            saveVisit();
                            d.dismiss();
                            break;
                        case "Register":
                            Intent navigationIntent = new Intent(MainActivity.this,
                                    RegisterationActivity.class);
                            navigationIntent.putExtra("enterData", "enterData");
                            d.dismiss();
                            startActivity(navigationIntent);
                            finish();
                            break;
                        case "activate":
                            UtilityActivity framework = new UtilityActivity();
                            framework.showContactOptions(MainActivity.this);
                            d.dismiss();
                            break;
                        default:
                            break;
                    }
                });
        iDialog.addButton("NOT NOW",
                -1, -1,
                CFAlertDialog.CFAlertActionStyle.DEFAULT,
                CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                (d, which) -> d.dismiss());
        iDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 0 comes from the image-slot clicks. If the first permission in the request,
        // storage, is granted, the picker starts.
        if (requestCode == 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CropImage.startPickImageActivity(MainActivity.this);
            }
        }
        // Request code 2 asks for storage for an image already picked, which a grant then crops.
        if (requestCode == 2 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cropImage(pickedImageUri);
        }
    }
    /**
     * Rereads the account state on every resume, so changes made on other screens apply here. That
     * state is the expiry date (parsed as dd/MM/yyyy), the doctor name and the account type. Any
     * account type other than "Premium Account" loads a banner ad. Premium hides the banner and
     * shows the doctor's title and name instead.
     */
    @Override
    protected void onResume () {
        super.onResume();
        SimpleDateFormat ft = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String dateString = accountPrefsStore.getString("i","1/1/2025");
        accountExpiry = null;                                                               //null date to store the date after reading from the shared preferences
        try { accountExpiry = ft.parse(dateString); } catch (ParseException e) {e.printStackTrace();}
        doctorName = accountPrefsStore.getString("d","not Registered");
        if (!accountPrefsStore.getString("n", "").equals("Premium Account")) {
            MobileAds.initialize(this, initializationStatus -> {
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.DNAME)).setText(prefs.getString("adjective", "").replaceAll("<br>",""
            ) + " " + doctorName);
        }
        // The temperature unit comes from the "temp" preference and is appended to temperature
        // readings in every output.
        tempUnit = prefs.getString("temp", "\u00b0C");
        refreshDrugList();
    }

    /**
     * Fills a spinner from the given array. The selection listener does nothing, so selections are
     * read directly from the spinner when needed. spinnerAdapter is overwritten on each call and
     * ends up holding the adapter of the last spinner bound.
     */
    public void bindSpinner (Spinner spinner, String[] spinnerArray) {
        spinnerAdapter = new ArrayAdapter<>(getApplicationContext(),
                R.layout.spinner_item, spinnerArray);
        spinner.setAdapter(spinnerAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * A 10 ms buzz used as feedback for adds, resets and card toggles. From API 26 the
     * VibrationEffect form is used; older versions take the duration directly.
     */
    void vibrate() {
        Vibrator vibrator = (Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(10);
        }
    }
}
