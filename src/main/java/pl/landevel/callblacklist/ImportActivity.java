/*
 * Lets the user browse external storage, starting at the public Downloads folder, and pick a file
 * to import. listDirectory fills the list from one folder and records currentPath and parentPath;
 * the title, the back key and the "go up" entry all use these. rootPath, one level above external
 * storage, is where going up stops. Item clicks go to ImportItemClickListener. showImportDialog
 * offers cancel, override or append for a chosen position. readImportFile checks that file's
 * extension, read result and line format, and on a failed check shows an error dialog and returns
 * an empty string.
 */
package pl.landevel.callblacklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import pl.zenvitor.common.FileStorage;

/**
 * Activity for importing list from file
 *
 */
public class ImportActivity extends BaseListActivity {

    /**
     * Replaced on every successful listDirectory, so the list positions passed to showImportDialog
     * and readImportFile always index the folder shown last.
     */
    DirectoryAdapter adapter = null;
    String rootPath;
    private String currentPath = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    /**
     * Starts as the external storage folder only so onCreate can derive rootPath from it; after
     * that, listDirectory overwrites it with the parent of each folder listed.
     */
    String parentPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Cancels here, and the item is still passed on to super afterwards.
                cancelAndFinish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Drops the last path segment, e.g. "/storage/emulated/0" gives "/storage/emulated".
        rootPath = parentPath.substring(0, parentPath.lastIndexOf(File.separator));

        setContentView(R.layout.directory_explorer);

        // select current folder or go to root
        File path = new File(currentPath);
        // Walks upward one segment at a time until an existing folder is found, e.g. a missing
        // ".../0/Download" becomes ".../0". When the walk reaches rootPath, a permission error is
        // shown with forceFinish set.
        while (!path.exists()) {
            currentPath = currentPath.substring(0, currentPath.lastIndexOf(File.separator));
            path = new File(currentPath);
            if (path.getAbsolutePath().equals(rootPath))
                showError(ImportFilterField.PERMISSION, true);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listDirectory(path);

        setOnItemClickListener(new ImportItemClickListener(ImportActivity.this));
    }

    @Override
    public void onBackPressed() {
        if (parentPath != null && !parentPath.equals(rootPath)) {
            // Back moves up one folder while the parent is neither null nor rootPath; otherwise it
            // leaves the screen with a cancelled result.
            listDirectory(new File(parentPath));
        } else {
            cancelAndFinish();
        }
    }

    /**
     * Returns to caller and finishes
     */
    final void cancelAndFinish() {
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    private void updateTitle() {
        TextView textView = findViewById(R.id.importTitle);
        textView.setText(currentPath);
    }

    /**
     * Shows dialog for selection
     *
     * @param listPosition - position of the selected item
     */
    void showImportDialog(int listPosition) {
        if (!isFinishing()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(ImportActivity.this);
            // The title reads the import prompt, then the chosen item's name, then "?".
            alert.setTitle(getString(R.string.import_dialog_title) + " " + ((FileItem) adapter.getItem(listPosition)).getName() + "?");
            alert.setNegativeButton(getString(R.string.cancel), new ImportCancelListener(ImportActivity.this));
            // Override is the neutral button and append is the positive one; both listeners
            // receive the list position of the chosen file.
            alert.setNeutralButton(getString(R.string.import_override), new ImportBlockListener(ImportActivity.this, listPosition));
            alert.setPositiveButton(getString(R.string.import_append), new ImportAllowListener(ImportActivity.this, listPosition));
            alert.show();
        }
    }

    private void showError(ImportFilterField errorType, boolean forceFinish) {
        if (!isFinishing()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(ImportActivity.this);
            switch (errorType) {
                case EXTENSION:
                    alert.setTitle(getString(R.string.import_error_ext));
                    break;
                case FORMAT:
                    alert.setTitle(getString(R.string.import_error_format));
                    break;
                case PERMISSION:
                    alert.setTitle(getString(R.string.import_error_noPermision));
                    break;
                case SIZE:
                    alert.setTitle(getString(R.string.import_error_size));
                    break;
            }
            // forceFinish is passed through to ImportConfirmListener, which handles the OK press.
            alert.setNeutralButton(getString(R.string.ok), new ImportConfirmListener(ImportActivity.this, forceFinish));
            alert.show();
        }
    }


    /**
     * Checks and reads data from given file
     *
     * @param listPosition - position of the selected item
     * @return - file content or empty string if invalid
     */
    public String readImportFile(int listPosition) {

        // The empty string doubles as the failure result, so an empty file and an invalid one look
        // the same to the caller.
        String fileContent = "";

        // check extension
        if (!((FileItem) adapter.getItem(listPosition)).getName().
                substring(((FileItem) adapter.getItem(listPosition)).
                        getName().lastIndexOf(".") + 1).
                equals("txt")) {
            // Reached when the text after the last dot is not exactly "txt", case-sensitive, so
            // "list.TXT" fails. A name with no dot is compared whole, because lastIndexOf gives -1
            // and +1 makes it 0.
            showError(ImportFilterField.EXTENSION, false);
            return fileContent;
        } else {
            fileContent = new FileStorage(((FileItem) adapter.getItem(listPosition)).getPath()).read();
            // check size
            if (fileContent == null) {
                // A null result from FileStorage.read is reported as a size error.
                showError(ImportFilterField.SIZE, false);
                return "";
            } else if (fileContent.length() > 0) {
                // check syntax
                String[] fileContentSplitByEol = fileContent.split("\n");
                // Every line must be digits, then an optional field, then three non-empty fields,
                // each ended by ";". For example "12;;a;b;c;" passes, while "12;x;a;b;c" fails. A
                // line ending in "\r" also fails, because the match must end on ";".
                for (int i = 0; i < fileContentSplitByEol.length; ++i)
                    if (fileContentSplitByEol[i].matches("[0-9]+;[^;\\n]*;[^;\\n]+;[^;\\n]+;[^;\\n]+;"))
                        continue;
                    else {
                        // The first bad line stops the check and rejects the whole file.
                        showError(ImportFilterField.FORMAT, false);
                        return "";
                    }
                return fileContent;
            }
        }
        // Reached only for an empty but readable .txt file, which returns "" with no error dialog.
        return fileContent;
    }

    /**
     * Lists given directory and updates view
     *
     * @param f - directory to list
     */
    void listDirectory(File f) {
        // Both paths are updated before the listing is tried, so after a permission error they
        // point at the unreadable folder while the old list stays on screen.
        currentPath = f.getPath();
        parentPath = f.getParent();
        // File.listFiles returns null when the path is not a folder or cannot be read; that case
        // leads to the permission error below.
        File[] files = f.listFiles();

        if (files != null) {

            ArrayList<FileItem> values = new ArrayList<FileItem>();
            // check parent
            if (parentPath != null && !parentPath.equals(rootPath)) {
                // The "go up" entry points at parentPath and carries false in the third argument,
                // the same value folders get.
                values.add(new FileItem(parentPath, getString(R.string.go_up), false));
            }

            for (File file : files) {
                if (!file.isHidden()) {
                    // Hidden entries are skipped and the rest keep listFiles order; the third
                    // argument is true for anything that is not a folder.
                    values.add(new FileItem(file.getPath(), file.getName(), !file.isDirectory()));
                }
            }

            adapter = new DirectoryAdapter(this, values);

            setListAdapter(adapter);
            updateTitle();

        } else {
            // permission denied
            showError(ImportFilterField.PERMISSION,false);
        }
    }
}
