package com.jalnelor.wasfa.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.UtilityActivity;
import com.squareup.picasso.Picasso;
import com.williamww.silkysignature.views.SignaturePad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

import com.github.dhaval2404.imagepicker.ImagePicker;

/**
 * Captures the doctor's signature, either drawn on the pad or picked from the gallery. Its path is
 * stored under "DrSignatureImage" in SHARED_PREFS.
 */
public class SignatureActivity extends UtilityActivity {
    private SignaturePad signaturePad;
    private Button clearButton, saveButton;
    SharedPreferences prefs;

    ImageView signImageView;
    File signatureDir;

    Uri pickedImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        prefs = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);

        // Create the signature directory if it doesn't exist, otherwise delete it
        signatureDir = new File(imageDirPath);
        if (!signatureDir.exists()) {
            signatureDir.mkdirs();
        } else {
            signatureDir.delete();
        }

        // Initialize the ImageView for the signature
        signImageView = findViewById(R.id.signImg);

        // Initialize SignaturePad and set listener for signing events
        signaturePad = findViewById(R.id.signature_pad);
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onSigned() {
                saveButton.setEnabled(true); // Enable save button
                clearButton.setEnabled(true); // Enable clear button
            }

            @Override
            public void onClear() {
                saveButton.setEnabled(false); // Disable save button
                clearButton.setEnabled(false); // Disable clear button
            }

            @Override
            public void onStartSigning() {
                findViewById(R.id.signature_pad_description).setVisibility(View.GONE); // Hide description
            }
        });

        // Initialize buttons
        clearButton = findViewById(R.id.clear_button);
        saveButton = findViewById(R.id.save_button);

        // Set click listeners for buttons
        clearButton.setOnClickListener(view -> signaturePad.clear()); // Clear the signature pad

        // On success the activity closes; on failure it stays open so the user can retry.
        saveButton.setOnClickListener(view -> {
            // Without write permission this only asks for it; the user saves again once it is
            // granted. Otherwise try to save the signature as a JPEG image.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
            } else if (saveSignature(signaturePad.getSignatureBitmap())) {
                Toast.makeText(SignatureActivity.this, getResources().getString(R.string.sign_saved), Toast.LENGTH_SHORT).show(); // Notify user of success
                finish();
            } else {
                showAlert(SignatureActivity.this, 60000, getResources().getString(R.string.cannot_tosave_sign) + "\n Please delete Previous signature form\" Downloads/RxEasy/Images\" "); // Show alert on failure
            }
        });

        // Set click listener for the ImageView to allow user to choose an image
        signImageView.setOnClickListener(view -> ImagePicker.with(SignatureActivity.this)
                .galleryOnly()
                .compress(1024)
                .maxResultSize(1080, 1080)
                .saveDir(Objects.requireNonNull(signatureDir))
                .start());
    }

    private void scanMediaFile(File saveFile) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(saveFile));
        sendBroadcast(mediaScanIntent);
    }

    public boolean saveSignature(Bitmap signature) {
        boolean result = false;
        try {
            // Save has asked for the permission already, so this request is answered at once.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
            // delete() succeeds only on an empty folder, and mkdirs() returns false if the folder
            // exists; the write proceeds either way.
            signatureDir.delete();
            signatureDir.mkdirs();
            // The timestamp gives every save a new file name, so earlier signatures are not
            // overwritten.
            String filename = "DrSignatureImage_" + System.currentTimeMillis();

            File outputFile = new File(signatureDir, filename + ".jpg");
            // The path is stored only after the write, so a failed write keeps the previous one.
            writeJpeg(signature, outputFile);
            prefs.edit().putString("DrSignatureImage", outputFile.getPath()).apply();

            scanMediaFile(outputFile);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    public void writeJpeg(Bitmap bitmap, File outputFile) throws IOException {
        // JPEG has no alpha. Painting white first keeps transparent pad areas from turning black.
        Bitmap withBg = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(withBg);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);

        OutputStream outputStream = new FileOutputStream(outputFile);
        // Quality 80 on a scale of 0 to 100.
        withBg.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        outputStream.close();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image replaces any drawn signature path under the same preference key.
        if (resultCode == Activity.RESULT_OK) {
            pickedImageUri = data.getData();
            Picasso.get()
                    .load(pickedImageUri)
                    .centerCrop()
                    .resize(110, 110)
                    .into((ImageView) findViewById(R.id.signImg));
            // Stores the URI's path component rather than the full URI string.
            prefs.edit().putString("DrSignatureImage", pickedImageUri.getPath()).apply();
            Log.d("wasfas", "onActivityResult: " + pickedImageUri.getEncodedPath());
            final Handler h = new Handler(Looper.getMainLooper());
            // The delay leaves the preview visible before the activity closes.
            h.postDelayed(this::closeActivity, 3000); // Close after 3 seconds
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    private void closeActivity() {
        finish();
    }

}
