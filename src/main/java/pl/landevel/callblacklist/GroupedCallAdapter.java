/*
 * Builds an expandable list of call log groups from a map keyed by phone number, one group per key
 * with that key's map value as its children. The constructor does all the work: it labels keys
 * with blacklist contact names, sorts them, then fills two parallel lists, groupNames for headers
 * and groupChildren for child lists, whose indices must stay aligned. The overrides below read
 * those lists by position and inflate parent and child rows on demand.
 */
package pl.landevel.callblacklist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * EXPANDABLE LIST FOR GROUPED LOGS
 */
public class GroupedCallAdapter extends BaseExpandableListAdapter {
    /**
     * Header labels; entry i belongs to the child list at index i of groupChildren.
     */
    private final ArrayList groupNames;
    /**
     * Values from the sections map, each cast to ArrayList when read, with items cast to
     * CharSequence in getChildView.
     */
    private final ArrayList groupChildren;
    private final LayoutInflater inflater;


    public GroupedCallAdapter(HashMap sections, BlacklistManager blacklist, Activity act) {
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groupNames = new ArrayList();
        groupChildren = new ArrayList();

        Set sectionKeyset = sections.keySet();
        String[] keys = new String[sectionKeyset.size()];
        keys = (String[]) sectionKeyset.toArray(keys);

        // Runs before sorting, so a named key sorts by its name; in lowercase char order digits
        // come before letters, so plain numbers precede names starting with a letter.
        prependContactNames(blacklist, keys);

        // sort keys
        Arrays.sort(keys, new CaseInsensitiveComparator(this));

        Pattern pattern = Pattern.compile("[0-9]+");
        Pattern dashPattern = Pattern.compile(" - [0-9]+");
        Matcher matcher;
        for (String key : keys) {

            if (key.equals("0")) { // "0" stands for an unknown number
                groupNames.add(act.getString(R.string.unknown_number));
            } else {
                groupNames.add(key);
            }

            // A key made only of digits is used as the map key unchanged. For a labelled key such
            // as "Home - 123", find matches " - 123" and substring(3) drops the three chars of " -
            // ", leaving "123".
            matcher = pattern.matcher(key);

            // if the key is not a plain number, take the number after " - "
            if (!matcher.matches()) {

                matcher.usePattern(dashPattern);

                if (matcher.find())
                    key = matcher.group().substring(3); // find number after "-"
                else
                    key = null;
            }

            if (key != null) {
                groupChildren.add(sections.get(key));
            } else {
                // A key that yields no number has no children to show, so the header added above
                // is removed to keep both lists aligned.
                groupNames.remove(groupNames.size() - 1);
            }
        }
    }

    private void prependContactNames(BlacklistManager blacklist,
                                     String[] keys) {
        String name;

        for (int i = 0; i < keys.length; i++) {
            name = blacklist.getNameForNumber(keys[i]);

            // An empty name leaves the key as the bare number.
            if (!name.equals(""))
                keys[i] = name + " - " + keys[i];
        }
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList children = (ArrayList) groupChildren.get(groupPosition);
        return children.size();
    }


    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ArrayList children = (ArrayList) groupChildren.get(groupPosition);
        return children.get(childPosition);
    }


    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and child ids repeat across groups, which is consistent with
        // hasStableIds returning false.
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
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.expandable_list_parent, null);

        CheckedTextView text = (CheckedTextView) convertView
                .findViewById(R.id.exListParentTextView);

        CharSequence gp = (CharSequence) groupNames.get(groupPosition);
        text.setText(gp);

        // The header's checked state mirrors whether its group is expanded.
        text.setChecked(isExpanded);

        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        ArrayList children = (ArrayList) groupChildren.get(groupPosition);

        if (convertView == null)
            convertView = inflater.inflate(R.layout.expandable_list_child, null);


        TextView text = (TextView) convertView.findViewById(R.id.exListChildTextView);
        text.setText((CharSequence) children.get(childPosition));


        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }


    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }
}
