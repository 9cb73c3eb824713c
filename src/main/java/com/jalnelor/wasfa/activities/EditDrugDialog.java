/*
 * Edits, adds or deletes one drug row on a form, and the "intent" extra picks the store that Save
 * and Delete act on: FList for favACtivity, ListStore for MainActivity, visitDrugsList for AddDrug
 * and EditPatient, templateDrugsTable for EditTemplate. onCreate copies the extras into the string
 * fields and the text boxes, opens the stores and hides the controls that the source does not use.
 * The button handlers read the boxes back into the same fields, write through the matching store
 * and leave with onBackPressed. forRow builds the launching Intent from a cursor row.
 */
package com.jalnelor.wasfa.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import app.drugs.FavoritesDatabase;
import app.drugs.ListStore;

import com.jalnelor.wasfa.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EditDrugDialog extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Form boxes; groupEt is the same view that onCreate binds as an AutoCompleteTextView for the
     * favACtivity source.
     */
    EditText drugNameEt, amountEt, noteEt, doseEt, orderEt, groupEt;

    /**
     * Store on visitDrugsList or templateDrugsTable, built anew inside Save and Delete for the
     * AddDrug, EditPatient and EditTemplate sources.
     */
    FavoritesDatabase drugTable;
    /**
     * Store on the FList table: opened in onCreate, replaced in AddToFav, Delete and the
     * favACtivity setup, and closed in onDestroy.
     */
    FavoritesDatabase favTable;
    /**
     * Kept only so onDestroy can close the helper's database.
     */
    SQLiteDatabase database;
    /**
     * Filled from the launching Intent, then overwritten from the boxes in Save and AddToFav; ids
     * stay strings and are parsed to int only when a row is updated or deleted.
     */
    String sourceActivity, drugId, patientId, drugName, drugAmount, drugNote, drugOrder, drugGroup, drugDose;

    /**
     * Opened in onCreate, so Save's MainActivity branch writes without reopening it.
     */
    ListStore drugsDb;

    /**
     * Opens this screen on a stored drug row (a cursor on its _id, name, dose, amount and note
     * columns) for the given source and parent id.
     */
    public static Intent forRow(Context context, String source, String parentId, Cursor drug) {
        Intent intent = new Intent(context, EditDrugDialog.class);
        intent.putExtra("intent", source);
        intent.putExtra("PID", parentId);
        // The cursor must already sit on a row, and getColumnIndexOrThrow throws
        // IllegalArgumentException for a missing column. ORDER and GROUP are not put, so onCreate
        // reads them as null and those boxes start empty.
        intent.putExtra("ID", drug.getString(drug.getColumnIndexOrThrow("_id")));
        intent.putExtra("NAME", drug.getString(drug.getColumnIndexOrThrow("name")));
        intent.putExtra("DOSE", drug.getString(drug.getColumnIndexOrThrow("dose")));
        intent.putExtra("AMOUNT", drug.getString(drug.getColumnIndexOrThrow("amount")));
        intent.putExtra("NOTE", drug.getString(drug.getColumnIndexOrThrow("note")));
        return intent;
    }


    /**
     * Stores name, dose, amount, note and group from the boxes in FList through insertIfAbsent,
     * whatever the source, then leaves; order is not stored. onCreate hides this button for the
     * AddDrug and favACtivity sources.
     */
    public void AddToFav(View view) {


        favTable = new FavoritesDatabase(this,
                "FList");
        favTable.open();
        drugName = drugNameEt.getText().toString();
        drugAmount = amountEt.getText().toString();
        drugNote = noteEt.getText().toString();
        drugGroup = groupEt.getText().toString();
        drugDose = doseEt.getText().toString();

        favTable.insertIfAbsent( drugName, drugDose, drugAmount, drugNote, drugGroup);
        onBackPressed();

    }

    /**
     * drugId must parse as an int, or parseInt throws NumberFormatException and the screen stays
     * open. AddDrug matches no case, so nothing is deleted; onCreate hides the delete button for
     * that source.
     */
    public void Delete(View view) {


        switch (sourceActivity) {
            case "favACtivity":
                favTable = new FavoritesDatabase(this,
                        "FList");
                favTable.open();
                favTable.deleteById(Integer.parseInt(drugId));
                break;
            case "MainActivity":
                drugsDb = new ListStore(this);
                drugsDb.open();
                drugsDb.deleteById(Integer.parseInt(drugId));
                break;
            case "EditPatient":
                drugTable = new FavoritesDatabase(this,
                        "visitDrugsList");
                drugTable.open();
                drugTable.deleteById(Integer.parseInt(drugId));
                break;
            case "EditTemplate":
                drugTable = new FavoritesDatabase(this,
                        "templateDrugsTable");
                drugTable.open();
                drugTable.deleteById(Integer.parseInt(drugId));
                break;
        }
        onBackPressed();

    }

    public void Save(View view) {

       // Apostrophes in name, note, group and dose become spaces, so O'Neil's syrup is saved as O
       // Neil s syrup; amount and order keep theirs, and only the group is trimmed.
       drugName = String.valueOf(drugNameEt.getText()).replaceAll("'", " ");
        drugAmount = String.valueOf(amountEt.getText());
        drugNote = String.valueOf(noteEt.getText()).replaceAll("'", " ");
        drugOrder = String.valueOf(orderEt.getText());
        drugGroup = String.valueOf(groupEt.getText()).trim().replaceAll("'", " ");
        drugDose = String.valueOf(doseEt.getText()).replaceAll("'", " ");


        switch (sourceActivity) {
            case "favACtivity":
                // Only this branch catches a failure. It shows its own toast and keeps the screen
                // open without the success toast below.
                try {
                    favTable.open();
                    // The favorites update passes drugGroup in the last place.
                    favTable.update(Integer.parseInt(drugId), drugName, drugDose, drugAmount, drugNote, drugGroup);
                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(R.string.word_without_comma), Toast.LENGTH_SHORT).show();
                    return;
                }

                break;
            // The only branch that stores drugOrder.
            case "MainActivity":
                drugsDb.open();
                drugsDb.update(Integer.parseInt(drugId), drugName, drugDose, drugAmount, drugNote, drugOrder);
                break;
            // Adds a row instead of updating, so drugId is never parsed on this path; patientId
            // comes from the PID extra.
            case "AddDrug":
                drugTable = new FavoritesDatabase(this,
                        "visitDrugsList");
                drugTable.open();
                drugTable.insertRaw(drugName, drugDose, drugAmount, drugNote, patientId);

                break;
            case "EditPatient":
                drugTable = new FavoritesDatabase(this,
                        "visitDrugsList");
                drugTable.open();
                // Here patientId takes the last place, where the favorites branch passes
                // drugGroup.
                drugTable.update(Integer.parseInt(drugId), drugName, drugDose, drugAmount, drugNote, patientId);
                break;
            case "EditTemplate":
                drugTable = new FavoritesDatabase(this,
                        "templateDrugsTable");
                drugTable.open();
                drugTable.update(Integer.parseInt(drugId), drugName, drugDose, drugAmount, drugNote, patientId);

                break;
        }

        // Reached on every path that does not throw or return.
        onBackPressed();
        // The toast uses this activity as context and still shows after onBackPressed.
        Toast.makeText(this, "Update success", Toast.LENGTH_SHORT).show();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        setTitle(" ");

        Intent intent = getIntent();
        // sourceActivity picks the branch in onCreate, Save and Delete; a null value throws
        // NullPointerException at each of those switch statements.
        sourceActivity = intent.getStringExtra("intent");

        drugId = intent.getStringExtra("ID");
        patientId = intent.getStringExtra("PID");
        drugName = intent.getStringExtra("NAME");
        drugAmount = intent.getStringExtra("AMOUNT");
        drugNote = intent.getStringExtra("NOTE");
        drugOrder = intent.getStringExtra("ORDER");
        drugGroup = intent.getStringExtra("GROUP");
        drugDose = intent.getStringExtra("DOSE");

        drugNameEt = (EditText) findViewById(R.id.E_drug);
        amountEt = (EditText) findViewById(R.id.E_Amount);
        noteEt = (EditText) findViewById(R.id.E_note);
        orderEt = (EditText) findViewById(R.id.orderEt);
        groupEt = (EditText) findViewById(R.id.eGroup);
        doseEt = (EditText) findViewById(R.id.E_type);


        // Extras that were not sent are null, and setText(null) leaves the box empty.
        drugNameEt.setText(drugName);
        amountEt.setText(drugAmount);
        noteEt.setText(drugNote);
        orderEt.setText(drugOrder);
        groupEt.setText(drugGroup);
        doseEt.setText(drugDose);


        // Both stores are opened before any button can be pressed, so Save can use drugsDb and
        // favTable directly.
        drugsDb = new ListStore(this);
        drugsDb.open();

        favTable = new FavoritesDatabase(this, "FList");
        favTable.open();

        FavoritesDatabase.FavoritesOpenHelper favdbHelper = new FavoritesDatabase.FavoritesOpenHelper(getApplicationContext());
        database = favdbHelper.getWritableDatabase();
        favdbHelper.onCreate(database);

        // A source that matches no case keeps every control as the layout inflates it.
        switch (sourceActivity) {
            case "AddDrug":
                findViewById(R.id.addTofav).setVisibility(View.GONE);
                findViewById(R.id.deleteBtn).setVisibility(View.GONE);
                findViewById(R.id.eGroup).setVisibility(View.GONE);
                findViewById(R.id.textinputlay).setVisibility(View.GONE);
                findViewById(R.id.orderEt).setVisibility(View.GONE);
                break;
            case "favACtivity":
                findViewById(R.id.addTofav).setVisibility(View.GONE);
                // The HashSet drops repeated groups: rows grouped cold, cold and flu give two
                // suggestions, in no fixed order.
                Set<String> set = new HashSet<>();
                // The store opened above is closed and replaced by a fresh open one; Save's
                // favorites branch calls open on it again.
                favTable.close();
                favTable = new FavoritesDatabase(this,
                        "FList");
                favTable.open();
                Cursor groupData = favTable.getAllItems();

                int thegroupIndex = groupData.getColumnIndex("thegroup");


                // collect the distinct groups of the favorites for the autocomplete list
                groupData.moveToFirst();
                while (!groupData.isAfterLast()) {
                    String grp = groupData.getString(thegroupIndex);
                    try {
                        set.add(grp);
                    } catch (Exception e) {

                    }

                    groupData.moveToNext();
                }

                groupData.close();

                List<String> groupList = new ArrayList<>(set);

                AutoCompleteTextView groupAutoCompleteTv = findViewById( R.id.eGroup );
                // Each suggestion is drawn with item_spinner, its text put in the listItem1 view.
                ArrayAdapter autoCompleteAdapter = new ArrayAdapter( EditDrugDialog.this,
                        R.layout.item_spinner,R.id.listItem1,
                        groupList);
                groupAutoCompleteTv.setAdapter( autoCompleteAdapter );

                findViewById(R.id.orderEt).setVisibility(View.GONE);

                break;
            case "MainActivity":
                findViewById(R.id.addTofav).setVisibility(View.VISIBLE);
                findViewById(R.id.eGroup).setVisibility(View.GONE);
                findViewById(R.id.textinputlay).setVisibility(View.GONE);
                break;

            case "EditPatient":
            case "EditTemplate":
                findViewById(R.id.textinputlay).setVisibility(View.GONE);
                findViewById(R.id.orderEt).setVisibility(View.GONE);
                findViewById(R.id.eGroup).setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Releases the favorites store and the helper's database opened in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        favTable.close();
        database.close();
    }

}
