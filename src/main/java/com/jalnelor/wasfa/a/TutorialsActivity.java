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
import com.jalnelor.wasfa.AccountStore;
import com.jalnelor.wasfa.FullscreenActivity;
import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.g0.DrugDatabase;
import com.jalnelor.wasfa.g0.FavDatabase;
import com.jalnelor.wasfa.p.DefaultsInstaller;

import data.prefs.store.PreferenceStore;
import lib.alert.sheet.SheetDialog;
import lib.intro.slider.core.IntroActivity;
import lib.intro.slider.core.pages.SliderPage;
import lib.intro.slider.core.permissions.PermissionSlide;
import lib.services.common.api.tasks.ResultTask;
import lib.services.common.api.tasks.SuccessListener;

public class TutorialsActivity extends IntroActivity {

    private PreferenceStore userPrefs ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPrefs = getSharedPreferences(defPref, MODE_PRIVATE);
       directionPrefs = getSharedPreferences(defPref, MODE_PRIVATE);
        userPrefs = new AccountStore().openPreferences(TutorialsActivity.this);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(TutorialsActivity.this);

        SliderPage sliderPage1 = new SliderPage();
        sliderPage1.setTitle(getString(R.string.welcome));
        sliderPage1.setDescription(getString(R.string.ture1));
        sliderPage1.setBackgroundColor(Color.parseColor("#009688"));
        sliderPage1.setImage(R.drawable.a);
        sliderPage1.setSubtitle(getString(R.string.ture1_2));
        addSlide(sliderPage1.build());




        SliderPage sliderPage2 = new SliderPage();
        sliderPage2.setTitle("Ease and speed ");
        sliderPage2.setDescription(getString(R.string.ture2));
        sliderPage2.setBackgroundColor(Color.parseColor("#9A97EC"));
        sliderPage2.setImage(R.drawable._1);
        sliderPage2.setSubtitle(getString(R.string.ture2_2));
        addSlide(sliderPage2.build());


        SliderPage sliderPage3 = new SliderPage();
        sliderPage3.setTitle("Focus on your work");
        sliderPage3.setDescription(getString(R.string.ture3));
        sliderPage3.setBackgroundColor(Color.parseColor("#3F0755"));
        sliderPage3.setImage(R.drawable._2);
        sliderPage3.setSubtitle(getString(R.string.ture3_2));
        addSlide(sliderPage3.build());

        SliderPage sliderPage4 = new SliderPage();
        sliderPage4.setTitle("Type once and use a thousand times");
        sliderPage4.setDescription(getString(R.string.ture4));
        sliderPage4.setBackgroundColor(Color.parseColor("#76A5FB"));
        sliderPage4.setImage(R.drawable._3);
        sliderPage4.setSubtitle(getString(R.string.ture4_2));
        addSlide(sliderPage4.build());


        SliderPage sliderPage5 = new SliderPage();
        sliderPage5.setTitle("Patient records");
        sliderPage5.setDescription(getString(R.string.ture5));
        sliderPage5.setBackgroundColor(Color.parseColor("#00BFA5"));
        sliderPage5.setImage(R.drawable._4);
        sliderPage5.setSubtitle(getString(R.string.ture5_2));
        addSlide(sliderPage5.build());

        SliderPage sliderPage6 = new SliderPage();
        sliderPage6.setTitle("Keeping up to date");
        sliderPage6.setDescription(getString(R.string.ture6));
        sliderPage6.setBackgroundColor(Color.parseColor("#BE9AFF"));
        sliderPage6.setImage(R.drawable._5);
        sliderPage6.setSubtitle(getString(R.string.ture6_2));
        addSlide(sliderPage6.build());

        SliderPage sliderPage8 = new SliderPage();
        sliderPage8.setTitle("Custom Field's Name");
        sliderPage8.setDescription(getString(R.string.ture9));
        sliderPage8.setBackgroundColor(Color.parseColor("#FF5151"));
        sliderPage8.setImage(R.drawable._8);
        sliderPage8.setSubtitle(getString(R.string.ture9_2));
        addSlide(sliderPage8.build());


