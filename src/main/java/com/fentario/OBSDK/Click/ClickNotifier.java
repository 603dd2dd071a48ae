package com.fentario.OBSDK.Click;

import com.fentario.OBSDK.Entities.OBRecommendation;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ClickNotifier {
    private final OkHttpClient client;
    private final ClickUrlBuilder clickUrlBuilder;

    public ClickNotifier(OkHttpClient client)
    {
        this.client = client;
        this.clickUrlBuilder = new ClickUrlBuilder();
    }

    public void executeClickRequest(OBRecommendation document) throws Exception {
        String url = clickUrlBuilder.getUrl(document);
        try {
            Request request = new Request.Builder().url(url).build();
            // execute() blocks the calling thread, so this cannot run on Android's main thread.
            // The response is not inspected, only closed so that its connection is released.
            client.newCall(request).execute().close();
        } catch (Exception ex) {
            // The error is logged and then rethrown, so the caller still sees the failure. Errors
            // from building the URL at the first line propagate without this trace.
            ex.printStackTrace();
            throw ex;
        }
    }
}
