// Stand-in for the Firebase Realtime Database (see FirebaseDatabase): the in-process database
// never fails, so nothing is cancelled with one of these.
package com.google.firebase.database;

/**
 * Empty here, whereas Firebase's DatabaseError carries an error code and message.
 */
public class DatabaseError {
}
