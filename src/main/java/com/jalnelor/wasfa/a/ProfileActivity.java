/*
 * Shows a doctor's account screen for the activation code passed in the "code" extra, looked up as
 * the Firestore document doctors/<code>. A found document copies its end date, name and note into
 * the encrypted account prefs, binds six profile fields to the "SHARED_PREFS" store and alerts
 * once the end date has passed. A missing document counts down the "t" attempts value kept in
 * "SHARED_PREFS". The logo is picked, cropped to a square PNG under RxEasy/Images and reloaded on
 * every resume. Backup and import copy three database files between the app's databases folder and
 * RxEasy/Db, and only for a premium note.
 */
package com.jalnelor.wasfa.a;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jalnelor.wasfa.LinerEditText;
import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.UtilityActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

/**
 * Keeps two preference stores: sharedPrefs holds the editable profile text and the attempts
 * counter "t", while accountPrefs holds the account fields copied from Firestore under the keys
 * "r", "i", "d" and "n".
 */
public class ProfileActivity extends AppCompatActivity {
    SharedPreferences sharedPrefs;
    ImageView logoImage;
    private ProgressBar progressBar;
    private TextView statusText;
    /**
     * Read from the "code" extra in onCreate; it names the Firestore document and is saved as "r"
     * once that document is found.
     */
    String doctorCode;
    LinearLayout loadingCard;
    private TextView doctorNameText;
    SharedPreferences accountPrefs;
    private LinerEditText adjectiveEdit;
    private LinerEditText specialtyEdit;
    private EditText adressEdit;
    private EditText phoneEdit;
    private EditText licenseNoEdit;
    private LinerEditText certificatesEdit;
    Button sendDataButton;

    /**
     * End of the account period parsed from the document, or null when its text does not parse as
     * dd/MM/yyyy.
     */
    Date endDate;
    /**
     * Holds the picked image while read permission is requested under code 2, so
     * onRequestPermissionsResult can hand it to cropRequest.
     */
    Uri pickedImageUri;


    /**
     * Starts the cropper on the given image with a fixed 1:1 frame and a requested size of 200 by
     * 200, writing to RxEasy/Images/logoImage.png. Each crop overwrites that same file, which
     * onResume and onActivityResult then display.
     */
    private void cropRequest(Uri imageUri) {
        String PATH;
        // Code 9 matches no branch in onRequestPermissionsResult, so a grant here continues
        // nothing; the cropper starts right away either way.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        PATH = Environment.getExternalStorageDirectory().toString();

        File exportDir = new File(PATH + "/RxEasy/Images/");
        if (!exportDir.exists()) {
            // mkdir creates only the last folder, so this relies on RxEasy already existing;
            // onResume creates it before any logo tap can reach here.
            exportDir.mkdir();
        }
        File file = new File(PATH);
        file.delete();

        File destinationFile = new File(PATH, ("/RxEasy/Images/") + "logoImage" + ".png");
        CropImage.ActivityBuilder cropImage = CropImage.activity((imageUri));
        cropImage.setGuidelines(CropImageView.Guidelines.ON);
        cropImage.setRequestedSize(200, 200);
        cropImage.setFixAspectRatio(true);
        cropImage.setAspectRatio(1, 1);
        cropImage.setOutputUri(Uri.fromFile(destinationFile));

        cropImage.start(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // handle result of pick crop chooser
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            // Some picked URIs need read permission; the URI is parked in pickedImageUri, and
            // cropping resumes in onRequestPermissionsResult under code 2.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                pickedImageUri = imageUri;
                requestPermissions(permissions, 2);
            } else {
                // no permissions required or already granted, can start crop image activity
                cropRequest(imageUri);
            }
        }

        // handle result of the crop activity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // Running onResume again reloads logoImage from the saved file and rebinds its tap
                // listener before Picasso replaces the picture.
                onResume();

