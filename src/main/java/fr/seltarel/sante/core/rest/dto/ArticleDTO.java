/*
 * Holds one full article as read from the API and supplies its values to
 * ArticleConverter.fromDTO(ArticleDTO). It has no logic, only a getter and setter per field.
 * Nothing here sets defaults, so every field, boxed flags and numbers included, is null until set.
 */
package fr.seltarel.sante.core.rest.dto;

import java.util.List;

public class ArticleDTO {

    /**
     * Boxed, so it can be null; the converter copies it as the article id.
     */
    private Long nid;
    private String title;
    /**
     * Read by the converter's string switch, together with the body size, to choose the article
     * type; it must be non-null there.
     */
    private String type;
    private String language;
    /**
     * Ordered content blocks. The list size decides between ARTICLE and PAGE_ARTICLE, and the
     * converter writes the associated video URL into the first block.
     */
    private List<ArticleBodyDTO> body;
    private FieldVignetteDTO field_vignette;
    /**
     * Boxed Boolean, so it can be null. The converter unboxes it when the type is neither paged
     * nor a diaporama, and a null value there throws NullPointerException.
     */
    private Boolean vignette_video;
    /**
     * Boxed flag, exposed through getPagination rather than an is-prefixed getter.
     */
    private Boolean pagination;
    private String field_chapo;
    /**
     * Name lists that the converter joins with ", " into one string each.
     */
    private List<String> field_pub_creation_redacteur;
    private List<String> field_pub_maj_redacteur;
    /**
     * Timestamps that the converter turns into dates through DateUtils.fromTimeStamp, and only
     * when they are non-null.
     */
    private Long field_pub_date_maj;
    private Long field_pub_date_creation;
    private List<String> field_pub_maj_valide_par;
    private List<String> field_pub_creation_valide_par;
    private String field_diaporama_associe;
    /**
     * The neighbouring article ids are Strings here, while nid is a Long.
     */
    private String previous_nid;
    private String next_nid;
    /**
     * Related entries, converted with the light-article mapping.
     */
    private List<ArticleLightDTO> to_read_also;
    /**
     * Used twice by the converter: stored on the article and copied onto the first body block.
     */
    private String field_video_associee;
    private CategoryDTO category;
    private String share_url;

    public ArticleDTO() {
    }

    /**
     * Assigns every field from a long positional list. Several neighbouring parameters share a
     * type (String, List<String>, Long), so swapped arguments still compile and silently land in
     * the wrong fields.
     */
    public ArticleDTO(Long nid, String title, String type, String language, List<ArticleBodyDTO> body, FieldVignetteDTO field_vignette, Boolean vignette_video, Boolean pagination,
                      String field_chapo, List<String> field_pub_creation_redacteur, List<String> field_pub_maj_redacteur, Long field_pub_date_maj, Long field_pub_date_creation,
                      List<String> field_pub_maj_valide_par, List<String> field_pub_creation_valide_par, String field_diaporama_associe, String previous_nid,
                      String next_nid, List<ArticleLightDTO> to_read_also, String field_video_associee, CategoryDTO category, String share_url) {
        this.nid = nid;
        this.title = title;
        this.type = type;
        this.language = language;
        this.body = body;
        this.field_vignette = field_vignette;
        this.vignette_video = vignette_video;
        this.pagination = pagination;
        this.field_chapo = field_chapo;
        this.field_pub_creation_redacteur = field_pub_creation_redacteur;
        this.field_pub_maj_redacteur = field_pub_maj_redacteur;
        this.field_pub_date_maj = field_pub_date_maj;
        this.field_pub_date_creation = field_pub_date_creation;
        this.field_pub_maj_valide_par = field_pub_maj_valide_par;
        this.field_pub_creation_valide_par = field_pub_creation_valide_par;
        this.field_diaporama_associe = field_diaporama_associe;
        this.previous_nid = previous_nid;
        this.next_nid = next_nid;
        this.to_read_also = to_read_also;
        this.field_video_associee = field_video_associee;
        this.category = category;
        this.share_url = share_url;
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

    public List<ArticleBodyDTO> getBody() {
        return body;
    }

    public void setBody(List<ArticleBodyDTO> body) {
        this.body = body;
    }

    public FieldVignetteDTO getField_vignette() {
        return field_vignette;
    }

    public void setField_vignette(FieldVignetteDTO field_vignette) {
        this.field_vignette = field_vignette;
    }

    /**
     * Returns the boxed value as it is, possibly null, unlike the primitive getter of the same
     * name in ArticleLightDTO.
     */
    public Boolean isVignette_video() {
        return vignette_video;
    }

    public void setVignette_video(Boolean vignette_video) {
        this.vignette_video = vignette_video;
    }

    public String getField_chapo() {
        return field_chapo;
    }

    public void setField_chapo(String field_chapo) {
        this.field_chapo = field_chapo;
    }

    public List<String> getField_pub_creation_redacteur() {
        return field_pub_creation_redacteur;
    }

    public void setField_pub_creation_redacteur(List<String> field_pub_creation_redacteur) {
        this.field_pub_creation_redacteur = field_pub_creation_redacteur;
    }

    public List<String> getField_pub_maj_redacteur() {
        return field_pub_maj_redacteur;
    }

    public void setField_pub_maj_redacteur(List<String> field_pub_maj_redacteur) {
        this.field_pub_maj_redacteur = field_pub_maj_redacteur;
    }

    public Long getField_pub_date_maj() {
        return field_pub_date_maj;
    }

    public void setField_pub_date_maj(Long field_pub_date_maj) {
        this.field_pub_date_maj = field_pub_date_maj;
    }

    public Long getField_pub_date_creation() {
        return field_pub_date_creation;
    }

    public void setField_pub_date_creation(Long field_pub_date_creation) {
        this.field_pub_date_creation = field_pub_date_creation;
    }

    public List<String> getField_pub_maj_valide_par() {
        return field_pub_maj_valide_par;
    }

    public void setField_pub_maj_valide_par(List<String> field_pub_maj_valide_par) {
        this.field_pub_maj_valide_par = field_pub_maj_valide_par;
    }

    public List<String> getField_pub_creation_valide_par() {
        return field_pub_creation_valide_par;
    }

    public void setField_pub_creation_valide_par(List<String> field_pub_creation_valide_par) {
        this.field_pub_creation_valide_par = field_pub_creation_valide_par;
    }

    public String getField_diaporama_associe() {
        return field_diaporama_associe;
    }

    public void setField_diaporama_associe(String field_diaporama_associe) {
        this.field_diaporama_associe = field_diaporama_associe;
    }

    public String getPrevious_nid() {
        return previous_nid;
    }

    public void setPrevious_nid(String previous_nid) {
        this.previous_nid = previous_nid;
    }

    public String getNext_nid() {
        return next_nid;
    }

    public void setNext_nid(String next_nid) {
        this.next_nid = next_nid;
    }

    public List<ArticleLightDTO> getTo_read_also() {
        return to_read_also;
    }

    public void setTo_read_also(List<ArticleLightDTO> to_read_also) {
        this.to_read_also = to_read_also;
    }

    public String getField_video_associee() {
        return field_video_associee;
    }

    public void setField_video_associee(String field_video_associee) {
        this.field_video_associee = field_video_associee;
    }

    public CategoryDTO getCategory() {
        return category;
    }

    public void setCategory(CategoryDTO category) {
        this.category = category;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    /**
     * Plain accessor pair for the pagination flag, placed after the other accessors.
     */
    public Boolean getPagination() {
        return pagination;
    }

    public void setPagination(Boolean pagination) {
        this.pagination = pagination;
    }

}
