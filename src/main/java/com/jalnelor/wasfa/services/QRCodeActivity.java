/*
 * Scans a QR code as soon as the screen opens and uses the scanned text to find a patient record.
 * The text, minus a fixed prefix, is looked up as a patient ID. If a record exists, the patient
 * editor opens for that ID and this screen closes. Otherwise, text holding a particular web
 * address can show an alert to premium users. Any other text gives a not-found message and goes
 * back.
 */
package com.jalnelor.wasfa.services;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;
import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.UtilityActivity;
import com.jalnelor.wasfa.patient.EditPatient;

import app.records.RecordDatabase;

@SuppressWarnings("deprecation")
public class QRCodeActivity extends UtilityActivity {
    Context context;
    /**
     * The launcher is registered as a field so it exists before the activity starts, which
     * activity-result registration requires.
     */
    private final ActivityResultLauncher<ScanOptions> scanLauncher =
            registerForActivityResult(new ScanContract(), this::handleScanResult);

    private void handleScanResult(final ScanIntentResult qrScanIntentResult) {
        if (qrScanIntentResult.getContents() == null) {
            Toast.makeText(context, "Cancelled", Toast.LENGTH_LONG).show();
        }else {
            final Cursor cursor;
            // The database is opened for this one lookup and closed again. Only whether a row
            // exists matters, so the cursor is closed before the screen changes.
            final RecordDatabase records = new RecordDatabase(this, "PList").open();
            cursor = records.findById(qrScanIntentResult.getContents().replace("RxEasy-", ""));
            final boolean found = cursor != null && cursor.moveToFirst();
            cursor.close();
            records.close();

            if (found) {
                final Intent intent = new Intent(QRCodeActivity.this, EditPatient.class);
                intent.putExtra("ID", qrScanIntentResult.getContents().replace("RxEasy-", ""));
                Toast.makeText(this, "Patient Found", Toast.LENGTH_SHORT).show();
                startActivity(intent);
                this.finish();
            } else if(qrScanIntentResult.getContents().contains("https://app.example/RxEasy")){

              if (isPremium(this)) {
                  showAlert(this, 12000, getString(R.string.it_seems_qr_settings));
              }
            }  else {
                Toast.makeText(this, "No Patient Found !!", Toast.LENGTH_SHORT).show();
                onBackPressed();

            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        context = this;
        onClickScan(null);

    }

    /**
     * Takes a View so it can also serve as a click handler. onCreate passes null to start the
     * first scan at once.
     */
    public void onClickScan(final View view) {
        ScanOptions options = new ScanOptions();
        options.setDesiredBarcodeFormats("QR_CODE");
        options.setPrompt(getString(R.string.scan_patient_qrcode));
        options.setCameraId(0);
        options.setBeepEnabled(true);
        options.setBarcodeImageEnabled(true);
        options.setOrientationLocked(false);
        scanLauncher.launch(options);
    }
}
