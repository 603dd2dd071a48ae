/*
 * Mutable bean with a getter and a setter for each field; both values stay null until set.
 */
package fr.seltarel.sante.core.rest.dto;

/**
 * The thumbnail of an article: its image URL and copyright.
 */
public class FieldVignetteDTO {

    private String url;
    private String copyright;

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
}
