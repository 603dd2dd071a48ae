/*
 * Lazily creates one OkHttpClient on the first call and returns it on every later call; the lock
 * keeps concurrent first calls from making two.
 */
package com.fentario.OBSDK.HttpClient;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient that every SDK request shares.
 */
public class OBHttpClient {
    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient(Context context) {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
