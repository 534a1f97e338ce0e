/*
 * Shows the rejected-call log from RejectedStore in an expandable list and asks for confirmation
 * before clearing the history or deleting a group's number from the log. setupList rebuilds the
 * list and adapter on every onResume and opens the first group when it is small. Row buttons find
 * their group by converting the row's flat list position to a packed expandable position.
 * RejectedStore is reset when the activity is destroyed.
 */
package pl.landevel.callblacklist;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

public class LogActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Constant false, so loadLog and expandFirstGroup always run with the non-"all" settings here.
     */
    private final boolean showAll = false;
    ExpandableListView expandableList;
    RejectedStore callLog;
    private GroupedCallAdapter adapter;
    /**
     * Starts at -1; after a collapse it becomes Integer.MAX_VALUE, which no group index reaches.
     * The field is package-visible, so other classes can change it too.
     */
    int expandedGroup = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Called from every onResume, so the log is reloaded and a new adapter is set each time the
     * screen comes back.
     */
    private void setupList() {
        expandableList = findViewById(R.id.logExpandableList);
        expandableList.setDividerHeight(2);
        // Hides the default expand arrow on group rows.
        expandableList.setGroupIndicator(null);
        expandableList.setClickable(true);

        expandableList.setOnGroupExpandListener(new LogGroupExpandListener(this));
        loadLog(showAll);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so RejectedStore is reset on every destroy, including
        // configuration changes.
        RejectedStore.reset();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        setupList();
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.log, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_clear_history:
                confirmClearHistory();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence c) {
        getSupportActionBar().setTitle(c);
    }

    void loadLog(boolean showAll) {
        callLog = RejectedStore.getInstance(this, showAll);
        // The adapter is built from callLog.copyEntries() together with the BlacklistManager
        // instance.
        adapter = new GroupedCallAdapter(callLog.copyEntries(), BlacklistManager.getInstance(this), this);
        expandableList.setAdapter(adapter);

        expandFirstGroup(showAll);
    }

    private void expandFirstGroup(boolean showAll) {
        // With showAll false the limit is 6, so a first group of 5 calls opens and one of 6 does
        // not; with showAll true the limit is 2.
        int maxExpandedCalls = 6;
        if (showAll) maxExpandedCalls = 2;

        // The group count is checked first, so getChildrenCount(0) is never asked of an empty log.
        if (adapter.getGroupCount() > 0 && adapter.getChildrenCount(0) < maxExpandedCalls) {
            expandableList.expandGroup(0);
        }
    }

    private void confirmClearHistory() {
        if (!isFinishing()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(LogActivity.this);
            alert.setTitle(R.string.are_you_sure);
            alert.setMessage(getString(R.string.you_are_about_to_clear_history) + " " + getString(R.string.calls_exclamation));
            alert.setNegativeButton(getString(R.string.cancel), new LogCancelListener(LogActivity.this));
            // OK goes to LogClearListener and Cancel to LogCancelListener; nothing is cleared
            // here.
            alert.setPositiveButton(getString(R.string.ok), new LogClearListener(LogActivity.this));
            alert.create().show();
        }
    }

    public void onClickExpandLogButton(View view) {
        // The button's direct parent must be the row's RelativeLayout, or the cast throws.
        RelativeLayout row = (RelativeLayout) view.getParent();
        int itemPosition = expandableList.getPositionForView(row);

        // getPositionForView returns -1 when the row is not in the list, so such clicks are
        // ignored.
        if (itemPosition >= 0) {
            long expPosition = expandableList.getExpandableListPosition(itemPosition);
            int group = ExpandableListView.getPackedPositionGroup(expPosition);
            // Pressing again on the group stored in expandedGroup collapses it; any other group is
            // expanded.
            if (group == expandedGroup) {
                expandableList.collapseGroup(group);
                expandedGroup = Integer.MAX_VALUE;
            } else {
                Log.d(LogActivity.class.toString(), "exp " + group);
                expandableList.expandGroup(group);
            }
        }
    }

    /**
     * Asks to delete the number of the clicked group from the log
     *
     * @param view - clicked button
     */
    public void onClickDelteNumberFromLog(View view) {
        RelativeLayout row = (RelativeLayout) view.getParent();
        int itemPosition = expandableList.getPositionForView(row);
        if (itemPosition >= 0) {
            long expPosition = expandableList.getExpandableListPosition(itemPosition);
            int groupPosition = ExpandableListView.getPackedPositionGroup(expPosition);
            // The group object is its label text, which may include more than the number.
            String numberToDelete = (String) adapter.getGroup(groupPosition);
            confirmDeleteNumber(numberToDelete);
        }
    }

    private void confirmDeleteNumber(String numberToDelete) {
        if (!isFinishing()) {
            // The number is taken after the last " - ", e.g. "Alex - 123" gives index 4+3=7 and
            // "123". Without " - ", lastIndexOf is -1, so index is 2, below 3, and the whole label
            // is used. The unknown-number label maps to "0".
            int index = numberToDelete.lastIndexOf(" - ") + 3;
            String number = 0 == numberToDelete.compareTo(getString(R.string.unknown_number)) ? "0" : (index < 3 ? numberToDelete : numberToDelete.substring(index));

            AlertDialog.Builder alert = new AlertDialog.Builder(LogActivity.this);
            alert.setTitle(R.string.are_you_sure);
            alert.setMessage(getString(R.string.you_are_about_to_delete_from_log) + " " + numberToDelete + ".");
            alert.setNegativeButton(getString(R.string.cancel), new LogDismissListener(LogActivity.this));
            // The message shows the full label, but LogBlockNumberListener receives only the
            // extracted number.
            alert.setPositiveButton(getString(R.string.ok), new LogBlockNumberListener(LogActivity.this, number));
            alert.create().show();
        }
    }
}
