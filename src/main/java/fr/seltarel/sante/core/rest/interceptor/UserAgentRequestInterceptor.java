/*
 * OkHttp interceptor that builds one User-Agent string at construction and sets it on every
 * request.
 */
package fr.seltarel.sante.core.rest.interceptor;

import android.content.Context;
import android.os.Build;

import fr.seltarel.sante.BuildConfig;
import fr.seltarel.sante.utils.StringUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sets the User-Agent of each request to "app name/version (Android release)".
 */
public class UserAgentRequestInterceptor implements Interceptor {

    private final String userAgent;

    public UserAgentRequestInterceptor(Context context) {
        // OkHttp takes only ASCII in header values, so the accents of the app name are dropped.
        String appName = StringUtils.removeAccent(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        // e.g. label "Café", version 2.3 and Android 9 give "Cafe/2.3 (Android 9)".
        userAgent = String.format("%s/%s (Android %s)", appName, BuildConfig.VERSION_NAME, Build.VERSION.RELEASE);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any User-Agent already set, so only this one is sent.
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