                // Picasso scales the cropped file to 110 by 110, cropping from the centre, so the
                // 200-pixel square from the cropper shows shrunk.
                RequestCreator pic = Picasso.get().load(result.getUri());
                pic.centerCrop();
                pic.resize(110, 110);
                ImageView image = findViewById(R.id.logoImage);
                pic.into(image);
            }
        }
    }

    /**
     * Copies RxEasy/Db/<db> over the app's database file of the same name. The copy runs only when
     * the app's file already exists, and a missing backup throws into the catch, which shows the
     * warning. Each copied file shows its own toast, so importing all three shows three toasts.
     */
    private void importDatabase(String db) {
        try {
            String PATH = Environment.getExternalStorageDirectory().toString();
            File file = new File(PATH);
            file.delete();

            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            // Without write access it asks for storage and camera under code 3 and stops; a grant
            // then reruns the import for all three files.
            if (!sd.canWrite()) {
                int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                String[] permissionRequest = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                if (writePermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissionRequest, 3);
                }
                return;
            }

            String currentDBPath = "//data/com.jalnelor.wasfa/databases/" + db;
            String backupDBPath = db;
            File currentDB = new File(data, currentDBPath);
            File backupDB = new File(sd, "/RxEasy/Db/" + backupDBPath);

            if (currentDB.exists()) {
                // transferFrom copies src.size() bytes into dst starting at position 0, and
                // FileOutputStream empties the target first, so none of the old content remains
                // past the copied length.
                try (FileChannel src = new FileInputStream(backupDB).getChannel();
                     FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
                Toast.makeText(ProfileActivity.this, getString(R.string.sucss_import_data), Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            showAlert("Warning", "Something went wrong! try again", "false");
        }

    }


    /**
     * Does the reverse of importDatabase: copies the app's database file to RxEasy/Db/<db>,
     * replacing any earlier backup, and shows one alert for each copied file.
     */
    private void backupDatabase(String db) {
        try {
            String PATH = Environment.getExternalStorageDirectory().toString();
            File exportDir = new File(PATH + "/RxEasy/Db/");
            if (!exportDir.exists()) {
                // As with the images folder, mkdir relies on RxEasy existing, which onResume
                // ensures.
                exportDir.mkdir();
            }
            File file = new File(PATH);
            file.delete();
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                String currentDBPath = "//data/com.jalnelor.wasfa/databases/" + db;
                String backupDBPath = db;
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, "/RxEasy/Db/" + backupDBPath);


                if (currentDB.exists()) {
                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                    }

                    showAlert("Tip", getString(R.string.export_success), "false");


                }
            } else {
                // When storage is not writable, this asks under code 4 if permission is missing;
                // if permission is already granted, nothing is copied and no message shows.
                int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                String[] permissionRequest = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                if (writePermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissionRequest, 4);
                    return;
                }
            }
        } catch (Exception e) {
            showAlert("Tip", "Error .. Call Developer", "false");

        }
    }

    /**
     * Fills the field from sharedPrefs under saveName, with a missing key loading as empty text,
     * and saves every later edit back under the same key. Line breaks are stored as "<br>" and
     * turned back on load, so two lines a and b are kept as a<br>b.
     */
    private void bindSavedText(String saveName, EditText e) {
        e.setText(sharedPrefs.getString(saveName, "").replaceAll("<br>", "\n"));
        e.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every change, so the field is saved on each keystroke and not only
                // when the screen closes.
                sharedPrefs.edit().putString(saveName, editable.toString().replaceAll("\n", "<br>")).apply();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        findViewById(R.id.mainLay).requestFocus();
        sharedPrefs = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        UtilityActivity store = new UtilityActivity();
        accountPrefs = store.getEncryptedPrefs(this);

        //get array of random integers
        ArrayList<Integer> arrayList = new ArrayList<>();
        float randomBound = (float) ((Math.random() * 9) + 1);
        for (int i = 0; i < 9; i++) {
            int randomValue = (int) (Math.random() * randomBound);
            arrayList.add(randomValue);
        }
        //check permissions
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // Returning here leaves the lookup and every listener below unset until the recreate
            // that follows a grant.
            requestPermissions(permission, 1);
            return;
        }
        loadingCard = findViewById(R.id.cardLoading);
        Intent intent = getIntent();
        // A missing extra gives null, which still forms the path doctors/null and so reads as an
        // invalid code.
        doctorCode = intent.getStringExtra("code");
        DocumentReference docSnapshot;
        docSnapshot = FirebaseFirestore.getInstance().document("doctors/" + doctorCode);


        logoImage = findViewById(R.id.logoImage);

        statusText = findViewById(R.id.p);
        progressBar = findViewById(R.id.progressBar);
        doctorNameText = findViewById(R.id.DrNameTextView);
        sendDataButton = findViewById(R.id.sendDataActivityBtn);
        adjectiveEdit = findViewById(R.id.adjectiveEd);
        specialtyEdit = findViewById(R.id.SpecialtyEd);
        certificatesEdit = findViewById(R.id.certificatesEd);
        adressEdit = findViewById(R.id.adresseditText);
        phoneEdit = findViewById(R.id.phoneEd);
        licenseNoEdit = findViewById(R.id.licenseNoEd);

        sendDataButton.setOnClickListener(v -> {
            Intent registerIntent = new Intent(ProfileActivity.this, RegisterationActivity.class);
            registerIntent.putExtra("enterData", "enterData");
            startActivity(registerIntent);
        });

        findViewById(R.id.callNowBtn).setOnClickListener(v -> {
            String smsNumber = "+10000000000".replace("+", "").replace(" ", "");
            Intent sendIntent = new Intent("android.intent.action.MAIN");
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", smsNumber + "@s.whatsapp.net");//phone number without "+" prefix
            sendIntent.putExtra(Intent.EXTRA_TEXT, "message");
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setPackage("com.whatsapp");
            sendIntent.setType("text/plain");

            // resolveActivity returns null when no installed app handles this package-bound
            // intent; in that case the toast shows instead of startActivity failing.
            if (sendIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(sendIntent);
            } else {
                Toast.makeText(ProfileActivity.this, "Whatsapp App is not installed\n" +
                        " go to (About App) and send an E-mail", Toast.LENGTH_SHORT).show();
            }
        });

        // The lookup is asynchronous, and both listeners run on the main thread after onCreate has
        // returned.
        Task<DocumentSnapshot> docData = docSnapshot.get();
        docData.addOnSuccessListener(task -> {


            if (task.exists()) {
                String endDateText = task.getString("endDate");
                String docName = task.getString("name");
                String note = task.getString("note");
                // Each key gets its own editor and apply. A found code also resets the attempts
                // counter "t" to its full value of 3.
                accountPrefs.edit().putString("r", doctorCode).apply();
                accountPrefs.edit().putString("i", endDateText).apply();
                accountPrefs.edit().putString("d", docName).apply();
                accountPrefs.edit().putString("n", note).apply();
                sharedPrefs.edit().putInt("t", 3).apply();

                // Binding happens only after a found document, so the six profile fields stay
                // empty and unsaved while the lookup runs or when the code is invalid.
                bindSavedText("adjective", adjectiveEdit);
                bindSavedText("Specialty", specialtyEdit);
                bindSavedText("certificates", certificatesEdit);
                bindSavedText("adress", adressEdit);
                bindSavedText("phone", phoneEdit);
                bindSavedText("licenseNo", licenseNoEdit);

                TextView expiredPeriod = findViewById(R.id.idTextView);
                expiredPeriod.setText(" \n" + getText(R.string.account_ends) + " \n" + endDateText);
                // Uses the default locale. A text that does not start with the date, such as one
                // with a leading "#", fails to parse, which leaves endDate null and skips the
                // expiry alert.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                endDate = null;
                try {
                    endDate = simpleDateFormat.parse(endDateText);


                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A parsed date falls at midnight at the start of that day, so the account counts
                // as expired from the first moment of its end date onwards.
                if (endDate != null && new Date().after(endDate)) {
                    expiredPeriod.setTextColor(0x80FF5151);
                    showAlert("Your Account Not Active!", "You need to Activate your Account or Ask for free trial period?", "true");
                }
                loadingCard.setVisibility(View.GONE);
                doctorNameText.setText(accountPrefs.getString("d", "not Registered"));

            } else {
                statusText.setText(getText(R.string.invalid_code));

                progressBar.setVisibility(View.GONE);
                findViewById(R.id.sadDoctor).setVisibility(View.VISIBLE);
                sendDataButton.setVisibility(View.VISIBLE);
                findViewById(R.id.callNowBtn).setVisibility(View.VISIBLE);

                // Each invalid code lowers "t" from its default of 3: 3 to 2, then 2 to 1, then 1
                // to 0. At 0 it clears the name and three of the six profile texts and puts "t"
                // back to 3.
                int t = sharedPrefs.getInt("t", 3) - 1;
                sharedPrefs.edit().putInt("t", t).apply();
                // Reading the value back straight after apply works because apply updates the
                // in-memory preferences at once.
                if (sharedPrefs.getInt("t", 3) == 0) {
                    accountPrefs.edit().putString("d", "not Registered").apply();
                    sharedPrefs.edit().putString("adjective", "").apply();
                    sharedPrefs.edit().putString("Specialty", "").apply();
                    sharedPrefs.edit().putString("certificates", "").apply();
                    sharedPrefs.edit().putInt("t", 3).apply();
                }


            }
        });
        // A failed request, such as one with no connection, swaps in the problem icon and shows
        // the connection hint, leaving the attempts counter untouched.
        docData.addOnFailureListener(e -> {
            findViewById(R.id.sadDoctor).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.sadDoctor)).setImageDrawable(getDrawable(R.drawable.ic_problem));

            progressBar.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.p)).setText(getText(R.string.sure_connected));
        });


        // Both buttons only open a confirmation; the premium check and the copying happen in the
        // OK handler of showAlert.
        findViewById(R.id.exportDB).setOnClickListener(v -> showAlert("Backup existing data", "All old backup  will be deleted ", "export"));
        findViewById(R.id.importDB).setOnClickListener(v -> showAlert("IMPORT OLD DATE", "All existing ( favorite , patients etc ) data will be overwrites ", "import"));


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // each request continues what asked for it: 0 the logo tap, 1 the start, 2 the picked
        // image, 3 the import and 4 the backup
        if (requestCode == 0) {
            CropImage.startPickImageActivity(this);
        } else if (requestCode == 1) {
            recreate();
        } else if (requestCode == 2) {
            cropRequest(pickedImageUri);
        } else if (requestCode == 3 || requestCode == 4) {
            // Codes 3 and 4 rerun the whole set of three files, whichever file first asked.
            for (String db : new String[]{"FAVlist.db", "Plist.db", "drugs_db.db"}) {
                if (requestCode == 3) importDatabase(db); else backupDatabase(db);
            }
        }
    }

    /**
     * Shows a one-button dialog whose OK action is picked by the action string: "false" just
     * closes, "true" and "Premium" open the contact options, and "export" and "import" check the
     * note and then copy all three databases.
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
                case "Premium":
                    new UtilityActivity().showContactOptions(this);
                    dialog.dismiss();
                    break;
                case "export":
                    // Only a note exactly equal to "Premium Account" passes. An unset note reads
                    // as empty and leads to the premium prompt, whose OK opens the contact
                    // options.
                    if (Objects.equals(accountPrefs.getString("n", ""), "Premium Account")) {
                        backupDatabase("FAVlist.db");
                        backupDatabase("Plist.db");
                        backupDatabase("drugs_db.db");
                    } else {
                        showAlert("You Need Premium Account!", "This Feature not work with Trial Account,You need to Activate your Account ", "Premium");
                    }
                    dialog.dismiss();
                    break;
                case "import":
                    //importDatabase
                    if (Objects.equals(accountPrefs.getString("n", ""), "Premium Account")) {
                        importDatabase("FAVlist.db");
                        importDatabase("Plist.db");
                        importDatabase("drugs_db.db");
                    } else {
                        showAlert("You Need Premium Account!", "This Feature not work with Trial Account, You need to Activate Premium Account ", "Premium");
                    }
                    dialog.dismiss();
                    break;
                case "true":
                    new UtilityActivity().showContactOptions(this);
                    dialog.dismiss();
                    break;
            }
        });
        adb.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String PATH = Environment.getExternalStorageDirectory().toString();

        File exportDir = new File(PATH + "/RxEasy/");
        if (!exportDir.exists()) {
            exportDir.mkdir();
        }
        File file = new File(PATH);
        file.delete();
        File destinationFile = new File(PATH, ("/RxEasy/Images/") + "logoImage" + ".png");
        logoImage = findViewById(R.id.logoImage);
        logoImage.setImageURI(Uri.fromFile(destinationFile));

        logoImage.setOnClickListener(v -> {
            // Without write permission the tap only asks under code 0; after a grant, the chooser
            // opens from onRequestPermissionsResult.
            int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            String[] permissionRequest = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissionRequest, 0);
                return;
            }
            CropImage.startPickImageActivity(this);


        });
    }


}
