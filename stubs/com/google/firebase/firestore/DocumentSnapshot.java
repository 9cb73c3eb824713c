// Stand-in for Firebase Firestore's DocumentSnapshot: a copy of one document's fields (null when
// the document does not exist).
package com.google.firebase.firestore;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference reference;
    final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return reference.id;
    }

    public DocumentReference getReference() {
        return reference;
    }

    public String getString(String field) {
        return data == null ? null : (String) data.get(field);
    }

    /** Builds the model with its no-argument constructor and sets each field named like a document field. */
    public <T> T toObject(Class<T> valueType) {
        if (data == null) {
            return null;
        }
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            // Every non-static declared field is set by its name, private ones too, but superclass
            // fields, setters and annotations are ignored, while Firestore's mapper uses public
            // fields and bean setters across the class hierarchy.
            for (Field field : valueType.getDeclaredFields()) {
                Object value = data.get(field.getName());
                if (value == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    value = ((Number) value).intValue();
                } else if (type == long.class || type == Long.class) {
                    value = ((Number) value).longValue();
                }
                field.setAccessible(true);
                field.set(object, value);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not map document " + getId() + " to " + valueType.getName(), e);
        }
    }
}
