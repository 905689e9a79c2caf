// Stand-in for a Cloud Firestore document (see FirebaseFirestore): set() replaces its fields,
// a server timestamp becoming the time of the write.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class DocumentReference {

    public final Map<String, Object> fields = new HashMap<>();

    DocumentReference() {
    }

    public Task<Void> set(Map<String, ?> data) {
        fields.clear();
        for (Map.Entry<String, ?> entry : data.entrySet()) {
            Object value = entry.getValue();
            fields.put(entry.getKey(), value instanceof FieldValue ? new Date() : value);
        }
        return Tasks.forResult(null);
    }
}
