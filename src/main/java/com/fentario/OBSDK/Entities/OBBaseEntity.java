package com.fentario.OBSDK.Entities;

/**
 * Base of what the recommendations server answers: a response or an error.
 */
public abstract class OBBaseEntity {
}
