/*
 * Lists saved templates from a local template database in a searchable list and opens the template
 * editor for a new or chosen record. On first start it seeds one sample template and a few drug
 * rows. On every resume it loads a banner ad and rebuilds the tag chips. Non-premium users with
 * more than five rows get an upgrade dialog instead of clickable rows. The tag chips come from the
 * most frequent words in the template notes. Typing in the search field and checking a chip both
 * filter the same cursor adapter by swapping its filter query provider before or after calling
 * filter.
 */
package com.jalnelor.wasfa.Templates;

import templatedb.TemplateDatabase;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import androidx.appcompat.app.AppCompatActivity;

import app.drugs.FavoritesDatabase;

import com.crowdfire.cfalertdialog.CFAlertDialog;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.UtilityActivity;

import com.google.android.gms.ads.AdRequest;

import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;


public class TemplatesRecordsActivity extends AppCompatActivity {
    /**
     * Set only when a row is clicked, so when onCreate builds the list it is still 0 and the list
     * starts at the top.
     */
    private int selectedPosition;

    TemplateDatabase templateDatabase;
    SimpleCursorAdapter cursorAdapter;
    /**
     * The adapter's first cursor; later filter results replace it inside the adapter, not in this
     * field.
     */
    Cursor cursor;

    FloatingActionButton addButton;
    EditText searchField;
    SharedPreferences prefs;
    AdView adView;
    ListView listView;
    ChipGroup tagGroup;

    /**
     * Read once from the launching intent and passed unchanged to every EditTemplates launch.
     */
    String intentType, parentId;
    /**
     * Encrypted preferences whose "n" value decides whether ads and the record-limit dialog apply.
     */
    SharedPreferences settings;


  /**
   * When checked, shows the chip group and zooms it in; otherwise zooms it out and hides it 100 ms
   * later.
   */
  private void toggleTagsVisibility(View view) {
      ToggleButton button = (ToggleButton) findViewById(R.id.showHideTagsBtn);
      if (button.isChecked()) {
        findViewById(R.id.chipGroup).setVisibility(View.VISIBLE);
        Animation zoomAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        findViewById(R.id.chipGroup).startAnimation(zoomAnimation);

      } else {
        Animation zoomAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        findViewById(R.id.chipGroup).startAnimation(zoomAnimation);
          // Delaying the hide lets the zoom-out start on a visible group before it becomes GONE.
          new Handler(Looper.getMainLooper()).postDelayed(() -> {
              hideTagChips();
          }, 100);
      }
  }

  /**
   * Sorts counts in descending order: for a=3 and b=5, 5.compareTo(3) is positive, so b comes
   * first.
   */
  private static int compareByCountDesc(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
    return b.getValue().compareTo(a.getValue());
  }

  /**
   * Sends no ID extra, unlike onRecordClicked, and uses startActivity, so onActivityResult never
   * runs for a new template.
   */
  private void openNewTemplate(View view) {
    Intent intent = new Intent(this, EditTemplates.class);
    intent.putExtra("INTENT", intentType);
    intent.putExtra("PID", parentId);
    startActivity(intent);
  }
    private void sendMailToDeveloper(View view) {
        new UtilityActivity().sendEmail(this, " Dear RxEasy Developer");

    }

    private void sendWhatsAppToDeveloper(View view) {
        new UtilityActivity().shareViaWhatsApp(this, " Hi...");
    }
    /**
     * Builds a separate contact alert whose header holds the mail and WhatsApp buttons, then
     * dismisses the dialog that launched it.
     */
    private void showContactDialog(DialogInterface dialog, int which) {
        View view = getLayoutInflater().inflate(R.layout.custom_cf_contact_layout, findViewById(R.id.containerLay), false);
        view.findViewById(R.id.mailBtn).setOnClickListener(v -> sendMailToDeveloper(v));
        view.findViewById(R.id.whatsBtn).setOnClickListener(v -> sendWhatsAppToDeveloper(v));

        new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setHeaderView(view)
                .show();
        dialog.dismiss();
    }
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

