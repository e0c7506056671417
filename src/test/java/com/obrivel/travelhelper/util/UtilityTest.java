/*
 * Unit-tests Utility's day counting, word capitalising, phone-number linking and email check, all
 * through its single shared instance except the static convertToHtml.
 */
package com.obrivel.travelhelper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The rules in Utility that the hotel request, the screens' titles and the profile form rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    private final Utility utility = Utility.getInstance();

    private static Calendar day(int year, int month, int dayOfMonth, int hour) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, so minutes, seconds and milliseconds are all 0 and only the
        // given hour varies.
        c.clear();
        c.set(year, month, dayOfMonth, hour, 0);
        return c;
    }

    @Test
    public void diffInDaysCountsCalendarDaysAcrossMonthsIgnoringTheHour() {
        // 23:00 on 30 January to 01:00 on 2 February spans only about 26 hours, yet counts as 3
        // calendar days.
        assertEquals(3, utility.diffInDays(day(2026, Calendar.JANUARY, 30, 23), day(2026, Calendar.FEBRUARY, 2, 1)));
        // The result is negative when the second date comes first.
        assertEquals(-1, utility.diffInDays(day(2026, Calendar.MARCH, 2, 0), day(2026, Calendar.MARCH, 1, 0)));
    }

    @Test
    public void capitalizeWordTitleCasesEachWordAndKeepsTheDelimiter() {
        // The rest of each word is lower-cased, and the delimiter is put back between words.
        assertEquals("New Delhi", utility.capitalizeWord("NEW DELHI", " "));
        assertEquals("Char-Dham", utility.capitalizeWord("char-dham", "-"));
    }

    @Test
    public void convertToHtmlLinksEveryPhoneNumber() {
        // The link keeps the number as written, while the tel URI drops the space.
        assertEquals("Call <a href=\"tel:01352712345\">0135 2712345</a> or <a href=\"tel:9876543210\">9876543210</a>",
                Utility.convertToHtml("Call 0135 2712345 or 9876543210"));
    }

    @Test
    public void isValidEmailFollowsTheAppsRule() {
        assertTrue(utility.isValidEmail("asha@example.com"));
        assertFalse(utility.isValidEmail("asha@"));
    }
}
