// Stand-in for Firebase Authentication's entry point: email/password accounts kept in memory for
// the process, and at most one signed-in user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Fails for an email already registered; else makes the account and signs it in. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (users.containsKey(email)) {
            return Tasks.forException(new IllegalArgumentException("The email address is already in use: " + email));
        }
        FirebaseUser user = new FirebaseUser(String.format(Locale.ROOT, "user%06d", users.size() + 1));
        users.put(email, user);
        passwords.put(email, password);
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }

    /** Signs in the account with this email and password; else fails and leaves nobody signed in. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        currentUser = password.equals(passwords.get(email)) ? users.get(email) : null;
        if (currentUser == null) {
            return Tasks.forException(new IllegalArgumentException("Wrong email or password"));
        }
        return Tasks.forResult(new AuthResult());
    }

    public void signOut() {
        currentUser = null;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
