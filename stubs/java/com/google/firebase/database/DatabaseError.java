// Stands in for firebase-database's DatabaseError (not served here). The in-process tree has no
// server or rules, so nothing cancels a listener and no error is ever raised; callers only need the type.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;
    private final String details;

    DatabaseError(String message, String details) {
        this.message = message;
        this.details = details;
    }

    public String getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
