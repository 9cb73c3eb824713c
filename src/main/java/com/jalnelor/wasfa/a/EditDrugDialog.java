/*
 * Edits one drug entry whose values arrive as intent extras and closes itself after each action.
 * onCreate fills the five text fields, opens the list store and favorites handles, and shows or
 * hides buttons and the group field according to the source extra. For favorites it also offers
 * existing group names as suggestions. Save rewrites the entry by ID (AddDrug inserts a new visit
 * row instead), Delete removes it by ID, and AddToFav copies the current fields into favorites.
 * The ID extra is parsed as an integer, so it must be numeric for Delete and for Save's update
 * branches.
 */
package com.jalnelor.wasfa.a;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnelor.wasfa.R;
import app.drugs.FavoritesDatabase;
import app.drugs.ListStore;

import java.util.ArrayList;

/**
 * One edit form shared by several callers. The "intent" extra picks the table and the visible
 * controls: "favACtivity" uses FList, "MainActivity" uses ListStore, "EditPatient" and
 * "AddDrug" use visitDrugsList.
 */
public class EditDrugDialog extends AppCompatActivity {

    /**
     * favDb and drugDb are opened in onCreate. visitDb is created on demand for each visit-table
     * action.
     */
    FavoritesDatabase  visitDb , favDb;
    SQLiteDatabase db;
    ListStore drugDb;
    /**
     * Start as intent extras and are overwritten with the form contents by Save and AddToFav. pid
     * ties a visit row to its patient.
     */
    String group , source , pid ,name ,  id , amount , dose , note;
    EditText drugNameEdit,amountEdit,noteEdit,groupEdit,doseEdit;

    /**
     * AddDrug has no case here, and onCreate hides the delete button for that source.
     */
    public  void Delete(View view){
        switch (source){
            case "favACtivity":
                favDb = new FavoritesDatabase(this, "FList");
                favDb.open();
                favDb.deleteById(Integer.parseInt(id));
                break;
            case "MainActivity":
                drugDb = new ListStore(this);
                drugDb.open();
                drugDb.deleteById(Integer.parseInt(id));

                break;
            case "EditPatient":
                visitDb = new FavoritesDatabase(this, "visitDrugsList");
                visitDb.open();
                visitDb.deleteById(Integer.parseInt(id));

                break;
        }

        onBackPressed();
    }

