/*
 * Refreshes a report screen's search results on each keystroke. onTextChanged filters the
 * activity's static item list by the typed text and installs a new adapter on the result view; the
 * other two callbacks do nothing.
 */
package app.ralronia;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;

import com.jalnelor.wasfa.R;
import com.jalnelor.wasfa.activities.ReportActivity;

public class ReportSearchWatcher implements TextWatcher {

    Context context;

    public ReportSearchWatcher(Context context) {
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The context must be a ReportActivity; any other context makes this cast throw
        // ClassCastException.
        ReportActivity activity = (ReportActivity) context;
        activity.searchResults = ReportActivity.search(s.toString(), ReportActivity.allItems);
        activity.resultsAdapter.notifyDataSetChanged();

        activity.resultsAdapter = new ArrayAdapter<>(activity, R.layout.item_spinner,
                activity.searchResults);
        activity.resultsView.setAdapter(activity.resultsAdapter);

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
