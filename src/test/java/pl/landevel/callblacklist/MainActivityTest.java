package pl.landevel.callblacklist;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.zenvitor.common.FileStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BlacklistManager.reset();
        Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
    }

    private void start(String savedList) {
        new FileStorage("blacklist", app).write(savedList);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String read(String file) throws Exception {
        return new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication()
                .getFilesDir(), file).toPath()));
    }

    private String category() {
        return ((Spinner) activity.findViewById(R.id.categorySpinner)).getSelectedItem().toString();
    }

    private ListView numbers() {
        return (ListView) activity.findViewById(R.id.numberList);
    }

    /** The rows shown, as "name number" with "+" for a set check box. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < numbers().getChildCount(); i++) {
            View row = numbers().getChildAt(i);
            rows.add((((TextView) row.findViewById(R.id.contact_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.number)).getText()).trim()
                    + (((CheckBox) row.findViewById(R.id.checkCall)).isChecked() ? "+" : ""));
        }
        return rows;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void ok(String text) {
        if (text != null) {
            ((EditText) shadowOf(dialog()).getView()).setText(text);
        }
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void choose(int item) {
        shadowOf(dialog()).clickOnItem(item);
        idle();
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /** A tap on a row opens its context menu; then the menu's item is chosen. */
    private void context(int row, int item) {
        numbers().performItemClick(numbers().getChildAt(row), row, row);
        idle();
        choose(item);
    }

    /** Picks a contact with these numbers; the dialog listing them is left open. */
    private void pickContact(String... numbers) {
        ContentValues values = new ContentValues();
        values.put("_id", 7);
        values.put("has_phone_number", "1");
        app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
        for (String number : numbers) {
            values = new ContentValues();
            values.put("contact_id", 7);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
            values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Anna");
            app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    values);
        }
        menu(R.id.action_add_contact);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, MainActivity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        idle();
    }

    @Test
    public void freshStartShowsTheDefaultCategoryAndAPickedContactNumberIsAdded() throws Exception {
        start("");
        assertEquals("Blacklist", category());
        assertEquals(Arrays.asList(), rows());

        pickContact("+48 500-100-200", "600 700 800");
        assertEquals(2, dialog().getListView().getAdapter().getCount());
        choose(1);

        assertEquals(Arrays.asList("600700800+"), rows());
        assertTrue(((CheckBox) activity.findViewById(R.id.categoryCheckBox)).isChecked());
        assertEquals("600700800;;true;true;Blacklist;\n", read("blacklist"));
        assertEquals("{600700800=true;true}", read(".blacklist_short"));
    }

    @Test
    public void aCorruptListOrAFolderInItsPlaceStartsWithTheDefaultCategory() {
        start("no list here\n");
        assertEquals("Blacklist", category());

        BlacklistManager.reset();
        File list = new File(app.getFilesDir(), "blacklist");
        list.delete();
        list.mkdirs();
        start("");
        assertEquals("Blacklist", category());
    }

    @Test
    public void callBlockedNumbersComeFirstThenSmsBlockedThenTheRestByName() {
        start("1001;Anna;false;false;Home;\n1002;Zed;true;false;Home;\n1003;Bob;false;true;Home;\n");
        assertEquals(Arrays.asList("Zed 1002+", "Bob 1003", "Anna 1001"), rows());
    }

    @Test
    public void categoryCheckBoxClearsAndSetsEveryRowAndARowCheckBoxClearsIt() throws Exception {
        start("1001;a;true;false;Home;\n1002;b;true;false;Home;\n");
        CheckBox all = (CheckBox) activity.findViewById(R.id.categoryCheckBox);
        assertTrue(all.isChecked());
        all.performClick();
        idle();
        assertEquals(Arrays.asList("a 1001", "b 1002"), rows());
        assertEquals("{}", read(".blacklist_short"));
        all.performClick();
        idle();
        assertEquals(Arrays.asList("a 1001+", "b 1002+"), rows());

        numbers().getChildAt(1).findViewById(R.id.checkCall).performClick();
        idle();
        assertEquals(Arrays.asList("a 1001+", "b 1002"), rows());
        assertFalse(all.isChecked());
        assertEquals("{1001=true;false}", read(".blacklist_short"));
    }

    @Test
    public void aNumberIsMovedToANewCategoryRenamedRenumberedAndRemoved() throws Exception {
        start("1001;a;true;false;Home;\n1002;b;false;false;Home;\n");
        menu(R.id.action_add_category);
        ok("Work");
        assertEquals("Work", category());
        assertEquals(Arrays.asList(), rows());

        Spinner spinner = (Spinner) activity.findViewById(R.id.categorySpinner);
        spinner.setSelection(0);
        idle();
        context(0, 2);
        choose(1);
        assertEquals(Arrays.asList("b 1002"), rows());
        spinner.setSelection(1);
        idle();
        assertEquals(Arrays.asList("a 1001+"), rows());
        assertEquals("1002;b;false;false;Home;\n1001;a;true;false;Work;\n", read("blacklist"));

        context(0, 0);
        ok("Boss");
        context(0, 1);
        ok("+48 1003");
        assertEquals(Arrays.asList("Boss 481003+"), rows());
        assertEquals("1002;b;false;false;Home;\n481003;Boss;true;false;Work;\n", read("blacklist"));
        assertEquals("{481003=true;false}", read(".blacklist_short"));

        context(0, 3);
        ok(null);
        assertEquals(Arrays.asList(), rows());
        assertEquals("1002;b;false;false;Home;\n", read("blacklist"));
        assertEquals("{}", read(".blacklist_short"));
    }

    @Test
    public void chosenNumbersAndCategoriesAreDeleted() throws Exception {
        start("1001;a;true;false;Home;\n1002;b;true;false;Home;\n1003;c;true;false;Work;\n");
        menu(R.id.action_delete_numbers);
        choose(0);
        ok(null);
        assertEquals(Arrays.asList("b 1002+"), rows());

        menu(R.id.action_delete_categories);
        choose(0);
        ok(null);
        assertEquals("Work", category());
        assertEquals(Arrays.asList("c 1003+"), rows());
        assertEquals("1003;c;true;false;Work;\n", read("blacklist"));
        assertEquals(1, ((Spinner) activity.findViewById(R.id.categorySpinner)).getCount());
    }

    @Test
    public void anEmptyCategoryNameADuplicateNumberAndANumberWithoutDigitsShowTheirToastAndChangeNothing()
            throws Exception {
        start("600700800;a;true;false;Home;\n");
        menu(R.id.action_add_category);
        ok("");
        assertEquals(app.getString(R.string.category_name_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.categorySpinner)).getCount());

        pickContact("600 700 800");
        choose(0);
        assertEquals(app.getString(R.string.number_duplicate), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("a 600700800+"), rows());
        assertEquals("600700800;a;true;false;Home;\n", read("blacklist"));

        context(0, 1);
        ok("no digits");
        assertEquals(app.getString(R.string.not_valid_phone_number),
                ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("a 600700800+"), rows());
        assertEquals("600700800;a;true;false;Home;\n", read("blacklist"));
    }

    @Test
    public void drawerOpensTheLogTheSettingsAndThePrefixDialog() {
        start("");
        ListView drawer = (ListView) activity.findViewById(R.id.drawerList);
        drawer.performItemClick(null, 0, 0);
        assertEquals(LogActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        drawer.performItemClick(null, 1, 1);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        drawer.performItemClick(null, 2, 2);
        ok("+48 ");
        assertEquals("48", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("settings_app_prefix", null));
        drawer.performItemClick(null, 2, 2);
        assertEquals("48", ((EditText) shadowOf(dialog()).getView()).getText().toString());
    }

    @Test
    public void newFeatureDialogShowsUntilOkWhichOpensTheDrawer() {
        start("");
        assertEquals(app.getString(R.string.new_feature_title), shadowOf(dialog()).getTitle());
        assertFalse(activity.drawerLayout.isDrawerOpen(activity.drawerList));
        ok(null);
        // The drawer slides open on the frames that draw it: pass the slide's time, then draw one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.drawerLayout.computeScroll();
        idle();
        assertTrue(activity.drawerLayout.isDrawerOpen(activity.drawerList));

        int shown = ShadowDialog.getShownDialogs().size();
        start("");
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
