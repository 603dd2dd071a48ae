/*
 * Reports article views, category views and article shares to the Accengage A4S SDK, both as a
 * custom event and as device info fields. init must run first, because it is the only place the
 * a4S field is set and every tracking method uses it. Both public onArticleSeen overloads pass
 * into one private method that builds the event payload.
 */
package fr.seltarel.sante.core.tracking;

import android.content.Context;
import android.os.Bundle;

import com.ad4screen.sdk.A4S;

import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.model.Article;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.model.Category;

import org.androidannotations.annotations.EBean;
import org.json.JSONException;
import org.json.JSONObject;

@EBean(scope = EBean.Scope.Singleton)
public class AccengageTrackManager {

    private static final String NB_ARTICLE_SEEN = "nb_lecture_article";
    private static final String NB_CATEGORY_SEEN_PREFIX = "vue_";

    private static final String NB_ARTICLE_SHARED = "nb_partage";
    private static final long ARTICLE_SEEN_TRACK_EVENT = 1001L;

    private A4S a4S;

    public void init(Context applicationContext) {
        a4S = A4S.get(applicationContext);

        a4S.getA4SId(new A4S.Callback<String>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onResult(String deviceId) {
                Logger.info("Accengage deviceId : %s", deviceId);
            }
        });
    }

    /**
     * Sends event 1001 with a JSON string of category name, category id and article id, then sets
     * the article-seen counter. A JSONException skips only the event, so the counter update still
     * runs.
     */
    private void onArticleSeen(Category category, Long articleId) {
        try {
            JSONObject data = new JSONObject();
            data.put("Rubrique niveau 1", category.getName());
            data.put("id rubrique", String.valueOf(category.getId()));
            data.put("id article", String.valueOf(articleId));
            a4S.trackEvent(ARTICLE_SEEN_TRACK_EVENT, data.toString());
        } catch (JSONException e) {
            Logger.error("Failed to track article seen", e);
        }

        Bundle extras = new Bundle();
        extras.putString(NB_ARTICLE_SEEN, "+1");
        a4S.updateDeviceInfo(extras);
    }

    public void onArticleSeen(Article article) {
        this.onArticleSeen(article.getCategory(), article.getId());
    }

    public void onArticleSeen(ArticleLight article) {
        this.onArticleSeen(article.getCategory(), article.getId());
    }

    public void onCategorySeen(Category category) {
        Bundle extras = new Bundle();
        // The key carries the category id, so id 12 gives "vue_12" and each category gets its own
        // field.
        extras.putString(NB_CATEGORY_SEEN_PREFIX + category.getId(), "+1");
        a4S.updateDeviceInfo(extras);

        a4S.setView(String.valueOf(category.getId()));
    }

    public void onArticleShareClicked(Article article) {
        Bundle extras = new Bundle();
        extras.putString(NB_ARTICLE_SHARED, "+1");
        a4S.updateDeviceInfo(extras);
    }
}
