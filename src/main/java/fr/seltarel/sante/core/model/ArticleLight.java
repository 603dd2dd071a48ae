/*
 * Holds the light form of an article used in lists: title, type, flags for video content and
 * pagination, page count, category, keywords and URLs. Its int constants 0 to 5 are the type codes
 * that Article also reads, and the nested ArticleType annotation lets lint check them. Instances
 * sort by comparableTitle, ignoring case. getSelvalorArticle builds a marker entry that carries
 * only a Selvalor id in place of article data.
 */
package fr.seltarel.sante.core.model;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ArticleLight implements Serializable, Taggable, Comparable {

   /**
    * Type codes returned by getType and turned into labels by getTypeName here and in Article;
    * changing a value changes the meaning of every type int already set.
    */
   public static final int DIAPORAMA = 0;
   public static final int FEED_ITEM = 1;
   public static final int VIDEO = 2;
   public static final int ARTICLE = 3;
   public static final int PAGE_ARTICLE = 4;
   public static final int UNKNOWN = 5;

   private Long id;
   /**
    * comparableTitle is the sort key used by compareTo and is kept apart from the displayed title;
    * the constructor takes the two separately.
    */
   private String title, comparableTitle;
   private int type;
   private String language;
   private boolean contentVideo;
   private boolean pagination;
   private int contentPageCount;
   private String url;
   private String copyright;
   private Category category;
   private String uri;
   private boolean vignetteVideo;
   private List<String> keyWords;
   /**
    * Set only by setSelvalorId or getSelvalorArticle; the full constructor leaves it at 0.
    */
   private int selvalorId;
   /**
    * Only getSelvalorArticle or setIsSelvalor turns this on. The full constructor leaves it false.
    */
   private boolean isSelvalor = false;

   public ArticleLight() {
   }

   public ArticleLight(Long id, String title, String comparableTitle, int type, String language, boolean
           contentVideo, boolean pagination,
                       int contentPageCount, String url, String copyright, Category category, String uri,
                       boolean vignetteVideo, List<String> keyWords) {
      this.id = id;
      this.title = title;
      this.comparableTitle = comparableTitle;
      this.type = type;
      this.language = language;
      this.contentVideo = contentVideo;
      this.pagination = pagination;
      this.contentPageCount = contentPageCount;
      this.url = url;
      this.copyright = copyright;
      this.category = category;
      this.uri = uri;
      this.vignetteVideo = vignetteVideo;
      this.keyWords = keyWords;
   }

   /**
    * Builds a placeholder that only has isSelvalor and selvalorId set. Title, comparableTitle and id
    * stay null, so getTagId and compareTo throw on it.
    */
   public static ArticleLight getSelvalorArticle(int selvalorId) {
      ArticleLight article = new ArticleLight();
      article.setIsSelvalor(true);
      article.setSelvalorId(selvalorId);
      return article;
   }

   public void setIsSelvalor(boolean isSelvalor) {
      this.isSelvalor = isSelvalor;
   }

   /**
    * Returns null for any int outside 0 to 5, and setType accepts such values because only the
    * getter carries the ArticleType annotation.
    */
   public String getTypeName() {
      switch (getType()) {
         case ArticleLight.ARTICLE:
            return "article";
         case ArticleLight.DIAPORAMA:
            return "diaporama";
         case ArticleLight.FEED_ITEM:
            return "feed item";
         case ArticleLight.VIDEO:
            return "video";
         case ArticleLight.PAGE_ARTICLE:
            return "article paginé";
         case ArticleLight.UNKNOWN:
            return "fiche";
         default:
            return null;
      }
   }

   @ArticleLight.ArticleType
   public int getType() {
      return type;
   }

   public void setType(int type) {
      this.type = type;
   }

   public int getSelvalorId() {
      return selvalorId;
   }

   public void setSelvalorId(int selvalorId) {
      this.selvalorId = selvalorId;
   }

   public boolean isSelvalor() {
      return isSelvalor;
   }

   public String getLanguage() {
      return language;
   }

   public void setLanguage(String language) {
      this.language = language;
   }

   public boolean isContentVideo() {
      return contentVideo;
   }

   public void setContentVideo(boolean contentVideo) {
      this.contentVideo = contentVideo;
   }

   public boolean isPagination() {
      return pagination;
   }

   public void setPagination(boolean pagination) {
      this.pagination = pagination;
   }

   public int getContentPageCount() {
      return contentPageCount;
   }

   public void setContentPageCount(int contentPageCount) {
      this.contentPageCount = contentPageCount;
   }

   public String getUrl() {
      return url;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public String getCopyright() {
      return copyright;
   }

   public void setCopyright(String copyright) {
      this.copyright = copyright;
   }

   public Category getCategory() {
      return category;
   }

   public void setCategory(Category category) {
      this.category = category;
   }

   public String getUri() {
      return uri;
   }

   public void setUri(String uri) {
      this.uri = uri;
   }

   @Override
   public String getTagName() {

      return getTitle();
   }

   public String getTitle() {
      return title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   /**
    * Unboxes the Long id. Throws NullPointerException when id is null, as on a Selvalor
    * placeholder.
    */
   @Override
   public long getTagId() {
      return getId();
   }

   public Long getId() {

      return id;
   }

   public void setId(Long id) {
      this.id = id;
   }

   public boolean isVignetteVideo() {
      return vignetteVideo;
   }

   public void setVignetteVideo(boolean vignetteVideo) {
      this.vignetteVideo = vignetteVideo;
   }

   public List<String> getKeyWords() {
      return keyWords;
   }

   public void setKeyWords(List<String> keyWords) {
      this.keyWords = keyWords;
   }

   /**
    * Compares comparableTitle ignoring case, so "abc" sorts before "Abd"; a null comparableTitle
    * on either side throws NullPointerException, as on a Selvalor placeholder.
    */
   @Override
   public int compareTo(@NonNull Object another) {

      if (another instanceof ArticleLight) {
         String otherTitle = ((ArticleLight) another).getComparableTitle();
         String ownTitle = getComparableTitle();
         return ownTitle.compareToIgnoreCase(otherTitle);
      }
      // Any object that is not an ArticleLight counts as equal instead of raising
      // ClassCastException.
      return 0;
   }

   public String getComparableTitle() {
      return comparableTitle;
   }

   public void setComparableTitle(String comparableTitle) {
      this.comparableTitle = comparableTitle;
   }

   /**
    * Source-only IntDef used by lint to check type codes; it is a separate type from the
    * ArticleType enum in the same package despite the shared name.
    */
   @Retention(RetentionPolicy.SOURCE)
   @IntDef({DIAPORAMA, FEED_ITEM, VIDEO, ARTICLE, PAGE_ARTICLE, UNKNOWN})
   public @interface ArticleType {
   }
}
