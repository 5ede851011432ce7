/*
 * Backs an ExpandableListView from a list of group keys and a map from each key to its child
 * strings. Group order comes from the list, and a group's children are found by using its header
 * string as the map key, so headers serve as keys and must be unique. Group and child rows are
 * drawn the same way, by splitting the string into a title and a count.
 */
package com.cydenix.woms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cydenix.woms.R;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter of the dashboard's expandable task list. Each group header and each child is a
 * "title,count" string; the row shows the title with its count beside it.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> listDataHeader;
    /**
     * Keys must equal the header strings exactly, because lookups use the header text itself.
     */
    private HashMap<String, List<String>> listDataChild;

    public ExpandableListAdapter(Context context, List<String> listDataHeader, HashMap<String, List<String>> listDataChild) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    // MainFragment(Activity) hands no data: the list is then empty.
    @Override
    public int getGroupCount() {
        return listDataHeader == null ? 0 : listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Precondition: listDataChild holds an entry for every header; getGroupCount's null guard
        // does not cover this lookup.
        return listDataChild.get(listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and child ids repeat across groups; hasStableIds returns false,
        // so the list does not rely on them.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled convertView is reused as it is; only a missing one is inflated.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group, null);
        }
        // The text is set on every call, because a recycled view still shows the previous row's
        // title and count.
        showTitleAndCount((String) getGroup(groupPosition), (TextView) convertView.findViewById(R.id.group_title),
                (TextView) convertView.findViewById(R.id.group_count));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);
        }
        showTitleAndCount((String) getChild(groupPosition, childPosition), (TextView) convertView.findViewById(R.id.item_title),
                (TextView) convertView.findViewById(R.id.item_count));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // The count follows the last comma, so a title may hold commas of its own.
    private void showTitleAndCount(String titleAndCount, TextView title, TextView count) {
        // Example: "Pump A,3" gives title "Pump A" and count "3"; "a,b,7" gives "a,b" and "7"; a
        // string with no comma is all title with an empty count.
        int comma = titleAndCount.lastIndexOf(',');
        title.setText(comma < 0 ? titleAndCount : titleAndCount.substring(0, comma));
        count.setText(comma < 0 ? "" : titleAndCount.substring(comma + 1));
    }
}
