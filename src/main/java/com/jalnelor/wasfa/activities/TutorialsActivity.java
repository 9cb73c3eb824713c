/*
 * Runs a first-launch introduction of feature slides. When the user finishes it, the activity
 * prepares the local databases and walks them through setup dialogs. The user first picks doctor
 * or assistant mode: doctors go straight to a text-direction choice, while assistants enter an
 * activation code that is looked up as the Firestore document doctors/<code>. A matching document
 * copies its details into oldPrefs and opens FullscreenActivity. Wrong codes use up an attempt
 * counter kept in prefs until the user falls back to doctor mode. Each completed path sets
 * RunTutorial in the default preferences and replaces this activity with FullscreenActivity.
 */
package com.jalnelor.wasfa.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.UtilityActivity;

import com.crowdfire.cfalertdialog.CFAlertDialog;

import intro.IntroActivity;
import intro.PermissionSlide;
import intro.Slide;

import templatedb.TemplateDatabase;

import app.records.RecordDatabase;

import app.drugs.FavoritesDatabase;
import app.drugs.ListStore;

/**
 * Relies on IntroActivity to show the slides added in onCreate and to call onIntroFinished when
 * they are done.
 */
public class TutorialsActivity extends IntroActivity {



    /**
     * SHARED_PREFS store holding the mode flags assistant and right, the layout strings and the
     * attempt counter t.
     */
    SharedPreferences prefs;
    /**
     * Store returned by UtilityActivity.getEncryptedPrefs, holding the activation code r and the
     * fetched values i, d and n.
     */
    SharedPreferences oldPrefs;
    /**
     * Default preferences, used here only for the RunTutorial flag.
     */
    SharedPreferences defaultPrefs;
    /**
     * Each mode button's handler dismisses this dialog itself before or after opening the next
     * step.
     */
    private void showModeDialog(){
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setTitle(" Choose Rx Easy Mode ")
                .setMessage("Set The App to work for :")
                .setIcon(ContextCompat.getDrawable(this, R.drawable.logo))
                .setTextGravity(Gravity.CENTER);
        builder.addButton("Doctor (*All privileges)",-1,-1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,(dialog, which) -> onDoctorSelected(dialog, which));
        builder.addButton("Assistant  (*Add basic patient information Only)",-1,-1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,(dialog, which) -> onAssistantSelected(dialog, which));
        builder.show();

    }

    /**
     * Stores the left-to-right layout strings and right=false, then marks RunTutorial and replaces
     * this activity with FullscreenActivity; finish() keeps the tutorial off the back stack.
     */
    private void applyLeftToRight(DialogInterface dialog, int which) {
        prefs.edit().putString("alignment", "left").apply();
        prefs.edit().putString("reverse", "row-reverse").apply();
        prefs.edit().putString("direction", "ltr").apply();
        dialog.dismiss();
        prefs.edit().putBoolean("right",false).apply();
        SharedPreferences.Editor tutorialSP = defaultPrefs.edit();
        tutorialSP.putBoolean("RunTutorial", true);
        tutorialSP.apply();
        startActivity(new Intent(this, FullscreenActivity.class));
        finish();
    }



    /**
     * Mirror of applyLeftToRight: alignment right, reverse row, direction rtl and right=true,
     * followed by the same RunTutorial flag and hand-off.
     */
    private void applyRightToLeft(DialogInterface dialog, int which) {
        prefs.edit().putString("alignment", "right").apply();
        prefs.edit().putString("reverse", "row").apply();
        prefs.edit().putString("direction", "rtl").apply();
        dialog.dismiss();
        prefs.edit().putBoolean("right",true).apply();
        SharedPreferences.Editor tutorialSP = defaultPrefs.edit();
        tutorialSP.putBoolean("RunTutorial", true);
        tutorialSP.apply();
        startActivity(new Intent(this, FullscreenActivity.class));
        finish();
    }

    /**
     * Target of the delayed post in onIntroFinished.
     */
    private void startModeSelection() {
        showModeDialog();
    }

    /**
     * Doctor mode clears the assistant flag and needs no code, so it goes straight to the
     * direction choice, which is where RunTutorial gets set on this path.
     */
    private void onDoctorSelected(DialogInterface dialog, int which) {
        prefs.edit().putBoolean("assistant", false).apply();
        dialog.dismiss();
        showDirectionDialog();
    }

    /**
     * Assistant mode fixes right to false and sets RunTutorial before any code is checked, because
     * a successful check in onActivationResult opens FullscreenActivity without passing through
     * the direction dialog.
     */
    private void onAssistantSelected(DialogInterface dialog, int which) {
        prefs.edit().putBoolean("assistant", true).apply();
        prefs.edit().putBoolean("right", false).apply();

        SharedPreferences.Editor tutorialSP = defaultPrefs.edit();
        tutorialSP.putBoolean("RunTutorial", true);
        tutorialSP.apply();
        showActivationDialog();
        dialog.dismiss();

    }

