/*
 * Lists article kinds, each holding a drawable resource id that starts at 0 and can be changed at
 * run time through setDrawableRes; that change is shared by every user of the constant.
 * getEnumArticleFromString maps a name to a constant and falls back to NOT_RECOGNIZED.
 */
package fr.seltarel.sante.core.model;

import java.io.Serializable;

public enum ArticleType implements Serializable {

  CLASSIC(0),
  IMAGE(0),
  VIDEO(0),
  RSS(0),
  NOT_RECOGNIZED(0);

  private int drawableRes;

  ArticleType(int drawableRes) {
    this.drawableRes = drawableRes;
  }

   public static ArticleType getEnumArticleFromString(String type) {
      ArticleType articleType = NOT_RECOGNIZED;
      if (type != null) {
        try {
          // valueOf matches the exact, case-sensitive name, so "video" gives NOT_RECOGNIZED.
          articleType = ArticleType.valueOf(type);
        } catch (IllegalArgumentException e) {
           // enum Type doesn't exist
        }
      }
      return articleType;
   }

  public void setDrawableRes(int drawableRes) {
    this.drawableRes = drawableRes;
  }

  public int getDrawableRes() {
    return drawableRes;
  }

  @Override
  public String toString() {
    return name();
  }
}
