/*
 * Holds a fixed array of integer ad ids named SELVALOR_IDS.
 */
package fr.seltarel.sante.utils;

public class AdConfig {

    public  static final int SELVALOR_IDS[] = {
        89565,
        89567,
        89569,
        89571
    };

}
