/*
 * Runs the onboarding slides and then the activation step, which fills the account data used
 * elsewhere. When the intro finishes, an activation-code sheet is shown and the local databases
 * are created. The code typed in is kept as "r" in encrypted preferences. SUBMIT looks up the
 * Firestore document doctors/<code> and, if it exists, copies its endDate, name and note into "i",
 * "d" and "n", which ReportActivity reads; it then shows the direction sheet. A missing document
 * counts down attempts kept in "t". The direction sheet saves the layout direction and sets
 * "RunTutorial" before opening FullscreenActivity, while "I DON'T HAVE CODE" stores a placeholder
 * code and opens FullscreenActivity directly.
 */
package com.jalnelor.wasfa.a;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jalnelor.wasfa.UtilityActivity;
import com.jalnelor.wasfa.FullscreenActivity;
import com.jalnelor.wasfa.R;
import app.drugs.DrugDatabase;
import app.drugs.FavoritesDatabase;
import app.records.RecordDatabase;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import intro.IntroActivity;
import intro.Slide;
import intro.PermissionSlide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class TutorialsActivity extends IntroActivity {

    /**
     * Encrypted store for the activation code and for the account fields copied from Firestore.
     */
    private SharedPreferences userPrefs ;

    /**
     * Adds the slides in display order; the permission slide sits before the last slide, so the
     * three permissions are requested before the registration slide.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPrefs = getSharedPreferences(defPref, MODE_PRIVATE);
       // directionPrefs opens the same SHARED_PREFS file as appPrefs, so "right" and the direction
       // strings end up side by side.
       directionPrefs = getSharedPreferences(defPref, MODE_PRIVATE);
        userPrefs = new UtilityActivity().getEncryptedPrefs(TutorialsActivity.this);
        // The default preferences hold "RunTutorial", which is set only from the direction sheet.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(TutorialsActivity.this);

        Slide.Builder sliderPage1 = new Slide.Builder();
        sliderPage1.title(getString(R.string.welcome));
        sliderPage1.description(getString(R.string.ture1));
        sliderPage1.backgroundColor(Color.parseColor("#009688"));
        sliderPage1.image(R.drawable.a);
        sliderPage1.details(getString(R.string.ture1_2));
        addSlide(sliderPage1.build());




        Slide.Builder sliderPage2 = new Slide.Builder();
        sliderPage2.title("Ease and speed ");
        sliderPage2.description(getString(R.string.ture2));
        sliderPage2.backgroundColor(Color.parseColor("#9A97EC"));
        sliderPage2.image(R.drawable._1);
        sliderPage2.details(getString(R.string.ture2_2));
        addSlide(sliderPage2.build());


        Slide.Builder sliderPage3 = new Slide.Builder();
        sliderPage3.title("Focus on your work");
        sliderPage3.description(getString(R.string.ture3));
        sliderPage3.backgroundColor(Color.parseColor("#3F0755"));
        sliderPage3.image(R.drawable._2);
        sliderPage3.details(getString(R.string.ture3_2));
        addSlide(sliderPage3.build());

        Slide.Builder sliderPage4 = new Slide.Builder();
        sliderPage4.title("Type once and use a thousand times");
        sliderPage4.description(getString(R.string.ture4));
        sliderPage4.backgroundColor(Color.parseColor("#76A5FB"));
        sliderPage4.image(R.drawable._3);
        sliderPage4.details(getString(R.string.ture4_2));
        addSlide(sliderPage4.build());


        Slide.Builder sliderPage5 = new Slide.Builder();
        sliderPage5.title("Patient records");
        sliderPage5.description(getString(R.string.ture5));
        sliderPage5.backgroundColor(Color.parseColor("#00BFA5"));
        sliderPage5.image(R.drawable._4);
        sliderPage5.details(getString(R.string.ture5_2));
        addSlide(sliderPage5.build());

        Slide.Builder sliderPage6 = new Slide.Builder();
        sliderPage6.title("Keeping up to date");
        sliderPage6.description(getString(R.string.ture6));
        sliderPage6.backgroundColor(Color.parseColor("#BE9AFF"));
        sliderPage6.image(R.drawable._5);
        sliderPage6.details(getString(R.string.ture6_2));
        addSlide(sliderPage6.build());

        Slide.Builder sliderPage8 = new Slide.Builder();
        sliderPage8.title("Custom Field's Name");
        sliderPage8.description(getString(R.string.ture9));
        sliderPage8.backgroundColor(Color.parseColor("#FF5151"));
        sliderPage8.image(R.drawable._8);
        sliderPage8.details(getString(R.string.ture9_2));
        addSlide(sliderPage8.build());


        // permission slide explaining the storage and camera permissions
        PermissionSlide.Builder permissionSlide = new PermissionSlide.Builder();
        permissionSlide.title("Grant the permission");
        permissionSlide.description(getString(R.string.ture7));
        permissionSlide.backgroundColor(Color.parseColor("#FFAB00"));
        permissionSlide.image(R.drawable._6);
        permissionSlide.details(getString(R.string.ture7_2));
        // The slide requests these three permissions, which ReportActivity's image picking and
        // cropping rely on.
        permissionSlide.permissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA});
        addSlide(permissionSlide.build());
        // end of the permission

        Slide.Builder sliderPage9 = new Slide.Builder();
        sliderPage9.title("New User? Register Now");
        sliderPage9.description(getString(R.string.ture8));
        sliderPage9.backgroundColor(Color.parseColor("#584CCB"));
        sliderPage9.image(R.drawable._7);
        sliderPage9.details(getString(R.string.ture8_2));
        addSlide(sliderPage9.build());


    }
    /**
     * Creates or opens the app's local stores: the "PList" records database, the drug database,
     * the "FList" and "visitDrugsList" favorites, the three id/name tables in drugs_db.db and the
     * visitDrugsList table. Every CREATE uses IF NOT EXISTS, so running it again leaves existing
     * tables untouched.
     */
    private void initStorage() {


        RecordDatabase defaultsInstaller = new RecordDatabase(TutorialsActivity.this, "PList");
        defaultsInstaller.open();
        DrugDatabase drugsstore ;
        drugsstore = new DrugDatabase(TutorialsActivity.this);

        // creating store
        drugsstore.createDatabase();

        new FavoritesDatabase(this, "FList").open();
        new FavoritesDatabase(this, "visitDrugsList").open();
        // creating appDB

        SQLiteDatabase myDatabase = openOrCreateDatabase("drugs_db.db", MODE_PRIVATE, null);
        // The drugs, notes and acc tables share the same two-column shape: an integer id key and a
        // name.
        myDatabase.execSQL("CREATE TABLE IF NOT EXISTS drugs(" +
                "id INTEGER PRIMARY KEY , " +
                "name VARCHAR " +

                ")");
        myDatabase.execSQL("CREATE TABLE IF NOT EXISTS notes(" +
                "id INTEGER PRIMARY KEY , " +
                "name VARCHAR " +

                ")");

        myDatabase.execSQL("CREATE TABLE IF NOT EXISTS acc(" +
                "id INTEGER PRIMARY KEY , " +
                "name VARCHAR " +

                ")");







        // Creates visitDrugsList through FavoritesDatabase's own helper, so the table lives in
        // that helper's database file rather than in drugs_db.db.
        FavoritesDatabase.FavoritesOpenHelper dbh = new FavoritesDatabase.FavoritesOpenHelper(getApplicationContext());
        SQLiteDatabase appDB = dbh.getWritableDatabase();



        appDB.execSQL("CREATE TABLE IF NOT EXISTS visitDrugsList (" +
                "_id INTEGER PRIMARY KEY , " +
                "name VARCHAR , " +
                "dose TEXT , " +
                "amount TEXT , " +
                "note TEXT , " +
                "thegroup TEXT  " +
                ")");
        // Both raw handles are closed here; the databases opened through RecordDatabase and
        // FavoritesDatabase above are not closed in this method.
        appDB.close();
        myDatabase.close();



    }


    @Override
    public void onSlideChanged(int code) {

    }


    // put on the finish btn on the tutorials layout and activate registration process
    @Override
    public void onIntroFinished() {
        // The sheet is shown first and initStorage then runs on the main thread, so the stores are
        // set up while the sheet is on screen.
        showActivationCodeSheet();
        initStorage();
    }

    /**
     * Builds the activation bottom sheet. Its SUBMIT button checks the typed code against
     * Firestore and either stores the account data or decrements the attempt counter; the other
     * button skips activation.
     */
    public void showActivationCodeSheet(){

       final View clipRootView = getLayoutInflater().inflate(R.layout.r, null);



        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(TutorialsActivity.this);
        builder.setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);
        builder.setHeaderView(clipRootView);
        final TextView hintText = (TextView) clipRootView.findViewById(R.id.hintText);

        final ProgressBar progressBar = (ProgressBar)clipRootView.findViewById(R.id.progressBar2);
        // add listener to edit text
        ((EditText)clipRootView.findViewById(R.id.hiddenEdittext)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is written to "r" at once, and SUBMIT reads the code back from there
                // rather than from the field.
                userPrefs.edit().putString("r",s.toString()).apply();

            }
        });

        builder.addButton("SUBMIT", -1,-1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                (dialog, which) -> {
                    // An empty field only shows a toast; no lookup is made and no attempt is used.
                    if (((EditText)clipRootView.findViewById(R.id.hiddenEdittext)).getText().length()==0){
                        Toast.makeText(TutorialsActivity.this, "please enter your activation code first!", Toast.LENGTH_SHORT).show();

                    }else {
                        progressBar.setVisibility(View.VISIBLE);
                        hintText.setText("Checking");


                        // The "000000" default applies only when "r" was never written.
                        Task<DocumentSnapshot> task = FirebaseFirestore.getInstance().document("doctors/"+ userPrefs.getString("r","000000"))
                                .get() ;

                        task.addOnSuccessListener((OnSuccessListener<DocumentSnapshot>) documentSnapshot -> {

                                if (documentSnapshot.exists()) {

                                    // These three keys are read later: "i" as the expiry date in
                                    // ReportActivity.printReport and "d" as the printed name.
                                    userPrefs.edit().putString("i", documentSnapshot.getString("endDate")).apply();
                                    userPrefs.edit().putString("d", documentSnapshot.getString("name")).apply();
                                    userPrefs.edit().putString("n", documentSnapshot.getString("note")).apply();
                                    // A successful activation resets the counter to its full 3
                                    // attempts.
                                    appPrefs.edit().putInt("t",3).apply();
                                    dialog.dismiss();
                                    // The 200 ms delay lets this sheet's dismissal run before the
                                    // direction sheet is shown.
                                    new Handler().postDelayed(TutorialsActivity.this::showDirectionSheet, 200);

                                }else {

                                        progressBar.setVisibility(View.INVISIBLE);
                                        // Each missing document uses one attempt: starting from 3,
                                        // the first miss leaves 2 and shows "2 Attempts left", the
                                        // second leaves 1, and the third reaches 0.
                                        appPrefs.edit().putInt("t",appPrefs.getInt("t",3)-1).apply();



                                    // The first branch does nothing and is reached only if the
                                    // stored count was above 3 before decrementing.
                                    if (appPrefs.getInt("t",3) >= 3){

                                    } else if (appPrefs.getInt("t",3)==0){
                                        // Reaching zero restores 3 for a later run and then
                                        // continues to the direction sheet without any account
                                        // data being stored.
                                        appPrefs.edit().putInt("t",3).apply();

                                        hintText.setText("not Accepted");
                                        dialog.dismiss();
                                        new Handler().postDelayed(TutorialsActivity.this::showDirectionSheet, 200);


                                    }else {
                                        hintText.setText("wrong code! "+ appPrefs.getInt("t",3) +" Attempts  left \n if you are not registered yet tap on \"I DON'T HAVE CODE\" button");

                                       ( (EditText)clipRootView.findViewById(R.id.hiddenEdittext)).setText("");

                                    }

                                }
                        });



                        // Network or query failures leave the attempt counter unchanged and ask
                        // the user to check the connection.
                        task.addOnFailureListener(e -> {
                                progressBar.setVisibility(View.INVISIBLE);
                                hintText.setText(getText(R.string.sure_connected));

                        });

                    }


                });


        builder.addButton("I DON'T HAVE CODE", -1,-1,
                CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    // The placeholder code is stored, and this path opens FullscreenActivity
                    // directly, so neither the direction keys nor "RunTutorial" are written.
                    userPrefs.edit().putString("r","000000").apply();
                    dialog.dismiss();
                    new Handler().postDelayed(()->{
                        startActivity(new Intent( TutorialsActivity.this, FullscreenActivity.class));
                        finish();
                    }, 200);




                });

        builder.show();

    }

    @Override
    public void onBackPressed() {
        // do nothing until the user pass activation
    }


    /**
     * Same file name as ReportActivity.defpref, so these preferences are visible to that screen.
     */
    public  static final String defPref  ="SHARED_PREFS";

    SharedPreferences appPrefs ,directionPrefs;
    SharedPreferences defaultPrefs;



    // sheet for getting the app text direction

    void showDirectionSheet(){

        // Re-fetches the same SHARED_PREFS file that onCreate already assigned to appPrefs.
        appPrefs = getSharedPreferences(defPref, MODE_PRIVATE);


        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(TutorialsActivity.this);
        builder.setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);
        builder.setHeaderView(R.layout.rtl );
        builder.setTitle("Direction");
        builder.setMessage("set your prescription items direction");

        // Left to right stores "left", "row-reverse" and "ltr", sets "right" to false, marks
        // "RunTutorial" true in the default preferences, then opens FullscreenActivity and
        // finishes.
        builder.addButton("Left to Right", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
            appPrefs.edit().putString("alignment", "left").apply();
            appPrefs.edit().putString("reverse" , "row-reverse").apply();
            appPrefs.edit().putString("direction", "ltr" ).apply();;
            dialog.dismiss();

            directionPrefs.edit().putBoolean("right", false).apply();
            SharedPreferences.Editor editor = defaultPrefs.edit();
            editor.putBoolean("RunTutorial", true);
            editor.apply();
            startActivity(new Intent(TutorialsActivity.this , FullscreenActivity.class));
            finish();

        });
        // Mirror of the left-to-right button: it stores "right", "row" and "rtl" and sets "right"
        // to true, with the same "RunTutorial" flag and navigation.
        builder.addButton("Right to Left ", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
            appPrefs.edit().putString("alignment", "right").apply();
            appPrefs.edit().putString("reverse" , "row").apply();
            appPrefs.edit().putString("direction", "rtl" ).apply();;
            dialog.dismiss();

            directionPrefs.edit().putBoolean("right", true).apply();
            SharedPreferences.Editor editor = defaultPrefs.edit();
            editor.putBoolean("RunTutorial", true);
            editor.apply();
            startActivity(new Intent(TutorialsActivity.this , FullscreenActivity.class));
            finish();

        });


        // Both buttons end with finish, so completing this sheet is the only exit from the
        // tutorial that records the direction and "RunTutorial".
        builder.show();



    }




}
