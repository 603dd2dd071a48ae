/*
 * Gives an item a numeric tag id and a tag name.
 */
package fr.seltarel.sante.core.model;

public interface Taggable {
   long getTagId();

   String getTagName();
}
