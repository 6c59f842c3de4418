// Stand-in for the Persian calendar view library's PersianCalendarView (no registry serves the
// library): one Persian month as a grid of day cells (Android's ICU), events marked on their days.
// For tests: getDayView(day) gives the cell of that day of the shown month, to click or long-click.
package ir.mirrajabi.persiancalendar;

import android.content.Context;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.mirrajabi.persiancalendar.core.PersianCalendarHandler;
import ir.mirrajabi.persiancalendar.core.models.CalendarEvent;
import ir.mirrajabi.persiancalendar.core.models.PersianDate;

import java.util.List;

public class PersianCalendarView extends LinearLayout {
    private static final String[] WEEK_DAYS = {"ش", "ی", "د", "س", "چ", "پ", "ج"};

    private final PersianCalendarHandler handler = new PersianCalendarHandler(this::update);
    private final TextView title;
    private final GridLayout grid;
    private int year;
    private int month;
    private int firstDayIndex;

    public PersianCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        addView(title);
        grid = new GridLayout(context);
        grid.setColumnCount(7);
        grid.setLayoutDirection(LAYOUT_DIRECTION_RTL);
        addView(grid);
        PersianDate today = handler.getToday();
        year = today.getYear();
        month = today.getMonth();
        update();
    }

    public PersianCalendarHandler getCalendar() {
        return handler;
    }

    public void goToNextMonth() {
        goToDate(month == 12 ? new PersianDate(year + 1, 1, 1) : new PersianDate(year, month + 1, 1));
    }

    public void goToPreviousMonth() {
        goToDate(month == 1 ? new PersianDate(year - 1, 12, 1) : new PersianDate(year, month - 1, 1));
    }

    public void goToDate(PersianDate date) {
        year = date.getYear();
        month = date.getMonth();
        update();
        if (handler.getOnMonthChangedListener() != null)
            handler.getOnMonthChangedListener().onChanged(new PersianDate(year, month, 1));
    }

    public View getDayView(int day) {
        return grid.getChildAt(firstDayIndex + day - 1);
    }

    public void update() {
        title.setText(handler.getMonthName(new PersianDate(year, month, 1)) + " " + handler.formatNumber(year));
        grid.removeAllViews();
        for (String weekDay : WEEK_DAYS) addCell(weekDay);
        Calendar calendar = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        calendar.clear();
        calendar.set(year, month - 1, 1);
        for (int i = calendar.get(Calendar.DAY_OF_WEEK) % 7; i > 0; i--) addCell("");
        firstDayIndex = grid.getChildCount();
        for (int d = 1; d <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            PersianDate date = new PersianDate(year, month, d);
            TextView cell = addCell(handler.formatNumber(d));
            List<CalendarEvent> events = handler.getAllEventsForDay(date);
            if (!events.isEmpty()) {
                cell.setBackgroundColor(events.get(0).isHoliday() ? 0xffef9a9a : 0xffffcc80);
                cell.setContentDescription(events.get(0).getTitle());
            }
            cell.setOnClickListener(v -> {
                if (handler.getOnDayClickedListener() != null) handler.getOnDayClickedListener().onClick(date);
            });
            cell.setOnLongClickListener(v -> {
                if (handler.getOnDayLongClickedListener() != null) handler.getOnDayLongClickedListener().onLongClick(date);
                return true;
            });
        }
    }

    private TextView addCell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(16, 12, 16, 12);
        grid.addView(cell);
        return cell;
    }
}
