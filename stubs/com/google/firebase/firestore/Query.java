// Stand-in for Firebase Firestore's Query: a collection of the in-process store, optionally ordered
// by one field (documents without that field are left out, as Firestore does).
package com.google.firebase.firestore;

import java.util.List;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String path;
    private final String orderField;
    private final Direction direction;

    Query(FirebaseFirestore firestore, String path, String orderField, Direction direction) {
        this.firestore = firestore;
        this.path = path;
        this.orderField = orderField;
        this.direction = direction;
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(firestore, path, field, direction);
    }

    /** The listener gets the current result at once (on the main looper) and again after each change. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.listen(this, listener);
    }

    QuerySnapshot run() {
        List<DocumentSnapshot> documents = firestore.list(path);
        if (orderField != null) {
            documents.removeIf(document -> document.data.get(orderField) == null);
            documents.sort((a, b) -> {
                int order = compare(a.data.get(orderField), b.data.get(orderField));
                return direction == Direction.DESCENDING ? -order : order;
            });
        }
        return new QuerySnapshot(documents);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a.getClass() == b.getClass() && a instanceof Comparable) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return a.getClass().getName().compareTo(b.getClass().getName());
    }
}
