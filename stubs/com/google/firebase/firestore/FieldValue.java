// Stand-in for Cloud Firestore's field sentinels (see FirebaseFirestore).
package com.google.firebase.firestore;

public final class FieldValue {

    private FieldValue() {
    }

    public static FieldValue serverTimestamp() {
        return new FieldValue();
    }
}
