/*
 * Holds one article list entry from the API, as read by ArticleConverter.fromDTO(ArticleLightDTO).
 * Unlike ArticleDTO, its flags and page count are primitives, so an unset value reads as false or
 * 0 rather than null. That lets the converter test them without null checks.
 */
package fr.seltarel.sante.core.rest.dto;

import java.util.List;

public class ArticleLightDTO {


    private Long nid;
    private String title;
    private String type;
    private String language;
    private boolean content_video;
    /**
     * When set, this turns any type other than PAGE_ARTICLE or DIAPORAMA into VIDEO.
     */
    private boolean vignette_video;
    private boolean pagination;
    /**
     * Page count used in place of a body list: a value above 1 makes an "article" a PAGE_ARTICLE,
     * and 0 or 1 leaves it ARTICLE.
     */
    private int content_page_count;
    private FieldVignetteDTO field_vignette;
    private String uri;
    private CategoryDTO category;
    /**
     * Keywords passed to the model as they are and logged by the converter.
     */
    private List<String> key_words;

    public ArticleLightDTO() {

    }

    /**
     * Positional constructor in which several boolean and String parameters sit side by side, so
     * the argument order must match the declaration exactly.
     */
    public ArticleLightDTO(Long nid, String title, String type, String language, boolean content_video, boolean vignette_video, boolean pagination,
                           int content_page_count, FieldVignetteDTO field_vignette, String category_name, String uri, CategoryDTO category, List<String> key_words) {
        this.nid = nid;
        this.title = title;
        this.type = type;
        this.language = language;
        this.content_video = content_video;
        this.vignette_video = vignette_video;
        this.pagination = pagination;
        this.content_page_count = content_page_count;
        this.field_vignette = field_vignette;
        this.uri = uri;
        this.category = category;
        this.key_words = key_words;
    }

    public Long getNid() {
        return nid;
    }

    public void setNid(Long nid) {
        this.nid = nid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isContent_video() {
        return content_video;
    }

    public void setContent_video(boolean content_video) {
        this.content_video = content_video;
    }

    public boolean isVignette_video() {
        return vignette_video;
    }

    public void setVignette_video(boolean vignette_video) {
        this.vignette_video = vignette_video;
    }

    public boolean isPagination() {
        return pagination;
    }

    public void setPagination(boolean pagination) {
        this.pagination = pagination;
    }

    public int getContent_page_count() {
        return content_page_count;
    }

    public void setContent_page_count(int content_page_count) {
        this.content_page_count = content_page_count;
    }


    public FieldVignetteDTO getField_vignette() {
        return field_vignette;
    }

    public void setField_vignette(FieldVignetteDTO field_vignette) {
        this.field_vignette = field_vignette;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public CategoryDTO getCategory() {
        return category;
    }

    public void setCategory(CategoryDTO category) {
        this.category = category;
    }

    public List<String> getKey_words() {
        return key_words;
    }

    public void setKey_words(List<String> key_words) {
        this.key_words = key_words;
    }
}
