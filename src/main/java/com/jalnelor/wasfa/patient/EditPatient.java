package com.jalnelor.wasfa.patient;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.activities.EditDrugDialog;

import app.drugs.FavoritesDatabase;
import app.records.RecordDatabase;

/**
 * Shows the PList visit whose _id comes in the extra "ID" and saves the edited fields back
 * through RecordDatabase.updatePatient, then brings the records list back with "PNAME" set to the
 * saved name. The visit's drugs (visitDrugsList rows whose thegroup is that _id) open in
 * EditDrugDialog.
 */
public class EditPatient extends AppCompatActivity {

    /**
     * The columns in the order updatePatient takes them after the id. The image columns and
     * uniqueP have an empty label in R.array.patient_fields: they get no box and are saved as read.
     */
    static final String[] COLUMNS = {"name", "age", "gender", "dose", "amount", "note", "image", "image2", "image3", "CC", "examination", "investigation", "followup", "hiddenNote", "pMobile", "referral", "custom3", "uniqueP"};

    RecordDatabase records;
    FavoritesDatabase visitDrugs;
    LinearLayout fields;
    ListView drugsList;
    String id;
    String[] values = new String[COLUMNS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_patient);
        id = getIntent().getStringExtra("ID");
        fields = findViewById(R.id.patientFields);
        drugsList = findViewById(R.id.visitDrugs);
        drugsList.setOnItemClickListener((parent, view, position, rowId) -> editDrug((Cursor) parent.getItemAtPosition(position)));

        records = new RecordDatabase(this, "PList").open();
        visitDrugs = new FavoritesDatabase(this, "visitDrugsList").open();
        Cursor cursor = records.findById(id);
        if (!cursor.moveToFirst()) {
            cursor.close();
            Toast.makeText(this, "No Patient Found !!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String[] labels = getResources().getStringArray(R.array.patient_fields);
        for (int i = 0; i < COLUMNS.length; i++) {
            values[i] = cursor.getString(cursor.getColumnIndexOrThrow(COLUMNS[i]));
            if (labels[i].length() > 0) {
                EditText box = new EditText(this);
                box.setHint(labels[i]);
                box.setTag(COLUMNS[i]);
                box.setText(values[i]);
                fields.addView(box);
            }
        }
        cursor.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a drug edited or added in EditDrugDialog shows at once.
        drugsList.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2,
                visitDrugs.getVisitByGroup(id), new String[]{"name", "dose"},
                new int[]{android.R.id.text1, android.R.id.text2}, 0));
    }

    public void saveRecord(View view) {
        for (int i = 0; i < COLUMNS.length; i++) {
            EditText box = fields.findViewWithTag(COLUMNS[i]);
            if (box != null) {
                values[i] = box.getText().toString();
            }
        }
        String[] v = values;
        records.updatePatient(Integer.parseInt(id), v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17]);
        Toast.makeText(this, "Update success", Toast.LENGTH_SHORT).show();
        // The records list is created afresh and types the saved name into its search field.
        Intent list = new Intent(this, PatientRecordsActivity.class);
        list.putExtra("PNAME", v[0]);
        list.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(list);
        finish();
    }

    public void addDrug(View view) {
        Intent intent = new Intent(this, EditDrugDialog.class);
        intent.putExtra("intent", "AddDrug");
        intent.putExtra("PID", id);
        startActivity(intent);
    }

    private void editDrug(Cursor drug) {
        startActivity(EditDrugDialog.forRow(this, "EditPatient", id, drug));
    }
}
