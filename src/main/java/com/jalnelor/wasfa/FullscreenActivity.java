/*
 * Runs the app's start screen. onCreate makes the window full screen and loads the encrypted
 * preferences into prefs. It then opens the tutorial and finishes when the "RunTutorial" flag is
 * unset, copies the drug database on first run, and wires the logo and start button. Every
 * onResume resets the button text, shows the stored "d" and "n" values, picks a random tip,
 * uploads a login record to the Firestore "Login" collection on an AsyncTask, and builds and shows
 * a fresh rating dialog. The start button's click dismisses ratingDialog, so it relies on onResume
 * having already run showRatingDialog.
 */
package com.jalnelor.wasfa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import rating.RatingDialog;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jalnelor.wasfa.a.AboutAppActivity;
import com.jalnelor.wasfa.a.TutorialsActivity;
import app.drugs.DrugDatabase;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class FullscreenActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * showRandomTip indexes this array through tips.length, so entries can be added or removed
     * freely. With twenty entries, nextInt(20) yields 0 to 19. An empty array would make nextInt
     * throw IllegalArgumentException.
     */
    String[] tips ={
            "To change doctor's name,pleas contact the developer",
            "get more space by changing the font size in prescription settings",
            "You can easily change doctor's name font size in prescription settings",
            "Empty fields will not be shown on the prescription",
            "If the first trail was not useful for you please request another one ;)",
            "You can tap this tips to show another tip!",
            "frequently used medications can be added to your favorites for faster reuse",
            "You can share the prescription in PDFs format",
            "Everything you type will be automatically saved for future use",
            "Tap on  Rx item to (edit, add to favorites or delete)",
            "If you change your device, make sure to export and transfer all the data to the new device. this data is stored on your device only, " +
                    "we have not uploaded it to the cloud for the sake of the privacy",
            "If  your free trial period not enough , feel free to request another free trial period",
            "use WhatsApp or email to contact the developer. he will welcome any suggestions to improve the app's work",
            "In the favorites interface you can add Tag to distinguish and group some related drugs",
            "You can store 3 images at the most in patient visit. may Contains X-ray or Testing lab",
            "You can add a digital signature to the prescription. Go to the prescription settings",
            "You can add your clinic logo to the prescription. Go to the prescription settings",
            "You can prescribe an Out Patient Departments (OPD) or Inpatient Departments (IPD) prescription by tapping the button above the patient\u2019s name",
            "Translate words that appear in the prescription in the language you wish. Go to prescription options --> Custom fields",
            "long press on save button to see all records",
    };
    SharedPreferences prefs;
    /**
     * Replaced on each onResume by showRatingDialog. The start button's click dismisses whichever
     * dialog is current.
     */
    RatingDialog ratingDialog;
    Intent launchIntent;

    /**
     * Builds a new dialog on every call and places it in the root view group. The message embeds
     * the stored "d" value, or "not Registered" when that key is absent. Feedback opens the
     * contact options through UtilityActivity, and a result with cancel false shows a toast.
     */
    private void showRatingDialog() {
        ViewGroup viewGroup = findViewById(R.id.root);
        RatingDialog.Builder builder = new RatingDialog.Builder(this);
        builder.setRatingCount(10);
        builder.setTitle("rate (5 stars)");
        builder.setThreshold(10);
        builder.setDayLimit(0);
        builder.setMessage("Hi "+prefs.getString("d","not Registered")+" would you main visiting the play store and give us " +
                "a five star rating? it would help us a great deal!\n \n" +
                "If instead ,we wish to hear your feedback so we can improve. thanks!");
        builder.setFeedbackEnabled(true);
        builder.setFeedbackHint("Suggestion/ Idea ...");
        builder.setListener(new rating.RatingListener() {
            @Override
            public void onStoreRedirect() {
                Toast.makeText(FullscreenActivity.this, "Redirecting to the Play Store...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFeedback() {
                new UtilityActivity().showContactOptions(FullscreenActivity.this);
            }

            @Override
            public void onRatingResult(boolean cancel) {
                if (!cancel) {
                    Toast.makeText(FullscreenActivity.this, "Ok, I'll ask again later.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setContainer(viewGroup);
        ratingDialog = builder.build();
        Log.i("TAG", "ratee " + ratingDialog.getRating());
        ratingDialog.show();
    }

    /**
     * Can draw any entry, including the one already shown, so a tap may repeat the same tip. Each
     * call re-installs the tap listener, which calls this method again, so every tap shows a new
     * pick. The animation returns the view to translationY 0 over 800 ms.
     */
    final void showRandomTip() {
        Random random = new Random();
        int randomIndex = random.nextInt(tips.length);
        String randomTip = tips[randomIndex];
        ((TextView) findViewById(R.id.tipText)).setText("Tip:\n" + randomTip);
        findViewById(R.id.tipText).animate().translationY(0).setDuration(800);
        ((TextView) findViewById(R.id.tipText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRandomTip();
            }
        });
    }

    /**
     * Moves uploadLoginRecord off the main thread. onPreExecute and onPostExecute only call super.
     */
    private class UploadLoginTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... args) {
            uploadLoginRecord();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * The document id is the encrypted prefs' "d" value followed by the date text. The date
     * pattern starts with a space, so the id has a space before the day-month-year part. Firestore
     * set replaces the whole document, so several logins under the same name on one day leave only
     * the last record. Failures are only printed.
     */
    void uploadLoginRecord(){
            ////////////Login logs
            SimpleDateFormat dateFormat = new SimpleDateFormat(" dd-MM-yyyy", Locale.ENGLISH);
            String date = dateFormat.format(new Date());
            Map<String, Object> map = new HashMap<>();
            map.put("name", prefs.getString("d","not Registered"));
            map.put("code", prefs.getString("r","000000"));
            map.put("note", prefs.getString("n",""));
            map.put("endDate", prefs.getString("i",""));
            map.put("timeStamp", new Date());
            Task<Void> setTask = FirebaseFirestore.getInstance().collection("Login")
                    .document(new UtilityActivity().getEncryptedPrefs(this).getString("d","not Registered")+date).set(map);
            setTask.addOnSuccessListener(aVoid -> {});
            setTask.addOnFailureListener(Throwable::printStackTrace);
    }
    /**
     * Vibrates for 10 ms. API 26 and later use a one-shot VibrationEffect at default amplitude;
     * older versions use the vibrate(long) call.
     */
    void vibrateDevice(){
        Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE));
        }else{
            v.vibrate(10);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; requesting them
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen);
        prefs = new UtilityActivity().getEncryptedPrefs(this);

        getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        // The flag defaults to false and is not written here. finish() does not stop onCreate, so
        // the database check and listeners below still run on the start that opens the tutorial.
        boolean shouldRunTutorial = preferences.getBoolean("RunTutorial", false);

        if (!shouldRunTutorial) {
            launchIntent = new Intent(this, TutorialsActivity.class);
            startActivity(launchIntent);
            this.finish();
        }

        // The flag is stored only after createDatabase has copied the asset, so a failed copy is
        // tried again on the next start.
        if (!preferences.getBoolean("firstTime", false)) {
            DrugDatabase assetCopier = new DrugDatabase(getApplicationContext());
            try {
                assetCopier.createDatabase();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("firstTime", true);
                editor.apply();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        // translationY is in pixels. Here the logo slides to 0 over 600 ms; a long press on start
        // moves it to -200 over 300 ms.
        findViewById(R.id.logoImage).animate().translationY(0).setDuration(600);
        findViewById(R.id.logoImage).setOnClickListener(this::openAboutScreen);

        // Returning true consumes the long press, so the click listener below does not also fire.
        // DelayedOpenTask is posted to run 100 ms later.
        findViewById(R.id.start_button).setOnLongClickListener(v -> {
            findViewById(R.id.logoImage).animate().translationY(-200).setDuration(300);
            vibrateDevice();
            new Handler().postDelayed(new DelayedOpenTask(FullscreenActivity.this), 100);
            return true;
        });
        // The "starting..." label stays until onResume sets "start" again. ratingDialog is already
        // built here, because onResume runs before any click. DelayedStartTask runs 50 ms later.
        findViewById(R.id.start_button).setOnClickListener(v -> {
            vibrateDevice();
            Button button = findViewById(R.id.start_button);
            button.setText("starting...");
            ratingDialog.dismiss();
            new Handler().postDelayed(new DelayedStartTask(FullscreenActivity.this), 50);

        });
    }
    /**
     * Bound to the logo as a method reference. This activity is not finished, so back returns
     * here.
     */
    private void openAboutScreen(View view) {
        vibrateDevice();
        Intent intent = new Intent(FullscreenActivity.this, AboutAppActivity.class);
        startActivity(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();
        ((Button)findViewById(R.id.start_button)).setText("start");
        ((TextView)findViewById(R.id.textView)).setText(prefs.getString("d",""));
        ((TextView)findViewById(R.id.noteTEXTVIEW)).setText(prefs.getString("n",""));

        showRandomTip();

        // An AsyncTask instance can run only once, so each resume creates a new one, and every
        // resume uploads another record.
        new FullscreenActivity.UploadLoginTask().execute();
        showRatingDialog();
    }
}
