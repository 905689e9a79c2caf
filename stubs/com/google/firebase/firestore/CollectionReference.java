// Stand-in for a Cloud Firestore collection (see FirebaseFirestore).
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public final class CollectionReference {

    private final Map<String, DocumentReference> documents = new HashMap<>();

    CollectionReference() {
    }

    /**
     * Keeps one instance per id that holds the data; Firestore references hold none.
     */
    public DocumentReference document(String id) {
        DocumentReference document = documents.get(id);
        if (document == null) {
            document = new DocumentReference();
            documents.put(id, document);
        }
        return document;
    }
}
