/*
 * Lists saved favorite drugs, lets the user copy one into the patient Rx list with a tap or edit
 * it with a long press, and filters the list by typed name or by group chips. onCreate opens both
 * databases, wires the list listeners and builds one chip per distinct group. onResume reloads the
 * favorites cursor, builds the adapter and attaches the text filter and the default name-search
 * provider. Chip and text filters read the adapter field that onResume sets. Each chip change
 * replaces the adapter's query provider, so typed text afterwards searches whatever field the last
 * chip event chose.
 */
package com.jalnelor.wasfa.a;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.jalnelor.wasfa.R;
import app.drugs.FavoritesDatabase;
import app.drugs.ListStore;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class FavActivity extends AppCompatActivity {

ArrayList<String>groups;
Cursor cursor;
ListView favList;
SimpleCursorAdapter adapter;
EditText filterEditText;
String filterText;
ChipGroup chipGroup;
FavoritesDatabase favDatabase;
SQLiteDatabase rxDatabase;
SQLiteDatabase favDatabaseHelperDb;
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_fav);
        setTitle("");

// Tapped favorites are inserted into this writable database's "List" table, which backs the
// patient Rx list.
rxDatabase =new ListStore.ListDbHelper(this.getApplicationContext()).getWritableDatabase();
favDatabase = new FavoritesDatabase(this, "FList");
favDatabase.open();
FavoritesDatabase.FavoritesOpenHelper favDatabaseHelper = new FavoritesDatabase.FavoritesOpenHelper(this.getApplicationContext());
favDatabaseHelperDb = favDatabaseHelper.getWritableDatabase();
favDatabaseHelper.onCreate(favDatabaseHelperDb);
cursor = favDatabase.getAllItems();
// ########## THE LIST #################
filterEditText =findViewById(R.id.filterET);
chipGroup =findViewById(R.id.chipGroup);
favList=(ListView) findViewById(R.id.FavList);
// A tap copies name, dose, note and amount from the selected row into a new "List" row; the
// favorite's _id and group are not copied, and the favorite itself is left unchanged.
favList.setOnItemClickListener((parent, view, position, id) -> {
Cursor selectedDrug =(Cursor)parent.getItemAtPosition(position);
String   drugId =selectedDrug.getString(selectedDrug.getColumnIndexOrThrow("_id"));
String   drugName =selectedDrug.getString(selectedDrug.getColumnIndexOrThrow("name"));
String   drugDose =selectedDrug.getString(selectedDrug.getColumnIndexOrThrow("dose"));
String   drugNote =selectedDrug.getString(selectedDrug.getColumnIndexOrThrow("note"));
String   drugAmount =selectedDrug.getString(selectedDrug.getColumnIndexOrThrow("amount"));
ContentValues values = new ContentValues();
values.put("name", drugName);
values.put("dose", drugDose);
values.put("note", drugNote);
values.put("amount", drugAmount);
rxDatabase.insert("List",null,values);
        Snackbar.make(  view   , " \u2714 OK item Added to patient Rx", BaseTransientBottomBar.LENGTH_SHORT).show();
});
// Passes all six fields as string extras to EditDrugDialog, with the "intent" extra naming this
// screen as the caller; returning true consumes the long press so the tap handler above does not
// also run.
favList.setOnItemLongClickListener((parent, view, position, id) -> {
Cursor selectedDrug =(Cursor)parent.getItemAtPosition(position);
String   drugId =selectedDrug.getString(selectedDrug.getColumnIndexOrThrow("_id"));
String   drugName =selectedDrug.getString(selectedDrug.getColumnIndexOrThrow("name"));
String   drugAmount =selectedDrug.getString(selectedDrug.getColumnIndexOrThrow("amount"));
String   drugNote =selectedDrug.getString(selectedDrug.getColumnIndexOrThrow("note"));
String   drugGroup =selectedDrug.getString(selectedDrug.getColumnIndexOrThrow("thegroup"));
String   dose =selectedDrug.getString(selectedDrug.getColumnIndexOrThrow("dose"));
Intent editfavIntent = new Intent(FavActivity.this, EditDrugDialog.class);
editfavIntent.putExtra("intent", "favACtivity");
editfavIntent.putExtra("ID", drugId);
editfavIntent.putExtra("NAME", drugName);
editfavIntent.putExtra("AMOUNT", drugAmount);
editfavIntent.putExtra("NOTE", drugNote);
editfavIntent.putExtra("GROUP", drugGroup);
editfavIntent.putExtra("DOSE", dose);
vibrate();
startActivity(editfavIntent);
return true;
});
// #############   the groups chips #############
groups= new ArrayList<>();
// Collects the group of every favorite row and skips nulls; duplicates survive here and are
// removed by the LinkedHashSet below, which keeps first-seen order, so groups "A", "B", "A" give
// chips A then B.
for (int i = 0; i<cursor.getCount(); i++){
cursor.moveToPosition(i);
int groupIndex = cursor.getColumnIndex("thegroup");
String group =cursor.getString(groupIndex);
if(group != null){
groups.add(group);
}
Log.i("TAG", "group: "+group);
}
Set<String> setString = new LinkedHashSet(groups);
LayoutInflater layoutInf = LayoutInflater.from(this);
for (String chipText : setString) {
Chip chip = (Chip) layoutInf.inflate(R.layout.chip_item, null, false);
// A chip whose group name is empty gets no text and is never added to the chip group, so it never
// appears even though it still receives a listener.
if (chipText.matches(""))
{}
else
{
chip.setText(chipText);
chipGroup.addView(chip);
Log.i("TAG", "chip: "+chipText);}
chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
@Override
public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
// Checking a chip filters on the "thegroup" field using the chip's text; unchecking installs a
// provider with a null field and filters with an empty string. The adapter used here is created in
// onResume, which runs after onCreate and before any chip can be tapped.
filterText=chip.getText().toString();
Filter filter = adapter.getFilter();
if(isChecked) {
adapter.setFilterQueryProvider(new FilterQueryProvider() {
@Override
public Cursor runQuery(CharSequence searchstring) {
return favDatabase.searchByField(searchstring.toString(), "thegroup");
}
});
filter.filter(filterText);
}
else{
adapter.setFilterQueryProvider(new FilterQueryProvider() {
@Override
public Cursor runQuery(CharSequence searchstring) {
return favDatabase.searchByField(searchstring.toString(), null);
}
});
filter.filter("");
}
}
});}
}
@Override
protected void onResume() {
super.onResume();
// Reopening and requerying on every resume lets changes made in EditDrugDialog appear when the
// user returns, and a new adapter is built around the fresh cursor.
favDatabase.open();
favDatabaseHelperDb = new FavoritesDatabase.FavoritesOpenHelper(this.getApplicationContext()).getWritableDatabase();
cursor = favDatabase.getAllItems();
// ########## THE LIST #################
int[] index = new int[]{R.id.textview_name_item, R.id.dose_textView, R.id.textview_amount_item, R.id.textview_note, R.id.groupTv};
String[] columns = new String[]{"name", "dose", "amount", "note", "thegroup"};
adapter = new SimpleCursorAdapter(this,
R.layout.fav_item,
cursor,
columns,
index,
0
);
favList.setAdapter(adapter);
// With no favorites, shows the hint dialog and replaces the list with the empty-state text.
if (adapter.getCount() == 0){
showNoteDialog();
((TextView) findViewById(R.id.nofavTv)).setVisibility(View.VISIBLE);
favList.setVisibility(View.GONE);
}
filterEditText.addTextChangedListener(new TextWatcher() {
@Override
public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
}
@Override
public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
filterText=charSequence.toString();
// Each keystroke filters again with the whole current text, not just the added character.
adapter.getFilter().filter(filterText);
}
@Override
public void afterTextChanged(Editable editable) {
}
});
// Default provider searches the name column; it stays in effect until a chip change replaces it.
adapter.setFilterQueryProvider(new FilterQueryProvider() {
@Override
public Cursor runQuery(CharSequence searchstring) {
return favDatabase.searchByField(searchstring.toString(), "name");
}
});
}
void vibrate(){
Vibrator vibrator = (Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
// API 26 and later take a VibrationEffect; older versions use the millisecond overload. Both give
// the same 30 ms pulse.
if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
} else vibrator.vibrate(30);}

private void showNoteDialog() {
    com.crowdfire.cfalertdialog.CFAlertDialog.Builder dialog = new com.crowdfire.cfalertdialog.CFAlertDialog.Builder(this);
    dialog.setDialogStyle(com.crowdfire.cfalertdialog.CFAlertDialog.CFAlertStyle.NOTIFICATION);
    dialog.setTitle("NOTE");
    dialog.setMessage("You Can Add Frequented Drugs you use Here\ngo Back to Rx Items and tap an item then tap \u2729 button");
    // The single button only dismisses the dialog, so the hint changes no data.
    dialog.addButton("OK Got it !", -1, -1, com.crowdfire.cfalertdialog.CFAlertDialog.CFAlertActionStyle.POSITIVE, com.crowdfire.cfalertdialog.CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (d, which) -> {
        d.dismiss();});
    dialog.show();
}
}
