// Stands in for the Facebook SDK's CallbackManager (Facebook's login service can't be had here):
// routes an activity result to the callback registered for its request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {

    /** true when the request code belonged to a registered callback. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** Used by LoginButton to register its callback. */
    void register(int requestCode, Callback callback);

    interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    class Factory {
        public static CallbackManager create() {
            Map<Integer, Callback> callbacks = new HashMap<>();
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    Callback callback = callbacks.get(requestCode);
                    if (callback != null) {
                        callback.onActivityResult(resultCode, data);
                    }
                    return callback != null;
                }

                @Override
                public void register(int requestCode, Callback callback) {
                    callbacks.put(requestCode, callback);
                }
            };
        }
    }
}
