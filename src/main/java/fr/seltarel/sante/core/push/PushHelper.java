/*
 * Keeps the push opt-in flag in step between the A4S SDK and local preferences, and parses
 * deep-link URIs into article checks and category ids. The two static parsers depend only on the
 * URI string, while the instance methods need the injected context and PreferenceHelper set first.
 */
package fr.seltarel.sante.core.push;

import android.content.Context;
import android.net.Uri;

import com.ad4screen.sdk.A4S;

import fr.seltarel.sante.utils.PreferenceHelper;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class PushHelper {

    private static final String CATEGORY_DEEPLINK_PREFIX = "category";
    private static final String ARTICLE_DEEPLINK_PREFIX = "article";
    public static final String SCHEME_HTTP = "http";

    @RootContext
    Context context;

    @Bean
    PreferenceHelper preferenceHelper;

    /**
     * Updates the SDK first, then stores the same flag under the key that isPushEnabled reads,
     * which reports enabled when nothing was stored.
     */
    public void registerPush(boolean register){
        A4S.get(context).setPushEnabled(register);

        preferenceHelper.storeBoolean("PUSH_ACTIVATEDplanet",register,true);
    }

    public boolean isPushEnabled() {
        return preferenceHelper.getBooleanValue("PUSH_ACTIVATEDplanet", true);
    }

    public static boolean isArticleDeepLink(Uri data) {
        boolean result = true;
        String scheme = data.toString().split(":")[0];

        // For http, the second and third from last dot-separated parts must be digits, e.g.
        // .../title.12.34.html splits into ..., 12, 34, html and passes.
        if(scheme.equals(SCHEME_HTTP)) {
            String[] dataSplit = data.toString().split("\\.");
            result = !(dataSplit.length < 3 || !dataSplit[dataSplit.length - 3].matches("^\\d+$") || !dataSplit[dataSplit.length - 2].matches("^\\d+$"));
        }
        else if(scheme.equals("planet")) {
            String[] dataSplit = data.toString().split("/");
            result = !(dataSplit.length < 3 || !dataSplit[dataSplit.length - 3].equals(ARTICLE_DEEPLINK_PREFIX) || !dataSplit[dataSplit.length - 1].matches("^\\d+$")
                    || !dataSplit[dataSplit.length - 2].matches("^\\d+$"));
        }
        else{
            result = false;
        }
        return result;
    }

    public static Long getCategoryIdFromDeepLink(Uri data) {
        String scheme = data.toString().split(":")[0];
        Long result = null;

        if(scheme.equals("planet")) {
            String[] dataSplit = data.toString().split("/");
            if(!(dataSplit.length < 2 || !dataSplit[dataSplit.length - 2].equals(CATEGORY_DEEPLINK_PREFIX) || !dataSplit[dataSplit.length - 1].matches("^\\d+$"))) {
                result = Long.valueOf(dataSplit[dataSplit.length - 1]);
            }
        }
        return result;
    }
}
