/*
 * Static Joda-Time helpers that turn a backend timestamp, given in seconds or in milliseconds,
 * into a DateTime and print the day/month/year text of a signature.
 */
package fr.seltarel.sante.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtils {

    /**
     * The date format of the app's CustomObjectMapper, for example "2017-07-14T08:30:00.000+0200".
     */
    public static final DateFormat DATETIME_ISO_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

    private static final DateTimeFormatter SIGNATURE_FORMAT = DateTimeFormat.forPattern("dd/MM/yyyy");

    /**
     * Same rule as DateTimeSecondsDeserializer: up to 9999999999 the timestamp is in seconds,
     * above it in milliseconds.
     */
    public static DateTime fromTimeStamp(Long timestamp) {
        // Unboxing throws NullPointerException for a null timestamp. Example: 1500000000 is within
        // the limit and becomes 1500000000000 ms, while 10000000000 is above it and is kept as is.
        long instant = timestamp;
        if (instant <= 9999999999L) {
            instant *= 1000L;
        }
        return new DateTime(instant);
    }

    /**
     * The date of an article signature, for example "14/07/2017".
     */
    public static String format(DateTime dateTime) {
        return SIGNATURE_FORMAT.print(dateTime);
    }
}
