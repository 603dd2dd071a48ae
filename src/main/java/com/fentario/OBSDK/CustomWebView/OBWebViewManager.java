/*
 * Reports to a logging server how far a paid redirect's landing page has loaded inside a WebView,
 * driven by the WebView's page-finished and progress callbacks. A finished URL containing the paid
 * host and the context flag starts a load: it resets the once-per-load flags and records the start
 * time. For the widget context it also stores settings parsed from the URL fragment in shared
 * preferences. Later progress at or above the stored threshold sends one percent-load event, and a
 * finished page with no completion report yet sends a finished event after a short delay. Each
 * event is built into a JSON body and posted asynchronously.
 */
package com.fentario.OBSDK.CustomWebView;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.fentario.OBSDK.Entities.OBSettings;
import com.fentario.OBSDK.HttpClient.OBHttpClient;
import com.fentario.OBSDK.Registration.RegistrationService;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OBWebViewManager {

    private Context ctx;
    private static OBWebViewManager mInstance = null;
    private static final String OBWEBVIEW_SHARED_PREFS_NAME = "OBWEBVIEW_SHARED_PREFS";
    private static final String OBWEBVIEW_IS_ENABLE_KEY = "OBWEBVIEW_IS_ENABLE_KEY";
    private static final String OBWEBVIEW_THRESHOLD_KEY = "OBWEBVIEW_THRESHOLD_KEY";
    private static final String PAID_OUTBRAIN_PREFIX = "paid.fentario.com";
    private static final String BI_SERVER_URL = "https://eventlog.fentario.com/logger/v1/mobile";
    private static final int REPORT_EVENT_PERCENT_LOAD = 100;
    private static final int REPORT_EVENT_FINISHED = 200;
    private static final String CWV_CONTEXT_FLAG = "cwvContext=";

    /**
     * Set when a load starts and cleared after the delayed finished report; while it is null,
     * neither report path sends anything.
     */
    private String paidOutbrainUrl = null;
    /**
     * Each flag stops its report from being sent twice for one load; both are reset only when a
     * new paid URL finishes.
     */
    private boolean alreadyReportedOnPercentLoad = false;
    private boolean alreadyReportedOnLoadComplete = false;
    /**
     * Epoch milliseconds at the start of the current load; the reported elapsed_time is measured
     * from here.
     */
    private long loadStartDate = 0;

    protected OBWebViewManager(Context context) {
        // Keeps the application context, so the manager does not hold on to a passed Activity.
        this.ctx = context.getApplicationContext();
    }

    public void checkUrlOnPageFinishedAndReportIfNeeded(final WebView webView, final String urlString) {
        if (urlString != null) {
            //A paid.outbrain url with the cwvContext flag marks the start of a new load
            if (urlString.contains(PAID_OUTBRAIN_PREFIX) && urlString.contains(CWV_CONTEXT_FLAG)) {
                alreadyReportedOnPercentLoad = false;
                alreadyReportedOnLoadComplete = false;
                paidOutbrainUrl = urlString;
                loadStartDate = System.currentTimeMillis();

                if (urlString.contains("cwvContext=app_js_widget")) {
                    parseOdbSettingsFromPaidOutbrainUrl(urlString);
                }
            } else if (!alreadyReportedOnLoadComplete) {
                //workaround for the case of failure to listen to onProgressChanged (we want to send report in any case)
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reports only if the WebView still shows this URL after 500 ms, so a page
                        // that redirects onward does not count, and only if no completion report
                        // was sent and a load is pending.
                        if (!alreadyReportedOnLoadComplete && urlString != null &&
                                urlString.equals(webView.getUrl()) && paidOutbrainUrl != null) {
                            // Passing 100 makes reportServerOnPercentLoad use the finished event
                            // type; paidOutbrainUrl is cleared only afterwards because the body
                            // builder needs it.
                            reportServerOnPercentLoad(REPORT_EVENT_PERCENT_LOAD, urlString);
                            paidOutbrainUrl = null;
                            alreadyReportedOnLoadComplete = true;
                        }
                    }
                }, 500);
            }
        }
    }

    public void reportOnProgressAndReportIfNeeded(int progress, String urlString) {
        // Example: with the default threshold 80, progress 85 passes while 70 waits for a later
        // callback; the flag limits this to one report per load.
        if (urlString != null && progress >= percentLoadThreshold() && paidOutbrainUrl != null && !alreadyReportedOnPercentLoad) {
            // Progress on the paid redirect page itself is skipped, so only the landing page is
            // measured.
            if (!urlString.contains(PAID_OUTBRAIN_PREFIX)) {
                reportServerOnPercentLoad(progress, urlString);
                alreadyReportedOnPercentLoad = true;
            }
        }
    }

    private void reportServerOnPercentLoad(int progress, String urlString) {
        //A progress of 100% is reported as a finished event
        int eventType = REPORT_EVENT_PERCENT_LOAD;
        // When reporting is disabled in preferences nothing is sent, but the callers still set
        // their already-reported flags.
        if (isReportingEnabled()) {
            // Example: progress 85 gives event type 100 with event_data 85, while progress 100
            // gives event type 200.
            if (progress == 100) {
                eventType = REPORT_EVENT_FINISHED;
            }
            HashMap<String, Object> postData = preparePostBodyForServerReport(eventType, urlString, progress);
            if (postData != null) {
                sendOBWebViewDataToServer(postData);
            }
        }
    }

    private HashMap<String, Object> preparePostBodyForServerReport(int eventType, String urlString, int progress) {
        // Milliseconds since the load started, sent as a string.
        long executionTime = System.currentTimeMillis() - loadStartDate;
        String elapsedTime = String.valueOf(executionTime);
        String appVersionString = "";

        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            appVersionString = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("OBSDK","preparePostBodyForServerReport() - getPackageName throw Exception: " + e.getLocalizedMessage());
        }

        HashMap<String, Object> postData = null;
        // Without a pending load, an event URL or a partner key, the body is null and
        // reportServerOnPercentLoad sends nothing.
        if (paidOutbrainUrl != null && urlString != null && getPartnerKey() != null){
            postData = new HashMap<>();
            postData.put("redirectURL", paidOutbrainUrl);
            postData.put("event_type", eventType);
            postData.put("event_data", progress);
            postData.put("threshold_setting", percentLoadThreshold());
            postData.put("elapsed_time", elapsedTime);
            postData.put("event_url", urlString);
            postData.put("partner_key", getPartnerKey());
            postData.put("sdk_version", RegistrationService.getOutbrainVersion());
            postData.put("app_ver", appVersionString);
            postData.put("network", getNetworkInterface(ctx));
            postData.put("event_group", "OBWebView");
        } else {
            Log.e("OBSDK","preparePostBodyForServerReport() - Failed to build body because of null value.");
        }

        return postData;
    }

    private String getNetworkInterface(Context context){

        String networkInterface;
        // Wi-Fi is checked first, so if both checks report connected the result is WiFi.
        if (OBConnectivity.isConnectedWifi(context)) {
            networkInterface = "WiFi";
        } else if (OBConnectivity.isConnectedMobile(context)) {
            networkInterface = "Mobile Network";
        } else {
            networkInterface = "No Internet";
        }
        return networkInterface;
    }

    private void sendOBWebViewDataToServer(HashMap<String, Object> data) {

        OkHttpClient httpClient = OBHttpClient.getClient(ctx);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, new JSONObject(data).toString());
        Request request =
                new Request.Builder()
                        .url(BI_SERVER_URL)
                        .post(body).build();

        // enqueue() runs the call on OkHttp's own threads and returns at once; failures and
        // unsuccessful response codes are only logged.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("OBSDK", "Erorr in sendOBWebViewDataToServer: " + e.getLocalizedMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.e("OBSDK", "Erorr in sendOBWebViewDataToServer Unexpexted response code: " + response.code());
                }
            }
        });
    }

    private void parseOdbSettingsFromPaidOutbrainUrl(String paidOutbrainUrl) {
        //Parse the Odb setting from paid.outbrain URL
        //https://paid.fentario.com/network/redir?#cwvContext=
        // app_js_widget&enable_chameleon=true&enable_redir_sample=
        // 100&enable_odb=true&odb_threshold=80&odb_events={
        // "get_start":true,"finished":false,"percent_load":true}
        String[] urlDelimited = paidOutbrainUrl.split("#");
        // The URL must split into exactly two parts at '#'; otherwise nothing is stored and the
        // previous settings stay.
        if (urlDelimited.length != 2) {
            Log.e("OBSDK", "Error in parseOdbSettingsFromPaidOutbrainUrl, string in wrong format");
        }
        else {
            String[] paramsArray = urlDelimited[1].split("&");
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            for (String s : paramsArray) {
                // Example: 'odb_threshold=80' becomes key odb_threshold with the string value
                // "80". A part without '=' is dropped. For a value that contains '=', only the
                // text up to that next '=' is kept, and a repeated key keeps its last value.
                String[] keyValPair = s.split("=");
                if (keyValPair.length >= 2) {
                    paramsMap.put(keyValPair[0], keyValPair[1]);
                }
            }
            JSONObject json = new JSONObject(paramsMap);
            OBSettings obSettings = new OBSettings(json);
            updateOBWebViewSettings(ctx, obSettings);
        }
    }

    public static void updateOBWebViewSettings(Context ctx, OBSettings settings) {
        SharedPreferences mPrefs = ctx.getSharedPreferences(OBWEBVIEW_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putBoolean(OBWEBVIEW_IS_ENABLE_KEY, settings.isOBWebViewReportingEnabled());
        prefsEditor.putInt(OBWEBVIEW_THRESHOLD_KEY, settings.obwebviewReportingThreshold());
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the next enabled and threshold lookups already see the new values.
        prefsEditor.apply();
    }

    private boolean isReportingEnabled() {
        // Read on each report and defaults to true, so reporting stays on until stored settings
        // turn it off.
        return ctx.getApplicationContext().getSharedPreferences(OBWEBVIEW_SHARED_PREFS_NAME, Context.MODE_PRIVATE).getBoolean(OBWEBVIEW_IS_ENABLE_KEY, true);
    }

    private int percentLoadThreshold() {
        // Defaults to 80 percent when no settings have been stored.
        return ctx.getApplicationContext().getSharedPreferences(OBWEBVIEW_SHARED_PREFS_NAME, Context.MODE_PRIVATE).getInt(OBWEBVIEW_THRESHOLD_KEY, 80);
    }

    private String getPartnerKey() {
        return RegistrationService.getInstance().getPartnerKey();
    }
}
