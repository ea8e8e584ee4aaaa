/*
 * Converts a Gregorian date string to the Chinese lunar calendar through ICU: e2c parses and fills
 * a new instance, whose getters then render the cyclical year, the month with any leap mark, and
 * the day in Chinese numerals.
 */
package com.wt.calendarcard;

import com.ibm.icu.util.ChineseCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 公历转农历，由 icu4j 的 ChineseCalendar 计算
 */
public class Lunar {

    private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private int cycleYear; // 六十年周期中的第几年，从 1 起
    private int month; // 从 0 起
    private boolean leapMonth;
    private int day;

    /**
     * 把 "yyyy年M月d日" 格式的公历日期转为农历
     */
    public Lunar e2c(String date) throws ParseException {
        // A string whose start does not match the pattern throws ParseException.
        ChineseCalendar chinese = new ChineseCalendar(new SimpleDateFormat("yyyy年M月d日").parse(date));
        Lunar lunar = new Lunar();
        // ICU's YEAR is the year within the sixty-year cycle, e.g. 31 for 2014.
        lunar.cycleYear = chinese.get(ChineseCalendar.YEAR);
        lunar.month = chinese.get(ChineseCalendar.MONTH);
        lunar.leapMonth = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        lunar.day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        return lunar;
    }

    // 初一..初十, 十一..十九, 二十, 廿一..廿九, 三十
    public String getcDayString() {
        if (day == 10) {
            return "初十";
        }
        // Whole tens other than ten, e.g. 20 gives NUMBERS[1] + 十 = 二十.
        if (day % 10 == 0) {
            return NUMBERS[day / 10 - 1] + "十";
        }
        return DAY_TENS[day / 10] + NUMBERS[day % 10 - 1];
    }

    // 例如 甲午年闰九月
    public String getcYearAndMonth() {
        // For cycleYear 31 the index is 30: 30 % 10 = 0 gives 甲 and 30 % 12 = 6 gives 午.
        return GAN[(cycleYear - 1) % 10] + ZHI[(cycleYear - 1) % 12] + "年"
                + (leapMonth ? "闰" : "") + MONTH_NAMES[month] + "月";
    }
}
