// Stands in for play-services-auth's GoogleSignInClient (Google's sign-in service is absent
// here): its sign-in intent asks for a screen that nothing here provides.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("config", options);
    }

    /** No account is kept here, so there is nothing to sign out of. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
