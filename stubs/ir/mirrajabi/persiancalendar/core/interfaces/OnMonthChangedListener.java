// Stand-in for the Persian calendar view library's OnMonthChangedListener (no registry serves the library).
package ir.mirrajabi.persiancalendar.core.interfaces;

import ir.mirrajabi.persiancalendar.core.models.PersianDate;

public interface OnMonthChangedListener {
    void onChanged(PersianDate date);
}
