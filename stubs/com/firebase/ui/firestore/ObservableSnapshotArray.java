// Stand-in for FirebaseUI's ObservableSnapshotArray: the documents a FirestoreRecyclerAdapter shows.
package com.firebase.ui.firestore;

import com.google.firebase.firestore.DocumentSnapshot;

import java.util.ArrayList;
import java.util.List;

public class ObservableSnapshotArray<T> {
    final List<DocumentSnapshot> documents = new ArrayList<>();

    public DocumentSnapshot getSnapshot(int index) {
        return documents.get(index);
    }
}
