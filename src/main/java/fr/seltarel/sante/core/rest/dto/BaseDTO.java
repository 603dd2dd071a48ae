/*
 * Abstract type with no fields or methods; subclasses gain nothing from it.
 */
package fr.seltarel.sante.core.rest.dto;

public abstract class BaseDTO {
}
