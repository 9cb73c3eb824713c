package com.jalnelor.wasfa;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

/**
 * Suggests words saved before (the "acc" store: complaints, investigations, diagnoses and
 * examinations) while one of MainActivity's free-text fields is typed in. The new matches replace
 * complaintAdapter, which is set on the field being edited.
 */
public class FieldWatcher implements TextWatcher {
    private final MainActivity activity;

    public FieldWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.defaultSuggestions = MainActivity.suggestionsFor(s.toString().replace("'", ""),
                MainActivity.wordStore);
        activity.complaintAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item,
                activity.defaultSuggestions);
        AutoCompleteTextView[] fields = {activity.complaintField, activity.investigationField,
                activity.diagnosisField, activity.examinationField};
        for (AutoCompleteTextView field : fields) {
            if (field.getEditableText() == s) {
                field.setAdapter(activity.complaintAdapter);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
