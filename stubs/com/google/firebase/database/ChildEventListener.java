// Stand-in for Firebase Realtime Database's ChildEventListener: told on the main looper of each
// direct child added, changed or removed under the node it watches (onChildMoved and onCancelled
// never come from the in-memory tree).
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
