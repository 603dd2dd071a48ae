/*
 * Timber tree that turns each log call into one Crashlytics log line and, when a throwable is
 * present, also records that throwable with Crashlytics.logException.
 */
package fr.seltarel.sante.core.logs;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

/**
 * Forwards {@link Timber} log messages and exceptions to Crashlytics
 */
public class CrashReportingTree extends Timber.Tree {

   @Override
   protected void log(int priority, String tag, String message, Throwable throwable) {

      // The line is the level, a colon and the message, so Log.WARN with "disk full" gives "WARN:
      // disk full"; the tag is not included.
      Crashlytics.log(String.format("%s: %s", findLevel(priority), message));
      if (throwable != null) {
         Crashlytics.logException(throwable);
      }
   }


   private String findLevel(int priority) {
      String level = "";

      switch (priority) {
         case Log.VERBOSE:
            level = "TRACE";
            break;
         case Log.DEBUG:
            level = "DEBUG";
            break;
         case Log.INFO:
            level = "INFO";
            break;
         case Log.WARN:
            level = "WARN";
            break;
         case Log.ERROR:
            level = "ERROR";
            break;
         default:
            // Any other priority, such as Log.ASSERT, keeps the empty level and gives ": message".
            break;
      }

      return level;
   }
}
