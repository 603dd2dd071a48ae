/*
 * Runs one SDK request on its own thread. The constructor takes the OkHttp client for the given
 * context, and run() passes control to the subclass's handleRequest().
 */
package com.fentario.OBSDK;

import android.content.Context;

import com.fentario.OBSDK.HttpClient.OBHttpClient;

import okhttp3.OkHttpClient;

/**
 * Base thread for SDK requests. Subclasses implement the request in handleRequest().
 */
public abstract class OBBaseRequestThread extends Thread {

    private final Context applicationContext;

    protected final OkHttpClient httpClient;

    protected OBBaseRequestThread(Context applicationContext) {
        this.applicationContext = applicationContext;
        this.httpClient = OBHttpClient.getClient(applicationContext);
    }

    @Override
    public void run() {
        handleRequest();
    }

    protected abstract void handleRequest();
}
