package com.jalnelor.wasfa.activities;

import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import com.google.android.play.core.review.ReviewInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jalnelor.wasfa.MainActivity;
import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.UtilityActivity;
import com.jalnelor.wasfa.a.AboutAppActivity;
import com.jalnelor.wasfa.a.RegisterationActivity;
import com.jalnelor.wasfa.waitingList.WaitingListActivity;

import app.drugs.DrugDatabase;
import app.drugs.DrugTableHelper;
import rating.RatingDialog;
import rating.RatingListener;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import app.ralronia.EscapedText;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.Executors;

/**
 * Start screen. It seeds the local "acc" table on first run, applies the saved theme and sends
 * Start to the doctor or assistant flow. On every resume it also re-syncs the doctor profile with
 * Firestore.
 */
public class FullscreenActivity extends UtilityActivity {
    // UI components
    Button startButton; // "Start" button
    SharedPreferences prefs; // App shared preferences
    SharedPreferences defaultPrefs; // Default app preferences
    Intent tutorialIntent; // Intent to launch tutorial activity

    // Variables for handling app updates
    AppUpdateManager appUpdateManager; // Manages in-app updates
    /**
     * Every update flow in this class is started with this code, and onActivityResult matches
     * results against it.
     */
    private static final int UPDATE_REQUEST_CODE = 11; // Request code for update flow

    // Doctor data
    SharedPreferences doctorData; // Preferences holding doctor data
    String modeLabel; // Store the current theme mode (light/dark)
    Date startDate; // Locally stored end date
    Date endDate; // End date read from Firestore
    SimpleDateFormat dateFormat; // Date format for parsing dates

    RatingDialog ratingDialog; // Dialog for rating the app

    // Assistant mode flag
    boolean assistantMode; // Indicates if the app is in assistant mode
    boolean darkMode; // Indicates if dark mode is enabled

    ReviewManager reviewManager; // In-app review client
    ReviewInfo reviewInfo; // Store review flow information

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys in doctorData: "d" is the shown name and "n" the shown note. "r" is used as the
        // Firestore doctor document id. "i" is a dd/MM/yyyy date, uploaded as endDate.
        doctorData = new UtilityActivity().getEncryptedPrefs(this); // Load doctor preferences

        // Enable Crashlytics collection
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        setContentView(R.layout.activity_fullscreen); // Set the layout for this activity
        startButton = findViewById(R.id.start_button); // Initialize "Start" button

