/*
 * Holds the string fragments used to build tracking page paths, plus a helper that joins them.
 */
package fr.seltarel.sante.core.tracking;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Tags {

    public static final String SEPARATOR = "/";

    public static final String HOME = "accueil";
    public static final String MENU = "menu";
    public static final String SETTINGS = "réglages";
    public static final String EVENT = "évènementiel";
    public static final String IMAGES_MENU = "en_images_menu";
    public static final String MOST_READ = "les_plus_lus";

    public static final String MAIN_ARTICLE = "articles_principaux";
    public static final String ARTICLE = "article";
    public static final String PAGED_ARTICLE = "article_paginé";

    public static final String VIDEO = "vidéo";
    public static final String DISEASE_LIST = "liste_maladie";
    public static final String DISEASE = "maladie";
    public static final String SHARING = "partage";

    /**
     * Builds "/page/tag", then turns spaces into underscores and lowercases the result. For
     * example, page "accueil" with tag "Top News" gives "/accueil/top_news". A null page or tag
     * makes concat throw.
     */
    public static String getTag(@Pages String page, String tag) {
        return SEPARATOR.concat(page).concat(SEPARATOR).concat(tag).replace(" ", "_").toLowerCase();
    }

    /**
     * A source-only marker with no members: it labels the page parameter and is discarded at
     * compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Pages {
    }
}
