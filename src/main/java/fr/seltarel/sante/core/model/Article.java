/*
 * Holds one fully loaded article as a mutable, serializable bean: body parts, publication authors,
 * validators and dates, previous and next ids, related light articles, and a category. Its int
 * type reuses the type codes declared on ArticleLight, and getTypeName labels them with the same
 * switch ArticleLight uses. As a Taggable it offers its title as the tag name and its numeric id
 * as the tag id.
 */
package fr.seltarel.sante.core.model;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Java serialization of an instance needs every non-null field value to be serializable too,
 * including the list elements and the category.
 */
public class Article implements Serializable, Taggable {

   private Long id;
   private String title;
   /**
    * Holds one of the ArticleLight type codes, DIAPORAMA through UNKNOWN (0 to 5); getTypeName
    * turns it into a label.
    */
   private int type;
   private String language;
   private List<ArticleBody> body;
   private String url;
   private String copyright;
   private String chapo;
   private String pubCreationRedacteur;
   private String pubMajRedacteur;
   private DateTime pubDateMaj;
   private DateTime pubDateCreation;
   private String pubMajValidePar;
   private String pubCreationValidePar;
   private String diaporamaAssocie;
   /**
    * Neighbour article ids are kept as strings, unlike the Long id of this article.
    */
   private String previousId;
   private String nextId;
   private List<ArticleLight> relatedArticles;
   private String videoAssociee;
   private String shareUrl;
   private Category category;

   /**
    * Leaves every reference null and type at 0, which is the DIAPORAMA code.
    */
   public Article() {
   }

   /**
    * Stores the body and related-article lists by reference, so later changes the caller makes to
    * those lists show in this article.
    */
   public Article(Long id, String title, int type, String language, List<ArticleBody> body, String url,
                  String copyright, String chapo, String pubCreationRedacteur, String pubMajRedacteur,
                  DateTime pubDateMaj, DateTime pubDateCreation, String pubMajValidePar, String pubCreationValidePar,
                  String diaporamaAssocie, String previousId, String nextId,
                  List<ArticleLight> relatedArticles, String videoAssociee, String shareUrl,
                  Category category) {
      this.id = id;
      this.title = title;
      this.type = type;
      this.language = language;
      this.body = body;
      this.url = url;
      this.copyright = copyright;
      this.chapo = chapo;
      this.pubCreationRedacteur = pubCreationRedacteur;
      this.pubMajRedacteur = pubMajRedacteur;
      this.pubDateMaj = pubDateMaj;
      this.pubDateCreation = pubDateCreation;
      this.pubMajValidePar = pubMajValidePar;
      this.pubCreationValidePar = pubCreationValidePar;
      this.diaporamaAssocie = diaporamaAssocie;
      this.previousId = previousId;
      this.nextId = nextId;
      this.relatedArticles = relatedArticles;
      this.videoAssociee = videoAssociee;
      this.shareUrl = shareUrl;
      this.category = category;
   }

   public String getLanguage() {
      return language;
   }

   public void setLanguage(String language) {
      this.language = language;
   }

   public List<ArticleBody> getBody() {
      return body;
   }

   public void setBody(List<ArticleBody> body) {
      this.body = body;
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

   public String getChapo() {
      return chapo;
   }

   public void setChapo(String chapo) {
      this.chapo = chapo;
   }

   public String getPubCreationRedacteur() {
      return pubCreationRedacteur;
   }

   public void setPubCreationRedacteur(String pubCreationRedacteur) {
      this.pubCreationRedacteur = pubCreationRedacteur;
   }

   public String getPubMajRedacteur() {
      return pubMajRedacteur;
   }

   public void setPubMajRedacteur(String pubMajRedacteur) {
      this.pubMajRedacteur = pubMajRedacteur;
   }

   public DateTime getPubDateMaj() {
      return pubDateMaj;
   }

   public void setPubDateMaj(DateTime pubDateMaj) {
      this.pubDateMaj = pubDateMaj;
   }

   public DateTime getPubDateCreation() {
      return pubDateCreation;
   }

   public void setPubDateCreation(DateTime pubDateCreation) {
      this.pubDateCreation = pubDateCreation;
   }

   public String getPubMajValidePar() {
      return pubMajValidePar;
   }

   public void setPubMajValidePar(String pubMajValidePar) {
      this.pubMajValidePar = pubMajValidePar;
   }

   public String getPubCreationValidePar() {
      return pubCreationValidePar;
   }

   public void setPubCreationValidePar(String pubCreationValidePar) {
      this.pubCreationValidePar = pubCreationValidePar;
   }

   public String getDiaporamaAssocie() {
      return diaporamaAssocie;
   }

   public void setDiaporamaAssocie(String diaporamaAssocie) {
      this.diaporamaAssocie = diaporamaAssocie;
   }

   public String getPreviousId() {
      return previousId;
   }

   public void setPreviousId(String previousId) {
      this.previousId = previousId;
   }

   public String getNextId() {
      return nextId;
   }

   public void setNextId(String nextId) {
      this.nextId = nextId;
   }

   public List<ArticleLight> getRelatedArticles() {
      return relatedArticles;
   }

   public void setRelatedArticles(List<ArticleLight> relatedArticles) {
      this.relatedArticles = relatedArticles;
   }

   public String getVideoAssociee() {
      return videoAssociee;
   }

   public void setVideoAssociee(String videoAssociee) {
      this.videoAssociee = videoAssociee;
   }

   public String getShareUrl() {
      return shareUrl;
   }

   public void setShareUrl(String shareUrl) {
      this.shareUrl = shareUrl;
   }

   /**
    * Follows the same mapping as ArticleLight.getTypeName: type 4 gives "article paginé" and type
    * 5 gives "fiche"; any value outside 0 to 5 returns null.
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

   public int getType() {
      return type;
   }

   public void setType(int type) {
      this.type = type;
   }

   /**
    * Prints only id, type and category, and leaves out the title and the body.
    */
   @Override
   public String toString() {
      return "Article{" +
              "id=" + id +
              ", type=" + type +
              ", category=" + category +
              '}';
   }

   public Category getCategory() {
      return category;
   }

   public void setCategory(Category category) {
      this.category = category;
   }

   /**
    * The title serves as the tag name, so a null title gives a null tag name.
    */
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
    * Unboxes the Long id, so an article built with the no-arg constructor without a later setId
    * throws NullPointerException here.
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

   /**
    * True only when the category id equals 10; a null category throws NullPointerException here.
    */
   public boolean isDictionnaryArticle() {
      return getCategory().getId() == 10;
   }
}
