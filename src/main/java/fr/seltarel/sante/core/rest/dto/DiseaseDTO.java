/*
 * Mutable bean of a dictionary entry with boxed, nullable id and catid and a title; unlike Disease
 * it has a getter for every field.
 */
package fr.seltarel.sante.core.rest.dto;

/**
 * One dictionary entry, converted into Disease by DiseaseConverter.
 */
public class DiseaseDTO {

    private Long id;
    private Long catid;
    private String title;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCatid() {
        return catid;
    }

    public void setCatid(Long catid) {
        this.catid = catid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