        // Initialize SharedPreferences
        prefs = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this); // Load default app preferences
        // Check if assistant mode is enabled
        assistantMode = prefs.getBoolean("assistant", false);

        // Initialize and configure the tips TextSwitcher
        TextSwitcher tipsTextSwitcher = findViewById(R.id.tipsTextSwitcher);
        tipsTextSwitcher.setFactory(() -> {
            TextView tipView = new TextView(FullscreenActivity.this); // Create a new TextView for each tip
            tipView.setTextSize(16); // Set text size
            // Align text at the bottom of the view
            tipView.setGravity(Gravity.BOTTOM);
            tipView.setTextColor(FullscreenActivity.this.getColor(R.color.colorGray)); // Set text color
            return tipView;
        });

        tipsTextSwitcher.setOnClickListener(v -> showRandomTip()); // Set click listener to show random tips

        // Launch tutorial activity if it hasn't been run before
        if (!defaultPrefs.getBoolean("RunTutorial", false)) {
            tutorialIntent = new Intent(FullscreenActivity.this, TutorialsActivity.class);
            startActivity(tutorialIntent);
            finish();
        }

        // Initialize the app for the first time if necessary
        if (!defaultPrefs.getBoolean("firstTime", false)) {
            DrugDatabase drugDatabase = new DrugDatabase(this.getApplicationContext());
            boolean copied = true;
            try {
                // Create the drug database
                drugDatabase.createDatabase();
            } catch (Error error) {
                // A failed copy is logged and the flag below stays unset, so the next launch
                // copies again; the diagnosis table is still filled.
                error.printStackTrace();
                copied = false;
            }

            // Mark that the app has been initialized
            SharedPreferences.Editor prefsEditor = defaultPrefs.edit();
            prefsEditor.putBoolean("firstTime", copied);
            prefsEditor.apply();

            // Create a table for diagnoses
            SQLiteDatabase sqldb = this.openOrCreateDatabase("drugs_db.db", MODE_PRIVATE, null);
            // IF NOT EXISTS lets this run against a database file that already holds the acc
            // table.
            sqldb.execSQL("CREATE TABLE IF NOT EXISTS acc(id INTEGER PRIMARY KEY , name VARCHAR )");

            // Some entries appear twice (e.g. "Cough", "Dry Mouth"), and insert is called once per
            // occurrence.
            ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(
                    "Fever", "Headache", "Facial Pain", "Abdominal Pain", "Back Pain", "Breast Pain",
                    "Chest Pain", "Ear Pain", "Eye Pain", "Joint Pain", "Limb Pain", "Lumbar Pain",
                    "Pelvic Pain", "Perineal Pain", "Psychogenic Pain", "Shoulder Pain", "Spine Pain",
                    "Throat Pain", "Tongue Pain", "Tooth Pain", "Renal Colic", "Chronic Intractable Pain",
                    "Acute Pain", "Generalized Pain", "Malaise", "Asthenia", "Debility",
                    "General Physical Deterioration", "Lethargy", "Tiredness", "Fatigue", "Exhaustion",
                    "Senility", "Fainting", "Abnormal Body Movement", "Trauma", "Head Trauma", "Bleeding",
                    "Cough", "Swollen Glands", "Mass", "Oedema", "Swelling", "Delayed Milestone",
                    "Lack of Growth", "Physical Retardation", "Mental Retardation", "Loss of Appetite",
                    "Anorexia", "Polydipsia", "Excessive Thirst", "Polyphagia", "Excessive Eating",
                    "Feeding Difficulties", "Abnormal Weight Loss", "Abnormal Weight Gain", "Failure to Thrive",
                    "Hypothermia", "Anaesthesia", "Dry Mouth", "Clubbing of Fingers", "Abnormalities of Heart Beat",
                    "Awareness of Heart Beat", "Rapid Heart Beat", "Tachycardia", "Slow Heart Beat", "Palpitations",
                    "Bluish Discoloration", "Skin Discoloration", "Haemorrhage from Nose", "Nosebleed",
                    "Haemorrhage from Throat", "Throatbleed", "Epistaxis", "Haemoptysis", "Blood-Stained Sputum",
                    "Cough with Haemorrhage", "Cough with Blood", "Abnormalities of Breathing", "Dyspnoea",
                    "Shortness of Breath", "Orthopnoea", "Stridor", "Wheezing", "Periodic Breathing", "Snoring",
                    "Mouth Breathing", "Dry Mouth", "Hiccough", "Sneezing", "Breath-holding", "Choking",
                    "Sighing", "Dysphagia", "Chest Pain on Breathing", "Painful Respiration", "Precordial Pain",
                    "Anterior chest-wall pain", "Asphyxia", "Pleurisy", "Abnormal sputum", "Cough", "Pain in throat",
                    "Flatulence"
            ));

            // Insert diagnoses into the database
            DrugTableHelper drugtablehelper = new DrugTableHelper(FullscreenActivity.this, "acc");
            for (String s : arrayList) {
                // Single quotes are stripped before wrapping; no current entry contains one.
                drugtablehelper.insert(new EscapedText(s.replace("'", ""))); // Remove single quotes from the diagnosis
            }
        }

        // Initialize theme toggle button (dark/light mode)
        SwitchCompat switchCompat = findViewById(R.id.switch0);
        // "key0" in SHARED_PREFS holds the theme; it reads as false (light) when never set.
        darkMode = prefs.getBoolean("key0", false); // Get saved theme preference
        switchCompat.setChecked(darkMode);

        if (!switchCompat.isChecked()) {
            modeLabel = "Mode: Light";
            switchCompat.setTextOff("Mode: Light");
        } else {
            modeLabel = "Mode: Dark";
            switchCompat.setTextOn("Mode: Dark");
        }

        // Apply the selected theme
        if (!switchCompat.isChecked()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }

        // Set listener to handle theme toggle
        runOnUiThread(() -> switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) {
                modeLabel = "Mode: light";
                switchCompat.setTextOff(modeLabel);
                FullscreenActivity.this.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                darkMode = false;
            } else {
                modeLabel = "Mode: dark";
                switchCompat.setTextOn(modeLabel);
                getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                darkMode = true;
            }
            prefs.edit().putBoolean("key0", darkMode).apply();
        }));

        // Load and display the logo, animate it to slide up
        ImageView logoImageview = findViewById(R.id.logoImage);
        // animate() starts on the next frame without start(). It moves the logo from its layout
        // offset to its resting position over 600 ms.
        logoImageview.animate().translationY(0).setDuration(600);

        // Set click listener for the logo to navigate to About App activity
        logoImageview.setOnClickListener(v -> {
            vibrate();
            Intent intent = new Intent(FullscreenActivity.this, AboutAppActivity.class);
            startActivity(intent);
        });

        // Set long click listener for the "Start" button to navigate to registration activity
        startButton.setOnLongClickListener(v -> {
            Intent intent;
            intent = new Intent(FullscreenActivity.this, RegisterationActivity.class);
            startActivity(intent);
            return true;
        });

        // Set a long click listener for the text view to navigate to the registration screen
        findViewById(R.id.longText).setOnLongClickListener(v -> {
            Intent intent;
            intent = new Intent(FullscreenActivity.this, RegisterationActivity.class);
            startActivity(intent);
            return true;
        });

        // Set a click listener for the "Start" button to navigate to the MainActivity or WaitingListActivity
        startButton.setOnClickListener(v -> {
            Handler handler;
            startButton.setText("starting...");
            // ratingDialog is assigned in onResume, so this relies on onResume having run before
            // the first click.
            ratingDialog.dismiss();
            vibrate();

            if (assistantMode) {
                // If the assistant mode is enabled, navigate to WaitingListActivity
                handler = new Handler(Looper.getMainLooper());
                // The 2 ms delay posts the launch after the text change and vibration have been
                // queued on the main looper.
                handler.postDelayed(() -> {
                    Intent i = new Intent(FullscreenActivity.this, WaitingListActivity.class);
                    startActivity(i);
                }, 2);
            } else {
                // If assistant mode is disabled, navigate to MainActivity
                handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    Intent i = new Intent(FullscreenActivity.this, MainActivity.class);
                    startActivity(i);
                }, 2);
            }
        });

        reviewManager = ReviewManagerFactory.create(FullscreenActivity.this);

        // reviewInfo stays null when the request fails.
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                reviewInfo = task.getResult();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the "starting..." text set by the click handler when the user comes back.
        startButton.setText("Start"); // Reset button text
        doctorData = getEncryptedPrefs(this); // Refresh preferences

        // Set the premium status image
        if (isPremium(this)) {
            ((ImageView) findViewById(R.id.AccountImageView)).setImageDrawable(getDrawable(R.drawable.i_premuim));
        } else {
            ((ImageView) findViewById(R.id.AccountImageView)).setImageDrawable(getDrawable(R.drawable.i_trial));
        }

        // Show doctor data, reset it if reading fails
        try {
            ((TextView) findViewById(R.id.DoctorNameTextView)).setText(doctorData.getString("d", " "));
            ((TextView) findViewById(R.id.noteTEXTVIEW)).setText(doctorData.getString("n", " "));
        } catch (Exception e) {
            // Set default values if any issue arises
            doctorData.edit().putString("r", "000000").apply();
            doctorData.edit().putString("d", "not Registered").apply();
            doctorData.edit().putString("n", "").apply();
            doctorData.edit().putString("i", "1/1/2025").apply();
        }

        // Show a random tip to the user
        showRandomTip();

        // Start profile upload
        startProfileUpload();

        // Create and show a rating dialog
        showRatingDialog();

        // The result arrives asynchronously and only updates stored preferences; the labels above
        // pick it up on a later resume.
        fetchDoctorFromFirestore(); // Fetch doctor info from Firestore

        // Check the update state
        listenForUpdates();

        // Overrides the name set above, so in assistant mode the label always reads "Assistant".
        if (assistantMode) {
            ((TextView) findViewById(R.id.DoctorNameTextView)).setText("Assistant");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Created in onStart, which runs before onResume, so listenForUpdates and the upload find
        // it non-null.
        appUpdateManager = AppUpdateManagerFactory.create(this);

        // Start an immediate update flow when an update is available and allowed
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // The result comes back through onActivityResult with UPDATE_REQUEST_CODE.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, UPDATE_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handle update flow result
        if (requestCode == UPDATE_REQUEST_CODE && resultCode != RESULT_OK) {
            Log.i("onActivityResult: ", "Update flow failed! Result code: " + resultCode);
        }
    }

    // Requests the update state and restarts the update flow if needed
    private void listenForUpdates() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::resumeUpdateOnResume);
    }

    // Uploads the doctor profile on a background thread
    public void startProfileUpload() {
        // Each call creates its own executor, so every onResume triggers one upload.
        Executors.newSingleThreadExecutor().execute(this::uploadProfileInBackground);
    }

    // Upload doctor profile data to Firestore
    void uploadDoctorProfile() {
        // The leading space in the pattern separates name and date in the document id ("<name>
        // dd-MM-yyyy"). That gives one document per name per day, and later uploads the same day
        // overwrite it.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(" dd-MM-yyyy", Locale.ENGLISH);
        String date = simpleDateFormat.format(new Date());

        // Create a map to store doctor profile data
        Map<String, Object> note = new HashMap<>();
        // Assistant uploads append " Assistant" to the name. The document id below still uses the
        // plain name, so both modes write the same document.
        note.put("name", assistantMode ?
                doctorData.getString("d", "not Registered") + " Assistant" :
                doctorData.getString("d", "not Registered"));
        note.put("code", doctorData.getString("r", "000000"));
        note.put("note", doctorData.getString("n", ""));
        note.put("endDate", doctorData.getString("i", ""));
        note.put("adjective", prefs.getString("adjective", ""));
        note.put("Specialty", prefs.getString("Specialty", ""));
        note.put("certificates", prefs.getString("certificates", ""));
        note.put("adress", prefs.getString("adress", ""));
        note.put("phone", prefs.getString("phone", ""));
        note.put("licenseNo", prefs.getString("licenseNo", ""));
        // The stored value gets a "P#" prefix, e.g. "3" is uploaded as "P#3", and an unset value
        // as "P#0".
        note.put("P", ("P#" + prefs.getString("P", "0")));

        // Upload data to Firestore
        FirebaseFirestore.getInstance()
                .collection("Login")
                .document(getEncryptedPrefs(this).getString("d", "not Registered") + date)
                .set(note)
                .addOnSuccessListener(FullscreenActivity::onProfileSaved)
                .addOnFailureListener(FullscreenActivity::logError);

        // Check the update state again
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::resumeUpdateAfterUpload);
    }

    // Callback when Firestore profile is successfully saved
    private static void onProfileSaved(Void ignoredUnused) {
        // Profile uploaded successfully
    }

    // Callback when Firestore profile upload fails
    private static void logError(Exception error) {
        error.printStackTrace();
    }

    // Function called to display a tip message to the user
    private void showRandomTip() {
        ((TextSwitcher) findViewById(R.id.tipsTextSwitcher)).setCurrentText("Tips");
        // Load the array of tips that can be displayed randomly
        String[] tipsArray;
        // The array must be non-empty, since nextInt(0) throws IllegalArgumentException.
        tipsArray = getApplicationContext().getResources().getStringArray(R.array.planets_array);
        String randomTips;
        // Generate a random index based on the array length
        Random random = new Random();
        int randomIndex = random.nextInt(tipsArray.length);
        randomTips = tipsArray[randomIndex];
        // Display the random tip message
        ((TextSwitcher) findViewById(R.id.tipsTextSwitcher)).setText("Tip:\n" + randomTips);
    }

    private void showRatingDialog() {
        ViewGroup vg = findViewById(R.id.root);
        // Rebuilt on every onResume, replacing the previous instance held in ratingDialog.
        ratingDialog = new RatingDialog.Builder(this)
                .setRatingCount(10)
                .setTitle("rate (5 stars)")
                .setThreshold(10)
                .setDayLimit(0)
                .setMessage("Hi " + doctorData.getString("d", "not Registered") + getResources().getString(R.string.rate_the_app_or))
                .setFeedbackEnabled(true)
                .setFeedbackHint("Suggestion/ Idea ...")
                .setListener(new RatingListener() {
                    @Override
                    public void onFeedback() {
                        new UtilityActivity().shareViaWhatsApp(FullscreenActivity.this, getResources().getString(R.string.ihave_idea));
                    }

                    @Override
                    public void onStoreRedirect() {
                        Toast.makeText(FullscreenActivity.this, "Redirecting to the Play Store...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRatingResult(boolean isRatingGreaterOrEqualToThreshold) {
                        if (!isRatingGreaterOrEqualToThreshold) {
                            Toast.makeText(FullscreenActivity.this, "Ok, I'll ask again later.", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setContainer(vg)
                .build();
        Log.i("TAG", "ratee " + ratingDialog.getRating());
        ratingDialog.show();
    }

    private void uploadProfileInBackground() {
        uploadDoctorProfile();
    }

    // Restarts the immediate update flow when an update it started is still in progress
    private void resumeUpdateOnResume(AppUpdateInfo appUpdateInfo) {
        // The same check as resumeUpdateAfterUpload; this one runs from onResume.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, UPDATE_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    // Restarts the immediate update flow when an update it started is still in progress
    private void resumeUpdateAfterUpload(AppUpdateInfo appUpdateInfo) {
        // The same check as resumeUpdateOnResume; this one runs after each profile upload.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, UPDATE_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    // Vibration method for user feedback
    void vibrate() {
        Vibrator v = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
        // requireNonNull turns a missing vibrator service into a NullPointerException. The pulse
        // lasts 10 ms.
        Objects.requireNonNull(v).vibrate(VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE));
    }

    // Fetches doctor information from Firestore
    private void fetchDoctorFromFirestore() {
        try {
            // Without a stored "r", this queries "doctors/000000".
            String doctorid = doctorData.getString("r", "000000");
            // Exceptions thrown while building the request are caught here. Errors in the later
            // load are not, because no failure listener is attached.
            FirebaseFirestore.getInstance().document("doctors/" + doctorid)
                    .get()
                    .addOnSuccessListener(this::onDoctorLoaded);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(FullscreenActivity.this, "problem | " + e, Toast.LENGTH_SHORT).show();
        }
    }

    private void onDoctorLoaded(DocumentSnapshot doctorFile) {
        if (doctorFile.exists()) {
            // Parse and store doctor data
            String endtDate = doctorFile.getString("endDate");
            String name = doctorFile.getString("name");
            String note = doctorFile.getString("note");

            try {
                dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                // "i" is parsed as dd/MM/yyyy; the one-digit default parses because "dd" accepts a
                // single digit.
                startDate = dateFormat.parse(Objects.requireNonNull(doctorData.getString("i", "1/1/2025")));
                endDate = dateFormat.parse(endtDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Store the Firestore end date unless the stored date is later
            if (!startDate.after(endDate)) {
                doctorData.edit().putString("i", endtDate).apply();
            }
            if (name.equals("not Registered")) {
                doctorData.edit().putString("i", Objects.requireNonNull(doctorData.getString("i", "1/1/2025"))).apply();
            }

            // Store additional doctor info
            doctorData.edit().putString("d", name).apply();
            doctorData.edit().putString("n", note).apply();
        } else {
            // Default values if no doctor data found
            doctorData.edit().putString("i", "1/1/2025").apply();
            doctorData.edit().putString("d", "not Registered").apply();
        }
    }
}
