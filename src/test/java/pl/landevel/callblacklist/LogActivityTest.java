package pl.landevel.callblacklist;

import android.support.v7.app.ActionBar;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {
    private static final long T = 1700000000000L;
    private Application app;
    private ActivityController<LogActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BlacklistManager.reset();
        RejectedStore.reset();
        BlacklistManager.getInstance(app).addNumber("600100200", "Anna",
                new BlockFlags(true, false), app);
        RejectedStore store = RejectedStore.getInstance(app, false);
        store.addEntry("600100200", T, null, app);
        store.addEntry("600100200", T + 60000, null, app);
        store.addEntry("700300400", T + 120000, null, app);
        store.addEntry(null, T + 180000, null, app);
        RejectedStore.reset();
    }

    private static String date(long offset) {
        return DateFormat.getDateTimeInstance().format(new Date(T + offset));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        controller = Robolectric.buildActivity(LogActivity.class).setup();
        idle();
    }

    private ExpandableListView list() {
        return (ExpandableListView) controller.get().findViewById(R.id.logExpandableList);
    }

    /** What the list shows: group labels, and "  date" for the calls of an open group. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView group = (TextView) list().getChildAt(i).findViewById(R.id.exListParentTextView);
            rows.add(group != null ? group.getText().toString()
                    : "  " + ((TextView) list().getChildAt(i)).getText());
        }
        return rows;
    }

    private View groupRow(String label) {
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView group = (TextView) list().getChildAt(i).findViewById(R.id.exListParentTextView);
            if (group != null && group.getText().toString().equals(label)) {
                return list().getChildAt(i);
            }
        }
        throw new AssertionError(label + " not shown");
    }

    private void press(String label, int button) {
        groupRow(label).findViewById(button).performClick();
        idle();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void callsShowGroupedByNumberAndOneNumberIsDeletedFromTheLog() {
        start();
        assertEquals(Arrays.asList("Unknown number", "  " + date(180000), "700300400",
                "Anna - 600100200"), rows());

        press("Anna - 600100200", R.id.deleteButton);
        assertEquals("You are about to delete from log Anna - 600100200.",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Unknown number", "  " + date(180000), "700300400"), rows());

        controller.pause().stop().destroy();
        start();
        assertEquals(Arrays.asList("Unknown number", "  " + date(180000), "700300400"), rows());
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP,
                controller.get().getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        shadowOf(controller.get()).clickMenuItem(android.R.id.home);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void expandButtonOpensOneGroupAtATimeAndClosesItWhenPressedAgain() {
        start();
        press("Anna - 600100200", R.id.expandButton);
        assertEquals(Arrays.asList("Unknown number", "700300400", "Anna - 600100200",
                "  " + date(60000), "  " + date(0)), rows());
        press("Anna - 600100200", R.id.expandButton);
        assertEquals(Arrays.asList("Unknown number", "700300400", "Anna - 600100200"), rows());
    }

    @Test
    public void clearingTheHistoryAsksAndEmptiesTheLogOnlyOnOk() {
        start();
        shadowOf(controller.get()).clickMenuItem(R.id.action_clear_history);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, rows().size());

        shadowOf(controller.get()).clickMenuItem(R.id.action_clear_history);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(), rows());
        RejectedStore.reset();
        assertEquals(new HashMap(), RejectedStore.getInstance(app, false).copyEntries());
    }

    @Test
    public void theUnknownAndAPlainNumberAreDeletedThroughTheirLabels() {
        start();
        press("Unknown number", R.id.deleteButton);
        answer(DialogInterface.BUTTON_POSITIVE);
        press("700300400", R.id.deleteButton);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Anna - 600100200", "  " + date(60000), "  " + date(0)),
                rows());
    }

    @Test
    public void aNewStoreReadsBackEveryCallNewestFirstWithItsComment() {
        RejectedStore.getInstance(app, false).addEntry("800", T, "call back/later\n\"Anna\"", app);
        RejectedStore.reset();
        HashMap expected = new HashMap();
        expected.put("800", Arrays.asList(date(0) + "\ncall back/later\n\"Anna\""));
        expected.put("600100200", Arrays.asList(date(60000), date(0)));
        expected.put("700300400", Arrays.asList(date(120000)));
        expected.put("0", Arrays.asList(date(180000)));
        assertEquals(expected, RejectedStore.getInstance(app, false).copyEntries());
    }
}
