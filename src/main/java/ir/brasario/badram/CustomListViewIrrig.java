/*
 * Fills one ListView row per title from three parallel arrays: title text, subtitle text and an
 * image resource, all taken from the same index.
 */
package ir.brasario.badram;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomListViewIrrig extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] title;
    private final String[] subtitle;
    private final Integer[] imageId;

    public CustomListViewIrrig(Activity context, String[] title, String[] subtitle, Integer[] imageId) {
        // The row count comes from title alone, so subtitle and imageId need at least as many
        // entries or getView throws ArrayIndexOutOfBoundsException.
        super(context, R.layout.items_view_layout, title);
        this.context = context;
        this.title = title;
        this.subtitle = subtitle;
        this.imageId = imageId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A fresh row is inflated on every call; the view passed in for reuse is not used.
        View rowView = inflater.inflate(R.layout.items_view_layout, null, true);
        ((TextView) rowView.findViewById(R.id.tv_title)).setText(title[position]);
        ((TextView) rowView.findViewById(R.id.tv_text)).setText(subtitle[position]);
        ((ImageView) rowView.findViewById(R.id.thumbnail)).setImageResource(imageId[position]);
        return rowView;
    }
}
