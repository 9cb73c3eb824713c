/*
 * Shows the FList favorites in a list with a text filter and tag chips, and copies a tapped
 * favorite into the table chosen by the "intent" extra. onCreate seeds two favorites when FList is
 * empty, opens the favorites and ListStore databases, wires the list, add button and tag toggle,
 * then calls Refresh. Refresh requeries FList, builds a new SimpleCursorAdapter and rebuilds the
 * chips from the thegroup column; onRestart runs it again so rows changed in DrugsActivity or
 * EditDrugDialog appear. Typing and chip changes filter the adapter by swapping its
 * FilterQueryProvider between name and group searches on favTable.
 */
package com.jalnelor.wasfa.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.ToggleButton;

import app.drugs.FavoritesDatabase;
import app.drugs.ListStore;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.jalnelor.wasfa.R;

import java.util.Set;
import java.util.TreeSet;

public class FavActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Store on FList, kept open for the list cursor and every filter query.
     */
    FavoritesDatabase favTable;
    /**
     * Helper database that receives rows for visitDrugsList and templateDrugsTable.
     */
    SQLiteDatabase favDatabase;
    /**
     * Cursor behind favAdapter; each Refresh closes it and puts a new one in its place.
     */
    Cursor favCursor;
    ChipGroup groupChips;
    /**
     * ListStore's database, which receives rows for the fromMainAddFav source.
     */
    SQLiteDatabase drugsDatabase;
    EditText filterEt;
    FloatingActionButton addFavFab;
    /**
     * sourceIntent picks the target table in addFromFavorite; patientId is written into the
     * thegroup column of the copied row.
     */
    private String sourceIntent, patientId;
    /**
     * Last text used to filter, from a chip or the filter box.
     */
    String selectedGroup;
    SimpleCursorAdapter favAdapter;
    ListView favList;
    Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // open returns the store itself, which lets the call chain.
        favTable = new FavoritesDatabase( this, "FList" ).open();
        Cursor seedCheck = favTable.getAllItems();
        // Only an empty FList gets the two sample rows, so later launches keep what the user
        // stored.
        if (seedCheck.getCount() < 1) {

            favTable.insertIfAbsent("ASPIRIN ADULT 300mg", "Tab", "1",  " 1-1-1 After meal", "sniffles");
            favTable.insertIfAbsent("paracetamol 500mg", "Tab", "2",  " 1-1-1 After meal", "cold");
        }
        seedCheck.close();
        setContentView( R.layout.activity_fav );
        setTitle( "" );

        addFavFab = (FloatingActionButton) findViewById( R.id.addNewFavDrug );
        ListStore.ListDbHelper drugsDb = new ListStore.ListDbHelper( getApplicationContext() );
        drugsDatabase = drugsDb.getWritableDatabase();
        addFavFab.setOnClickListener( this::openAddDrug );

        FavoritesDatabase.FavoritesOpenHelper dbHelper = new FavoritesDatabase.FavoritesOpenHelper( getApplicationContext() );
        favDatabase = dbHelper.getWritableDatabase();
        dbHelper.onCreate( favDatabase );
        // This first cursor exists so that Refresh has one to close.
        favCursor = favTable.getAllItems();

        filterEt = (EditText) findViewById( R.id.filterET );
        groupChips = (ChipGroup) findViewById( R.id.chipGroup );
        favList = (ListView) findViewById( R.id.FavList );
        // When the "intent" extra is missing sourceIntent is null, and a tap then throws
        // NullPointerException at the switch in addFromFavorite.
        try {
            intent = getIntent();
            sourceIntent = intent.getStringExtra( "intent" );
            patientId = intent.getStringExtra( "PID" );
        } catch (Exception ignored) {
            sourceIntent = "";
        }

        // A tap copies the favorite; a long press opens it for editing.
        favList.setOnItemClickListener( this::addFromFavorite );
        favList.setOnItemLongClickListener( this::openEditFav );

        bindTagsToggle();

        // Refresh ignores its view, so null is accepted.
        Refresh( null );

    }

    /**
     * Back from DrugsActivity or EditDrugDialog: shows what they stored or changed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Refresh( null );
    }


    private void openAddDrug(View view) {

        // DrugsActivity is told the request came from here; whatever it adds shows up through
        // onRestart.
        intent = new Intent( this, DrugsActivity.class );
        intent.putExtra( "intent", "fromFavAdd" );
        startActivity( intent );

    }

    /**
     * Reads name, dose, note and amount from the tapped row and inserts them into the table that
     * matches sourceIntent.
     */
    private void addFromFavorite(AdapterView<?> parent, View view, int position, long id) {
        Cursor selectedDrug = (Cursor) parent.getItemAtPosition( position );
        String drugName = selectedDrug.getString( selectedDrug.getColumnIndexOrThrow( "name" ) );
        String drugDose= selectedDrug.getString( selectedDrug.getColumnIndexOrThrow( "dose" ) );
        String drugNote= selectedDrug.getString( selectedDrug.getColumnIndexOrThrow( "note" ) );
        String drugAmount = selectedDrug.getString( selectedDrug.getColumnIndexOrThrow( "amount" ) );
        ContentValues selectedValues = new ContentValues();
        selectedValues.put( "name", drugName );
        selectedValues.put( "dose", drugDose );
        selectedValues.put( "note", drugNote );
        selectedValues.put( "amount", drugAmount );

        switch (sourceIntent) {

            case "AddFav":
                // PID is stored in thegroup, which ties the copied row to that parent.
                selectedValues.put( "thegroup", patientId );

                favDatabase.insert( "visitDrugsList", null, selectedValues );
                break;
            case "FromTemplateDrugs":
                selectedValues.put( "thegroup", patientId );
                favDatabase.insert( "templateDrugsTable", null, selectedValues );
                break;
            case "fromMainAddFav":

                // The List table row gets no thegroup value.
                drugsDatabase.insert( "List", null, selectedValues );

                break;
        }
        // Shows for every source, including one that matches no case and inserted nothing.
        Snackbar.make( view, getResources().getString( R.string.ok_item_added ), Snackbar.LENGTH_SHORT ).show();
    }

    /**
     * Returning true consumes the long press, so the tap handler does not copy the drug as well.
     * Order and PID are not sent, so the edit screen shows an empty order.
     */
    private boolean openEditFav(AdapterView<?> parent, View itemClicked, int position, long id) {
        Cursor selectedDrug = (Cursor) parent.getItemAtPosition( position );

        String drugId = selectedDrug.getString( selectedDrug.getColumnIndexOrThrow( "_id" ) );
        String drugName = selectedDrug.getString( selectedDrug.getColumnIndexOrThrow( "name" ) );
        String drugAmount = selectedDrug.getString( selectedDrug.getColumnIndexOrThrow( "amount" ) );
        String drugNote = selectedDrug.getString( selectedDrug.getColumnIndexOrThrow( "note" ) );
        String drugGroup = selectedDrug.getString( selectedDrug.getColumnIndexOrThrow( "thegroup" ) );
        String drugDose = selectedDrug.getString( selectedDrug.getColumnIndexOrThrow( "dose" ) );

        Intent intent = new Intent( this, EditDrugDialog.class );
        intent.putExtra( "intent", "favACtivity" );
        intent.putExtra( "ID", drugId );
        intent.putExtra( "NAME", drugName );
        intent.putExtra( "AMOUNT", drugAmount );
        intent.putExtra( "NOTE", drugNote );
        intent.putExtra( "GROUP", drugGroup );
        intent.putExtra( "DOSE", drugDose );
        vibrate();
        startActivity( intent );
        return true;
    }

    /**
     * bind show tags button with child group
     */
    private void bindTagsToggle() {

        findViewById( R.id.showHideTagsBtn ).setOnClickListener( this::toggleTags );

    }


    /**
     * Case-insensitive substring match: typing "CO" keeps a cold chip and hides sniffles; empty
     * text keeps every chip, since any string contains "".
     */
    private void filterChipsByText(String myText) {

        for (int i = 0; i < groupChips.getChildCount(); i++) {
            Chip chip = (Chip) groupChips.getChildAt( i );
            String tag = chip.getText().toString();
            if (tag.toLowerCase().contains(myText.toLowerCase())) {

                chip.setVisibility( View.VISIBLE );
            } else {
                chip.setVisibility( View.GONE );
            }

        }

    }

    /**
     * Default text query: the typed text goes to searchByGroup twice with the column name "name";
     * FavoritesDatabase decides which columns it matches.
     */
    private Cursor findByName(CharSequence chipText) {

        return favTable.searchByGroup( chipText.toString(), chipText.toString(), "name" );
    }

    /**
     * Matches the chip text against the thegroup column through searchByField.
     */
    private Cursor findByGroup(CharSequence chipText) {

        return favTable.searchByField( chipText.toString(), "thegroup" );
    }

    private Cursor findByGroupFilter(CharSequence chipText) {

        return favTable.searchByField( chipText.toString(), "thegroup" );
    }

    private Cursor findByNameFilter(CharSequence chipText) {

        return favTable.searchByGroup( chipText.toString(), chipText.toString(), "name" );
    }

    /**
     * @param chip         this is current tag that user clicked
     * @param buttonView   this is the express for button item
     * @param isChecked    this is for know if chip is on or off (true : checked, false : uncheck)
     */
    private void onChipChecked(Chip chip,CompoundButton buttonView, boolean isChecked) {

        // The adapter is filtered by the chip's group first, whatever the new state.
        selectedGroup = chip.getText().toString();
        favAdapter.setFilterQueryProvider( this::findByGroup );
        favAdapter.getFilter().filter( selectedGroup );


        // Filter.filter drops requests that have not yet run, so the call above is usually
        // replaced by this one.
        if (isChecked) {

            favAdapter.setFilterQueryProvider( this::findByGroupFilter );
            favAdapter.getFilter().filter( selectedGroup );

        } else {
            // Unchecking restores name filtering with empty text, which shows all rows. After
            // checking, the group provider stays in place, so text typed later is matched against
            // thegroup until a chip is unchecked or Refresh resets the provider.
            favAdapter.setFilterQueryProvider( this::findByNameFilter );
            favAdapter.getFilter().filter( "" );
        }
    }


    /**
     * hide chip group after the animate animation finished
     */
    private void hideChipGroup() {

        vibrate();
        findViewById( R.id.chipGroup ).setVisibility( View.GONE );

    }

    /**
     * Toggle (show/hide) tag chip group
     * @param v the clicked show/hide tags button
     */
    private void toggleTags(View v) {

        // The toggle has already flipped when this runs, so checked means the chips should appear.
        boolean isShown = ((ToggleButton) findViewById( R.id.showHideTagsBtn )).isChecked();

        if (isShown) {

            findViewById( R.id.chipGroup ).setVisibility( View.VISIBLE );
            Animation tagAppearAnimation = AnimationUtils.loadAnimation( getApplicationContext(),
                    R.anim.zoom_in );

            findViewById( R.id.chipGroup ).startAnimation( tagAppearAnimation );

        } else {
            Animation tagDisappearAnimation = AnimationUtils.loadAnimation( getApplicationContext(),
                    R.anim.zoom_out );

            findViewById( R.id.chipGroup ).startAnimation( tagDisappearAnimation );
            Handler handler = new Handler( Looper.getMainLooper() );
            // The group is hidden 100 ms later on the main thread, giving the zoom_out animation
            // time to play before it disappears.
            handler.postDelayed( this::hideChipGroup, 100 );
        }
    }


    void vibrate() {

        Vibrator v = (Vibrator) getApplicationContext().getSystemService( VIBRATOR_SERVICE );
        // A single 30 ms buzz at the default strength; VibrationEffect needs API level 26 or
        // higher.
        v.vibrate( VibrationEffect.createOneShot( 30, VibrationEffect.DEFAULT_AMPLITUDE ) );
    }

    public void Refresh(View view) {

        // Reopens the store before the query, since this also runs from onRestart.
        favTable.open();

        // Closes the old cursor before swapping in the new one, and a new adapter is built on it.
        favCursor.close();
        favCursor = favTable.getAllItems();

        int[] to = new int[]{R.id.textview_name_item,
                R.id.dose_textView,
                R.id.textview_amount_item,
                R.id.textview_note,
                R.id.groupTv};
        String[] from = new String[]{"name",
                "dose",
                "amount",
                "note",
                "thegroup"};

        favAdapter = new SimpleCursorAdapter( this,
                R.layout.item_fav, favCursor, from, to, 0 );

        favList.setAdapter( favAdapter );


        // Each change filters the list with the whole text and hides the chips that do not contain
        // it.
        filterEt.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                selectedGroup = s.toString();
                favAdapter.getFilter().filter( selectedGroup );

                filterChipsByText( selectedGroup );

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        } );

        // Text filtering starts with the name search; onChipChecked may swap it later.
        favAdapter.setFilterQueryProvider( this::findByName );


        // The TreeSet sorts and removes duplicate tags: groups "cold / flu" and "cold" yield the
        // chips cold and flu, in that order.
        Set<String> set = new TreeSet<>();


        for (int i = 0; i < favCursor.getCount(); i++) {
            favCursor.moveToPosition( i );
            String thegroup = favCursor.getString( favCursor.getColumnIndex( "thegroup" ) );
            // Rows with a null group add no tag.
            if (thegroup != null) {
                String[] tagsList = thegroup.split( "/" );

                for (String tag : tagsList)
                    set.add( tag.trim() );
            }

            Log.i("TAG", "group: "+thegroup);
        }

        LayoutInflater inflater = LayoutInflater.from( this );
        // Old chips are removed first, so each Refresh leaves one chip per tag.
        groupChips.removeAllViews();
        for (String s : set) {
            Chip chip = (Chip) inflater.inflate( R.layout.chip_item, null, false );
            // An empty tag, such as the middle piece of "a//b", is inflated but never added to the
            // group.
            if(!s.matches( "" )) {
                chip.setText( s );
                groupChips.addView( chip );
                Log.i( "TAG", "chip: "+ s );
            }
            chip.setOnCheckedChangeListener((buttonView, isChecked) -> onChipChecked( chip,buttonView, isChecked ));
        }

    }

}
