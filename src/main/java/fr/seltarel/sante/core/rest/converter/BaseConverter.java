/*
 * Converts DTOs to model objects. Subclasses supply the single-item fromDTO, and the list overload
 * maps each item, in order, into a new ArrayList. Null or empty input returns the immutable
 * Collections.emptyList().
 */
package fr.seltarel.sante.core.rest.converter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseConverter<E, DTO> {

    public abstract E fromDTO(DTO dto);

    public List<E> fromDTO(List<DTO> listDTO) {
        final List<E> listReturn;
        if (listDTO != null && listDTO.size() != 0) {
            listReturn = new ArrayList<E>(listDTO.size());
            for (DTO dto : listDTO) {
                listReturn.add(fromDTO(dto));
            }
        } else {
            listReturn = Collections.emptyList();
        }
        return listReturn;
    }

}
