// Stand-in for the Persian calendar view library's PersianCalendarHandler (no registry serves the
// library): today's Persian date (Android's ICU), month names, the events and the listeners.
package ir.mirrajabi.persiancalendar.core;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

import ir.mirrajabi.persiancalendar.core.interfaces.OnDayClickedListener;
import ir.mirrajabi.persiancalendar.core.interfaces.OnDayLongClickedListener;
import ir.mirrajabi.persiancalendar.core.interfaces.OnMonthChangedListener;
import ir.mirrajabi.persiancalendar.core.models.CalendarEvent;
import ir.mirrajabi.persiancalendar.core.models.PersianDate;

import java.util.ArrayList;
import java.util.List;

public class PersianCalendarHandler {
    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private final List<CalendarEvent> events = new ArrayList<>();
    private final Runnable onEventsChanged;
    private OnDayClickedListener onDayClickedListener;
    private OnDayLongClickedListener onDayLongClickedListener;
    private OnMonthChangedListener onMonthChangedListener;

    public PersianCalendarHandler(Runnable onEventsChanged) {
        this.onEventsChanged = onEventsChanged;
    }

    public PersianDate getToday() {
        Calendar calendar = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        calendar.setTimeInMillis(System.currentTimeMillis());
        return new PersianDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public String getMonthName(PersianDate date) {
        return MONTH_NAMES[date.getMonth() - 1];
    }

    public String formatNumber(int number) {
        StringBuilder persian = new StringBuilder();
        for (char c : String.valueOf(number).toCharArray()) persian.append((char) (c - '0' + '۰'));
        return persian.toString();
    }

    public String dateToString(PersianDate date) {
        return formatNumber(date.getDayOfMonth()) + " " + getMonthName(date) + " " + formatNumber(date.getYear());
    }

    public void addLocalEvent(CalendarEvent event) {
        events.add(event);
        // Unlike the library, where added local events show only once update() is called on the
        // view, this stub redraws the view after every event added.
        onEventsChanged.run();
    }

    public List<CalendarEvent> getAllEventsForDay(PersianDate day) {
        List<CalendarEvent> result = new ArrayList<>();
        for (CalendarEvent event : events) {
            PersianDate date = event.getDate();
            if (date.getYear() == day.getYear() && date.getMonth() == day.getMonth() && date.getDayOfMonth() == day.getDayOfMonth())
                result.add(event);
        }
        return result;
    }

    public OnDayClickedListener getOnDayClickedListener() { return onDayClickedListener; }
    public void setOnDayClickedListener(OnDayClickedListener listener) { onDayClickedListener = listener; }
    public OnDayLongClickedListener getOnDayLongClickedListener() { return onDayLongClickedListener; }
    public void setOnDayLongClickedListener(OnDayLongClickedListener listener) { onDayLongClickedListener = listener; }
    public OnMonthChangedListener getOnMonthChangedListener() { return onMonthChangedListener; }
    public void setOnMonthChangedListener(OnMonthChangedListener listener) { onMonthChangedListener = listener; }
}
