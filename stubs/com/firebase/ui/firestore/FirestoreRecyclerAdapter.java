// Stand-in for FirebaseUI's FirestoreRecyclerAdapter: while listening, it keeps its rows equal to
// the query's current documents and redraws after each change.
package com.firebase.ui.firestore;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.ListenerRegistration;

/**
 * Each result replaces every row and redraws with notifyDataSetChanged, and the error argument is
 * ignored; FirebaseUI notifies per changed item and passes errors to onError.
 */
public abstract class FirestoreRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final FirestoreRecyclerOptions<T> options;
    private final ObservableSnapshotArray<T> snapshots = new ObservableSnapshotArray<>();
    private ListenerRegistration registration;

    public FirestoreRecyclerAdapter(FirestoreRecyclerOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        if (registration == null) {
            registration = options.query.addSnapshotListener((result, error) -> {
                snapshots.documents.clear();
                snapshots.documents.addAll(result.getDocuments());
                notifyDataSetChanged();
            });
        }
    }

    public void stopListening() {
        if (registration != null) {
            registration.remove();
            registration = null;
        }
        snapshots.documents.clear();
        notifyDataSetChanged();
    }

    public ObservableSnapshotArray<T> getSnapshots() {
        return snapshots;
    }

    public T getItem(int position) {
        return snapshots.getSnapshot(position).toObject(options.modelClass);
    }

    @Override
    public int getItemCount() {
        return snapshots.documents.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);
}
