/*
 * Shows a prescription stored as HTML under PRE_IMAGE in SHARED_PREFS in a WebView. From the
 * floating button it renders that view to a PNG and shares it. The capture lays the WebView out at
 * a fixed 874×1240, writes the bitmap to SharedPrescriptions/<PRE_NAME>.png under the app's files
 * directory, and hands the file to shareFile. shareFile exposes the file through a FileProvider
 * content URI in a share chooser.
 */
package com.jalnelor.wasfa.patient;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalnelor.wasfa.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageDetiles extends AppCompatActivity {
    WebView webView;
    SharedPreferences prefs;
    /**
     * Both are read once in onCreate: the HTML to display and the base name of the PNG file.
     */
    String imageData, imageName;
    FloatingActionButton shareButton;

    /**
     * Returns the target File even when writing fails, because it is assigned before the stream
     * opens. An IOException is only logged, and shareFile is then skipped, so no chooser appears.
     */
    private File captureWebView(WebView webView) {
        File folder = new File(getApplicationContext().getFilesDir(), "/SharedPrescriptions/");
        // mkdir creates only the last folder, which is enough because the files directory already
        // exists.
        if (!folder.exists()) {
            folder.mkdir();
        }

        Log.i(TAG, "captureWebViewAndSaveImage: ");

        int width = 874; // Set the desired width
        int height = 1240; // Set the desired height

        // Measured exactly, so the bitmap is width × height whatever the page measures by itself.
        webView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());

        // At ARGB_8888 this bitmap needs 874 × 1240 × 4 = 4,335,040 bytes.
        Bitmap bitmap = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        webView.draw(canvas);
        File imageFile = null;
        try {

            // A second capture under the same name overwrites the earlier PNG, since
            // FileOutputStream truncates the file.
            imageFile = new File(getApplicationContext().getFilesDir().getPath() + "/SharedPrescriptions/", imageName + ".png");
            Log.i(TAG, "captureWebViewAndSaveImage: " + imageFile);

            FileOutputStream outputStream = new FileOutputStream(imageFile);

            // Compress the bitmap and write it to the file in PNG format
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

            // Close the output stream
            outputStream.close();
            shareFile(imageFile);


        } catch (IOException e) {
            e.printStackTrace();
            Log.i(TAG, "shareImage: " + e.getMessage());
        }
        return imageFile;
    }


    private void onShareClicked(View v) {
        // Capturing also opens the share chooser
        captureWebView(webView);
    }

    /**
     * getUriForFile throws unless the authority matches a FileProvider declared for the app; any
     * exception here is logged and no chooser appears.
     */
    private void shareFile(File imageFile) {

        Log.i(TAG, "shareImage: enter");
        try {
            Uri imageUri = FileProvider.getUriForFile(this, "com.jalnelor.wasfa.fileprovider", imageFile);
            Log.i(TAG, "shareImage: " + imageUri);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // The read grant lets the receiving app open the content URI without needing storage
            // permission of its own.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        } catch (Exception e) {
            Log.i(TAG, "exception- shareImage: " + e.getMessage());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detiles);

        shareButton = findViewById(R.id.fab);

        prefs = getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        webView = findViewById(R.id.my_wb);

        imageData = prefs.getString("PRE_IMAGE", null);
        imageName = prefs.getString("PRE_NAME", null);
        shareButton.setOnClickListener(this::onShareClicked
        );
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // Here, we set the text of the prescription
        // to be displayed in our WebView object
        // in HTML format using the following line of code
        String html = imageData.replace("margin: 0mm; ","margin: 2mm; ");
        // With a null base URL, relative links in the HTML have nothing to resolve against.
        webView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null);
    }

}
