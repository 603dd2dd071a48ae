/*
 * Builds and fires intents that open a mail composer, a browser, an installed app, or a Play Store
 * page. launchMail and launchBrowser catch any exception, log it and return false, while startApp
 * catches only a missing package. shouldOverrideApp sends a URL to launchBrowser or startApp
 * according to its prefix. startAppOrOpenPlayStore and startPlayStoreOnApp only build an Intent
 * and leave starting it to the caller.
 */
package fr.seltarel.sante.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import fr.seltarel.sante.core.logs.Logger;

/**
 * Utility class to launch intent and external applications
 */

public class IntentUtils {

    public static boolean launchMail(Context context, String recipient, String subject, String content) {
        boolean isMailDisplayed = true;
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_SENDTO);
            // The recipient is encoded before it goes into the mailto URI, so spaces or '+' do not
            // break the address. ACTION_SENDTO with a mailto URI limits the handlers to mail apps.
            intent.setData(Uri.parse("mailto:" + Uri.encode(recipient)));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            // NEW_TASK lets this start an activity from a non-Activity context, such as the
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            isMailDisplayed = false;
            Logger.warn("Can't launch mail application for recipient='%s', subject='%s' and content='%s': %s", recipient, subject, content, e.getMessage());
        }
        return isMailDisplayed;
    }

    public static boolean shouldOverrideApp(Context context, String url) {
        if (url.startsWith("https://play.google.com/store") || url.startsWith("http://play.google.com/store") ||
                url.startsWith("https://market.android.com") || url.startsWith("http://market.android.com") || url.startsWith("market://")) {
            return launchBrowser(context, url);
        } else if (url.startsWith("http://www.youtube.com/") || url.startsWith("https://www.youtube.com/") ||
                url.startsWith("https://m.youtube.com") || url.startsWith("http://m.youtube.com") || url.startsWith("https://youtu.be") ||
                url.startsWith("http://youtu.be")) {
            return startApp(context, "com.google.android.youtube", url);
        } else if (url.startsWith("http://twitter.com") || url.startsWith("https://twitter.com")) {
            return startApp(context, "com.twitter.android", url);
        }
        return false;
    }

    public static boolean launchBrowser(Context context, String url) {
        boolean isBrowserDisplayed = true;
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            isBrowserDisplayed = false;
            Logger.warn("Can't launch browser application for url '%s': %s", url, e.getMessage());
        }
        return isBrowserDisplayed;
    }

    /**
     * getPackageInfo serves only as a presence check: if the package is not installed, it throws
     * NameNotFoundException and nothing starts. The view intent is not bound to packageName, so
     * the system picks the handler. Exceptions thrown by startActivity are not caught and reach
     * the caller.
     */
    public static boolean startApp(Context context, String packageName, String url) {
        boolean isStarted = true;
        try {
            PackageManager packageManager = context.getPackageManager();
            // check if the app is present
            packageManager.getPackageInfo(packageName, 0);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("Can't launch application %s for %s: %s", packageName, url, e.getMessage());
            isStarted = false;
        }
        return isStarted;
    }

    /**
     * Returns the package's launch intent. If the lookup throws or gives null, it returns a market
     * view intent instead; the null case is turned into an exception so both failures share that
     * fallback.
     */
    public static Intent startAppOrOpenPlayStore(Context context, String packageName) {
        Intent intent;
        try {
            PackageManager manager = context.getPackageManager();
            intent = manager.getLaunchIntentForPackage(packageName);
            if (intent == null) {
                throw new IllegalArgumentException("No launch intent found for " + packageName);
            }
        } catch (Exception e) {
            Logger.trace("Can't open application '%s': %s", packageName, e.getMessage());
            intent = startPlayStoreOnApp(packageName);
        }
        return intent;
    }

    public static Intent startPlayStoreOnApp(String packageName) {
        Intent intent = null;
        try {
            //Open the specific App Page on Google Play Store
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
        } catch (Exception e) {
            Logger.trace("Can't open play store on application '%s': %s", packageName, e.getMessage());
            intent = null;
        }
        return intent;
    }
}
