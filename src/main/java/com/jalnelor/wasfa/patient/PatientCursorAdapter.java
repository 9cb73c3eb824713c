/*
 * Shows patient rows from a database cursor in a RecyclerView and can build a filtered copy of
 * those rows for a text query. The configured column names drive both binding and filtering:
 * binding reads columns 0 to 6 into fixed views, and filtering searches every column. One cursor
 * is shared by binding on the main thread, getItem, and the filter's worker thread. So each read
 * first moves the cursor under the adapter's lock. The filter stores its matches as a separate
 * in-memory cursor and asks the list to refresh.
 */
package com.jalnelor.wasfa.patient;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelor.wasfa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class PatientCursorAdapter extends RecyclerView.Adapter<PatientCursorAdapter.PatientViewHolder> {
    private Context context;
    /**
     * The cursor the list reads from. The adapter owns it: swapCursor closes the old one before
     * taking a new one.
     */
    private Cursor cursor;
    /**
     * Holds the cursor produced by the latest filter run, set in publishResults. For an empty
     * query it is the same object as cursor.
     */
    private Cursor filteredCursor;
    private int layoutId;
    /**
     * Column order sets the meaning of each value: indexes 0 to 6 feed name, age, number, note,
     * phone, address and photo path in onBindViewHolder, so at least seven names are needed.
     */
    private String[] columnNames;
    private int[] viewIds;
    private OnItemClickListener itemClickListener;

    public PatientCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to) {
        this.context = context;
        this.layoutId = layout;
        this.cursor = cursor;
        this.columnNames = from;
        this.viewIds = to;
    }

    /**
     * Looks each child view up once per inflated item, so rebinding a recycled row costs no
     * further findViewById calls.
     */
    public static class PatientViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView ageText;
        TextView numberText;
        TextView noteText;
        TextView phoneText;
        TextView addressText;

        ImageView photoView;
        public PatientViewHolder(final View view) {
            super(view);
            nameText = view.findViewById(R.id.txtname);
            ageText  = view.findViewById(R.id.textAge);
            numberText = view.findViewById(R.id.txtnumber);
            noteText =  view.findViewById(R.id.noteText);
            phoneText =  view.findViewById(R.id.phone);
            addressText =  view.findViewById(R.id.addressOrId);
            photoView = view.findViewById(R.id.pImage);
        }
    }


    @Override
    public PatientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // passed only so the layout params resolve.
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new PatientViewHolder(itemView);
    }

    /**
     * Copies every configured column of the cursor's current row as a string, in columnNames
     * order. That order matches the MatrixCursor the filter builds, so the array can be added as a
     * row unchanged.
     */
    private Object[] getRowValues(Cursor cursor) {
        Object[] values = new Object[columnNames.length];
        // Get row values

        for (int i = 0; i < columnNames.length; i++) {
            values[i] = cursor.getString(
                    cursor.getColumnIndex(columnNames[i]));
        }
        return values;
    }

    @Override
    public synchronized void onBindViewHolder(final PatientViewHolder holder, int position) {
        // The cursor is shared, so it must be repositioned before every read, under the lock the
        // filter's worker thread takes too. Its position after binding is whatever row was bound
        // last.
        cursor.moveToPosition(position);
        holder.nameText.setText(cursor.getString(cursor.getColumnIndex(columnNames[0])));
        holder.ageText.setText(cursor.getString(cursor.getColumnIndex(columnNames[1])));
        holder.numberText.setText(cursor.getString(cursor.getColumnIndex(columnNames[2])));
        holder.noteText.setText(cursor.getString(cursor.getColumnIndex(columnNames[3])));
        holder.phoneText.setText(cursor.getString(cursor.getColumnIndex(columnNames[4])));
        holder.addressText.setText(cursor.getString(cursor.getColumnIndex(columnNames[5])));
        // A photo is loaded only when the stored path is non-null and ends in ".jpg"; otherwise
        // the placeholder is set. That also clears any image left on a recycled holder.
        if (cursor.getString(cursor.getColumnIndex(columnNames[6])) != null && cursor.getString(cursor.getColumnIndex(columnNames[6])).endsWith(".jpg") )
            holder.photoView.setImageURI(Uri.parse(cursor.getString(cursor.getColumnIndex(columnNames[6]))));
        else
            holder.photoView.setImageResource(R.drawable.image_placeholder);

        // The position is captured at bind time, so the click reports the row index this holder
        // was bound with.
        holder.itemView.setOnClickListener(view -> dispatchItemClick(position, view));

    }

    @Override
    public int getItemCount() {
        // The row count comes from the main cursor, not from filteredCursor.
        return cursor.getCount();
    }


    private void dispatchItemClick(int position, View view) {
        if (itemClickListener != null)
            itemClickListener.onItemClick(view, position);
    }



    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holding the lock means the filter thread cannot be walking the old cursor while it is closed
     * and replaced.
     */
    public synchronized void swapCursor(Cursor newCursor) {
        if (cursor != null)
            cursor.close();
        cursor = newCursor;
        notifyDataSetChanged();
    }

    /**
     * Moves the shared cursor to the row and returns that same cursor, not a copy. Callers must
     * read it before the next bind or filter moves it again. Returns null when no cursor is set.
     */
    public synchronized Cursor getItem(int position){
        if (cursor != null)
            cursor.moveToPosition(position);

        return cursor;
    }

    /**
     * Each call makes a new Filter; performFiltering runs on a worker thread and publishResults on
     * the main thread.
     */
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query;
                FilterResults results = new FilterResults();
                Cursor outCursor;
                // A null or empty query skips matching and hands back the main cursor itself.
                if (constraint != null && constraint.length() != 0) {

                    // Row values are copied while the cursor still points at the matching row
                    List<Object[]> filteredRows = new ArrayList<>();
                    query = constraint.toString().toLowerCase(Locale.getDefault());

                    // This runs on a worker thread while rows bind on the main thread, so the
                    // shared cursor is walked under the adapter's lock and put back where it was.
                    // On an empty cursor isAfterLast is already true, so the loop never runs.
                    synchronized (PatientCursorAdapter.this) {
                        int position = cursor.getPosition();
                        cursor.moveToFirst();

                        while (!cursor.isAfterLast()) {
                            boolean correspond = false;
                            // The match is case-insensitive and on substrings, checked column by
                            // column; the break keeps a row once even if several columns match.
                            // For example, "ali" matches a name "Alice" or an address holding
                            // "Dali".
                            for (String s : columnNames) {
                                int columnIndex = cursor.getColumnIndex(s);
                                String columnText = cursor.getString(columnIndex);

                                if (columnText !=null && columnText.toLowerCase(Locale.getDefault()).contains(query)) {
                                    correspond = true;
                                    break;
                                }
                            }
                            if (correspond) {
                                filteredRows.add(getRowValues(cursor));
                            }
                            cursor.moveToNext();
                        }
                        cursor.moveToPosition(position);
                    }

                    // Matches go into an in-memory MatrixCursor with the same column names, so it
                    // is independent of the shared cursor's later moves or closing.
                    outCursor = new MatrixCursor(columnNames);

                    for (final Object[] row : filteredRows) {
                        ((MatrixCursor) outCursor).addRow(row);
                    }

                    results.count = outCursor.getCount();

                } else {
                    results.count = cursor.getCount();
                    outCursor = cursor;
                }

                results.values = outCursor;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredCursor = (Cursor) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
