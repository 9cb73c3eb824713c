/*
 * Builds a printable report from the title, the recipient line, the free text, an optional cropped
 * image and a bundled logo, and sends it to the Android print service as an A5 portrait page.
 * onCreate wires the views: three clipboard sheets backed by SharedPreferences, image picking with
 * its permission steps, the image-size spinner and the alignment switch. These set the fields
 * imageSizeAttrs, textDirection and imageUri, which loadReportPage reads when printing.
 * printReport first checks an expiry date kept in encrypted preferences. It then renders the HTML
 * into an off-screen WebView, and that view's onPageFinished starts the print job. The image path
 * runs pick, then an optional read-permission request (code 1), then crop, and ends by setting
 * imageUri.
 */
package com.jalnelor.wasfa.a;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnelor.wasfa.UtilityActivity;
import app.ralronia.PrescriptionHtml;
import com.jalnelor.wasfa.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.crowdfire.cfalertdialog.CFAlertDialog;

public class ReportActivity extends AppCompatActivity {
    /**
     * Set by printReport from the "i" entry of accountPrefs, parsed as dd/MM/yyyy; stays null if
     * parsing fails.
     */
    Date reportDate ;
    String reportTitle ,bodyText,printableText;
    private SharedPreferences accountPrefs ;

    private Spinner sizeSpinner;
    ArrayAdapter<String> sizeAdapter;
    /**
     * Index 0 is a placeholder; the spinner listener maps it to the same attributes as "Small".
     */
    String [] sizeOptions = {"Select size","Small", "Medium", "Large"};
    /**
     * Raw HTML attributes spliced into the img tag for the picked image; the initial value equals
     * the "Medium" mapping.
     */
    String imageSizeAttrs ="height=\"200\" width=\"300\" ";
    private  Switch alignSwitch ;
    /**
     * textDirection holds "left" or "right" and becomes the CSS text-align of the printable text;
     * alignment is loaded from "alignRepo" and written back to it on each switch change.
     */
    String alignment,textDirection,fontSize,defaultText ;
    SharedPreferences appPrefs ,alignPrefs;
    EditText toEdit , printableEdit;
    TextView clipBoardText ;
    ImageView imageView ;
     /**
      * Holds a picked image while the read-permission request (code 1) is pending, so
      * onRequestPermissionsResult can resume cropping with it.
      */
     Uri imageUri ;
     Uri pickedImageUri ;


     /**
      * Opens the cropper with a fixed 4:3 frame and a requested 800x600 output; its result comes
      * back to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
      */
     private void startImageCrop(Uri imageUri) {
        CropImage.ActivityBuilder cropImage = CropImage.activity(imageUri);
        cropImage.setGuidelines(CropImageView.Guidelines.ON);
        cropImage.setRequestedSize(800, 600);
        cropImage.setFixAspectRatio(true);
        cropImage.setAspectRatio(4, 3);
        cropImage.start(ReportActivity.this);
    }


