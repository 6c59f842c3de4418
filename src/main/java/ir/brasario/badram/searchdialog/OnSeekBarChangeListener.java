/*
 * Receives each new progress value of a SearchableDialog's seek bar.
 */
package ir.brasario.badram.searchdialog;

import android.widget.SeekBar;

public interface OnSeekBarChangeListener {
    void OnSeekBarChanged(SeekBar seekBar, int i);
}
