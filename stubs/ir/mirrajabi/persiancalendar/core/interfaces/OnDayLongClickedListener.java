// Stand-in for the Persian calendar view library's OnDayLongClickedListener (no registry serves the library).
package ir.mirrajabi.persiancalendar.core.interfaces;

import ir.mirrajabi.persiancalendar.core.models.PersianDate;

public interface OnDayLongClickedListener {
    void onLongClick(PersianDate date);
}
