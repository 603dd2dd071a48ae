/*
 * Mutable model holding the same eight fields as ArticleBodyDTO under the same names; each has a
 * getter and a setter, except position, which can be set but not read.
 */
package fr.seltarel.sante.core.model;

import java.io.Serializable;

/**
 * One page of an article, one slide of a slideshow. Serializable: it travels in fragment
 * arguments and in the cached Article.
 */
public class ArticleBody implements Serializable {

   /**
    * Boxed, so it stays null when no position was given. There is no explicit serialVersionUID, so
    * adding, removing or retyping a field changes the computed one; Articles cached before such a
    * change then fail to deserialize, and CacheManager logs that and treats them as misses.
    */
   private Integer position;
   private String title;
   private String videoUrl;
   private String text;
   private String image;
   private String copyright;
   /**
    * The video fields, videoUrl and the two field_video_associee_slide fields, are independent
    * properties, and any of them may be null.
    */
   private String field_video_associee_slide;
   private String field_video_associee_slide_title;

   public void setPosition(Integer position) {
      this.position = position;
   }

   public String getTitle() {
      return title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public String getVideoUrl() {
      return videoUrl;
   }

   public void setVideoUrl(String videoUrl) {
      this.videoUrl = videoUrl;
   }

   public String getText() {
      return text;
   }

   public void setText(String text) {
      this.text = text;
   }

   public String getImage() {
      return image;
   }

   public void setImage(String image) {
      this.image = image;
   }

   public String getCopyright() {
      return copyright;
   }

   public void setCopyright(String copyright) {
      this.copyright = copyright;
   }

   public String getField_video_associee_slide() {
      return field_video_associee_slide;
   }

   public void setField_video_associee_slide(String field_video_associee_slide) {
      this.field_video_associee_slide = field_video_associee_slide;
   }

   public String getField_video_associee_slide_title() {
      return field_video_associee_slide_title;
   }

   public void setField_video_associee_slide_title(String field_video_associee_slide_title) {
      this.field_video_associee_slide_title = field_video_associee_slide_title;
   }
}
