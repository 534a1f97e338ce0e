/*
 * Tests the settings screens and the import and export of the blacklist by tapping through real
 * activities under Robolectric. settingsScreen opens SettingsActivity and clicks a header,
 * startFromSettings clicks a preference and builds the activity that it started, and tap and the
 * dialog buttons then drive the importer's file list. Every user step is followed by idling the
 * main looper, so fragment transactions, clicks and dialogs have settled before the next
 * assertion. Files go through the public Downloads folder, and lists are compared as
 * manager.toString text, one number;name;flag;flag;category; line per entry.
 */
package pl.landevel.callblacklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import pl.zenvitor.common.FileStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(PhoneTestRunner.class)
public class SettingsImportExportTest {
    private Application app;
    private BlacklistManager manager;
    private File downloads;
    @Rule
    public final Phone phone = new Phone();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The singletons are reset so numbers added by an earlier test don't appear in this test's
        // exports.
        BlacklistManager.reset();
        RejectedStore.reset();
        manager = BlacklistManager.getInstance(app);
        // Export writes here, and the importer opens here first, as its title shows.
        downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens the settings and the screen of header number header, as a user's taps do. */
    private PreferenceFragment settingsScreen(int header) {
        // setup() takes the activity through create, start and resume, so its header list is
        // filled.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView headers = ((PreferenceActivity) settings).getListView();
        // The tests expect three headers: 1 opens the call settings and 2 holds import and export.
        assertEquals(3, headers.getAdapter().getCount());
        headers.performItemClick(null, header, header);
        idle();
        // Index 0 assumes the screen that was just opened is the only fragment attached.
        return (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
    }

    /** Taps the import or export entry of the settings and starts what it asks for. */
    private Activity startFromSettings(String key) {
        PreferenceFragment screen = settingsScreen(2);
        // The click only records the intent: Robolectric doesn't launch it, so the next lines take
        // it from the shadow application and build the activity with the same intent.
        screen.findPreference(key).performClick(screen.getPreferenceScreen());
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        idle();
        return activity;
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // A component class that can't be loaded fails the test instead of leaving a null
            // activity class.
            throw new AssertionError(e);
        }
    }

    private static List<String> rows(Activity importer) {
        ListView list = (ListView) importer.findViewById(android.R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item is a FileItem, including the go-up row, which is listed by its
            // label.
            rows.add(((FileItem) list.getAdapter().getItem(i)).getName());
        }
        return rows;
    }

    private static void tap(Activity importer, String row) {
        ListView list = (ListView) importer.findViewById(android.R.id.list);
        // The row is found by its displayed name, and the first match wins.
        int position = rows(importer).indexOf(row);
        assertTrue(row + " not listed", position >= 0);
        list.performItemClick(null, position, position);
        idle();
    }

    /**
     * button picks the import mode: the tests use neutral for override, which replaces the list,
     * and positive for append, which adds to it without duplicates. A finished importer with
     * RESULT_OK counts as success.
     */
    private void importFile(String name, int button) {
        Activity importer = startFromSettings("import");
        tap(importer, name);
        dialog().getButton(button).performClick();
        idle();
        assertTrue(importer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(importer).getResultCode());
    }

    private void twoCategories() {
        // 1001 goes to the category selected at the start, which the expected text names
        // Blacklist; 1002 goes to the new Work category with the flags reversed.
        manager.addNumber("1001", "a", new BlockFlags(true, false), app);
        manager.addCategory("Work");
        manager.selectCategory("Work");
        manager.addNumber("1002", "b", new BlockFlags(false, true), app);
    }

    @Test
    public void switchingCallBlockingOffInTheCallScreenIsReadByThePhoneReceiver() {
        manager.addNumber("600123456", "", new BlockFlags(true, false), app);
        manager.saveCategories(app);
        PreferenceFragment calls = settingsScreen(1);
        CheckBoxPreference block = (CheckBoxPreference) calls.findPreference("settings_call_block");
        // The box starts checked, so one click turns call blocking off; the receiver then reads
        // that saved preference and ends nothing.
        assertTrue(block.isChecked());
        block.performClick(calls.getPreferenceScreen());

        phone.ring("600123456");
        assertEquals(0, phone.ended);
    }

    @Test
    public void anExportedListImportsBackByOverrideAndByAppendWithoutDuplicates() throws Exception {
        twoCategories();
        String list = manager.toString();
        assertEquals("1001;a;true;false;Blacklist;\n1002;b;false;true;Work;\n", list);

        // Tapping export writes the list at once and confirms it with a toast; no further step is
        // needed.
        startFromSettings("export");
        assertEquals(list, new String(Files.readAllBytes(
                new File(downloads, "blacklist_export.txt").toPath())));
        assertEquals(app.getString(R.string.export_dialog), ShadowToast.getTextOfLatestToast());

        // The list is changed first, with Work dropped and 1003 added, so override must bring Work
        // back and drop 1003.
        manager.removeCategory("Work", app);
        manager.selectCategory("Blacklist");
        manager.addNumber("1003", "c", new BlockFlags(true, true), app);
        importFile("blacklist_export.txt", DialogInterface.BUTTON_NEUTRAL);
        assertEquals(list, manager.toString());
        Robolectric.buildActivity(MainActivity.class).setup();
        // After MainActivity has been created, the stored blacklist file holds the imported list
        // as well as memory.
        assertEquals(list, new FileStorage("blacklist", app).read());

        // Append after dropping Work: 1002 comes back, and 1001, which is already present, is not
        // doubled. A name with an extra dot still imports, since it ends in .txt.
        manager.removeCategory("Work", app);
        Files.copy(new File(downloads, "blacklist_export.txt").toPath(),
                new File(downloads, "my.list.txt").toPath());
        importFile("my.list.txt", DialogInterface.BUTTON_POSITIVE);
        assertEquals(list, manager.toString());
    }

    @Test
    public void aWrongExtensionOrALineOfTheWrongFormatShowsItsErrorAndChangesNothing() {
        twoCategories();
        String list = manager.toString();
        new FileStorage(new File(downloads, "list.csv").getPath()).write(list);
        // list.txt holds the valid list plus one line with only three fields.
        new FileStorage(new File(downloads, "list.txt").getPath()).write(list + "1004;d;true\n");

        Activity importer = startFromSettings("import");
        tap(importer, "list.csv");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Each error appears as a new dialog, identified here by its title.
        assertEquals(app.getString(R.string.import_error_ext), shadowOf(dialog()).getTitle());
        tap(importer, "list.txt");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.import_error_format), shadowOf(dialog()).getTitle());
        // Neither failed import changed the list.
        assertEquals(list, manager.toString());
    }

    @Test
    public void goUpAndBackListTheParentFolder() {
        new File(downloads, "sub").mkdirs();
        Activity importer = startFromSettings("import");
        TextView title = (TextView) importer.findViewById(R.id.importTitle);
        assertEquals(downloads.getPath(), title.getText().toString());
        // Tapping a folder enters it, and the title follows the current path.
        tap(importer, "sub");
        assertEquals(new File(downloads, "sub").getPath(), title.getText().toString());

        // Back returns to the parent folder instead of closing the importer.
        importer.onBackPressed();
        assertEquals(downloads.getPath(), title.getText().toString());
        tap(importer, app.getString(R.string.go_up));
        // The go-up row climbs above Downloads, whose parent then lists Downloads itself.
        assertEquals(downloads.getParent(), title.getText().toString());
        assertTrue(rows(importer).contains(downloads.getName()));
    }
}
