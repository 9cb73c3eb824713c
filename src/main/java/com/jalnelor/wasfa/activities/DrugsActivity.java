/*
 * Adds drug lines to one of several lists, chosen by the "intent" extra from the launching screen.
 * The user types a drug name and a note, each with suggestions from drugStore and noteStore, picks
 * a type and a duration unit, and sets an amount with the plus and minus buttons. addItem then
 * saves the name and note for later suggestions, builds the note text, and inserts the row into
 * the table for that source. Duration units and the joining word come from the "SHARED_PREFS"
 * labels edited in CustomFieldsActivity. Ads are loaded unless the encrypted account prefs mark a
 * premium account.
 */
package com.jalnelor.wasfa.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.material.snackbar.Snackbar;
import com.jalnelor.wasfa.CustomAutoCompleteView;
import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.UtilityActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.ralronia.EscapedText;

import app.drugs.DrugDatabase;
import app.drugs.DrugTableHelper;
import app.drugs.FavoritesDatabase;
import app.drugs.ListStore;

public class DrugsActivity extends AppCompatActivity {

    /**
     * Static, so shared by all instances of this activity, and reassigned on every onCreate.
     */
    static DrugDatabase drugStore;
    static DrugTableHelper noteStore;
    /**
     * Writable handle from ListStore.ListDbHelper, used by the "fromMainAdd" branch to insert into
     * the "List" table directly.
     */
    SQLiteDatabase database;
    EditText quantityEdit, amountEdit;
    AutoCompleteTextView groupEdit;
    CustomAutoCompleteView drugNameView, noteView;
    /**
     * source selects the target table in addItem, and patientId is the "PID" extra stored with
     * visit and template rows. forWord is the joining word placed before the quantity.
     */
    String forWord, source, patientId;
    ListStore dbHelper;
    FavoritesDatabase listDb;
    String[] timeUnits;
    SharedPreferences prefs;
    SharedPreferences accountState;
    AdView adView;
    TextView countView;
    /**
     * The first entry is a placeholder, which addItem turns into an empty dose.
     */
    String[] drugTypes = {"TYPE", "TAB", "CAP", "Syrup", "Ampule", "Vial", "Ointment", "Drop",
            "Suppository", "Effervescent", "Shampoo", "Gel", "Sachet", "Cream", "Lotion", "Serum",
            "Conditioner", "Soap", "FaceWash", "Cleanser", "Spray", "Foam"};
    ArrayAdapter<String> unitAdapter;
    ArrayAdapter<String> nameAdapter;
    ArrayAdapter<String> noteAdapter;
    /**
     * Each starts as one empty suggestion until the first text change replaces it.
     */
    String[] suggestedNames = {""};
    String[] suggestedNotes = {""};
    /**
     * Counter behind the plus and minus buttons; it never goes below zero and is reset after each
     * add.
     */
    private int quantity = 0;
    private Spinner typeSpinner;
    private Spinner unitSpinner;
    InputMethodManager inputManager;

    private void bindViews() {
        groupEdit = findViewById(R.id.eGroup);
        countView = findViewById(R.id.drugsCountTv);
        typeSpinner = findViewById(R.id.spinner);
        unitSpinner = findViewById(R.id.yspinner2);
        quantityEdit = findViewById(R.id.eTQty);
        amountEdit = findViewById(R.id.Ed_amount);
        drugNameView = findViewById(R.id.myautocomplete3);
        noteView = findViewById(R.id.myautocompleteNote);
        adView = findViewById(R.id.adView4);
    }

    /**
     * Copies the text of each prefix match into an array for an ArrayAdapter, in the order
     * searchByPrefix returns them.
     */
    public static String[] findNames(String string, DrugDatabase db) {

        List<EscapedText> names = db.searchByPrefix(string);
        String[] nameArray = new String[names.size()];
        int i = 0;
        for (EscapedText item : names) {
            nameArray[i] = item.text;
            i++;
        }
        return nameArray;
    }

    private static void onAdsInitialized(InitializationStatus status) {
    }

