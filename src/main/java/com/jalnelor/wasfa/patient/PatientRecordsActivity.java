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

    RecordDatabase M0;
    RecordDatabase N0;
    FavoritesDatabase O0;
    ProgressBar P0 ;
    Cursor Q0;
    String R0;
    String S0;
    TextView T0;
    TextView U0;
    SharedPreferences V0;
    SharedPreferences W0;
    AdView X0;
    EditText Y0;
    TextView Z0 ;
    // types the passed patient name into the filter one character at a time
    private Runnable e1 = new Runnable() {
        public void run() {
            if (c1 < d1.getStringExtra("PNAME").length()) {
                Y0.append(String.valueOf(d1.getStringExtra("PNAME").charAt(c1)));
                c1++;
                b1.postDelayed(this, 100);
            }
        }
    };
    private int a1;
    Handler b1;
    private int c1;
    Intent d1;
    PatientCursorAdapter f1;
    RecyclerView g1;
    /**
     * which is the tapped row index, passed straight to queryByPeriod, so the order of the option
     * strings in ExportToExcel must match the periods it expects.
     */
    private void onExportRangeSelected(DialogInterface dialog, int which) {
        N0 = new RecordDatabase(PatientRecordsActivity.this, "PList").open();

        Q0= N0.queryByPeriod(which);
        dialog.dismiss();
        reloadPatientsAsync();
    }

    private static void onExportCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onPremiumAccept(DialogInterface dialog, int which) {
        UtilityActivity makemgr = new UtilityActivity();
        // The message includes the stored value under key "d", or an empty string when it is
        // absent.
        makemgr.shareViaWhatsApp(this, "this is " + W0.getString("d", "") + " please Activate premium Account");
        dialog.dismiss();
    }

    private static void onPremiumCancel(DialogInterface dialog, int which) {
        dialog.dismiss();

    }

    private void showProgress() {
         P0.setVisibility(View.VISIBLE);
         U0.setVisibility(View.VISIBLE);
    }

    /**
     * The order matters: exportAllRecords fills the "RxEasyPatientsRecords" table that
     * exportRecordsToExcel exports by that name. This runs on the executor thread, so the view
     * change is posted to the main looper.
     */
    private void loadRecordsInBackground() {
        new android.os.Handler(Looper.getMainLooper()).post(this::showProgress);
        exportAllRecords();
        exportRecordsToExcel();

    }

    private static void onAdsInitialized(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {

    }

    /**
     * a1 keeps the tapped position so setupPatientsList can pass it back to g1 when the list is
     * rebuilt.
     */
    private void openRecordEditor(View view, int position) {
        Cursor item = f1.getItem(position);
        String id = item.getString(item.getColumnIndexOrThrow("_id"));
        Intent noteAct = new Intent(PatientRecordsActivity.this, EditPatient.class);
        noteAct.putExtra("ID", id);
        a1 = position;
        view.setBackgroundColor(getColor(R.color.colorWhite));
        PatientRecordsActivity.this.startActivity(noteAct);
    }

    private static void onAdsReady(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {

    }

    private void applyDateFilter(
            int layout,
            String[] from,
            int[] to,
            DialogInterface dialog,
            int which
    ) {
        Q0 = N0.queryByPeriod(which);

        // create adapter
        f1 =
                new PatientCursorAdapter(
                        this,
                        layout,
                        Q0,
                        from,
                        to
                );

        g1.setAdapter(f1);

        checkPremiumAndOpen();
        updateCountText();

        dialog.dismiss();
    }

    private void clearFilter(DialogInterface dialog, int which) {
        // Period 0 is "All time", the first option in showFilterDialog, so Cancel restores the
        // full list and clears the filter text.
        Q0 = N0.queryByPeriod(0);
        f1.swapCursor(Q0);

        Y0.setText("");
        updateCountText();

        dialog.dismiss();
    }

    private void showFilterDialog(
            int layout,
            String[] from,
            int[] to,
            View view
    ) {
        Y0.setText("");

        CFAlertDialog.Builder builder =
                new CFAlertDialog.Builder(this);

        builder.setDialogStyle(CFAlertDialog.CFAlertStyle.NOTIFICATION);
        builder.setCancelable(false);
        builder.setTitle("Filter Records!");
        builder.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_filter));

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
        // Q0 is closed as soon as the dialog is shown; both buttons assign Q0 a new query before
        // it is read again.
        Q0.close();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void contactByMail(View view) {
        UtilityActivity app = new UtilityActivity();
        app.sendEmail(this, "");
    }

    private void contactByWhatsApp(View view) {
        UtilityActivity app = new UtilityActivity();
        app.shareViaWhatsApp(this, "");
    }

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

    public void exportRecordsToExcel() {

        // create a path on external storage where the Excel file is placed
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/RxEasy/Excel/";
        // Create the folder if it doesn't exist
        File folder = new File(filePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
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

       // Both the error and the success callback hide P0 and U0, which releases the back-button
       // guard in onBackPressed. The file name carries S0, so exports on the same day share the
       // name "RxEasy_patientsRecords_dd-MM-yyyy.xls".
       exportService.exportSingleTable("RxEasyPatientsRecords","RxEasy_patientsRecords_"+S0+".xls", new SQLiteToExcel.ExportListener() {
                    @Override
                    public void onError(Exception e) {
                        showSnackbar(" Export Error ");
                        Log.i("image tag", "onError: "+e);
                        P0.setVisibility(View.GONE);
                        U0.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCompleted(String filePath) {
                        P0.setVisibility(View.GONE);
                        U0.setVisibility(View.GONE);
                        showMessage("Export to Excel File", "Done!\npatient's Records has been Exported to Excel File you can locate it in your phone storage inside \"Downloads/RxEasy/Excel\" Folder!");
                    }

                    @Override
                    public void onStart() {
                    }
                });

    }
    /**
     * Each call creates its own single-thread executor, so export work never runs on the main
     * thread.
     */
    public void reloadPatientsAsync() {

        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(this::loadRecordsInBackground);
    }


    /**
     * Builds one line per drug of the visit, "  - name,amount,thegroup,note", each followed by a
     * tab. Two drugs give "  - A,1,g,n\t  - B,2,g,n\t", and a visit with none gives "". Opens and
     * closes its own FavoritesDatabase on every call.
     */
    public String getDrugsOfVisit(String id) {
        O0 = new FavoritesDatabase(this, "visitDrugsList").open();

        Log.i("image tag", "onCreate:  Export to Excel Button :getDrugsOfVisit" );
        Cursor cursor;

        cursor = O0.getVisitByGroup(id);

        int items = cursor.getCount();
        ArrayList<String> objects = new ArrayList<String>();

        for (int i = 0; i < items; i++) {
            String drugName;
            String drugAmount;
            String drugGroup;
            String drugNote;
            try {

                cursor.moveToPosition(i);
                drugName = cursor.getString(cursor.getColumnIndex("name"));
                drugAmount = cursor.getString(cursor.getColumnIndex("amount"));
                drugNote = (cursor.getString(cursor.getColumnIndex("note")));

                drugGroup = (cursor.getString(cursor.getColumnIndex("thegroup")));
                objects.add("  - " + drugName + "," + drugAmount + "," + drugGroup + "," + drugNote);

            } catch (Exception e) {
                break;
            }

        }
        cursor.close();
        O0.close();
        StringBuilder str = new StringBuilder();
        for (String object : objects
        ) {
            str.append(object).append("\t");

        }

        return str.toString();


    }

    /**
     * Rebuilds the export table from Q0: recreateTable empties it first, so each run holds only
     * the rows of the period chosen. Local names don't match their columns (date holds "age",
     * drugs holds "pMobile", cc holds "gender"), so go by the column strings when changing the
     * insertPatient argument order.
     */
    void exportAllRecords() {

        M0 = new RecordDatabase(this, "RxEasyPatientsRecords").open();

        M0.recreateTable();

        Log.i("image tag", "onCreate:  Export to Excel Button :getbigdata" );
        int items = Q0.getCount();

        for (int i = 0; i < items; i++) {

            Q0.moveToPosition(i);

            String row_id = Q0.getString(Q0.getColumnIndexOrThrow("_id"));
            String name = Q0.getString(Q0.getColumnIndexOrThrow("name"));
            String date = Q0.getString(Q0.getColumnIndexOrThrow("age"));
            String cc = Q0.getString(Q0.getColumnIndexOrThrow("gender"));
            String drugs = Q0.getString(Q0.getColumnIndexOrThrow("pMobile"));
            String uniquename = Q0.getString(Q0.getColumnIndexOrThrow("custom3"));
            String number = Q0.getString(Q0.getColumnIndexOrThrow("amount"));
            String note = Q0.getString(Q0.getColumnIndexOrThrow("note"));
            String investigation = Q0.getString(Q0.getColumnIndexOrThrow("CC"));
            String following = Q0.getString(Q0.getColumnIndexOrThrow("examination"));
            String Notes3 = Q0.getString(Q0.getColumnIndexOrThrow("investigation"));
            String Notes4 = Q0.getString(Q0.getColumnIndexOrThrow("followup"));
            String Notes5 = Q0.getString(Q0.getColumnIndexOrThrow("hiddenNote"));
            String history = Q0.getString(Q0.getColumnIndexOrThrow("referral"));
            String drugsValue = getDrugsOfVisit(row_id);

                M0.insertPatient("RxEasyPatientsRecords", name, date, cc, drugsValue, number, note, "", "", "", investigation, following, Notes3, Notes4, Notes5, drugs, history, uniquename, "");


        }
        // Q0 holds the export's rows only and is reassigned before it is read again; N0 stays
        // open for the list, search and filter.
        Q0.close();
        M0.close();


    }

    public void updateCountText() {

        // Counts the rows the list shows, after a search or a filter too.
        R0 = String.valueOf(f1.getItemCount());
        T0.setText(getString(R.string.records_count) + " " + R0);
        U0.setText(getString(R.string.pleaseWait));


    }

    /**
     * Only the "Premium Account" value under key "n" opens the range picker; any other value,
     * including a missing one, gets the premium sheet and a toast.
     */
    public void ExportToExcel(View view) {
        if (Objects.equals(W0.getString("n", ""), "Premium Account")) {
            CFAlertDialog.Builder options = new CFAlertDialog.Builder(PatientRecordsActivity.this);
            options.setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT);
            options.setCancelable(true);

            options.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_microsoft_excel));
            options.setTitle(getString(R.string.export_log));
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
     * Item clicks are enabled only when the list has 300 or fewer rows or the account is "Premium
     * Account", and the trial check also passes. For example, 301 rows on a non-premium account
     * show "More than 300 Records!" and leave rows unclickable.
     */
    void checkPremiumAndOpen() {
        String premiumMessage;

        if ((g1.getAdapter().getItemCount() > 300) && (!W0.getString("n", "").equals("Premium Account"))) {
            premiumMessage = "More than 300 Records!";

        } else {

            UtilityActivity utilityActivity = new UtilityActivity();

            if (utilityActivity.isTrialActive(this)) {

                  f1.setOnItemClickListener(this::openRecordEditor);

              return;
            }

            premiumMessage = "Account Not Active!";
        }

        showPremiumRequired(premiumMessage);
    }

    void showMessage(String title, String message) {

        // No dialog is shown once the activity is finishing, since the export callback can arrive
        // after the screen closes.
        if (!isFinishing()) {

            CFAlertDialog.Builder alert = new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET).setTitle(title).setMessage(message);
            alert.addButton("OK", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dismissDialog(dialog, which));
            alert.show();
        }
    }

    @Override
    public void onBackPressed() {

        // Back is refused while the progress bar shows, so the screen stays open until the export
        // callback hides it.
        if (P0.getVisibility() == View.VISIBLE) {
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

        V0 = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        UtilityActivity utilityActivity = new UtilityActivity();
        W0 = utilityActivity.getEncryptedPrefs(this);

        d1 = getIntent();

        X0 = findViewById(R.id.adView2);

        P0 = findViewById(R.id.progressBar3);
        Y0 = findViewById(R.id.myFilter);
        Z0 = findViewById(R.id.saveText);
        U0 = findViewById(R.id.plsWaitTextView);
        T0 = findViewById(R.id.patientCount2);
        // Ads are requested only for non-premium accounts; premium accounts hide the banner
        // instead.
        if (!W0.getString("n", "").equals("Premium Account")) {
            MobileAds.initialize(this, PatientRecordsActivity::onAdsInitialized);
            AdRequest adRequest = new AdRequest.Builder().build();
            X0.loadAd(adRequest);
        } else {
            X0.setVisibility(View.GONE);
        }

        Date date = Calendar.getInstance().getTime();
        // Locale.ENGLISH keeps the file-name date in ASCII digits whatever the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        S0 = dateFormat.format(date);

        setupPatientsList(null);

        b1 = new Handler(Looper.getMainLooper());
        c1 = 0;

        if (d1.getStringExtra("PNAME") != null) {
            Y0.setText("");
            b1.postDelayed(e1, 1000);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCountText();

        attachFilterWatcher();
        loadAdBanner();
    }

    public void setupPatientsList(View view) {
        N0 = new RecordDatabase(this, "PList").open();

        g1 = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        g1.setLayoutManager(layoutManager2);

        // to and from are paired by index: seven view ids for seven columns, so both must change
        // together.
        int[] to = {R.id.txtname, R.id.textAge, R.id.txtnumber,R.id.noteText,R.id.phone,R.id.addressOrId,R.id.pImage};
        String[] from = {"name", "age", "amount", "note", "pMobile", "custom3","uniqueP"};

        Q0 = N0.queryPatientSummaries();

        // create adapter
        f1 =
                new PatientCursorAdapter(
                        this,
                        R.layout.item_patient,
                        Q0,
                        from,
                        to
                );

        // bind adapter to the recycler view
        g1.setAdapter(f1);

        g1.scrollToPosition(a1);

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
        // The search runs over these 14 columns. Splitting on ", " needs exactly one space after
        // each comma.
        final String[] from = "name, age, gender, dose, amount, note, CC, examination, investigation, followup, hiddenNote, pMobile, referral, custom3"
                .split(", ");

        Y0.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        f1.getFilter().filter(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        String searchText = s.toString();

                        // perform search
                        Cursor cursor = N0.searchRecords(searchText, from);

                        // swap the old cursor with the new search results and refresh the list
                        f1.swapCursor(cursor);
                        updateCountText();
                    }
                }
        );
    }

    public void showSnackbar(String message) {
        UtilityActivity.tintSnackbar(Snackbar.make(findViewById(R.id.Layout), message, Snackbar.LENGTH_LONG),
                getColor(R.color.colorPrimary), getColor(R.color.colorWhite)).show();
    }

    private void loadAdBanner() {

        X0 = findViewById(R.id.adView2);

        if (W0.getString("n", "").equals("Premium Account")) {
            X0.setVisibility(View.GONE);
        } else {

            // Failures while starting or loading ads are caught and ignored, so the screen opens
            // without a banner.
            try {
                MobileAds.initialize(this, PatientRecordsActivity::onAdsReady);

                AdRequest adRequest = new AdRequest.Builder().build();
                X0.loadAd(adRequest);
            } catch (Exception e) {
            }
        }
    }

    public void showChartActivity(View view) {
        Intent intent = new Intent(this, ChartActivity.class);

        startActivity(intent);
    }
}
