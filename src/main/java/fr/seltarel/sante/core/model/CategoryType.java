/*
 * Names five category kinds as a plain serializable enum.
 */
package fr.seltarel.sante.core.model;

import java.io.Serializable;

public enum CategoryType implements Serializable {
    CITY,
    RUBRIQUE,
    THEMES,
    RSS,
    SOCIALNETWORK
}
