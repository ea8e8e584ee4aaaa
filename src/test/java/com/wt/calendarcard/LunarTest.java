/*
 * Checks Lunar against known dates: leap months, the turn of a lunar year, each form of day name,
 * and rejection of text in another format.
 */
package com.wt.calendarcard;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;

import org.junit.Test;

public class LunarTest {

    private static String lunar(String date) throws ParseException {
        Lunar lunar = new Lunar().e2c(date);
        return lunar.getcYearAndMonth() + lunar.getcDayString();
    }

    @Test
    public void convertsKnownDatesLeapMonthsIncluded() throws ParseException {
        // Two leap months, then the first day of a lunar year and the day before it.
        assertEquals("甲午年闰九月初一", lunar("2014年10月24日"));
        assertEquals("癸卯年闰二月初一", lunar("2023年3月22日"));
        assertEquals("丙午年正月初一", lunar("2026年2月17日"));
        assertEquals("乙巳年腊月廿九", lunar("2026年2月16日"));
    }

    @Test
    public void namesEveryKindOfDay() throws ParseException {
        // One date for each branch of getcDayString: 初十, a 十 prefix, and whole tens.
        assertEquals("初十", new Lunar().e2c("2026年2月26日").getcDayString());
        assertEquals("十五", new Lunar().e2c("2026年3月3日").getcDayString());
        assertEquals("二十", new Lunar().e2c("2026年3月8日").getcDayString());
        assertEquals("三十", new Lunar().e2c("2026年3月18日").getcDayString());
        assertEquals("甲午年冬月", new Lunar().e2c("2014年12月22日").getcYearAndMonth());
    }

    /**
     * A dash-separated date does not match the 年月日 pattern, so parsing must throw.
     */
    @Test(expected = ParseException.class)
    public void rejectsOtherText() throws ParseException {
        new Lunar().e2c("2014-10-24");
    }
}
