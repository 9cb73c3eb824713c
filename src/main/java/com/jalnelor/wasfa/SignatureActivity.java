/*
 * Sets the signature image in one of two ways, and both end in the same file,
 * RxEasy/Images/DrSignature.jpg under external storage. Drawing on the SignaturePad enables save,
 * which writes the bitmap over white as a JPEG, triggers a media scan and finishes. Tapping the
 * image either asks for write and camera permission (request code 0) or opens the picker.
 * onActivityResult then sends the picked image to a square 200 by 200 crop whose output is that
 * file, and finishes once the crop succeeds. pickedImageUri carries a picked image across the
 * read-permission request (code 1).
 */
package com.jalnelor.wasfa;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.williamww.silkysignature.views.SignaturePad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SignatureActivity extends AppCompatActivity {
    /**
     * The signed and cleared callbacks use saveButton and clearButton, which onCreate assigns only
     * after setting the listener. The callbacks fire only on drawing, by which time both buttons
     * are set.
     */
    private SignaturePad signaturePad;
    private Button clearButton;
    private Button saveButton;
    ImageView signatureImage;
    /**
     * Set in onActivityResult when reading the picked image needs permission, and read by
     * onRequestPermissionsResult for request code 1.
     */
    Uri pickedImageUri;

    /**
     * Asks for write permission (code 9) without waiting for the answer, makes sure the images
     * folder exists, then opens the crop screen. The crop is locked to a 1:1 ratio and asks for
     * 200 by 200 output. It writes to DrSignature.jpg, replacing any earlier drawn or cropped
     * signature.
     */
    private void startCrop(Uri uri) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        String SDCardRoot = Environment.getExternalStorageDirectory().toString();
        File file = new File(SDCardRoot + "/RxEasy/Images/");
        if (!file.exists()) {
            file.mkdirs();
        }
        File storageRoot = new File(SDCardRoot);

        storageRoot.delete();

        File sig = new File(SDCardRoot,  "/RxEasy/Images/" + "DrSignature" + ".jpg");

        CropImage.ActivityBuilder builder = CropImage.activity(uri);
        builder.setGuidelines(CropImageView.Guidelines.ON);
        builder.setRequestedSize(200, 200);
        builder.setFixAspectRatio(true);
        builder.setAspectRatio(1, 1);
        builder.setOutputUri(Uri.fromFile(sig));

        builder.start(this);
    }

    /**
     * Broadcasts a scan request for the file's uri so the media store picks up the new contents.
     */
    private void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Returns true only when the JPEG write finishes. An IOException is printed and gives false;
     * other exceptions propagate. The save button calls this only after write permission is
     * granted.
     */
    public boolean saveSignature(Bitmap signature) {
        boolean result = false;
        try {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
            String SDCardRoot = Environment.getExternalStorageDirectory().toString();
            File file = new File(SDCardRoot + "/RxEasy/Images/");
            if (!file.exists()) {
                file.mkdirs();
            }
            File storageRoot = new File(SDCardRoot);
            storageRoot.delete();

            File photo = new File(SDCardRoot,  "/RxEasy/Images/" + "DrSignature" + ".jpg");

            File photoPath = new File(getPublicPicturesDir("SignaturePad"), String.format("Signature_%d.jpg", System.currentTimeMillis()));
            saveBitmapAsJpeg(signature, photo);

            scanMediaFile(photo);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * mkdirs also returns false when the folder already exists, so the error is logged in that
     * case too. The File is returned either way.
     */
    public File getPublicPicturesDir(String subDirName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), subDirName);
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }

    /**
     * JPEG has no alpha channel, so the signature is drawn onto a white canvas first, giving its
     * transparent pixels a white background. Quality is 80 of 100, and an existing file at the
     * path is overwritten.
     */
    public void saveBitmapAsJpeg(Bitmap bitmap, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a gallery or camera pick. A cancelled pick leaves resultCode not OK, and nothing
        // happens.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {

            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions and crop the kept image in onRequestPermissionsResult()
                pickedImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                // start crop image activity
                startCrop(imageUri);
            }
        }
        // The crop screen has already written the file to the output uri set in startCrop. Here a
        // success only shows a toast and finishes, while a cancel or failure keeps the screen
        // open.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Signature set successfully", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signature);
        signatureImage = findViewById(R.id.signImg);
        signaturePad = findViewById(R.id.signature_pad);
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onSigned() {
                saveButton.setEnabled(true);
                clearButton.setEnabled(true);
            }

            @Override
            public void onClear() {
                saveButton.setEnabled(false);
                clearButton.setEnabled(false);
            }

            @Override
            public void onStartSigning() {
                Toast.makeText(SignatureActivity.this, "OnStartSigning", Toast.LENGTH_SHORT).show();
            }
        });

        clearButton = findViewById(R.id.clear_button);
        saveButton = findViewById(R.id.save_button);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signaturePad.clear();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap signatureBitmap = signaturePad.getSignatureBitmap();
                // Without write permission this only asks for it; the user saves again once it is
                // granted.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SignatureActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
                } else if (saveSignature(signatureBitmap)) {
                    Toast.makeText(SignatureActivity.this, "Signature saved ", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(SignatureActivity.this, "Unable to store the signature",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // onRequestPermissionsResult checks only the first result, the write permission, before
        // opening the picker, so a camera denial alone does not block it.
        signatureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, 0);
                } else {
                    CropImage.startPickImageActivity(SignatureActivity.this);
                }
            }
        });
    }

    /**
     * Request code 9, used for write permission, matches neither branch, so granting it starts
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // an interrupted request delivers no results
        if (requestCode == 0 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CropImage.startPickImageActivity(this);
        } else if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Request 1 is the read permission for the image picked in onActivityResult.
            startCrop(pickedImageUri);
        }
    }
}