    /**
     * Handles a completed Firestore read; the document exists only when a doctors entry is keyed
     * by the submitted code.
     */
    private void onActivationResult(
            DialogInterface dialog,
            ProgressBar progressBar,
            TextView textView,
            View view,
            DocumentSnapshot documentSnapshot
    ) {
        if (documentSnapshot.exists()) {

            // Copies endDate, name and note into keys i, d and n; a field missing from the
            // document is stored as null.
            oldPrefs.edit().putString("i", documentSnapshot.getString("endDate")).apply();
            oldPrefs.edit().putString("d", documentSnapshot.getString("name")).apply();
            oldPrefs.edit().putString("n", documentSnapshot.getString("note")).apply();
            // A success restores all three attempts for any later activation.
            prefs.edit().putInt("t", 3).apply();

            dialog.dismiss();
            startActivity(new Intent(this, FullscreenActivity.class));
            finish();

        } else {
            progressBar.setVisibility(View.INVISIBLE);
            // Remaining activation attempts
            int i = prefs.getInt("t", 3);
            prefs.edit().putInt("t", i - 1).apply();

            // With the default of 3 the first failure stores 2 and shows "2 Attempts left" without
            // clearing the field. Later failures give 2→1 and 1→0, which show "1" and "0 Attempts
            // left". At 0 the counter goes back to 3, the dialog closes and the app continues as a
            // doctor with the direction dialog.
            if (i < 3) {
                if (i == 0) {
                    // Overwrites the -1 just stored, so the next activation dialog starts again
                    // from three attempts.
                    prefs.edit().putInt("t", 3).apply();
                    textView.setText("not Accepted");
                    dialog.dismiss();
                    prefs.edit().putBoolean("assistant", false).apply();
                    Toast.makeText(this, textView.getText(), Toast.LENGTH_LONG).show();
                    showDirectionDialog();
                } else {
                    // The count is read back from prefs, so it shows the value i - 1 stored above.
                    textView.setText(
                            "wrong code! " + prefs.getInt("t", 3)
                                    + " Attempts  left \n if you are not registered yet tap on \"I DON'T HAVE CODE\" button"
                    );

                    // Setting empty text also fires the dialog's TextWatcher, which writes an
                    // empty string to r.
                    EditText hiddenEditText =
                            view.findViewById(R.id.hiddenEdittext);
                    hiddenEditText.setText("");
                }
            } else {
                textView.setText("wrong code! " + prefs.getInt("t", 3) + " Attempts  left");
            }
        }
    }

    /**
     * A failed read, such as one with no connection, only shows a message; the attempt counter t
     * is left unchanged.
     */
    private void onActivationFailed(
            ProgressBar progressBar,
            TextView textView,
            Exception exception
    ) {
        progressBar.setVisibility(View.INVISIBLE);
        textView.setText(getText(R.string.sure_connected));
    }

    /**
     * The Firestore path is built from r in oldPrefs rather than from the field itself; the
     * activation dialog's TextWatcher keeps r equal to the field text.
     */
    private void onSubmitCode(
            View view,
            ProgressBar progressBar,
            TextView textView,
            DialogInterface dialog,
            int which
    ) {
        EditText hiddenEditText =
                view.findViewById(R.id.hiddenEdittext);

        // An empty field sends no request.
        if (hiddenEditText.getText().length() == 0) {
            Toast.makeText(
                    this,
                    "please enter your activation code first!",
                    Toast.LENGTH_SHORT
            ).show();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            textView.setText("Checking");

            // If r was never stored, the lookup falls back to doctors/000000. The listeners are
            // attached without an executor, so they run on the main thread and can update the
            // views directly.
            FirebaseFirestore
                    .getInstance()
                    .document("doctors/" +
                            oldPrefs.getString("r", "000000"))
                    .get()
                    .addOnSuccessListener(documentSnapshot ->
                            onActivationResult(dialog, progressBar, textView, view, documentSnapshot)
                    )
                    .addOnFailureListener(exception ->
                            onActivationFailed(progressBar, textView, exception)
                    );
        }
    }

    /**
     * Skipping activation stores the placeholder 000000 as r, then falls back to doctor mode and
     * the direction dialog; RunTutorial was already set when assistant was chosen.
     */
    private void onNoCodeClicked(DialogInterface dialog, int which) {
        oldPrefs
                .edit()
                .putString("r", "000000")
                .apply();

        dialog.dismiss();
        prefs.edit().putBoolean("assistant", false).apply();
        showDirectionDialog();
        }