    /**
     * An empty drug name only moves focus to the name field and shows the keyboard, and nothing is
     * saved.
     */
    public void addItem(View view) {
        int order;
        String timeString;
        if (drugNameView.getText().toString().matches("")) { //drug name
            drugNameView.setFocusable(true);

            drugNameView.requestFocusFromTouch();
            inputManager.showSoftInput(drugNameView, 0);
        } else {
            timeString = unitSpinner.getSelectedItem().toString();

            // For example, forWord " For " and quantity "5" give " For 5".
            String timeEditString = forWord + quantityEdit.getText();

            // Without a quantity, both the unit and the " For n" part are dropped, so the note
            // only gains a trailing space.
            if (quantityEdit.getText().toString().matches("")) {
                timeString = "";
                timeEditString = "";
            }

            // Apostrophes in the name and the note become spaces before either is stored.
            String name = drugNameView.getText().toString().replaceAll("'", " ");
            String note = noteView.getText().toString().replaceAll("'", " ");

            // Both are saved for suggestions before the switch, so this happens for every source,
            // even one that matches no case.
            saveDrug(name, drugStore);
            saveNote(note, noteStore);

            // For example, note "after meals" with " For 5" and unit "days" gives "after meals For
            // 5 days".
            note += timeEditString + " " + timeString;

            String drug_dose = typeSpinner.getSelectedItem().toString();
            if (drug_dose.equals("TYPE")) {
                drug_dose = "";
            }
            // These values are used only by the "fromMainAdd" case; the other cases pass the
            // fields straight to insertRaw.
            ContentValues initialValuesItem = new ContentValues();
            initialValuesItem.put("name", name); //item
            initialValuesItem.put("dose", drug_dose); //type
            initialValuesItem.put("note", note);
            String value = amountEdit.getText().toString();
            initialValuesItem.put("amount", value);

            // A source that matches no case inserts nothing, but the form is still cleared and the
            // device still vibrates below.
            switch (source) {
                case "fromEditAdd":
                    listDb = new FavoritesDatabase(this, "visitDrugsList");
                    listDb.open();
                    // The patient id goes in the last insertRaw argument, where the favorites case
                    // puts the group name.
                    listDb.insertRaw(name, drug_dose, amountEdit.getText().toString(), note, patientId);
                    listDb.close();

                    Snackbar.make(view, getResources().getString(R.string.ok_item_added), Snackbar.LENGTH_SHORT).show();
                    break;

                case "fromMainAdd":

                    dbHelper = new ListStore(this).open();
                    Cursor listed = dbHelper.getAllItems();
                    // The new row gets a position one past the current row count; for example, 3
                    // existing rows give order 4.
                    order = listed.getCount() + 1;
                    listed.close();
                    initialValuesItem.put("COLUMN_ORDER", order);
                    database.insert("List", null, initialValuesItem);

                    Snackbar.make(view, getResources().getString(R.string.ok_item_added), Snackbar.LENGTH_SHORT).show();

                    // Refreshed because saveDrug above may have added the name to drugStore.
                    String countString = "Drugs Database Count " + drugStore.getCount();
                    countView.setText(countString);
                    break;

                case "fromFavAdd":

                    listDb = new FavoritesDatabase(this, "FList");

                    listDb.open();

                    listDb.insertRaw(name, drug_dose, amountEdit.getText().toString(), note, groupEdit.getText().toString());
                    listDb.close();
                    Snackbar.make(view, " Done ✔", Snackbar.LENGTH_SHORT).show();

                    break;

                case "FromTemplateDrugs":

                    listDb = new FavoritesDatabase(this, "templateDrugsTable");
                    listDb.open();
                    listDb.insertRaw(name, drug_dose, amountEdit.getText().toString(), note, patientId);
                    listDb.close();
                    Snackbar.make(view, getResources().getString(R.string.ok_item_added), Snackbar.LENGTH_SHORT).show();

                    break;

            }

            // Feedback and reset run after every add with a non-empty name, so the form is empty
            // for the next drug.
            vibrateFeedback();
            drugNameView.getText().clear();
            noteView.getText().clear();
            quantityEdit.getText().clear();
            drugNameView.setFocusable(true);
            drugNameView.requestFocusFromTouch();
            quantity = 0;
            amountEdit.setText("");
        }
    }

    /**
     * Stops at zero, and reaching zero clears the field instead of showing 0, the same empty state
     * addItem leaves.
     */
    public void decrease(View view) {
        if (quantity > 0) {
            --quantity;
            amountEdit.setText(String.valueOf(quantity));
            if (quantity == 0) {
                amountEdit.setText("");
            }
        }
    }

