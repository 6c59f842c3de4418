/*
 * Array-backed list adapter that shows one row per entry with a title from name and a text from
 * Comment at the same index.
 */
package ir.brasario.badram.classes;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.brasario.badram.R;

public class CustomListViewComments extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] name;
    private final String[] Comment;
    private final Integer[] imageId;
    public CustomListViewComments(Activity context,
                                  String[] name, String[] Comment, Integer[] imageId) {
        // The base adapter is given name, so the row count is name.length, and Comment must have
        // at least that many entries.
        super(context, R.layout.row_list_comments, name);
        this.context = context;
        this.name = name;
        this.Comment = Comment;
        this.imageId = imageId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // The recycled view argument is not used, so every call inflates a new row from the
        // layout.
        View rowView= inflater.inflate(R.layout.row_list_comments, null, true);
        TextView Title_comments = (TextView) rowView.findViewById(R.id.Comments_title);
        TextView Title_comments2 = (TextView) rowView.findViewById(R.id.Comments_title2);
        Title_comments.setText(name[position]);
        Title_comments2.setText(Comment[position]);
        return rowView;
    };
}
