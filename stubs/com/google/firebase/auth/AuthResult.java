// Stand-in for Firebase Authentication's sign-in result (see FirebaseAuth).
package com.google.firebase.auth;

public final class AuthResult {
}
