/*
 * Holds one calendar cell's date: the constructor reads weekday, day of month, 1-based month and
 * year from a Calendar, formats that date with the pattern "yyyy年M月d日", and converts it through a
 * shared Lunar instance to get lunar day and year-and-month text. Callers read these through
 * getters, toggle enabled with a chainable setter, and match a Date with isTheDay.
 */
package com.wt.calendarcard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日历格子填充的数据
 */
public class CardGridItem {
    private static Lunar lunar = new Lunar();
    
    private SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年M月d日");
    
    private boolean enabled = true;
    public boolean isPrevMonth = false;
    public boolean isNextMonth = false;
    
    private Integer dayOfWeek;
    private Integer dayOfMonth;
    private Integer month;
    private Integer year;
    private String cDayOfMonth;
    private String cYearAndMonth;
    
    public CardGridItem(Calendar calendar) {
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from zero, so adding one makes it agree with the pattern's M in
        // isTheDay.
        month = calendar.get(Calendar.MONTH) + 1;
        year = calendar.get(Calendar.YEAR);
        
        try {
            Lunar lunarDate = lunar.e2c(chineseDateFormat.format(calendar.getTime()));
            cDayOfMonth = lunarDate.getcDayString();
            cYearAndMonth = lunarDate.getcYearAndMonth();
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
    }
    // TODO : set 不能随意使用
    public void setDayOfWeek(Integer dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }
    
    public Integer getDayOfMonth() {
        return dayOfMonth;
    }
    
    public String getcDayOfMonth() {
        return this.dayOfMonth  + "\n" + this.cDayOfMonth;
    }
    
    public String getcDayOfMonthSingle() {
        return this.cDayOfMonth;
    }
    
    public Integer getDayOfWeek() {
        return dayOfWeek;
    }
    
    public Integer getMonth() {
        return month;
    }
    
    public Integer getYear() {
        return year;
    }
    
    public String getcYearAndMonth() {
        return cYearAndMonth;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public CardGridItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
    
    public boolean isTheDay( Date date) {
        // The pattern's M and d are unpadded, like the concatenated Integers, so the strings match
        // whenever year, month and day agree, whatever the time of day.
        return chineseDateFormat.format(date).equals(year + "年" + month + "月" + dayOfMonth + "日");
    }
}
