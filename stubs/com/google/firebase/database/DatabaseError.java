// Stand-in for Firebase Realtime Database's DatabaseError. The in-memory tree has no access rules
// and no network, so no read is ever cancelled and nothing here makes one.
package com.google.firebase.database;

public class DatabaseError {
    private final int code;

    DatabaseError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
