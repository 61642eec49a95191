/*
 * Checks AppDateTimeFormatter's count-down split, its UTC parsing of ISO timestamps, its GMT+7
 * display and its day/month/year and clock formats, with the default zone pinned to UTC.
 */
package vlive.sdk.game.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import vlive.sdk.game.model.CountDownResult;

@RunWith(RobolectricTestRunner.class)
public class AppDateTimeFormatterTest {

    @Before
    public void setUp() {
        // Pins the default zone so that zone-less parsing and formatting do not depend on the
        // machine running the test.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @Test
    public void countDownSplitsMillisIntoPaddedParts() {
        // 90,061,000 ms is 86,400,000 (1 day) + 3,600,000 (1 h) + 60,000 (1 min) + 1,000 (1 s), so
        // each part is "01".
        CountDownResult result = AppDateTimeFormatter.convertToCountDown(90_061_000L);
        assertEquals("01", result.days);
        assertEquals("01", result.hours);
        assertEquals("01", result.minutes);
        assertEquals("01", result.seconds);

        CountDownResult hundredDays = AppDateTimeFormatter.convertToCountDown(100L * 24 * 3600 * 1000 + 59_000L);
        // Days are not capped at two digits: 100 days shows as "100".
        assertEquals("100", hundredDays.days);
        assertEquals("00", hundredDays.hours);
        assertEquals("59", hundredDays.seconds);
    }

    @Test
    public void timestampsWithoutOffsetAreReadAsUtc() {
        long utc = AppDateTimeFormatter.parseToUtc("2024-05-01T10:00:00").getTime();
        assertEquals(utc, AppDateTimeFormatter.parseToUtc("2024-05-01T10:00:00Z").getTime());
        // +07:00 means 10:00 local is 03:00 UTC, which is seven hours earlier.
        assertEquals(utc - 7 * 3600_000L, AppDateTimeFormatter.parseToUtc("2024-05-01T10:00:00+07:00").getTime());
        // 10:00 UTC plus seven hours gives 17:00, in the "HH:mm dd/MM/yyyy" layout.
        assertEquals("17:00 01/05/2024", AppDateTimeFormatter.timeStartToGmt7("2024-05-01T10:00:00Z"));
        assertNull(AppDateTimeFormatter.parseToUtc("01/05/2024"));
    }

    @Test
    public void birthdayIsShownAsDayMonthYear() {
        assertEquals("15/01/1990", AppDateTimeFormatter.formatDate("1990-01-15T00:00:00Z"));
        assertEquals("", AppDateTimeFormatter.formatDate("not a date"));
        assertEquals("", AppDateTimeFormatter.formatDate(null));
        // 125,000 ms is 2 min 5 s, so "02:05"; 3,725,000 ms is 1 h 2 min 5 s, which adds the hour
        // part.
        assertEquals("02:05", AppDateTimeFormatter.formatTimeFromMillis(125_000L));
        assertEquals("01:02:05", AppDateTimeFormatter.formatTimeFromMillis(3_725_000L));
    }
}
