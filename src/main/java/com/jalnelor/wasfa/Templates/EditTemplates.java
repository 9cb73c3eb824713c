package com.jalnelor.wasfa.Templates;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.activities.EditDrugDialog;
import com.jalnelor.wasfa.activities.FavActivity;

import app.drugs.FavoritesDatabase;
import templatedb.TemplateDatabase;

/**
 * Shows and saves one template's name and note (extras ID, NAME, NOTE; no ID makes a new one).
 * Its drugs are the templateDrugsTable rows whose thegroup is the template's ID: they are added
 * from the favourites and edited in the drug dialog. A save answers RESULT_OK and closes.
 */
public class EditTemplates extends AppCompatActivity {
    TemplateDatabase templateDatabase;
    FavoritesDatabase drugTable;
    EditText nameField, noteField;
    ListView drugList;
    String templateId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_templates);
        templateDatabase = new TemplateDatabase(this, "TList").open();
        drugTable = new FavoritesDatabase(this, "templateDrugsTable").open();
        nameField = findViewById(R.id.templateNameEt);
        noteField = findViewById(R.id.templateNoteEt);
        drugList = findViewById(R.id.templateDrugsList);
        templateId = getIntent().getStringExtra("ID");
        nameField.setText(getIntent().getStringExtra("NAME"));
        noteField.setText(getIntent().getStringExtra("NOTE"));
        drugList.setOnItemClickListener(this::editDrug);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows added or edited in the other screens show when this one comes back.
        if (templateId != null) {
            drugList.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2,
                    drugTable.getByGroup(templateId), new String[]{"name", "note"},
                    new int[]{android.R.id.text1, android.R.id.text2}, 0));
        }
    }

    /**
     * The first save of a new template inserts it and keeps its ID; later saves overwrite it.
     */
    private boolean storeTemplate() {
        String name = nameField.getText().toString().trim();
        if (name.isEmpty()) {
            nameField.setError(getString(R.string.template_name_needed));
            return false;
        }
        if (templateId == null) {
            templateId = String.valueOf(templateDatabase.insertTemplate(name, noteField.getText().toString()));
        } else {
            templateDatabase.updateTemplate(templateId, name, noteField.getText().toString());
        }
        return true;
    }

    public void saveTemplate(View view) {
        if (storeTemplate()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * A new template is saved first, so its drugs have an ID to belong to.
     */
    public void addTemplateDrug(View view) {
        if (storeTemplate()) {
            Intent intent = new Intent(this, FavActivity.class);
            intent.putExtra("intent", "FromTemplateDrugs");
            intent.putExtra("PID", templateId);
            startActivity(intent);
        }
    }

    private void editDrug(AdapterView<?> parent, View view, int position, long id) {
        startActivity(EditDrugDialog.forRow(this, "EditTemplate", templateId,
                (Cursor) parent.getItemAtPosition(position)));
    }
}