    /**
     * Turns the loaded WebView into a print job named after the app, forcing A5 portrait with no
     * minimum margins.
     */
    private void printWebView(WebView webView) {

        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        String jobName = getString(R.string.app_name) + " Document";
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
        PrintAttributes.MediaSize mediaSize = PrintAttributes.MediaSize.ISO_A5.asPortrait();
        PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(mediaSize).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        printManager.print(jobName, printAdapter, attributes);

    }
    /**
     * Refers to the off-screen WebView from its creation until its page has finished and the print
     * job has started.
     */
    private WebView printView ;
    /**
     * Reads the current field texts and settings, assembles the report HTML and loads it into a
     * new WebView; the print starts from onPageFinished, so nothing is printed until the page has
     * loaded.
     */
    private void loadReportPage() {

        // off-screen WebView used only for printing
        WebView webView = new WebView(ReportActivity.this);
        printView = webView;
        // Both edit texts are read again here, so edits made after onCreate are included.
        bodyText = toEdit.getText().toString();
        // HTML collapses plain newlines, so each one becomes a br tag to keep the user's line
        // breaks on paper.
        printableText =printableEdit.getText().toString().replaceAll("\\n", "<br>");
        SharedPreferences sharedPreferences  = getSharedPreferences(defpref,MODE_PRIVATE);
        // "d" is the name copied from the Firestore record during activation in TutorialsActivity;
        // without it the header shows "not Registered".
        String docName =  accountPrefs.getString("d","not Registered");
         // Used as a vw unit in the body style; an empty default leaves the font-size declaration
         // without a number.
         fontSize = sharedPreferences.getString("fontSize","");
         sharedPreferences.getString("drSize","4");



        // The load is asynchronous, and printing from onPageFinished ensures the adapter sees the
        // fully rendered page.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                printWebView(view);
                printView = null;
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView handle every navigation itself instead of
                // handing it to another app.
                return false;
            }
        });

       String uri ="";


        // to add a  qr photo ///////////////////////////////////////////////////////////////////////////////////////
        String QR_Img = "";

        // The image block is added only after a successful crop has set imageUri; otherwise QR_Img
        // stays empty and no img tag is emitted.
        if(imageUri!=null) {
             uri = imageUri.toString();
            QR_Img = "<img src=\"" + uri + "\" alt=\"QR\" " +imageSizeAttrs +" style =\"  border-radius: 5px 10px; margin: auto;  \">\n";

        }

        // The bundled drawable is re-encoded as a base64 PNG data URI, so it displays even though
        // the page is loaded with a null base URL.
        Bitmap bm = BitmapFactory.decodeResource(ReportActivity.this.getResources(), R.drawable.qr);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        // adding logo

        String qrLogo = "data:image/png;base64," + encoded ;



        // create a html body

        String Final_HTML_BODY = PrescriptionHtml.buildDocumentStart(ReportActivity.this, "")
                + PrescriptionHtml.buildHeader(ReportActivity.this, "",docName)

                +"     <span style=\"display:block; margin: auto; text-align: center;font-size:3.5vw;color:#212121; padding-top:10px\">"+reportTitle+"</span>\n" +
                " <div style=\" margin: auto; height:2px; width: 25%; background-color:#00796B;\">\n" +
                "    </div>\n" +
                "     <strong style=\"display:block; margin: auto;text-align: center; font-size:3vw;color:#212121; padding:10px; \">"+bodyText+"</strong>\n" +
                "     <span style=\"display:block; margin: auto; text-align: "+textDirection+";font-size:"+
                 fontSize +  "vw;color:#212121;\">"+printableText+"</span>\n" +
                "    </div>\n" +QR_Img+ PrescriptionHtml.buildFooter(ReportActivity.this, "<img src=\"" + qrLogo + "\">", docName);





        // A null base URL is enough because the logo is inline; the picked image is referenced by
        // its own URI string.
        webView.loadDataWithBaseURL(null, Final_HTML_BODY, "text/HTML", "UTF-8", null);

    }


    /**
     * Keeps textDirection and the switch label in step with the switch: checked gives the LTR
     * label and "left", unchecked gives the RTL label and "right". The state is saved as
     * "rightRepo" in alignPrefs, which is the same SHARED_PREFS file as appPrefs.
     */
    private void setupAlignmentSwitch(View switchView) {
        Switch switchButton = (Switch)switchView;
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // One editor is created with the listener and reused for every change; each change is
            // committed by the apply below.
            SharedPreferences.Editor alignEditor = alignPrefs.edit();

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Only the rightLiftSwatch id is handled; for any other view only the apply calls
                // run.
                switch (switchView.getId()) {
                    case R.id.rightLiftSwatch:

                        // Reads alignSwitch rather than isChecked; the two agree because onCreate
                        // passes alignSwitch itself as switchView.
                        if (alignSwitch.isChecked()) {
                            alignSwitch.setText(getText(R.string.ltr));

                           textDirection = "left" ;


                        } else {
                            alignSwitch.setText(getText(R.string.rtl));
                            textDirection = "right" ;


                        }
                        // put the value of switch state to boolean perf key ("rightRepo")

                        alignEditor.putBoolean("rightRepo", isChecked);

                        break;


                }

                alignEditor.apply();
                appPrefs.edit().putString("alignRepo",alignment).apply();

            }
        });


    }





    /**
     * Shows a bottom sheet that edits one saved text slot under prefKey. The field starts with the
     * saved value, and "Use this Text" copies the saved value into the printable-text field,
     * falling back to defaultText when the key is absent.
     */
    public void showClipboardSheet(final String prefKey, String clipTitle ){

        View clipRootView = getLayoutInflater().inflate(R.layout.clipboard_layout, null);

        final EditText clipEditText = (EditText)clipRootView.findViewById(R.id.hiddenEdittext);

        clipEditText.setText(appPrefs.getString(prefKey, ""));
        TextView clipHeader = (TextView)clipRootView.findViewById(R.id.clipHeader);
        clipHeader.setText(clipTitle);
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(ReportActivity.this);
        builder.setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);
        builder.setHeaderView(clipRootView);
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
                // Saving on every keystroke keeps the slot's text even when the sheet is dismissed
                // without pressing the button.
                appPrefs.edit().putString(prefKey,s.toString()).apply();

            }
        });

        builder.addButton("Use this Text", -1,-1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                (dialog, which) -> {

                    ((EditText)findViewById(R.id.printableText)).setText(
                            appPrefs.getString(prefKey,defaultText));

                    vibrate();
                    dialog.dismiss();
                });

        builder.show();

    }



    // the method for showing a bottom sheet fot to alert the user for account situation
    void showAccountDialog(String title, String Body, boolean onlyDone){



        // With onlyDone true, OK opens RegisterationActivity with the "enterData" extra and
        // finishes this screen; otherwise OK shows the contact options and leaves the sheet open.
        // "NOT NOW" only dismisses.
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(ReportActivity.this);
        builder.setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);
        builder.setTitle(title);
        builder.setMessage(Body);

        if (onlyDone) {
            builder.addButton("OK", -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {

                Intent submitIntent = new Intent(this , RegisterationActivity.class);
                submitIntent.putExtra("enterData","enterData");
                dialog.dismiss();
                startActivity(submitIntent);
                finish();
            });
        } else {
            builder.addButton("OK", -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                new UtilityActivity().showContactOptions(ReportActivity.this);

            });

        }

        builder.addButton("NOT NOW", -1,-1,
                CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    dialog.dismiss();


                });
        builder.show();

    }


    void vibrate(){
        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
        // Vibrate for 200 milliseconds

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // VibrationEffect exists only from API 26; older devices fall back to the millisecond
            // overload of vibrate.
            VibrationEffect vibe = VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE);
            vibrator.vibrate(vibe);
        } else {
            vibrator.vibrate(200);

        }




    }

    /**
     * Name of the preferences file behind both appPrefs and alignPrefs; TutorialsActivity.defPref
     * holds the same value, so both screens share one file.
     */
    public  static final String defpref  ="SHARED_PREFS";


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // here for editing the image
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri pickedUri = CropImage.getPickImageResultUri(this, data);
            // When reading the picked URI needs storage permission, the URI is parked and cropping
            // resumes in onRequestPermissionsResult under request code 1.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, pickedUri)) {
                pickedImageUri = pickedUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                startImageCrop(pickedUri);
            }

        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            // The result is read before checking resultCode; on cancel the branch below is
            // skipped, so the image view and imageUri keep their previous values.
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {

                ImageView repoimage = (ImageView)findViewById(R.id.repoImageView);
                repoimage.setImageURI(result.getUri());
                // Only a successful crop sets imageUri, which is what enables the image block in
                // the printed HTML.
                imageUri = result.getUri();


            }


        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
         appPrefs = getSharedPreferences(defpref, MODE_PRIVATE);
        // The encrypted store holds the account data written during activation: "d" for the name
        // and "i" for the expiry date.
        accountPrefs = new UtilityActivity().getEncryptedPrefs(ReportActivity.this);
        alignPrefs = getSharedPreferences(defpref, MODE_PRIVATE);

        String patientName = getIntent().getStringExtra("patientName");
        String patientAge = getIntent().getStringExtra("patientAge");


        sizeSpinner = (Spinner)findViewById(R.id.spinner2);

        alignSwitch = (Switch)findViewById(R.id.rightLiftSwatch);




         toEdit = (EditText)findViewById(R.id.toEdittext);
        printableEdit  = (EditText)findViewById(R.id.printableText);
        bodyText = toEdit.getText().toString();
        printableText =printableEdit.getText().toString();
        clipBoardText = (TextView)findViewById(R.id.clipBoard);
        imageView = (ImageView)findViewById(R.id.repoImageView);



        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        String stringDate = dateFormat.format(currentTime);

        // The three buttons edit separate saved slots: "reportTextA", "reportTextE" and
        // "reportTextT".
        findViewById(R.id.clip1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClipboardSheet("reportTextA","Clipboard 1" );
            }
        });
        findViewById(R.id.clip2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClipboardSheet("reportTextE","Clipboard 2" );

            }
        });
        findViewById(R.id.clip3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClipboardSheet("reportTextT","Clipboard 3" );

            }
        });


        imageView.setOnClickListener(v->{

            // Only write permission is checked; when it is missing, write and camera are requested
            // together under code 0, and the picker opens from onRequestPermissionsResult.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0);
            } else {

                CropImage.startPickImageActivity(ReportActivity.this);


            }

        });


        // A one-element array lets the anonymous listener below store the selection, because a
        // captured local must be effectively final.
        final String[] selectedSize = new String[1];



        sizeAdapter = new ArrayAdapter<String> (ReportActivity.this,R.layout.spinner_item,    sizeOptions);

        sizeSpinner.setAdapter(sizeAdapter);

        sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long id) {
                selectedSize[0] = sizeSpinner.getSelectedItem().toString();

                // Matching is on the displayed label; for example, "Large" sets height 300 and
                // width 450, and the placeholder gets the 150x200 "Small" values.
                switch(sizeSpinner.getSelectedItem().toString()){

                    // the placeholder entry falls back to the small size
                    case "Select size" :
                    case "Small" :
                        imageSizeAttrs ="height=\"150\" width=\"200\" ";
                        break ;
                    case "Medium" :
                        imageSizeAttrs ="height=\"200\" width=\"300\" ";

                        break ;
                    case "Large" :
                        imageSizeAttrs ="height=\"300\" width=\"450\" ";

                        break ;



                }






            }
            public void onNothingSelected(AdapterView<?> arg0) {

            }



        });





      alignment  = appPrefs.getString("alignRepo","right")  ;

        // The switch is restored before setupAlignmentSwitch attaches its listener, so restoring
        // the saved state does not trigger the listener's writes.
        alignSwitch.setChecked(alignPrefs.getBoolean("rightRepo",false));

        reportTitle = appPrefs.getString("Report","Medical Report")  ;




        // Applies the same mapping as the listener, so the label and textDirection match the
        // restored state before any user change.
        if (alignSwitch.isChecked()){
            alignSwitch.setText(getText(R.string.ltr));
            textDirection ="left";
        }else {
            alignSwitch.setText(getText(R.string.rtl));
            textDirection  ="right" ;

        }








        setupAlignmentSwitch(alignSwitch);



    }





        /**
         * Code 0 follows the image-view permission request and opens the picker; code 1 follows
         * the read-permission request and crops the parked URI. A denied or empty result does
         * nothing.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CropImage.startPickImageActivity(ReportActivity.this);
            } else if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startImageCrop(pickedImageUri);
            }



        }


        /**
         * Takes a View so it can serve as a click handler; it prints only while the current moment
         * is not after the stored expiry date.
         */
        public void printReport(View view){
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            String fromPref = accountPrefs.getString("i", "1/1/2025");
            reportDate = null;
            try {
                // The parsed date is at midnight while currentDate includes the time of day, so on
                // the expiry day itself any moment after midnight already counts as after.
                reportDate = sdf.parse(fromPref);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Get the current date

            Date currentDate = new Date();

            // Compare
            if (currentDate.after(reportDate)) {

                // Passing false makes OK show the contact options instead of opening registration;
                // the early return skips printing.
                showAccountDialog("Not Active Account","you need to activate your account or ask for another trail period !", false);
                return;
            }
            loadReportPage();
        }


}
