// Stand-in for the Persian date picker library's PersianPickerDate (no registry serves the
// library): a Persian date and its Gregorian counterpart, by Android's ICU.
package ir.hamsaa.persiandatepicker.api;

import android.icu.util.Calendar;
import android.icu.util.GregorianCalendar;
import android.icu.util.ULocale;

public class PersianPickerDate {
    private final int persianYear;
    private final int persianMonth;
    private final int persianDay;
    private final GregorianCalendar gregorian = new GregorianCalendar();

    public PersianPickerDate(int persianYear, int persianMonth, int persianDay) {
        this.persianYear = persianYear;
        this.persianMonth = persianMonth;
        this.persianDay = persianDay;
        Calendar persian = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        persian.clear();
        persian.set(persianYear, persianMonth - 1, persianDay);
        gregorian.setTimeInMillis(persian.getTimeInMillis());
    }

    public int getPersianYear() { return persianYear; }
    public int getPersianMonth() { return persianMonth; }
    public int getPersianDay() { return persianDay; }
    public int getGregorianYear() { return gregorian.get(Calendar.YEAR); }
    public int getGregorianMonth() { return gregorian.get(Calendar.MONTH) + 1; }
    public int getGregorianDay() { return gregorian.get(Calendar.DAY_OF_MONTH); }
}