    /**
     * Has no upper limit. A value typed into amountEdit is not read back into quantity, so the
     * buttons count on from their own last value.
     */
    public void increase(View view) {
        quantity++;
        amountEdit.setText(String.valueOf(quantity));
    }

    public void saveNote(String note, DrugTableHelper db) {
        db.insert(new EscapedText(note));
    }

    public void saveDrug(String name, DrugDatabase db) {
        db.insert(new EscapedText(name));
    }

    /**
     * Each call replaces unitAdapter, so after onCreate it holds the unit spinner's adapter. The
     * selection listener does nothing, because addItem reads getSelectedItem directly.
     */
    public void setupSpinner(Spinner spinner, String[] array) {
        unitAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.item_spinner, array);
        spinner.setAdapter(unitAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });

    }

    void vibrateFeedback() {

        // Gives one 10 ms pulse at the default amplitude.
        Vibrator vib = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drugs);
        setTitle(" ");
        bindViews();

        // Read at the end of onCreate to decide whether an ad is shown.
        accountState = new UtilityActivity().getEncryptedPrefs(this);
        ListStore.ListDbHelper listStore = new ListStore.ListDbHelper(getApplicationContext());
        database = listStore.getWritableDatabase();
        drugStore = new DrugDatabase(this);
        noteStore = new DrugTableHelper(this, "notes");
        prefs = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);

        // Kept in a field so that addItem can show the keyboard when the name is empty.
        inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(drugNameView, 0);
        drugNameView.requestFocusFromTouch();
        String countString = "Drugs Database Records " + drugStore.getCount();
        countView.setText(countString);

        // Each unit falls back to its English word when CustomFieldsActivity has not saved a label
        // for it.
        timeUnits = new String[]{prefs.getString("days", "days"),
                prefs.getString("weeks", "weeks"),
                prefs.getString("months", "months"),
                prefs.getString("years", "years")};

        forWord = prefs.getString("For", " For ");
        Intent intent = getIntent();
        source = intent.getStringExtra("intent");
        patientId = intent.getStringExtra("PID");

        // Only the favorites source shows the group field and fills its suggestions.
        if (Objects.equals(source, "fromFavAdd")) {
            findViewById(R.id.groupTextField).setVisibility(View.VISIBLE);
            ArrayList<String> groupNames = new ArrayList<>();
            FavoritesDatabase favoritesDb = new FavoritesDatabase(this, "FList");
            favoritesDb.open();

            Cursor cursor = favoritesDb.getAllItems();

            // Collects the group column of every FList row, so a group used by several rows is
            // listed once per row.
            final int groupIndex = cursor.getColumnIndex("thegroup");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                final String groupName = cursor.getString(groupIndex);
                try {
                    groupNames.add(groupName);
                } catch (Exception ignored) {
                }
                cursor.moveToNext();
            }

            cursor.close();
            favoritesDb.close();

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,
                    R.layout.item_spinner, R.id.listItem1, groupNames);

            groupEdit.setAdapter(arrayAdapter);

        }

        drugNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Apostrophes become spaces here, as addItem stores names, so the prefix matches
                // the stored text; a new adapter is built on each change.
                suggestedNames = findNames(editable.toString().replaceAll("'", " "), drugStore); // Filter
                nameAdapter = new ArrayAdapter<>(DrugsActivity.this,
                        R.layout.item_spinner, suggestedNames);
                nameAdapter.notifyDataSetChanged();

                drugNameView.setAdapter(nameAdapter);
            }
        });

        noteView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Note lookups remove apostrophes instead of replacing them with spaces.
                suggestedNotes = UtilityActivity.queryNames(editable.toString().replaceAll("'", ""), noteStore); // Filter
                noteAdapter = new ArrayAdapter<>(DrugsActivity.this,
                        R.layout.item_spinner, suggestedNotes);
                noteAdapter.notifyDataSetChanged();

                noteView.setAdapter(noteAdapter);
            }
        });

        // Must follow the timeUnits read above, because the unit spinner shows that array.
        setupSpinner(typeSpinner, drugTypes);
        setupSpinner(unitSpinner, timeUnits);

        // Any other value of "n", including a missing key, loads an ad.
        if (accountState.getString("n", "").equals("Premium Account")) {
            adView.setVisibility(View.GONE);
        } else {
            // The initialization callback does nothing, and the ad request is sent right after
            // without waiting for it.
            MobileAds.initialize(this, status -> onAdsInitialized(status));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }
}
