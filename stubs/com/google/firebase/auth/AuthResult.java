// Stand-in for com.google.firebase.auth.AuthResult (Firebase Auth SDK, not served here): no members are used.
package com.google.firebase.auth;

public interface AuthResult {
}
