/*
 * Each method forwards to the Timber call of the same priority, from trace (verbose) to error,
 * passing the pattern and its arguments unchanged.
 */
package fr.seltarel.sante.core.logs;

import timber.log.Timber;

/**
 * Static front of {@link Timber}: each message is a {@link String#format} pattern with its
 * arguments, and reaches the trees that MedisiteApplication plants.
 */
public class Logger {

   public static void trace(String message, Object... args) {
      Timber.v(message, args);
   }

   public static void debug(String message, Object... args) {
      Timber.d(message, args);
   }

   public static void info(String message, Object... args) {
      Timber.i(message, args);
   }

   public static void warn(String message, Object... args) {
      Timber.w(message, args);
   }

   public static void error(String message, Object... args) {
      Timber.e(message, args);
   }

   /**
    * Timber takes the throwable first and prints its stack trace after the formatted message, so
    * callers keep message, then throwable, then arguments.
    */
   public static void error(String message, Throwable throwable, Object... args) {
      Timber.e(throwable, message, args);
   }
}