    /**
     * Constructs and opens the record, template, list and favourites stores, then creates raw
     * tables in drugs_db.db and the visitDrugsList table. Every raw CREATE uses IF NOT EXISTS, so
     * running this again leaves existing tables and rows in place.
     */
    private void setupDatabases() {
        RecordDatabase patientRx = new RecordDatabase(this, "PList");
        patientRx.open();
        TemplateDatabase templateDatabase= new TemplateDatabase(this, "TList");
        templateDatabase.open();
        ListStore listStore = new ListStore(this);
        listStore.open();
        FavoritesDatabase favoritesDatabase = new FavoritesDatabase(this, "FList");
        favoritesDatabase.open();
        FavoritesDatabase favoritesDatabase2 = new FavoritesDatabase(this, "visitDrugsList");
        favoritesDatabase2.open();
        // The drugs, notes and acc tables share the same id and name columns.
        SQLiteDatabase drugsDb = this.openOrCreateDatabase("drugs_db.db", MODE_PRIVATE, null);
        drugsDb.execSQL("CREATE TABLE IF NOT EXISTS drugs(id INTEGER PRIMARY KEY , name VARCHAR )");
        drugsDb.execSQL("CREATE TABLE IF NOT EXISTS notes(id INTEGER PRIMARY KEY , name VARCHAR )");
        drugsDb.execSQL("CREATE TABLE IF NOT EXISTS acc(id INTEGER PRIMARY KEY , name VARCHAR )");
        FavoritesDatabase.FavoritesOpenHelper favoritesOpenHelper = new FavoritesDatabase.FavoritesOpenHelper(getApplicationContext());
        SQLiteDatabase db = favoritesOpenHelper.getWritableDatabase();
        // Unlike the id/name tables above, visitDrugsList also carries dose, amount, note and
        // thegroup columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS visitDrugsList (_id INTEGER PRIMARY KEY , name VARCHAR , dose TEXT , amount TEXT , note TEXT , thegroup TEXT  )");

    }

    @Override
    public void onSlideChanged(int i) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // All three stores are fetched before any slide or dialog, so every handler can use them.
        prefs = getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        oldPrefs = new UtilityActivity().getEncryptedPrefs(this);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);




        addSlide(new Slide.Builder()
                .title("Simplicity and efficiency. ")
                .description(getString(R.string.ture2))
                .backgroundColor(Color.parseColor("#9A97EC"))
                .image(R.drawable._1)
                .details(getString(R.string.ture2_2))
                .build());


        addSlide(new Slide.Builder()
                .title("Effortlessly reuse previously entered information")
                .description(getString(R.string.ture4))
                .backgroundColor(Color.parseColor("#76A5FB"))
                .image(R.drawable._3)
                .details(getString(R.string.ture4_2))
                .build());


        addSlide(new Slide.Builder()
                .title("Custom Field's Name")
                .description(getString(R.string.ture9))
                .backgroundColor(Color.parseColor("#FF5151"))
                .image(R.drawable._8)
                .details(getString(R.string.ture9_2))
                .build());






            // The storage-permission slide is added only below Android 13 (API 33).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
                addSlide(new PermissionSlide.Builder()
                        .title("Grant the permission")
                        .description(getString(R.string.ture7))
                        .backgroundColor(Color.parseColor("#FFAB00"))
                        .image(R.drawable._6)
                        .details(getString(R.string.ture7_2))
                        .permissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                        .build());
            }

        addSlide(new Slide.Builder()
                .title("New User? Register as a new user today!")
                .description(getString(R.string.ture8))
                .backgroundColor(Color.parseColor("#584CCB"))
                .image(R.drawable._7)
                .details(getString(R.string.ture8_2))
                .build());

    }

    /**
     * Left empty and without calling super, so the back key cannot leave the tutorial.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onIntroFinished()

    {
        // Databases are set up first; the mode dialog is then posted 200 ms later on the main
        // thread instead of being shown directly.
        setupDatabases();
                    new Handler(Looper.getMainLooper())
                .postDelayed(this::startModeSelection, 200);
}




    void showDirectionDialog(){
        // Re-reads SHARED_PREFS into prefs before offering the two layout directions; either
        // choice ends setup.
        prefs = getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setHeaderView(R.layout.rtl)
                .setTitle("Direction")
                .setMessage("set your prescription items direction");
        builder.addButton("Left to Right",-1,-1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> applyLeftToRight(dialog, which));
        builder.addButton("Right to Left ",-1,-1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> applyRightToLeft(dialog, which));
        builder.show();

    }

    public void showActivationDialog() {


        // Inflates layout r as the bottom-sheet header. The hint text, field and spinner are
        // looked up once and passed to the button handlers, which update them while the check
        // runs.
        View view = getLayoutInflater().inflate(R.layout.r, null);
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this).setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET).setHeaderView(view);
        TextView textView = view.findViewById(R.id.hintText);
        EditText hiddenEditText = view.findViewById(R.id.hiddenEdittext);
        ProgressBar progressBar = view.findViewById(R.id.progressBar2);
        hiddenEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable ee) {
                // Every edit is saved as r at once, so the stored code matches the field when
                // SUBMIT is pressed.
                oldPrefs.edit().putString("r", ee.toString()).apply();
            }
        });
        builder.addButton("SUBMIT", -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> onSubmitCode(view, progressBar, textView, dialog, which));
        builder.addButton("I DON'T HAVE CODE", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> onNoCodeClicked(dialog, which));
        builder.show();
    }


}
