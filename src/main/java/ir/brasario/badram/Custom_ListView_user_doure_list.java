package ir.brasario.badram;

import android.app.Activity;

/** The rows of a period's or piece's users: name and role above, phone below. */
public class Custom_ListView_user_doure_list extends CustomListViewIrrig {
    public Custom_ListView_user_doure_list(Activity context, String[] name, String[] phone, Integer[] imageId) {
        super(context, name, phone, imageId);
    }
}
