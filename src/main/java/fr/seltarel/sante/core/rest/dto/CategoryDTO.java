/*
 * Mutable bean holding a category's raw API values with a getter and a setter each; display mode,
 * color, web category list and home flag all stay unparsed strings here.
 */
package fr.seltarel.sante.core.rest.dto;

/**
 * One category as the API sends it, converted into Category by ArticleConverter. color is
 * "r,g,b", webcat a comma-separated list of ids, displaymode "List", "Dictionary" or "Applink".
 */
public class CategoryDTO {

    /**
     * Boxed, so a category sent without an id keeps null; Category.fromId calls equals on the id
     * it is given.
     */
    private Long id;
    private String name;
    private String icon;
    private String uri;
    /**
     * The app link for Android; Category exposes its app link through getApplink.
     */
    private String android_applink;
    /**
     * e.g. "Dictionary" corresponds to mode 1 in Category, whose getIconValue then gives the
     * dictionary glyph.
     */
    private String displaymode;
    /**
     * e.g. "255,0,0" for red.
     */
    private String color;
    /**
     * e.g. "12,45" for two web category ids, which Category keeps as a List of Long.
     */
    private String webcat;
    /**
     * Only logged: CategoryConfig decides the home categories by id.
     */
    private String ishomecat;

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

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getAndroid_applink() {
        return android_applink;
    }

    public void setAndroid_applink(String android_applink) {
        this.android_applink = android_applink;
    }

    public String getDisplaymode() {
        return displaymode;
    }

    public void setDisplaymode(String displaymode) {
        this.displaymode = displaymode;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getWebcat() {
        return webcat;
    }

    public void setWebcat(String webcat) {
        this.webcat = webcat;
    }

    public String getIshomecat() {
        return ishomecat;
    }

    public void setIshomecat(String ishomecat) {
        this.ishomecat = ishomecat;
    }
}
