/*
 * Works in whole days counted from 1970-01-01 in UTC. nowruz finds the day of 1 Farvardin for any
 * Persian year by adding or subtracting year lengths from the 1400 anchor under the 33-year rule.
 * Each conversion writes year, month and day into the fields and overwrites the last result;
 * before any conversion the getters return 0.
 */
package ir.brasario.badram.classes;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** Converts dates between the Persian (solar hijri) and the Gregorian calendar. */
public class Roozh {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private int year;
    private int month;
    private int day;

    public void GregorianToPersian(int year, int month, int day) {
        long epochDay = gregorianCalendar(year, month, day).getTimeInMillis() / DAY_MILLIS;
        // The first guess is the Gregorian year minus 621, and the loops move it until the day
        // falls between this nowruz and the next; for 10 January 2021 the guess 1400 is too late
        // and becomes 1399.
        int persianYear = year - 621;
        while (epochDay < nowruz(persianYear)) persianYear--;
        while (epochDay >= nowruz(persianYear + 1)) persianYear++;
        int dayOfYear = (int) (epochDay - nowruz(persianYear));
        this.year = persianYear;
        // The first six months have 31 days and the rest 30: day index 185 gives month 6 day 31,
        // and 186 gives month 7 day 1.
        if (dayOfYear < 186) {
            this.month = dayOfYear / 31 + 1;
            this.day = dayOfYear % 31 + 1;
        } else {
            this.month = (dayOfYear - 186) / 30 + 7;
            this.day = (dayOfYear - 186) % 30 + 1;
        }
    }

    public void PersianToGregorian(int year, int month, int day) {
        // Month 7 gives 186 on either branch, and month 8 gives 216.
        int daysBeforeMonth = month <= 7 ? (month - 1) * 31 : 186 + (month - 7) * 30;
        Calendar calendar = gregorianCalendar(1970, 1, 1);
        calendar.setTimeInMillis((nowruz(year) + daysBeforeMonth + day - 1) * DAY_MILLIS);
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }

    // the 33-year rule: eight leap years in each cycle
    private static boolean isLeap(int persianYear) {
        // For 1403, 25*1403+11 = 35086, which is 7 mod 33, so the year is leap; for 1400 the
        // remainder is 31, so it is common.
        return Math.floorMod(25 * persianYear + 11, 33) < 8;
    }

    // days from 1970-01-01 to 1 Farvardin of the year, counted from 1 Farvardin 1400 (2021-03-21)
    private static long nowruz(int persianYear) {
        long epochDay = gregorianCalendar(2021, 3, 21).getTimeInMillis() / DAY_MILLIS;
        for (int y = 1400; y < persianYear; y++) epochDay += isLeap(y) ? 366 : 365;
        for (int y = persianYear; y < 1400; y++) epochDay -= isLeap(y) ? 366 : 365;
        return epochDay;
    }

    private static Calendar gregorianCalendar(int year, int month, int day) {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }
}
