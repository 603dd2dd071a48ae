package fr.seltarel.sante.core.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.datatype.joda.cfg.JacksonJodaDateFormat;
import com.fasterxml.jackson.datatype.joda.deser.DateTimeDeserializer;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.ReadableDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * A specific version of {@link DateTimeDeserializer} that will handle:
 * <ul>
 * <li>non-ISO standard dates <em>with</em> time ({@code 1970-01-01 00:00:00})</li>
 * <li>Timestamps in seconds or milliseconds after UNIX epoch</li>
 * <li>Anything else, through the default {@link DateTimeDeserializer} parsing</li>
 * </ul>
 * <em>Note</em>: an empty string is deserialized as {@code null}.
 * <p/>
 * Timestamps up to {@code 9999999999} are assumed to be in seconds, greater ones in milliseconds.
 */
public class DateTimeSecondsDeserializer
    extends DateTimeDeserializer
{

    /**
     * The pattern has no zone, so the parsed time takes Joda's default zone.
     */
    private final static DateTimeFormatter DATE_TIME_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * @param cls               The actual class to deserialize to
     * @param defaultDateFormat the {@link JacksonJodaDateFormat} to be used.
     */
    public DateTimeSecondsDeserializer(Class<?> cls, JacksonJodaDateFormat defaultDateFormat) {
        super(cls, defaultDateFormat);
    }

    @Override
    public ReadableDateTime deserialize(JsonParser p, DeserializationContext ctxt)
        throws IOException
    {
        // Only string tokens get the custom handling. Numeric tokens go straight to the parent
        // parser.
        if (p.getCurrentToken() == JsonToken.VALUE_STRING) {
            String text = p.getText().trim();
            // Whitespace-only input also yields null.
            if (text.length() == 0) {
                return null;
            }
            try {
                // First, try the "yyyy-MM-dd HH:mm:ss" format
                return DATE_TIME_FORMAT.parseDateTime(text);
            } catch (Exception e) {
                // fallback to unix timestamp parsing
                try {
                    long instant = Long.parseLong(text);
                    // "1500000000" is read as seconds and becomes 1500000000000 ms.
                    // "1500000000000" is already above the limit and is kept as milliseconds.
                    // Negative values count as seconds.
                    if (instant <= 9999999999L) {
                        // assume seconds precision
                        instant *= 1000L;
                    }
                    // A zone set explicitly on the format wins; otherwise the deserialization
                    // context's zone is used.
                    DateTimeZone zone =
                        _format.isTimezoneExplicit() ? _format.getTimeZone() : DateTimeZone.forTimeZone(ctxt.getTimeZone());
                    return new DateTime(instant, zone);
                } catch (Exception ignored) {
                }
            }
        }
        // fall back to the default DateTimeDeserializer parsing
        return (ReadableDateTime) super.deserialize(p, ctxt);
    }

}
