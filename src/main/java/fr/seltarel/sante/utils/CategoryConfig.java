/*
 * Holds a fixed interstitial page id and the test for home categories.
 */
package fr.seltarel.sante.utils;

import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.rest.dto.CategoryDTO;

public class CategoryConfig {

    public static final String INTERSTITIAL = "10524";


    public static boolean ishomecat(CategoryDTO dto) {
        Logger.info("dto.getIshomecat() %s ? %s ", dto.getName(), dto.getIshomecat());
        // True only for ids 17 and 27; the logged getIshomecat value plays no part.
        return (dto.getId().equals(17l) || dto.getId().equals(27l));
    }


}
