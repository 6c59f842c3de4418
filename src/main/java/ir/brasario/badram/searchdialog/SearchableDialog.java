/*
 * Builds and shows an AlertDialog with a title, a filterable list of SearchListItems and an
 * optional seek bar. The list adapter works on its own copy of items, and each keystroke in the
 * search box rebuilds that copy from the full list, so the original is never changed. A tap or
 * long tap closes the dialog and passes the item's stored id (not its row in the filtered list) to
 * the OnSearchItemSelected listener. The seek bar's label follows its progress, and each change is
 * also passed to OnSeekBarChangeListener.
 */
package ir.brasario.badram.searchdialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ir.brasario.badram.R;

import java.util.ArrayList;

/**
 * A dialog listing titles with a search box; a tap or long tap reports the item's original
 * index. With showSeekBar, a seek bar below the list sets the number of points.
 */
public class SearchableDialog {
    private final Activity activity;
    private final ArrayList<SearchListItem> items;
    private final String title;
    private final boolean showSeekBar;
    /**
     * Both listeners may be null and are read only when an event fires, so they can be set before
     * or after show().
     */
    private OnSearchItemSelected onSearchItemSelected;
    private OnSeekBarChangeListener onSeekBarChangeListener;

    public SearchableDialog(Activity activity, ArrayList<SearchListItem> items, String title) {
        this(activity, items, title, false);
    }

    public SearchableDialog(Activity activity, ArrayList<SearchListItem> items, String title, boolean showSeekBar) {
        this.activity = activity;
        this.items = items;
        this.title = title;
        this.showSeekBar = showSeekBar;
    }

    public void setOnItemSelected(OnSearchItemSelected onSearchItemSelected) {
        this.onSearchItemSelected = onSearchItemSelected;
    }

    public void onSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        this.onSeekBarChangeListener = onSeekBarChangeListener;
    }

    public void show() {
        // Starts the seek bar at progress 1.
        show("1");
    }

    /** Shows the dialog with the seek bar at the given number of points. */
    public void show(String pointLimit) {
        View view = activity.getLayoutInflater().inflate(R.layout.search_dialog_layout, null);
        ((TextView) view.findViewById(R.id.spinerTitle)).setText(title);
        ListView list = view.findViewById(R.id.list);
        // A copy, because the search handler calls adapter.clear(); on the caller's list that
        // would wipe items and leave nothing to filter from.
        ArrayAdapter<SearchListItem> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>(items));
        list.setAdapter(adapter);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setNegativeButton(R.string.close, null)
                .show();

        // position is the row in the filtered adapter. Example: after filtering, the item whose id
        // is 3 may sit at row 0, and the listener still receives 3.
        list.setOnItemClickListener((parent, v, position, id) -> {
            SearchListItem item = adapter.getItem(position);
            dialog.dismiss();
            if (onSearchItemSelected != null) onSearchItemSelected.onClick(item.getId(), item);
        });
        // Returning true consumes the long press, so the short-tap listener does not also fire for
        // it.
        list.setOnItemLongClickListener((parent, v, position, id) -> {
            SearchListItem item = adapter.getItem(position);
            dialog.dismiss();
            if (onSearchItemSelected != null) onSearchItemSelected.onLongClick(item.getId(), item);
            return true;
        });
        ((EditText) view.findViewById(R.id.searchBox)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the matches from the full items on every change. The match is a
                // case-sensitive substring test on the trimmed query, so an empty or all-space
                // query lists every item again.
                adapter.clear();
                for (SearchListItem item : items)
                    if (item.getTitle().contains(s.toString().trim())) adapter.add(item);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        View seekBarLayout = view.findViewById(R.id.seekbar_linear_layout);
        // The seek bar is still set up when hidden, so a caller's listener just never receives a
        // change.
        seekBarLayout.setVisibility(showSeekBar ? View.VISIBLE : View.GONE);
        final TextView limit = view.findViewById(R.id.tv_limit_point);
        SeekBar seekBar = view.findViewById(R.id.dialog_search_view_seekbar);
        // Integer.parseInt throws NumberFormatException for a non-numeric pointLimit. SeekBar
        // clamps a value outside its range to the nearest end, so the label reads the stored
        // progress instead of the argument.
        seekBar.setProgress(Integer.parseInt(pointLimit));
        // Set by hand because the change listener is attached only afterwards and so does not fire
        // for this initial value.
        limit.setText(activity.getString(R.string.point_limit) + " " + seekBar.getProgress());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                limit.setText(activity.getString(R.string.point_limit) + " " + progress);
                if (onSeekBarChangeListener != null) onSeekBarChangeListener.OnSeekBarChanged(seekBar, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
