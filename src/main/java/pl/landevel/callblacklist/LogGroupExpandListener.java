/*
 * When a group other than the recorded one expands, collapses the recorded group and stores the
 * new index in LogActivity.expandedGroup; re-expanding the same group skips the collapse.
 */
package pl.landevel.callblacklist;

import android.widget.ExpandableListView;

class LogGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final LogActivity logActivity;

    LogGroupExpandListener(LogActivity activity) {
        logActivity = activity;
    }

    @Override
    public void onGroupExpand(int which) {
        if (which != logActivity.expandedGroup) {
            logActivity.expandableList.collapseGroup(logActivity.expandedGroup);
        }
        logActivity.expandedGroup = which;
    }
}
