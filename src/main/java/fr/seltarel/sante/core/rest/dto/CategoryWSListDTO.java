/*
 * Pairs a modification-date string with a list of category DTOs.
 * ArticleConverter.fromDTO(List<CategoryDTO>) turns that list into categories, giving an empty
 * list when it is null or empty.
 */
package fr.seltarel.sante.core.rest.dto;

import java.util.List;

public class CategoryWSListDTO {

    private String moddate;
    private List<CategoryDTO> tcateg;

    public CategoryWSListDTO() {

    }

    public CategoryWSListDTO(String moddate, List<CategoryDTO> tcateg) {
        this.moddate = moddate;
        this.tcateg = tcateg;
    }

    public String getModdate() {
        return moddate;
    }

    public void setModdate(String moddate) {
        this.moddate = moddate;
    }

    public List<CategoryDTO> getTcateg() {
        return tcateg;
    }

    public void setTcateg(List<CategoryDTO> tcateg) {
        this.tcateg = tcateg;
    }

}