        // permission slide explaining the storage and camera permissions
        PermissionSlide permissionSlide = new PermissionSlide();
        permissionSlide.setTitle("Grant the permission");
        permissionSlide.setDescription(getString(R.string.ture7));
        permissionSlide.setBackgroundColor(Color.parseColor("#FFAB00"));
        permissionSlide.setImage(R.drawable._6);
        permissionSlide.setSubtitle(getString(R.string.ture7_2));
        permissionSlide.setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA});
        addSlide(permissionSlide.build());
        // end of the permission

        SliderPage sliderPage9 = new SliderPage();
        sliderPage9.setTitle("New User? Register Now");
        sliderPage9.setDescription(getString(R.string.ture8));
        sliderPage9.setBackgroundColor(Color.parseColor("#584CCB"));
        sliderPage9.setImage(R.drawable._7);
        sliderPage9.setSubtitle(getString(R.string.ture8_2));
        addSlide(sliderPage9.build());


    }
    private void initStorage() {


        DefaultsInstaller defaultsInstaller = new DefaultsInstaller(TutorialsActivity.this);
        defaultsInstaller.install();
        DrugDatabase drugsstore ;
        drugsstore = new DrugDatabase(TutorialsActivity.this);

        // creating store
        drugsstore.create();

        new FavDatabase(this, "FList").createTable();
        new FavDatabase(this, "visitDrugsList").createTable();
        // creating appDB

        SQLiteDatabase myDatabase = openOrCreateDatabase("drugs_db.db", 0, null);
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







        FavDatabase.FavDatabaseHelper dbh = new FavDatabase.FavDatabaseHelper(getApplicationContext());
        SQLiteDatabase appDB = dbh.getWritableDatabase();



        appDB.execSQL("CREATE TABLE IF NOT EXISTS visitDrugsList (" +
                "_id INTEGER PRIMARY KEY , " +
                "name VARCHAR , " +
                "dose TEXT , " +
                "amount TEXT , " +
                "note TEXT , " +
                "thegroup TEXT  " +
                ")");



    }


    @Override
    public void onSlideChanged(int code) {

    }


    // put on the finish btn on the tutorials layout and activate registration process
    @Override
    public void onDonePressed() {
        showActivationCodeSheet();
        initStorage();
    }

    public void showActivationCodeSheet(){

       final View clipRootView = getLayoutInflater().inflate(R.layout.r, null);



        SheetDialog.Builder builder = new SheetDialog.Builder(TutorialsActivity.this);
        builder.setStyle(SheetDialog.Style.BOTTOM_SHEET);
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
                userPrefs.edit().putString("r",s.toString()).apply();

            }
        });

        builder.addButton("SUBMIT", -1,-1, SheetDialog.ActionStyle.POSITIVE, SheetDialog.ActionAlignment.JUSTIFIED,
                (dialog, which) -> {
                    if (((EditText)clipRootView.findViewById(R.id.hiddenEdittext)).getText().length()==0){
                        Toast.makeText(TutorialsActivity.this, "please enter your activation code first!", Toast.LENGTH_SHORT).show();

                    }else {
                        progressBar.setVisibility(View.VISIBLE);
                        hintText.setText("Checking");


                        ResultTask task = FirebaseFirestore.getInstance().document("doctors/"+ userPrefs.getString("r","000000"))
                                .get() ;

                        task.addSuccessListener((SuccessListener<DocumentSnapshot>) documentSnapshot -> {

                                if (documentSnapshot.exists()) {

                                    userPrefs.edit().putString("i", documentSnapshot.getString("endDate")).apply();
                                    userPrefs.edit().putString("d", documentSnapshot.getString("name")).apply();
                                    userPrefs.edit().putString("n", documentSnapshot.getString("note")).apply();
                                    appPrefs.edit().putInt("t",3).apply();
                                    dialog.dismiss();
                                    new Handler().postDelayed(TutorialsActivity.this::showDirectionSheet, 200);

                                }else {

                                        progressBar.setVisibility(View.INVISIBLE);
                                        appPrefs.edit().putInt("t",appPrefs.getInt("t",3)-1).apply();



                                    if (appPrefs.getInt("t",3) >= 3){

                                    } else if (appPrefs.getInt("t",3)==0){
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



                        task.addFailureListener(e -> {
                                progressBar.setVisibility(View.INVISIBLE);
                                hintText.setText(getText(R.string.sure_connected));

                        });

                    }


                });


        builder.addButton("I DON'T HAVE CODE", -1,-1,
                SheetDialog.ActionStyle.NEGATIVE, SheetDialog.ActionAlignment.JUSTIFIED, (dialog, which) -> {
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


    public  static final String defPref  ="SHARED_PREFS";

    SharedPreferences appPrefs ,directionPrefs;
    SharedPreferences defaultPrefs;



    // sheet for getting the app text direction

    void showDirectionSheet(){

        appPrefs = getSharedPreferences(defPref, MODE_PRIVATE);


        SheetDialog.Builder builder = new SheetDialog.Builder(TutorialsActivity.this);
        builder.setStyle(SheetDialog.Style.BOTTOM_SHEET);
        builder.setHeaderLayout(R.layout.rtl );
        builder.setTitle("Direction");
        builder.setMessage("set your prescription items direction");

        builder.addButton("Left to Right", -1, -1, SheetDialog.ActionStyle.DEFAULT, SheetDialog.ActionAlignment.JUSTIFIED, (dialog, which) -> {
            appPrefs.edit().putString("alignment", "left").apply();
            appPrefs.edit().putString("reverse" , "row-reverse").apply();
            appPrefs.edit().putString("direction", "ltr" ).apply();;
            dialog.dismiss();

            directionPrefs.edit().putBoolean("right", false).apply();
            SharedPreferences.Editor spem = defaultPrefs.edit();
            spem.putBoolean("RunTutorial", true);
            spem.apply();
            startActivity(new Intent(TutorialsActivity.this , FullscreenActivity.class));
            finish();

        });
        builder.addButton("Right to Left ", -1, -1, SheetDialog.ActionStyle.DEFAULT, SheetDialog.ActionAlignment.JUSTIFIED, (dialog, which) -> {
            appPrefs.edit().putString("alignment", "left").apply();
            appPrefs.edit().putString("reverse" , "row-reverse").apply();
            appPrefs.edit().putString("direction", "ltr" ).apply();;
            dialog.dismiss();

            directionPrefs.edit().putBoolean("right", false).apply();
            SharedPreferences.Editor spem = defaultPrefs.edit();
            spem.putBoolean("RunTutorial", true);
            spem.apply();
            startActivity(new Intent(TutorialsActivity.this , FullscreenActivity.class));
            finish();

        });


        builder.show();



    }




}
