package fr.seltarel.sante.core.rest.converter;

import fr.seltarel.sante.core.model.Disease;
import fr.seltarel.sante.core.rest.dto.DiseaseDTO;

import org.androidannotations.annotations.EBean;

/**
 * this class has been codded in order to help server's WS response parsing.
 */
@EBean
public class DiseaseConverter {


    /**
     * Copies only id, catid and title. A null DTO throws NullPointerException at the first getter.
     */
    public Disease fromDTO(DiseaseDTO diseaseDTO) {
        Disease disease = new Disease();
        disease.setId(diseaseDTO.getId());
        disease.setCatid(diseaseDTO.getCatid());
        disease.setTitle(diseaseDTO.getTitle());

        return disease;
    }

}