    /**
     * Unlike Save, it passes the fields exactly as typed, without replacing apostrophes.
     */
    public void AddToFav(View view){
        favDb = new FavoritesDatabase(this, "FList");
        favDb.open();
        name = drugNameEdit.getText().toString();
        amount = amountEdit.getText().toString();
        note = noteEdit.getText().toString();
        group = groupEdit.getText().toString();
        dose = doseEdit.getText().toString();

        favDb.insertIfAbsent(name,dose,amount,note,group);
        onBackPressed();
    }
    /**
     * Apostrophes become spaces in name, note, group and dose, but not in amount; "Dr's" is stored
     * as "Dr s". The group is also trimmed.
     */
    public  void Save(View view){

        name =  drugNameEdit.getText().toString().replaceAll("'"," ");
        amount = amountEdit.getText().toString();
        note =  noteEdit.getText().toString().replaceAll("'", " ");
        group = groupEdit.getText().toString().trim().replaceAll("'", " ");
        dose = doseEdit.getText().toString().replaceAll("'"," ");

        switch (source){
            case "favACtivity":
                // Only this branch catches failures. On failure it shows a hint and keeps the
                // screen open.
                try{
                favDb.open();
                favDb.update(Integer.parseInt(id),name,dose,amount,note,group);
                }catch(Exception e){
                    Toast.makeText(EditDrugDialog.this, "please select word without comma (  '  )", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case "MainActivity":
                // Uses the handle opened in onCreate. This table's update takes no group.
                drugDb.open();
                drugDb.update(Integer.parseInt(id),name,dose,amount,note);
                break;
            case "EditPatient":
                visitDb = new FavoritesDatabase(this, "visitDrugsList");
                visitDb.open();
                // The visit table stores pid in the slot that favorites uses for the group.
                visitDb.update(Integer.parseInt(id),name,dose,amount,note,pid);
                break;
            case "AddDrug":
                visitDb = new FavoritesDatabase(this, "visitDrugsList");
                visitDb.open();
                // Adds a new row for the patient. The ID extra is not used.
                visitDb.insertRaw(name,dose,amount,note,pid);
                break;
        }
        onBackPressed();
        Toast.makeText(EditDrugDialog.this, "Update success", Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        setTitle(" ");

        Intent intent =  getIntent();

        source = intent.getStringExtra("intent");
        id= intent.getStringExtra("ID");
        pid= intent.getStringExtra("PID");
        name= intent.getStringExtra("NAME");
        amount= intent.getStringExtra("AMOUNT");
        note= intent.getStringExtra("NOTE");
        group= intent.getStringExtra("GROUP");
        dose= intent.getStringExtra("DOSE");
        drugNameEdit= (EditText) findViewById(R.id.E_drug);
        amountEdit= (EditText) findViewById(R.id.E_Amount);
        noteEdit= (EditText) findViewById(R.id.E_note);
        groupEdit= (EditText) findViewById(R.id.eGroup);
        doseEdit= (EditText) findViewById(R.id.E_type);


        drugNameEdit.setText(name);
        amountEdit.setText(amount);
        noteEdit.setText(note);
        groupEdit.setText(group);
        doseEdit.setText(dose);

        drugDb = new ListStore(this);
        drugDb.open();

        favDb = new FavoritesDatabase(this,"FList");
        favDb.open();
        FavoritesDatabase.FavoritesOpenHelper dbHelper = new FavoritesDatabase.FavoritesOpenHelper(getApplicationContext());
        db = dbHelper.getWritableDatabase();
        dbHelper.onCreate(db);


        // Sets the favorite and delete buttons for each source. The favorites source also fills
        // group suggestions.
        switch (source){
            case "favACtivity":

                findViewById(R.id.addTofav).setVisibility(View.GONE);
                ArrayList<String>groupList = new ArrayList<String>();
                favDb = new FavoritesDatabase(this,"FList");
                favDb.open();

                Cursor editCursor = favDb.getAllItems();

                int groupIndex = editCursor.getColumnIndex("thegroup");
                editCursor.moveToFirst();
                // Collects the group of every favorite, duplicates included, as the group field's
                // suggestion list.
                while ( !editCursor.isAfterLast() ) {
                    String groupName = editCursor.getString(groupIndex);
                    try {
                        groupList.add(groupName);
                    }catch(Exception e){}
                    editCursor.moveToNext();
                }
                editCursor.close();

                AutoCompleteTextView groupEdit = findViewById(R.id.eGroup);
                ArrayAdapter<String> Adapter =
                        new ArrayAdapter<>(this,R.layout.spinner_item, R.id.listItem1, groupList);

                groupEdit.setAdapter(Adapter);

                break;
            case "MainActivity":

                findViewById(R.id.addTofav).setVisibility(View.VISIBLE);

                break;
            case "EditPatient":

                break;

            case "AddDrug":
                findViewById(R.id.addTofav).setVisibility(View.GONE);
                findViewById(R.id.deleteBtn).setVisibility(View.GONE);

                break;

        }


        // Hides the group field for every listed source, so only the favorites source shows it.
        switch (source){
            case "EditPatient":
                findViewById(R.id.eGroup).setVisibility(View.GONE);
                break;
            case "AddDrug":
                findViewById(R.id.eGroup).setVisibility(View.GONE);
                break;
            case "MainActivity":
                findViewById(R.id.eGroup).setVisibility(View.GONE);
                break;
        }

    }
}
