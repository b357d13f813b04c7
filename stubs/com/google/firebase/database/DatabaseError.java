// Stand-in for the Firebase Realtime Database (not served): the in-memory tree never fails a
// read, so nothing makes one of these.
package com.google.firebase.database;

public abstract class DatabaseError {
    public abstract String getMessage();
}
