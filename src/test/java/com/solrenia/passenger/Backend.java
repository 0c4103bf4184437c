package com.solrenia.passenger;

import backendstub.BackendStub;

import com.solrenia.core.utils.BaseSupport;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;

/**
 * The backend stand-in (stubs/server) for the tests and the console: started once, in-process,
 * on the port that the app's setting passenger.server names (Maven reserves a free one for the
 * tests; the console picks one).
 */
public final class Backend {
    private static BackendStub stub;

    private Backend() {
    }

    public static synchronized BackendStub start() {
        if (stub == null) {
            try {
                stub = BackendStub.start(URI.create(System.getProperty(BaseSupport.SERVER_PROPERTY)).getPort());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return stub;
    }
}
