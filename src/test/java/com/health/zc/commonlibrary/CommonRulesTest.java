/*
 * Plain JUnit checks, with no Android runtime, of identity-number validation and parsing, masking
 * of ids and phones, money and distance formatting, and calendar arithmetic and time spans.
 */
package com.health.zc.commonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.health.zc.commonlibrary.utils.Arith;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.IdCardCheckUtil;
import com.health.zc.commonlibrary.utils.TimeUtils;

import org.junit.Test;

import java.time.LocalDate;

/** Rules the screens rest on: ID card check (member forms), money and date formatting. */
public class CommonRulesTest {

    @Test
    public void idCardCheckAndWhatIsReadFromIt() {
        assertTrue(IdCardCheckUtil.check("11010519491231002X"));
        // A lowercase x check character passes like an uppercase X, and the 15-digit old form
        // passes too.
        assertTrue(IdCardCheckUtil.check("11010519491231002x"));
        assertTrue(IdCardCheckUtil.check("440304199001010011"));
        assertTrue(IdCardCheckUtil.check("110105491231002"));
        assertFalse(IdCardCheckUtil.check("110105194912310021")); // wrong check digit
        assertFalse(IdCardCheckUtil.check("110105199002300016")); // 30 February
        assertFalse(IdCardCheckUtil.check("990105194912310020")); // no such province
        assertFalse(IdCardCheckUtil.check("1101051949123100"));
        assertFalse(FormatUtils.isIdCard("11010519491231002A"));

        assertEquals("1949-12-31", FormatUtils.extractYearMonthDayOfIdCard("11010519491231002X"));
        assertEquals("1949-12-31", FormatUtils.extractYearMonthDayOfIdCard("110105491231002"));
        // In these cases gender follows the parity of the 17th digit: even gives 2, odd gives 1.
        assertEquals(2, FormatUtils.getGenderByIdCard("11010519491231002X"));
        assertEquals(1, FormatUtils.getGenderByIdCard("440304199001010011"));
        // Masking keeps the first and last four characters of an 18-character id, and the first
        // three and last four digits of a phone.
        assertEquals("1101**********002X", FormatUtils.idEncrypt("11010519491231002X"));
        assertEquals("138****5678", FormatUtils.mobileEncrypt("13812345678"));
    }

    @Test
    public void moneyIsYuanWithTwoDecimalsAndSumsExactly() {
        assertEquals("¥12.50", FormatUtils.money_CN(12.5));
        // Rounds half up to two decimals: 2.345 becomes 2.35.
        assertEquals("¥2.35", FormatUtils.money_CN(2.345));
        assertEquals("¥0.30", FormatUtils.money_CN(Arith.add(0.1, 0.2)));
        // Arith works in decimal, so 1.0 - 0.9 is exactly 0.1, where plain double subtraction
        // gives 0.09999999999999998.
        assertEquals(0.1, Arith.sub(1.0, 0.9), 0);
        assertEquals("", FormatUtils.money_CN(null));
        assertEquals("", FormatUtils.checkEmpty(null));
        assertEquals("0", FormatUtils.checkEmpty("", "0"));
        assertEquals("05", FormatUtils.autoGenericCode("5", 2));
        assertEquals("512m", FormatUtils.m2km(512));
        // Below 1000 metres the value stays in m; 1499 m is 1.499 km, shown to one decimal as
        // 1.5km.
        assertEquals("1.5km", FormatUtils.m2km(1499));
    }

    @Test
    public void datesMoveByCalendarAndDiffsReadInDaysHoursMinutes() {
        assertEquals("2024-02-29", TimeUtils.dateAfterNum("2024-03-01", -1));
        // One month after the 31st lands on the last day of the shorter month, the 29th in a leap
        // year.
        assertEquals("2024-02-29 08:30", TimeUtils.monthAfterNum("2024-01-31 08:30", 1));
        assertEquals("1924-02-29 10:00", TimeUtils.yearAfterNum("2024-02-29 10:00", -100));
        assertEquals("2024-05-06 07:08", TimeUtils.convertDateStringToYYYYMMddhm("2024-05-06 07:08:09"));
        assertEquals("昨天", TimeUtils.convertDateStringToYYYYMMddhm("昨天"));

        LocalDate today = LocalDate.now();
        assertEquals(30, TimeUtils.getAgeByBirth(today.minusYears(30).toString()));
        // A birthday one day ahead has not been reached yet, so the age is one less.
        assertEquals(29, TimeUtils.getAgeByBirth(today.minusYears(30).plusDays(1).toString()));
        assertEquals(0, TimeUtils.getAgeByBirth(null));

        long now = System.currentTimeMillis();
        // 26 h 5 min 30 s ago: mode 0 splits this into 1 day, 2 hours and 5 minutes, dropping the
        // seconds.
        assertEquals("1天2小时5分钟", TimeUtils.getTimeDiff(now - ((26 * 60 + 5) * 60 + 30) * 1000L, 0));
        // Mode 1 gives whole minutes to a future time, 3 min 30 s reading 3分钟; a time already past
        // reads 0分钟.
        assertEquals("3分钟", TimeUtils.getTimeDiff(now + (3 * 60 + 30) * 1000L, 1));
        assertEquals("0分钟", TimeUtils.getTimeDiff(now - 60_000L, 1));
    }
}
