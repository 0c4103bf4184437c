// Stands in for play-services-auth's GoogleSignIn, which needs Google's sign-in service (absent
// here; play-services-auth isn't used). The sign-in intent is one nothing here answers; whoever
// plays the sign-in screen hands back a result Intent carrying the account in the extras named
// below. GoogleSignInAccount and the Task/ApiException types are the real ones (play-services-base,
// -tasks, -basement).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public final class GoogleSignIn {

    /** The account's display name and email in the result Intent. */
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.api.signin.DISPLAY_NAME";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EMAIL";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * The account in data, or a task failed with ApiException: CANCELED when there is no result
     * Intent, SIGN_IN_REQUIRED when it carries no email.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        String email = data.getStringExtra(EXTRA_EMAIL);
        if (email == null || email.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        // the real account's (package-private) constructor: version, id, id token, email,
        // display name, photo, server auth code, expiry, obfuscated id, scopes, given, family name
        return Tasks.forResult(new GoogleSignInAccount(3, email, null, email, data.getStringExtra(EXTRA_DISPLAY_NAME),
                null, null, 0L, email, new ArrayList<>(), null, null));
    }
}
