// Stand-in for Firebase Authentication's AuthResult: the result of a successful sign-up or sign-in.
// The app only checks whether the task succeeded, so it carries nothing.
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}
