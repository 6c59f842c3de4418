/*
 * Backs an ExpandableListView with group titles and the lines under each title. Each group is the
 * title at its index in expandableListTitle, and its children are the list the map holds under
 * that title, so both collections must agree. Group and child rows are inflated once and then
 * reused through convertView, with only their text reset.
 */
package ir.brasario.badram.littlebadram.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import ir.brasario.badram.R;

import java.util.HashMap;
import java.util.List;

public class CustomExpandableListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> expandableListTitle;
    /**
     * Keyed by title, so two groups with the same title show the same children.
     */
    private final HashMap<String, List<String>> expandableListDetail;

    public CustomExpandableListAdapter(Context context, List<String> expandableListTitle,
                                       HashMap<String, List<String>> expandableListDetail) {
        this.context = context;
        this.expandableListTitle = expandableListTitle;
        this.expandableListDetail = expandableListDetail;
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        // A title with no entry in the map makes get return null, so this throws a
        // NullPointerException, as does getChildrenCount.
        return expandableListDetail.get(expandableListTitle.get(listPosition)).get(expandedListPosition);
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // The child's index inside its group, so children of different groups share ids;
        // hasStableIds returning false tells the list not to rely on them.
        return expandedListPosition;
    }

    @Override
    public View getChildView(int listPosition, int expandedListPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row is used as it is; only its text is replaced, so any other state set on it
        // carries over.
        if (convertView == null) convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        ((TextView) convertView.findViewById(R.id.expandedListItem)).setText((String) getChild(listPosition, expandedListPosition));
        return convertView;
    }

    @Override
    public int getChildrenCount(int listPosition) {
        return expandableListDetail.get(expandableListTitle.get(listPosition)).size();
    }

    @Override
    public Object getGroup(int listPosition) {
        return expandableListTitle.get(listPosition);
    }

    @Override
    public int getGroupCount() {
        return expandableListTitle.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        // The group's position is its id, so ids shift whenever titles are inserted or removed.
        return listPosition;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Same reuse pattern as the child rows, with the group layout.
        if (convertView == null) convertView = LayoutInflater.from(context).inflate(R.layout.list_group, parent, false);
        ((TextView) convertView.findViewById(R.id.listTitle)).setText((String) getGroup(listPosition));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }
}