  /**
   * Reads _id, name and note from the clicked row; getColumnIndexOrThrow throws if the cursor
   * lacks one of these columns.
   */
  private void onRecordClicked(AdapterView<?> parent, View view,
      int position, long id) {

    Cursor cursor = (Cursor) parent.getItemAtPosition(position);
    String rowId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));

    String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
    String note = cursor.getString(cursor.getColumnIndexOrThrow("note"));

    Intent editIntent = new Intent(this,
        EditTemplates.class);

    editIntent.putExtra("ID", rowId);
    editIntent.putExtra("NAME", name);
    editIntent.putExtra("NOTE", note);
    editIntent.putExtra("INTENT", intentType);
    editIntent.putExtra("PID", parentId);
    selectedPosition = position;
    // Request code 1 is sent, but onActivityResult never checks it.
    startActivityForResult(editIntent, 1);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any OK result, whatever the request, closes this list through the back action.
    if (resultCode == RESULT_OK) {
      onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Opened before anything else because the seed check, list and tags all read from it.
    templateDatabase = new TemplateDatabase(this, "TList").open();
    Cursor templates = templateDatabase.getAllTemplates();
    // Seeds only when the template table is empty; seedDrugTable then runs its own emptiness
    // check.
    if (templates.getCount() < 1) {
      templateDatabase.insertTemplate("Flu Template","fever,cough,sore throat,runny or stuffy nose,muscle or body aches,headaches,fatigue (tiredness)");
      seedDrugTable();
    }
    // This cursor only serves the count, so it is closed here; the list gets its own cursor.
    templates.close();

    setContentView(R.layout.activity_templates_records);
    this.findViewById(R.id.mainLayout)
        .requestFocus();
    prefs = getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

    settings = new UtilityActivity().getEncryptedPrefs(this);
    setContentView(R.layout.activity_templates_records);

    addButton = findViewById(R.id.floatingActionButton3);
    searchField = (EditText) findViewById(R.id.searchTempField);

    Intent intent = getIntent();
    intentType = intent.getStringExtra("INTENT");
    parentId = intent.getStringExtra("PID");
    listView = (ListView) findViewById(R.id.listView1);
    tagGroup = findViewById(R.id.chipGroup);

    addButton.setOnClickListener(v -> openNewTemplate(v));
    // Must come after listView and templateDatabase are assigned, since it reads both.
    setUpListView(null);
    setupSearchWatcher();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // changeCursor closes the list's current cursor, the first one or the last filter result.
    cursorAdapter.changeCursor(null);
    // Closed after the adapter releases its cursor.
    templateDatabase.database.close();
  }

  @Override
  protected void onResume() {
    super.onResume();
    setupAds();

    // The count comes from the adapter, so an active filter changes it. In the dialog branch no
    // click listener is attached, so rows stay unclickable unless an earlier resume already set
    // one.
    if (listView.getAdapter().getCount() > 5 && !settings.getString("n", "").equals("Premium Account")) {
          CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this)
          .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
          .setTitle("More than 5 Records\n" + getResources().getString(R.string.you_need_premium))
          .setMessage(getResources().getString(R.string.not_work_with_trail) + "\n" + getResources().getString(R.string.premuim_benefts));
          builder.addButton("Contact Developer", -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) ->  showContactDialog(dialog, which));
          builder.addButton("Cancel", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) ->  dismissDialog(dialog, which));
          builder.show();

    } else {
        listView.setOnItemClickListener((parent, view, position, id) -> onRecordClicked(parent, view, position, id));
    }
      // Rebuilt on each resume so note edits made in the editor show up as tags; showTagChips
      // clears the old chips first.
      showTagChips();
      setupTagToggle();
  }

  /**
   * SimpleCursorAdapter matches each column in from to the view at the same index in toViews, and
   * it needs an _id column in the cursor.
   */
  public void setUpListView(View view) {

    int[] toViews = {R.id.txtname,
        R.id.txtnumber,
        R.id.noteText};

    String[] from = {"name", "TIMESTAMP", "note"};

    cursor = templateDatabase.getAllTemplates();

    // Flag 0 registers no content observer, so the list changes only through filtering or a new
    // cursor.
    cursorAdapter = new SimpleCursorAdapter(
        this, R.layout.item_template,
        cursor, from, toViews, 0);
    listView.setAdapter(cursorAdapter);

    listView.setSelection(selectedPosition);
  }

  /**
   * Opens the drug table, inserts four rows when group "1" has none, then closes both the cursor
   * and the table.
   */
  void seedDrugTable() {
    FavoritesDatabase drugTable = new FavoritesDatabase(this, "templateDrugsTable").open();
    Cursor seeded = drugTable.getByGroup("1");
    if (seeded.getCount() < 1) {
      drugTable.insertRaw("Adol","Tab","1", " 1-1-1 After meal", "1");
      drugTable.insertRaw("Sudafed","Tab","1", " 1-1-1 After meal", "1");
      drugTable.insertRaw("Zicam Sinus Relief","Cap","1", " 1-1-1 After meal", "1");
      drugTable.insertRaw("Robitussin","Syrup","1", " 1-1-1 After meal", "1");
    }
    seeded.close();
    drugTable.close();
  }

    /**
     * The initialization status is not used.
     */
    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    /**
     * Runs on every resume. Premium users get the banner hidden; for everyone else any exception
     * from initialization or loading is swallowed, so ad failures never reach the activity.
     */
    private void setupAds() {
        adView = (AdView) findViewById(R.id.adView2);
        if (settings.getString("n", "").equals("Premium Account")) {
            adView.setVisibility(View.GONE);

        } else {
            try {
                MobileAds.initialize(this,  initializationStatus -> onAdsInitialized(initializationStatus));
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } catch (Exception e) {
            }
        }
    }

    private void setupSearchWatcher() {
        // The keystroke is filtered in onTextChanged with whatever provider is currently set;
        // afterTextChanged then installs the text-search provider for later filtering.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cursorAdapter.getFilter().filter(s.toString());
                // Hides the chips whose text does not contain the typed text.
                filterTagChips(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                cursorAdapter.setFilterQueryProvider(constraint -> searchTypedText(constraint));
            }

            private Cursor searchTypedText(CharSequence part) {
                return templateDatabase.searchTemplates(part.toString());
            }
        });
    }

    /**
     * Ignores its argument and returns every template; onTagChecked installs it when a chip is
     * unchecked.
     */
    private Cursor listAllTemplates(CharSequence part) {
        return templateDatabase.getAllTemplates();
    }

    /**
     * Runs the same search query as searchTemplates.
     */
    private Cursor searchTemplatesByTag(CharSequence part) {
        return templateDatabase.searchTemplates(part.toString());
    }

    private Cursor searchTemplates(CharSequence part) {
        return templateDatabase.searchTemplates(part.toString());
    }

    /**
     * Chip text has the form word-count, so splitting on "-" gives the word: "fever-3" becomes
     * "fever", and "run-down-2" becomes "run". The word is always filtered once. Checking filters
     * again with the tag provider; unchecking only installs listAllTemplates for the next filter
     * call.
     */
    private void onTagChecked(String tagText, CompoundButton buttonView, boolean isChecked) {
        String[] tags = tagText.split("-");
        cursorAdapter.setFilterQueryProvider(constraint -> searchTemplates(constraint));
        cursorAdapter.getFilter().filter(tags[0]);
        if (isChecked) {
            cursorAdapter.setFilterQueryProvider(constraint -> searchTemplatesByTag(constraint));
            cursorAdapter.getFilter().filter(tags[0]);
        } else {
            cursorAdapter.setFilterQueryProvider(constraint -> listAllTemplates(constraint));
        }
    }


    /**
     * Clears the group before adding chips, so repeated resumes do not stack duplicates. Each
     * listener keeps its own tagText.
     */
    private void showTagChips() {
        String tags = buildTopTags(templateDatabase);
        LayoutInflater inflater = LayoutInflater.from(this);
        tagGroup.removeAllViews();
        if (!tags.isEmpty()) {
            String[] pieces = tags.split(",");
            for (String piece : pieces) {
                String tagText =  piece.trim();
                Chip chip = (Chip) inflater.inflate(R.layout.chip_item, null, false);
                // Every piece gets a listener, but only chips with non-empty text are added to the
                // group.
                if (!tagText.isEmpty()) {
                    chip.setText(tagText);
                    tagGroup.addView(chip);
                    Log.i("TAG", "chip: " + tagText );

                }

                chip.setOnCheckedChangeListener((buttonView, isChecked) -> onTagChecked(tagText, buttonView, isChecked));
            }
        }

    }

    private void setupTagToggle() {
        findViewById(R.id.showHideTagsBtn).setOnClickListener(view -> toggleTagsVisibility(view));
    }
    /**
     * Matching is case-insensitive and includes the count suffix, so the query "3" keeps "fever-3"
     * visible; an empty query matches every chip.
     */
    private void filterTagChips(String query) {
        for (int i = 0; i < tagGroup.getChildCount(); i++) {
            Chip chip = (Chip) tagGroup.getChildAt(i);
            String chipText = chip.getText().toString().toLowerCase();

            // Check if the chip text contains the query (search keyword)
            if (chipText.contains(query.toLowerCase())) {
                chip.setVisibility(View.VISIBLE); // Show chip if it matches the query
            } else {
                chip.setVisibility(View.GONE); // Hide chip if it doesn't match the query
            }
        }
    }
    private void hideTagChips() {
        findViewById(R.id.chipGroup).setVisibility(View.GONE);
    }

    // Returns up to 50 of the most frequent note words as "word-count", comma separated.
    public String buildTopTags(TemplateDatabase templateDb) {
        StringBuilder tagsBuilder = new StringBuilder();

        // Calls open on the database before running the raw query.
        templateDb.open();
        Cursor cursor = templateDb.database.rawQuery("SELECT note FROM " + TemplateDatabase.TABLE_NAME, null);

        // With no rows the builder stays empty, so the method returns an empty string and no chips
        // are shown.
        if (cursor.moveToFirst()) {
            Set<String> stopWords = new HashSet<>();
            stopWords.add("on");
            stopWords.add("of");
            stopWords.add("the");
            stopWords.add("or");
            stopWords.add("for");
            stopWords.add("in");
            stopWords.add("a");
            stopWords.add("with");
            stopWords.add("is");
            Map<String, Integer> termCount = new HashMap<>();
            do {
                String note = cursor.getString(cursor.getColumnIndex("note"));
                // Splitting only on whitespace keeps commas inside terms: the seeded note gives
                // terms such as "fever,cough,sore" and "throat,runny", which showTagChips later
                // splits on commas.
                String[] terms = note.split("\\s+");
                for (String term : terms) {
                    // Stop words are checked in lowercase, but counts use the original case, so
                    // "Fever" and "fever" are counted separately.
                    if (!stopWords.contains(term.toLowerCase())) {
                        termCount.put(term, termCount.getOrDefault(term, 0) + 1);
                    }
                }
            } while (cursor.moveToNext());

            List<Map.Entry<String, Integer>> sortedTerms = new ArrayList<>(termCount.entrySet());
            // List.sort is stable, so terms with equal counts keep the HashMap's iteration order.
            sortedTerms.sort((a, b) -> compareByCountDesc(a, b));

            int count = 50;
            for (Map.Entry<String, Integer> entry : sortedTerms) {
                if (count == 0) break;
                String term = entry.getKey();
                int frequency = entry.getValue();
                tagsBuilder.append(term + "-" + frequency);
                tagsBuilder.append(", ");
                count--;
            }
        }
        cursor.close();

        if (tagsBuilder.length() > 0) {
            // Removes the trailing ", " left after the last entry: "fever-2, cough-1, " becomes
            // "fever-2, cough-1".
            tagsBuilder.setLength(tagsBuilder.length() - 2);
        }

        return tagsBuilder.toString();
    }
}
