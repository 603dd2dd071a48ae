/*
 * Write-only holder of a dictionary entry's id, category id and title; nothing here reads the
 * fields back.
 */
package fr.seltarel.sante.core.model;

/**
 * Built by DiseaseConverter from a DiseaseDTO.
 */
public class Disease {

   private Long id;
   private Long catid;
   private String title;

   public void setId(Long id) {
      this.id = id;
   }

   public void setCatid(Long catid) {
      this.catid = catid;
   }

   public void setTitle(String title) {
      this.title = title;
   }
}
