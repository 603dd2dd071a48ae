/*
 * Reads JSON strings and numbers as Joda DateTime through CustomObjectMapper and compares epoch
 * milliseconds, which pins the seconds/milliseconds cut-off and each text format.
 */
package fr.seltarel.sante.core.jackson;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DateTimeSecondsDeserializerTest {

    /** Through the app's mapper: text timestamps in seconds or milliseconds, blank, "yyyy-MM-dd HH:mm:ss", then the default parsing. */
    @Test
    public void dateFormats() throws Exception {
        ObjectMapper mapper = new CustomObjectMapper();
        assertEquals(1500000000000L, read(mapper, "\"1500000000\""));
        // 9999999999 is the largest value read as seconds, giving 9999999999000 ms; 10000000000 is
        // one more and is read as milliseconds.
        assertEquals(9999999999000L, read(mapper, "\"9999999999\""));
        assertEquals(10000000000L, read(mapper, "\"10000000000\""));
        assertNull(mapper.readValue("\"  \"", DateTime.class));
        // The text has no zone, and the expected value uses the JVM's default zone, so the two
        // agree in any zone.
        assertEquals(new DateTime(2017, 7, 14, 8, 30).getMillis(), read(mapper, "\"2017-07-14 08:30:00\""));
        assertEquals(new DateTime("2017-07-14T08:30:00Z").getMillis(), read(mapper, "\"2017-07-14T08:30:00Z\""));
        // numbers are not text: the default parsing reads them as milliseconds
        assertEquals(1500000000L, read(mapper, "1500000000"));
    }

    private static long read(ObjectMapper mapper, String json) throws Exception {
        return mapper.readValue(json, DateTime.class).getMillis();
    }
}
