// Stand-in for Firebase Firestore (com.google.firebase:firebase-firestore): a small document store
// held in this process (collection path -> document id -> fields). It starts empty and holds only
// what the app itself writes. Snapshot listeners are told on the main looper.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Documents live only in memory for the life of the process, unlike Firestore, which syncs with
 * its backend and keeps an offline cache on disk.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    /** path is "collection/document", the collection part may itself be nested. */
    public DocumentReference document(String path) {
        // A path without '/' throws StringIndexOutOfBoundsException here, while Firestore checks
        // that the path has an even number of segments and throws IllegalArgumentException.
        int slash = path.lastIndexOf('/');
        return new DocumentReference(this, path.substring(0, slash), path.substring(slash + 1));
    }

    synchronized Map<String, Object> read(String collection, String id) {
        Map<String, Object> fields = collections.containsKey(collection) ? collections.get(collection).get(id) : null;
        return fields == null ? null : new HashMap<>(fields);
    }

    /** Writes (or with null fields deletes) one document, then tells the collection's listeners. */
    synchronized void write(String collection, String id, Map<String, Object> fields) {
        TreeMap<String, Map<String, Object>> documents = collections.get(collection);
        if (documents == null) {
            documents = new TreeMap<>();
            collections.put(collection, documents);
        }
        if (fields == null) {
            documents.remove(id);
        } else {
            Map<String, Object> copy = new HashMap<>();
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                Object value = field.getValue();
                copy.put(field.getKey(), value instanceof CharSequence ? value.toString() : value);
            }
            documents.put(id, copy);
        }
        for (Registration registration : registrations) {
            if (registration.query.path.equals(collection)) {
                registration.post();
            }
        }
    }

    /** The collection's documents in id order. */
    synchronized List<DocumentSnapshot> list(String collection) {
        List<DocumentSnapshot> snapshots = new ArrayList<>();
        if (collections.containsKey(collection)) {
            for (Map.Entry<String, Map<String, Object>> document : collections.get(collection).entrySet()) {
                snapshots.add(new DocumentSnapshot(new DocumentReference(this, collection, document.getKey()),
                        new HashMap<>(document.getValue())));
            }
        }
        return snapshots;
    }

    synchronized ListenerRegistration listen(Query query, EventListener<QuerySnapshot> listener) {
        Registration registration = new Registration(query, listener);
        registrations.add(registration);
        registration.post();
        return registration;
    }

    private class Registration implements ListenerRegistration {
        final Query query;
        final EventListener<QuerySnapshot> listener;

        Registration(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        void post() {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (isRegistered()) {
                    listener.onEvent(query.run(), null);
                }
            });
        }

        private boolean isRegistered() {
            synchronized (FirebaseFirestore.this) {
                return registrations.contains(this);
            }
        }

        @Override
        public void remove() {
            synchronized (FirebaseFirestore.this) {
                registrations.remove(this);
            }
        }
    }
}
