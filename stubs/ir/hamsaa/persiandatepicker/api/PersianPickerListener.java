// Stand-in for the Persian date picker library's PersianPickerListener (no registry serves the library).
package ir.hamsaa.persiandatepicker.api;

public interface PersianPickerListener {
    void onDateSelected(PersianPickerDate persianPickerDate);

    void onDismissed();
}
