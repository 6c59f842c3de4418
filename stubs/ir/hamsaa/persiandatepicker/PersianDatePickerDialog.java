// Stand-in for the Persian date picker library's PersianDatePickerDialog (no registry serves the
// library): an AlertDialog with NumberPickers tagged "year", "month", "day"; positive picks, neutral
// picks today, negative dismisses. Text size, colours, typeface, title type and bottom sheet are not applied.
package ir.hamsaa.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;

public class PersianDatePickerDialog {
    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private final Context context;
    private String positiveButtonString = "انتخاب";
    private String negativeButtonString = "لغو";
    private String todayButtonString = "امروز";
    private boolean todayButtonVisible;
    private int minYear = 1300;
    private int maxYear = 1500;
    private PersianPickerListener listener;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
    }

    public PersianDatePickerDialog setPositiveButtonString(String text) { positiveButtonString = text; return this; }
    public PersianDatePickerDialog setNegativeButton(String text) { negativeButtonString = text; return this; }
    public PersianDatePickerDialog setTodayButton(String text) { todayButtonString = text; return this; }
    public PersianDatePickerDialog setTodayButtonVisible(boolean visible) { todayButtonVisible = visible; return this; }
    public PersianDatePickerDialog setMinYear(int year) { minYear = year; return this; }
    public PersianDatePickerDialog setMaxYear(int year) { maxYear = year; return this; }
    public PersianDatePickerDialog setListener(PersianPickerListener listener) { this.listener = listener; return this; }
    public PersianDatePickerDialog setAllButtonsTextSize(int size) { return this; }
    public PersianDatePickerDialog setActionTextColor(int color) { return this; }
    public PersianDatePickerDialog setTypeFace(Typeface typeface) { return this; }
    public PersianDatePickerDialog setTitleType(int titleType) { return this; }
    public PersianDatePickerDialog setShowInBottomSheet(boolean show) { return this; }

    public void show() {
        Calendar today = persianCalendar();
        today.setTimeInMillis(System.currentTimeMillis());
        NumberPicker year = picker("year", minYear, maxYear, today.get(Calendar.YEAR));
        NumberPicker month = picker("month", 1, 12, today.get(Calendar.MONTH) + 1);
        month.setDisplayedValues(MONTH_NAMES);
        NumberPicker day = picker("day", 1, 31, today.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener fitDays = (picker, oldValue, newValue) -> day.setMaxValue(monthLength(year.getValue(), month.getValue()));
        year.setOnValueChangedListener(fitDays);
        month.setOnValueChangedListener(fitDays);
        fitDays.onValueChange(year, 0, 0);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        pickers.addView(year);
        pickers.addView(month);
        pickers.addView(day);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(pickers)
                .setPositiveButton(positiveButtonString, (dialog, which) -> listener.onDateSelected(new PersianPickerDate(year.getValue(),
                        month.getValue(), Math.min(day.getValue(), monthLength(year.getValue(), month.getValue())))))
                .setNegativeButton(negativeButtonString, (dialog, which) -> listener.onDismissed());
        if (todayButtonVisible)
            builder.setNeutralButton(todayButtonString, (dialog, which) -> listener.onDateSelected(new PersianPickerDate(
                    today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))));
        builder.show();
    }

    private NumberPicker picker(String tag, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setTag(tag);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        return picker;
    }

    private static Calendar persianCalendar() {
        return Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
    }

    private static int monthLength(int year, int month) {
        Calendar calendar = persianCalendar();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
