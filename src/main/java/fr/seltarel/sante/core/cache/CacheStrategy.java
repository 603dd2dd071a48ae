/*
 * Names six cache modes as plain constants with no behavior of their own.
 */
package fr.seltarel.sante.core.cache;

public enum CacheStrategy {
    CACHE_THEN_ASYNC,
    ASYNC_IF_NEEDED,
    JUST_CACHE,
    NO_CACHE,
    NO_CACHE_BUT_SAVED,
    SAME_DAY
}
