/*
 * Shows patient records from the "PList" database in a RecyclerView, narrows them by typed search
 * or by a period picked in a dialog, and exports a chosen period to an Excel file.
 * setupPatientsList opens patientStore and binds a PatientCursorAdapter to recordsCursor; the
 * period dialog and the text watcher later replace that cursor, and updateCountText shows the
 * adapter's row count. An export goes through onExportRangeSelected, then on a worker thread
 * exportAllRecords copies each row, with its visit drugs from getDrugsOfVisit, into the
 * RxEasyPatientsRecords table, which exportRecordsToExcel writes out. Export, opening a row and
 * the ad banner depend on the "n" entry of W0 and on the trial check.
 */
package com.jalnelor.wasfa.patient;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajts.androidmads.library.SQLiteToExcel;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;
import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.UtilityActivity;
import com.jalnelor.wasfa.activities.ChartActivity;

import app.drugs.FavoritesDatabase;
import app.records.RecordDatabase;

import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PatientRecordsActivity extends AppCompatActivity {

    /**
     * Opened on "RxEasyPatientsRecords" at the start of each export run and closed when
     * exportAllRecords ends.
     */
    RecordDatabase exportStore;
    /**
     * Source of the list, the period filter and the search; setupPatientsList and
     * onExportRangeSelected each open a new instance and assign it here.
     */
    RecordDatabase patientStore;
    FavoritesDatabase visitDrugs;
    ProgressBar progressBar ;
    /**
     * Shared by the list and the export: setupPatientsList and applyDateFilter bind it to an
     * adapter, while onExportRangeSelected replaces it with the rows of the export period, which
     * exportAllRecords then reads and closes.
     */
    Cursor recordsCursor;
    String recordCount;
    /**
     * Formatted once in onCreate as dd-MM-yyyy and used in the export file name, so it is not
     * updated if the day changes while the activity lives.
     */
    String today;
    TextView countText;
    TextView pleaseWaitText;
    SharedPreferences prefs;
    SharedPreferences W0;
    AdView adView;
    EditText filterField;
    TextView saveText ;
    // types the passed patient name into the filter one character at a time
    private Runnable typeName = new Runnable() {
        public void run() {
            // Reads PNAME on every tick; a 5-character name is appended in 5 ticks, about 500 ms
            // after the first 1 s delay, and then no further post is made. Each append goes
            // through filterField's text listeners.
            if (typedChars < launchIntent.getStringExtra("PNAME").length()) {
                filterField.append(String.valueOf(launchIntent.getStringExtra("PNAME").charAt(typedChars)));
                typedChars++;
                handler.postDelayed(this, 100);
            }
        }
    };
    private int tappedPosition;
    Handler handler;
    /**
     * Index of the next PNAME character to append; set to 0 in onCreate before typing starts.
     */
    private int typedChars;
    Intent launchIntent;
    PatientCursorAdapter adapter;
    RecyclerView g1;
    /**
     * which is the index of the tapped export item and goes straight to queryByPeriod, so the item
     * order in ExportToExcel must match the periods that method expects, the same order the filter
     * dialog uses. The list's adapter keeps the cursor it was given earlier.
     */
    private void onExportRangeSelected(DialogInterface dialog, int which) {
        patientStore = new RecordDatabase(PatientRecordsActivity.this, "PList").open();

        recordsCursor= patientStore.queryByPeriod(which);
        dialog.dismiss();
        // The export then runs off the main thread and reads the cursor just assigned.
        exportRecordsAsync();
    }

    private static void onExportCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Sends a WhatsApp message carrying the value stored under "d" in W0 together with the
     * activation request text.
     */
    private void onPremiumAccept(DialogInterface dialog, int which) {
        UtilityActivity makemgr = new UtilityActivity();
        makemgr.shareViaWhatsApp(this, "this is " + W0.getString("d", "") + " please Activate premium Account");
        dialog.dismiss();
    }

    private static void onPremiumCancel(DialogInterface dialog, int which) {
        dialog.dismiss();

    }

    private void showProgress() {
         progressBar.setVisibility(View.VISIBLE);
         pleaseWaitText.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the executor thread: showProgress is posted to the main looper because views must be
     * changed on the main thread, then the two steps run in order, since exportRecordsToExcel
     * writes out the table that exportAllRecords fills.
     */
    private void exportInBackground() {
        new android.os.Handler(Looper.getMainLooper()).post(this::showProgress);
        exportAllRecords();
        exportRecordsToExcel();

    }

    /**
     * The initialization status is ignored; the banner request is built right after initialize is
     * called, without waiting for this callback.
     */
    private static void onAdsInitialized(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {

    }

    /**
     * tappedPosition is kept so setupPatientsList can pass it back to g1 when the list is
     * rebuilt.
     */
    private void openRecordEditor(View view, int position) {
        // position is the adapter position; the row's _id column goes to EditPatient as the string
        // extra "ID".
        Cursor item = adapter.getItem(position);
        String id = item.getString(item.getColumnIndexOrThrow("_id"));
        Intent noteAct = new Intent(PatientRecordsActivity.this, EditPatient.class);
        noteAct.putExtra("ID", id);
        tappedPosition = position;
        view.setBackgroundColor(getColor(R.color.colorWhite));
        PatientRecordsActivity.this.startActivity(noteAct);
    }

    private static void onAdsReady(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {

    }

    /**
     * Builds a new adapter instead of swapping the cursor, so the new adapter has no item click
     * listener yet; checkPremiumAndOpen sets it again or shows the premium sheet when the period
     * has more than 300 rows on a non-premium account.
     */
    private void applyDateFilter(
            int layout,
            String[] from,
            int[] to,
            DialogInterface dialog,
            int which
    ) {
        recordsCursor = patientStore.queryByPeriod(which);

        // create adapter
        adapter =
                new PatientCursorAdapter(
                        this,
                        layout,
                        recordsCursor,
                        from,
                        to
                );

        g1.setAdapter(adapter);

        checkPremiumAndOpen();
        updateCountText();

        dialog.dismiss();
    }

    /**
     * Cancel button of the period dialog: loads period 0, the same index as the first item, and
     * swaps it into the current adapter, so the click listener already set stays. Clearing
     * filterField afterwards also passes through its text watcher.
     */
    private void clearFilter(DialogInterface dialog, int which) {
        recordsCursor = patientStore.queryByPeriod(0);
        adapter.swapCursor(recordsCursor);

        filterField.setText("");
        updateCountText();

        dialog.dismiss();
    }

    /**
     * Clears the search text first so the period list is not combined with a typed search; the
     * dialog is not cancelable, so it closes only through an item or the Cancel button.
     */
    private void showFilterDialog(
            int layout,
            String[] from,
            int[] to,
            View view
    ) {
        filterField.setText("");

        CFAlertDialog.Builder builder =
                new CFAlertDialog.Builder(this);

        builder.setDialogStyle(CFAlertDialog.CFAlertStyle.NOTIFICATION);
        builder.setCancelable(false);
        builder.setTitle("Filter Records!");
        builder.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_filter));

        // Item indexes 0 to 5 go to applyDateFilter as the period index for queryByPeriod.
        builder.setItems(
                new String[]{
                        "All time",
                        "Today",
                        "This week",
                        "This month",
                        "last 6 month",
                        "This Year",
                },
                (dialog, which) ->
                        applyDateFilter(layout, from, to, dialog, which)
        );

        builder.addButton(
                "Cancel",
                -1,
                -1,
                CFAlertDialog.CFAlertActionStyle.DEFAULT,
                CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                (dialog, which) ->
                        clearFilter(dialog, which)
        );

        builder.show();
        // recordsCursor is closed as soon as the dialog is shown; both buttons assign recordsCursor
        // a new query before it is read again.
        recordsCursor.close();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void contactByMail(View view) {
        new UtilityActivity().sendEmail(this, "");
    }

    private void contactByWhatsApp(View view) {
        new UtilityActivity().shareViaWhatsApp(this, "");
    }

    /**
     * Inflates the contact layout against containerLay without attaching it, wires its mail and
     * WhatsApp buttons, shows it as the header of a new alert, and then dismisses the premium
     * sheet that offered it.
     */
    private void showContactDialog(DialogInterface dialog, int which) {
        View customCFContactView =
                getLayoutInflater().inflate(
                        R.layout.custom_cf_contact_layout,
                        findViewById(R.id.containerLay),
                        false
                );

        customCFContactView.findViewById(
                R.id.mailBtn
        ).setOnClickListener(this::contactByMail);

        customCFContactView.findViewById(
                R.id.whatsBtn
        ).setOnClickListener(this::contactByWhatsApp);

        new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setHeaderView(customCFContactView)
                .show();

        dialog.dismiss();
    }

    private static void onCancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * message is placed in front of the premium title, for example "More than 300 Records!"
     * followed by the you_need_premium string.
     */
    private void showPremiumRequired(String message) {
        CFAlertDialog.Builder dialog =
                new CFAlertDialog.Builder(this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle(message + getResources().getString(R.string.you_need_premium))
                        .setMessage(
                                getResources().getString(R.string.not_work_with_trail)
                                        + "\n"
                                        + getResources().getString(R.string.premuim_benefts)
                        );

        dialog.addButton(
                "Contact Developer",
                -1,
                -1,
                CFAlertDialog.CFAlertActionStyle.POSITIVE,
                CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                this::showContactDialog
        );

        dialog.addButton(
                "Cancel",
                -1,
                -1,
                CFAlertDialog.CFAlertActionStyle.DEFAULT,
                CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                PatientRecordsActivity::onCancelDialog
        );

        dialog.show();
    }

    /**
     * Writes the RxEasyPatientsRecords table of Plist.db to an .xls file in
     * Downloads/RxEasy/Excel, leaving out the three image columns and renaming the dose, amount
     * and custom3 headers to Drugs, date and address.
     */
    public void exportRecordsToExcel() {

        // create a path on external storage where the Excel file is placed
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/RxEasy/Excel/";
        // Create the folder if it doesn't exist
        File folder = new File(filePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The library reads the database named "Plist.db" and writes into filePath, the folder
        // created just above.
        SQLiteToExcel exportService = new SQLiteToExcel(PatientRecordsActivity.this, "Plist.db",filePath);

        ArrayList<String> skipFields = new ArrayList<>();
        skipFields.add("image");
        skipFields.add("image2");
        skipFields.add("image3");

        exportService.setExcludeColumns(skipFields);

        HashMap<String, String> map = new HashMap<>();
        map.put("dose", "Drugs");
        map.put("amount", "date");
        map.put("custom3", "address");

       exportService.setPrettyNameMapping(map);

       // Both the error and the success callback hide progressBar and pleaseWaitText, which
       // releases the back-button guard in onBackPressed. The file name carries today, so exports
       // on the same day share the name "RxEasy_patientsRecords_dd-MM-yyyy.xls".
       exportService.exportSingleTable("RxEasyPatientsRecords","RxEasy_patientsRecords_"+today+".xls", new SQLiteToExcel.ExportListener() {
                    @Override
                    public void onError(Exception e) {
                        showSnackbar(" Export Error ");
                        Log.i("image tag", "onError: "+e);
                        progressBar.setVisibility(View.GONE);
                        pleaseWaitText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCompleted(String filePath) {
                        progressBar.setVisibility(View.GONE);
                        pleaseWaitText.setVisibility(View.GONE);
                        // Runs after the file is written; showMessage skips the sheet if the
                        // activity is already finishing.
                        showMessage("Export to Excel File", "Done!\npatient's Records has been Exported to Excel File you can locate it in your phone storage inside \"Downloads/RxEasy/Excel\" Folder!");
                    }

                    @Override
                    public void onStart() {
                    }
                });

    }
    /**
     * Each call creates a new single-thread executor and hands it exportInBackground, so the
     * database copy and the file write stay off the main thread.
     */
    public void exportRecordsAsync() {

        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(this::exportInBackground);
    }


    /**
     * Opens visitDrugsList on each call, reads the drugs grouped under the visit id and joins them
     * as "  - name,amount,group,note" entries, each followed by a tab; two drugs give "  -
     * A,1,g,n\t  - B,2,h,m\t". A visit without drugs returns an empty string.
     */
    public String getDrugsOfVisit(String id) {
        visitDrugs = new FavoritesDatabase(this, "visitDrugsList").open();

        Log.i("image tag", "onCreate:  Export to Excel Button :getDrugsOfVisit" );
        Cursor cursor;

        cursor = visitDrugs.getVisitByGroup(id);

        int items = cursor.getCount();
        ArrayList<String> objects = new ArrayList<String>();

        for (int i = 0; i < items; i++) {
            String drugName;
            String drugAmount;
            String drugGroup;
            String drugNote;
            try {

                // Rows are read by position from 0 to getCount() - 1; getColumnIndex returns -1
                // for a missing column, which makes getString throw inside the try.
                cursor.moveToPosition(i);
                drugName = cursor.getString(cursor.getColumnIndex("name"));
                drugAmount = cursor.getString(cursor.getColumnIndex("amount"));
                drugNote = (cursor.getString(cursor.getColumnIndex("note")));

                drugGroup = (cursor.getString(cursor.getColumnIndex("thegroup")));
                objects.add("  - " + drugName + "," + drugAmount + "," + drugGroup + "," + drugNote);

            } catch (Exception e) {
                // A row that cannot be read ends the loop, and the entries gathered before it are
                // still returned.
                break;
            }

        }
        // Both the cursor and visitDrugs are closed on every call, because exportAllRecords calls
        // this once per record.
        cursor.close();
        visitDrugs.close();
        StringBuilder str = new StringBuilder();
        for (String object : objects
        ) {
            str.append(object).append("\t");

        }

        return str.toString();


    }

    /**
     * Rebuilds the export table from recordsCursor: recreateTable empties it first, so each run
     * holds only the rows of the period chosen.
     */
    void exportAllRecords() {

        exportStore = new RecordDatabase(this, "RxEasyPatientsRecords").open();

        exportStore.recreateTable();

        Log.i("image tag", "onCreate:  Export to Excel Button :getbigdata" );
        // Every row of the export cursor is copied; getColumnIndexOrThrow throws if recordsCursor
        // lacks any of these columns.
        int items = recordsCursor.getCount();

        for (int i = 0; i < items; i++) {

            recordsCursor.moveToPosition(i);

            String row_id = recordsCursor.getString(recordsCursor.getColumnIndexOrThrow("_id"));
            String name = recordsCursor.getString(recordsCursor.getColumnIndexOrThrow("name"));
            String age = recordsCursor.getString(recordsCursor.getColumnIndexOrThrow("age"));
            String gender = recordsCursor.getString(recordsCursor.getColumnIndexOrThrow("gender"));
            String pMobile = recordsCursor.getString(recordsCursor.getColumnIndexOrThrow("pMobile"));
            String custom3 = recordsCursor.getString(recordsCursor.getColumnIndexOrThrow("custom3"));
            String amount = recordsCursor.getString(recordsCursor.getColumnIndexOrThrow("amount"));
            String note = recordsCursor.getString(recordsCursor.getColumnIndexOrThrow("note"));
            String cc = recordsCursor.getString(recordsCursor.getColumnIndexOrThrow("CC"));
            String examination = recordsCursor.getString(recordsCursor.getColumnIndexOrThrow("examination"));
            String investigation = recordsCursor.getString(recordsCursor.getColumnIndexOrThrow("investigation"));
            String followup = recordsCursor.getString(recordsCursor.getColumnIndexOrThrow("followup"));
            String hiddenNote = recordsCursor.getString(recordsCursor.getColumnIndexOrThrow("hiddenNote"));
            String referral = recordsCursor.getString(recordsCursor.getColumnIndexOrThrow("referral"));
            // One visitDrugsList query per record, keyed by that record's _id, whose result goes
            // in as the drugs argument after gender.
            String drugsValue = getDrugsOfVisit(row_id);

                // The four empty-string arguments fill slots for which recordsCursor supplies no
                // value.
                exportStore.insertPatient("RxEasyPatientsRecords", name, age, gender, drugsValue, amount, note, "", "", "", cc, examination, investigation, followup, hiddenNote, pMobile, referral, custom3, "");


        }
        // recordsCursor holds the export's rows only and is reassigned before it is read again;
        // patientStore stays open for the list, search and filter.
        recordsCursor.close();
        exportStore.close();


    }

    public void updateCountText() {

        // Counts the rows the list shows, after a search or a filter too.
        recordCount = String.valueOf(adapter.getItemCount());
        // The count is shown after the records_count label and a space, for example the label
        // followed by " 42".
        countText.setText(getString(R.string.records_count) + " " + recordCount);
        // The wait label text is set again on every refresh, so it is ready when showProgress
        // makes it visible.
        pleaseWaitText.setText(getString(R.string.pleaseWait));


    }

    /**
     * Only the exact value "Premium Account" under "n" opens the period chooser; any other value,
     * or a missing one read as "", shows the premium sheet and a long toast instead.
     */
    public void ExportToExcel(View view) {
        if (Objects.equals(W0.getString("n", ""), "Premium Account")) {
            CFAlertDialog.Builder options = new CFAlertDialog.Builder(PatientRecordsActivity.this);
            options.setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT);
            options.setCancelable(true);

            options.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_microsoft_excel));
            options.setTitle(getString(R.string.export_log));
            // The tapped index goes to onExportRangeSelected and then to queryByPeriod.
            options.setItems(new String[]{
                            "All Records",
                            "Today Records",
                            "This week Records",
                            "This month Records",
                            "last 6 months Records",
                            "This Year Records",
                    },
                    this::onExportRangeSelected
            );

            options.addButton("Cancel", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, PatientRecordsActivity::onExportCancel);
            options.show();
        } else {


            CFAlertDialog.Builder btm = new CFAlertDialog.Builder(PatientRecordsActivity.this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle(getResources().getString(R.string.you_need_premium))
                    .setMessage(getResources().getString(R.string.not_work_with_trail) + "\n" + getResources().getString(R.string.premuim_benefts));
            btm.addButton("ACCEPT", -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, this::onPremiumAccept);
            btm.addButton("Cancel", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, PatientRecordsActivity::onPremiumCancel);

            btm.show();
            Toast.makeText(PatientRecordsActivity.this, "" + getString(R.string.you_need_premium), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Decides whether rows can be opened: a non-premium list of 301 rows gets the "More than 300
     * Records!" sheet, while exactly 300 passes. Otherwise, premium or not, rows open only while
     * isTrialActive is true; if it is false the sheet says "Account Not Active!" and no listener
     * is set.
     */
    void checkPremiumAndOpen() {
        String premiumMessage;

        if ((g1.getAdapter().getItemCount() > 300) && (!W0.getString("n", "").equals("Premium Account"))) {
            premiumMessage = "More than 300 Records!";

        } else {

            UtilityActivity utilityActivity = new UtilityActivity();

            if (utilityActivity.isTrialActive(this)) {

                  adapter.setOnItemClickListener(this::openRecordEditor);

              return;
            }

            premiumMessage = "Account Not Active!";
        }

        showPremiumRequired(premiumMessage);
    }

    /**
     * The export callback can call this after the activity has started finishing, and then no
     * sheet is built.
     */
    void showMessage(String title, String message) {

        if (!isFinishing()) {

            CFAlertDialog.Builder alert = new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET).setTitle(title).setMessage(message);
            alert.addButton("OK", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dismissDialog(dialog, which));
            alert.show();
        }
    }

    @Override
    public void onBackPressed() {

        // While the export's progress bar is visible, back shows the wait snackbar instead of
        // leaving; it works again once an export callback hides the bar.
        if (progressBar.getVisibility() == View.VISIBLE) {
            showSnackbar(getString(R.string.pleaseWait));
        } else {

            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_patient_records);
        findViewById(R.id.mainLayout).requestFocus();

        prefs = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        UtilityActivity utilityActivity = new UtilityActivity();
        W0 = utilityActivity.getEncryptedPrefs(this);

        launchIntent = getIntent();

        adView = findViewById(R.id.adView2);

        progressBar = findViewById(R.id.progressBar3);
        filterField = findViewById(R.id.myFilter);
        saveText = findViewById(R.id.saveText);
        pleaseWaitText = findViewById(R.id.plsWaitTextView);
        countText = findViewById(R.id.patientCount2);
        // Non-premium accounts get an ad request here and another one from loadAdBanner in
        // onResume; premium accounts have the banner hidden.
        if (!W0.getString("n", "").equals("Premium Account")) {
            MobileAds.initialize(this, PatientRecordsActivity::onAdsInitialized);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        Date date = Calendar.getInstance().getTime();
        // Locale.ENGLISH keeps Western digits in the date whatever the device language, so the
        // file name keeps the dd-MM-yyyy pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        today = dateFormat.format(date);

        // Built before handler and typedChars are set, so the list and its adapter exist before
        // typeName can run after its 1 s delay.
        setupPatientsList(null);

        handler = new Handler(Looper.getMainLooper());
        typedChars = 0;

        // When the launch intent carries PNAME, the search field is emptied and the name is typed
        // in after 1000 ms, then one character every 100 ms.
        if (launchIntent.getStringExtra("PNAME") != null) {
            filterField.setText("");
            handler.postDelayed(typeName, 1000);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and after returning from EditPatient, so the count, the search
        // watcher and the banner are set up from here.
        updateCountText();

        attachFilterWatcher();
        loadAdBanner();
    }

    /**
     * from and to pair up by index: name fills txtname, age textAge, amount txtnumber, note
     * noteText, pMobile phone, custom3 addressOrId and uniqueP pImage. The filter button gets
     * these same arrays so applyDateFilter builds its adapter with the same binding.
     */
    public void setupPatientsList(View view) {
        patientStore = new RecordDatabase(this, "PList").open();

        g1 = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        g1.setLayoutManager(layoutManager);

        int[] to = {R.id.txtname, R.id.textAge, R.id.txtnumber,R.id.noteText,R.id.phone,R.id.addressOrId,R.id.pImage};
        String[] from = {"name", "age", "amount", "note", "pMobile", "custom3","uniqueP"};

        recordsCursor = patientStore.queryPatientSummaries();

        // create adapter
        adapter =
                new PatientCursorAdapter(
                        this,
                        R.layout.item_patient,
                        recordsCursor,
                        from,
                        to
                );

        // bind adapter to the recycler view
        g1.setAdapter(adapter);

        g1.scrollToPosition(tappedPosition);

        checkPremiumAndOpen();

        findViewById(R.id.filterRecordsBtn)
                .setOnClickListener(
                        v -> showFilterDialog(
                                R.layout.item_patient,
                                from,
                                to,
                                v
                        )
                );
    }

    private void attachFilterWatcher() {
        // Columns passed to searchRecords; split(", ") turns the literal into 14 column names.
        final String[] from = "name, age, gender, dose, amount, note, CC, examination, investigation, followup, hiddenNote, pMobile, referral, custom3"
                .split(", ");

        filterField.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The adapter's own Filter runs with the text on every change, before
                        // afterTextChanged swaps in the cursor from the database search.
                        adapter.getFilter().filter(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        String searchText = s.toString();

                        // perform search
                        Cursor cursor = patientStore.searchRecords(searchText, from);

                        // swap the old cursor with the new search results and refresh the list
                        adapter.swapCursor(cursor);
                        updateCountText();
                    }
                }
        );
    }

    /**
     * Builds a long snackbar on R.id.Layout and lets tintSnackbar colour it with colorPrimary and
     * colorWhite before showing it.
     */
    public void showSnackbar(String message) {
        UtilityActivity.tintSnackbar(Snackbar.make(findViewById(R.id.Layout), message, Snackbar.LENGTH_LONG),
                getColor(R.color.colorPrimary), getColor(R.color.colorWhite)).show();
    }

    /**
     * Looks adView up again and repeats the premium check, hiding the banner for premium accounts;
     * an exception from initialize or loadAd is caught so onResume still completes.
     */
    private void loadAdBanner() {

        adView = findViewById(R.id.adView2);

        if (W0.getString("n", "").equals("Premium Account")) {
            adView.setVisibility(View.GONE);
        } else {

            try {
                MobileAds.initialize(this, PatientRecordsActivity::onAdsReady);

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens ChartActivity without extras.
     */
    public void showChartActivity(View view) {
        Intent intent = new Intent(this, ChartActivity.class);

        startActivity(intent);
    }
}
