/*
 * Mutable, serializable category as the app uses it, with display mode and color already held as
 * ints and web category ids as a list. fromId looks a category up in a list, getSmartAdId maps the
 * id to an ad placement through SmartAdId, and getIconValue picks a fallback glyph from the
 * display mode.
 */
package fr.seltarel.sante.core.model;

import fr.seltarel.sante.ui.components.iconfont.MedisIconValue;

import java.io.Serializable;
import java.util.List;

/**
 * Built by ArticleConverter from a CategoryDTO. Serializable: it travels in intents, fragment
 * arguments and the cache.
 */
public class Category implements Serializable {

   /**
    * Boxed; fromId calls equals on it, so every category in a searched list needs a non-null id.
    */
   private Long id;
   private String name;
   private String icon;
   private String uri;
   private String applink;
   private boolean ishomecat;
   /**
    * 0 list, 1 dictionary, 2 applink, 3 applink without a link (left out of the rubrics).
    */
   private int displaymode;
   /**
    * Already an int here; CategoryDTO carries it as an "r,g,b" string.
    */
   private int color;
   private List<Long> webcat;

   /**
    * The first category of the list with this id, or null.
    */
   public static Category fromId(Long id, List<Category> categories) {
      // Linear scan: with a duplicated id the earlier entry wins, and an empty list or a null id
      // gives null.
      for (Category category : categories) {
         if (category.getId().equals(id)) {
            return category;
         }
      }
      return null;
   }

   public Long getId() {
      return id;
   }

   public void setId(Long id) {
      this.id = id;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getIcon() {
      return icon;
   }

   public void setIcon(String icon) {
      this.icon = icon;
   }

   /**
    * uri and webcat have setters but no getters here; only toString reads them.
    */
   public void setUri(String uri) {
      this.uri = uri;
   }

   public String getApplink() {
      return applink;
   }

   public void setApplink(String applink) {
      this.applink = applink;
   }

   public boolean ishomecat() {
      return ishomecat;
   }

   public void setIshomecat(boolean ishomecat) {
      this.ishomecat = ishomecat;
   }

   public int getDisplaymode() {
      return displaymode;
   }

   public void setDisplaymode(int displaymode) {
      this.displaymode = displaymode;
   }

   public int getColor() {
      return color;
   }

   public void setColor(int color) {
      this.color = color;
   }

   public void setWebcat(List<Long> webcat) {
      this.webcat = webcat;
   }

   /**
    * The ad placement of this category, null when it has none.
    */
   public String getSmartAdId() {
      return SmartAdId.getSmartAdId(id);
   }

   /**
    * The font glyph the drawer draws when there is no icon image: the dictionary glyph for a
    * dictionary category, otherwise null (the drawer then draws a dot of the category color).
    */
   public MedisIconValue getIconValue() {
      // Only mode 1 has a glyph; modes 0, 2 and 3 give null.
      return displaymode == 1 ? MedisIconValue.med_dico : null;
   }

   @Override
   public String toString() {
      // icon and color are left out of this text.
      return "Category{" +
              "id=" + id +
              ", name='" + name + '\'' +
              ", displaymode=" + displaymode +
              ", ishomecat=" + ishomecat +
              ", applink='" + applink + '\'' +
              ", uri='" + uri + '\'' +
              ", webcat=" + webcat +
              '}';
   }
}
