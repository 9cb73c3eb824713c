/*
 * Lets a doctor either send registration details or enter an activation code. Sending checks that
 * all six fields are filled and that the email matches a simple pattern. It then posts the details
 * to a Google Form in the background and adds a document to the Firestore doctors collection. A
 * stored document turns "show" off and, on OK, writes "Check Your Email" as the account name and
 * goes back. Entering a code opens ProfileActivity with it, after a warning once the "t" counter
 * in "SHARED_PREFS" shows one attempt or none left.
 */
package com.jalnelor.wasfa.a;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.UtilityActivity;
import com.jalnelor.wasfa.activities.ProfileActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RegisterationActivity extends AppCompatActivity {
    /**
     * Body type for the URL-encoded fields built in FormSubmitTask, shared by every task as one
     * static constant.
     */
    public final static MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    Button activateButton;
    Button finishButton;
    Button iHaveCodeButton;

    private CardView activateCard;
    SharedPreferences sharedPrefs;
    /**
     * A copy of "t" read once in onCreate, defaulting to 3; it is not refreshed while the screen
     * stays open.
     */
    int attemptsLeft;
    private EditText codeInputEdit;

    private SharedPreferences accountPrefs;

    /**
     * Where the user heard of the app. It first holds the checked radio's label from checkButton2,
     * then one of four fixed keys once the send button maps the radio id.
     */
    String selectedSource;
    RadioGroup sourceGroup;
    RadioButton selectedRadio;
    private EditText nameEdit;
    private EditText infoEdit;
    private EditText descriptionEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private EditText countryEdit;
    private Context context;
    private TextView rm;

    /**
     * Builds the doctor map from the form and adds it under an id generated by Firestore.
     * registerTime is today's date as dd/MM/yyyy with English digits, and endDate is that same
     * text behind a "#" prefix.
     */
    void submitRegistration() {
        String date = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());
        Map<String, Object> doctor = new HashMap<>();
        doctor.put("name", nameEdit.getText().toString());
        doctor.put("specialization", descriptionEdit.getText().toString());
        // The phone value also carries the device model and brand after a " | " separator, with
        // the two joined and no space between them.
        doctor.put("phone", phoneEdit.getText().toString() + " | " + Build.MODEL + Build.BRAND);
        doctor.put("city", infoEdit.getText().toString());
        doctor.put("country", countryEdit.getText().toString());
        doctor.put("email", emailEdit.getText().toString());
        doctor.put("registerTime", date);
        doctor.put("endDate", "#" + date);

        // Add a new document with a generated ID
        Task<DocumentReference> saveTask = FirebaseFirestore.getInstance().collection("doctors")
                .add(doctor);
        saveTask.addOnSuccessListener(documentReference -> {
            // Only a stored document turns "show" off; a failed add leaves it as it was and
            // reports through the failure alert.
            sharedPrefs.edit().putBoolean("show", false).apply();
            showAlert("Success", getString(R.string.data_receved), "true");
        });
        saveTask.addOnFailureListener(e -> showAlert("Fail", "DATA NOT RECEIVED TRY AGAIN LATER", "false"));
    }

    /**
     * Shows one OK button whose action depends on the string: "false" closes, "true" marks the
     * account name as "Check Your Email" and leaves the screen, and "check" opens ProfileActivity
     * with the typed code and finishes this one.
     */
    void showAlert(String title, String msg, String action) {
        CFAlertDialog.Builder adb = new CFAlertDialog.Builder(this);
        adb.setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT);
        adb.setTitle(title);
        adb.setMessage(msg);
        adb.addButton("OK", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
            switch (action) {
                case "false":
                    dialog.dismiss();
                    break;
                case "true":
                    accountPrefs.edit().putString("d", "Check Your Email").apply();
                    dialog.dismiss();
                    onBackPressed();
                    break;
                case "check":
                    String activateCode = codeInputEdit.getText().toString();
                    Intent intent = new Intent(this, ProfileActivity.class);
                    intent.putExtra("code", activateCode);
                    startActivity(intent);
                    RegisterationActivity.this.finish();
                    break;
            }
            dialog.dismiss();
        });
        // only the activation warning offers a second button, to look at the code again
        if (action.equals("check")) {
            adb.addButton("Let me check", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                dialog.dismiss();

            });
        }
        adb.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registeration);

        findViewById(R.id.mainLay).requestFocus();

        activateCard = findViewById(R.id.activateCard);
        codeInputEdit = findViewById(R.id.codeInputEditText);
        rm = findViewById(R.id.resetRemainingTv);
        finishButton = findViewById(R.id.finishButton);
        activateButton = findViewById(R.id.activateButton);
        iHaveCodeButton = findViewById(R.id.iHaveCodeBtn);
        sharedPrefs = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        UtilityActivity store = new UtilityActivity();
        accountPrefs = store.getEncryptedPrefs(this);

        // Remaining attempts appear only after at least one invalid code, since the counter starts
        // at 3.
        attemptsLeft = sharedPrefs.getInt("t", 3);
        if (attemptsLeft < 3)
            rm.setText(attemptsLeft + "  wrong attempts left");
        Intent intent = getIntent();
        String enterData = intent.getStringExtra("enterData");
        iHaveCodeButton.setOnClickListener(v -> activateCard.setVisibility(View.VISIBLE));
        // The "enterData" extra, sent by the profile screen's send-data button, opens this screen
        // on the form with the code card hidden; iHaveCodeButton shows the card again.
        if (enterData != null) {
            activateCard.setVisibility(View.GONE);
        }
        activateButton.setOnClickListener(v -> {
            // matches("") is true only for empty text, so a code made only of spaces still counts
            // as entered.
            if (!codeInputEdit.getText().toString().matches(""))
                if (attemptsLeft <= 1) {
                    showAlert("Warning", "If activation code not correct, your account will be reset to default", "check");
                } else {
                    String activateCode = codeInputEdit.getText().toString();
                    Intent intent1 = new Intent(RegisterationActivity.this, ProfileActivity.class);
                    intent1.putExtra("code", activateCode);
                    startActivity(intent1);
                    finish();
                }
            else
                showAlert("Tip", getString(R.string.enter_code), "false");
        });

        finishButton.setOnClickListener(v -> activateCard.setVisibility(View.GONE));


        context = this;
        Button sendButton = findViewById(R.id.sendButton);
        nameEdit = findViewById(R.id.nameEditText);
        infoEdit = findViewById(R.id.infoEditText);
        descriptionEdit = findViewById(R.id.descEditText);
        phoneEdit = findViewById(R.id.phoneEditText);
        emailEdit = findViewById(R.id.emailEditText2);
        countryEdit = findViewById(R.id.contryEdittext);
        findViewById(R.id.pressHereT).setOnClickListener(v -> {
            new UtilityActivity().showContactOptions(this);
        });

        // Reads the radio checked at creation into selectedRadio; the send handler then uses that
        // stored button, not the group's current check.
        checkButton2(selectedRadio);
        sendButton.setOnClickListener(v -> {

            // Maps the four known radio ids to fixed lowercase keys; any other id keeps the label
            // text read in checkButton2.
            switch (selectedRadio.getId()) {
                case R.id.facebook:
                    selectedSource = "facebook";
                    break;
                case R.id.google:
                    selectedSource = "google";
                    break;
                case R.id.friend:
                    selectedSource = "friend";
                    break;
                case R.id.other:
                    selectedSource = "other";
                    break;
            }
            if (!TextUtils.isEmpty(nameEdit.getText().toString()) &&
                    !TextUtils.isEmpty(infoEdit.getText().toString()) &&
                    !TextUtils.isEmpty(descriptionEdit.getText().toString()) &&
                    !TextUtils.isEmpty(phoneEdit.getText().toString()) &&
                    !TextUtils.isEmpty(countryEdit.getText().toString()) &&
                    !TextUtils.isEmpty(emailEdit.getText().toString())) {


                if (emailEdit.getText().toString().trim().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.+[a-zA-Z]+")) {
                    // Both sends run: the form post in the background, with its result unused, and
                    // the Firestore add, whose listeners decide the alert.
                    new FormSubmitTask().execute(
                            "https://docs.google.com/forms/d/e/FORM_ID_PLACEHOLDER/formResponse",
                            nameEdit.getText().toString(),
                            infoEdit.getText().toString(),
                            descriptionEdit.getText().toString(),
                            phoneEdit.getText().toString(),
                            countryEdit.getText().toString(),
                            selectedSource,
                            emailEdit.getText().toString());
                    submitRegistration();
                } else {
                    // A pattern mismatch shows this alert and sends nothing.
                    showAlert("Email Exist", nameEdit.getText().toString() + " if you register before  " +
                            "please contact us to activate your old account", "false");

                }
            } else {
                showAlert("Tip", getString(R.string.all_required), "false");

            }
        });


    }

    /**
     * Stores the group's checked button and its label in the fields; the View argument is not
     * read.
     */
    public void checkButton2(View v) {
        sourceGroup = findViewById(R.id.radioGroup2);
        // get selected radio button from radioGroup
        int selectedId = sourceGroup.getCheckedRadioButtonId();

        // find the radiobutton by returned id
        selectedRadio = findViewById(selectedId);
        selectedSource = selectedRadio.getText().toString();

    }

    /**
     * Static, so the task keeps no reference to the activity. Its args are the form URL followed
     * by name, city, specialization, phone, country, source and email, in that order.
     */
    private static class FormSubmitTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... args) {
            boolean success = false;
            String url = args[0]; // Google Form "formResponse" URL
            boolean encoded = true;
            String urlParameters = "";
            try {
                // set the values for the form entries, using the Google Form IDs
                urlParameters = "entry.1190101995=" + URLEncoder.encode(args[1], "UTF-8")
                        + "&entry.1454397149=" + URLEncoder.encode(args[2], "UTF-8")
                        + "&entry.1921449190=" + URLEncoder.encode(args[3], "UTF-8")
                        + "&entry.1008139570=" + URLEncoder.encode(args[4], "UTF-8")
                        + "&entry.849771359=" + URLEncoder.encode(args[5], "UTF-8")
                        + "&entry.953533214=" + URLEncoder.encode(args[6], "UTF-8")
                        + "&entry.930950268=" + URLEncoder.encode(args[7], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                encoded = false;
            }

            // success is true only when encoding worked and the request completed without an
            // IOException. The response status is not looked at, and the response is closed
            // unread.
            try {
                OkHttpClient httpClient = new OkHttpClient();
                RequestBody body = RequestBody.create(formMediaType, urlParameters);
                Request.Builder request = new Request.Builder()
                        .url(url)
                        .post(body);
                httpClient.newCall(request.build()).execute().close();
                success = encoded;
            } catch (IOException e) {
            }
            return success;
        }

        /**
         * The result is dropped here, so the user sees only the Firestore outcome.
         */
        @Override
        protected void onPostExecute(Boolean success) {
        }
    }


}
