/*
 * Generic response envelope holding a total count and a modification date, both kept as strings,
 * plus a list of content items of type T. Callers must parse the count themselves. The no-argument
 * constructor and the setters let it be filled field by field.
 */
package fr.seltarel.sante.core.rest.dto;

import java.util.List;

public class ResultDTO<T> {

    private String totalNumber;
    private String moddate;
    private List<T> tcontent;

    public ResultDTO(String totalNumber, String moddate, List<T> tcontent) {
        this.totalNumber = totalNumber;
        this.moddate = moddate;
        this.tcontent = tcontent;
    }

    public ResultDTO() {
    }

    public String getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(String totalNumber) {
        this.totalNumber = totalNumber;
    }

    public String getModdate() {
        return moddate;
    }

    public void setModdate(String moddate) {
        this.moddate = moddate;
    }

    public List<T> getTcontent() {
        return tcontent;
    }

    public void setTcontent(List<T> tcontent) {
        this.tcontent = tcontent;
    }
}
