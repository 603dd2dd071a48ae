/*
 * OkHttp interceptor that may rewrite a request's Host header before passing the request down the
 * chain.
 */
package fr.seltarel.sante.core.rest.interceptor;

import fr.seltarel.sante.BuildConfig;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * For a pre-production server: when BuildConfig.ADD_HOST is set, each request names the site's
 * host (that of BuildConfig.ROOT_URL) in its Host header; otherwise requests pass unchanged.
 */
public class HostPreprodRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (BuildConfig.ADD_HOST) {
            // Only the Host header changes: the connection still goes to the request's own URL, so
            // a pre-production address can answer under the production site's name. ROOT_URL is
            // parsed again on every request.
            request = request.newBuilder().header("Host", HttpUrl.parse(BuildConfig.ROOT_URL).host()).build();
        }
        return chain.proceed(request);
    }
}
