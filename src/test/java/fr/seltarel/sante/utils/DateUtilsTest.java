/*
 * Checks how DateUtils.fromTimeStamp tells seconds from milliseconds, and how format writes a
 * date.
 */
package fr.seltarel.sante.utils;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void timestampsInSecondsOrMillisecondsAndTheSignatureDate() {
        assertEquals(1718000000000L, DateUtils.fromTimeStamp(1718000000L).getMillis());
        assertEquals(9999999999000L, DateUtils.fromTimeStamp(9999999999L).getMillis());
        // Values up to 9999999999 are multiplied by 1000, while 10000000000 is kept as
        // milliseconds, so the threshold lies between them.
        assertEquals(10000000000L, DateUtils.fromTimeStamp(10000000000L).getMillis());
        // 23:30 in the default zone stays on 4 July and is written day/month/year.
        assertEquals("04/07/2017", DateUtils.format(new DateTime(2017, 7, 4, 23, 30)));
    }
}
