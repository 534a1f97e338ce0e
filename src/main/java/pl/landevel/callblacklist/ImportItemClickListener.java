package pl.landevel.callblacklist;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class ImportItemClickListener implements AdapterView.OnItemClickListener {
    final ImportActivity activity;

    ImportItemClickListener(ImportActivity importActivity) {
        activity = importActivity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, final int position, long id) {
        // The "go up" row is recognised by its name matching the go_up string resource rather than
        // by its position.
        if (!((FileItem) activity.adapter.getItem(position)).getName().
                equals(activity.getString(R.string.go_up))) {

            File file = new File(((FileItem) activity.adapter.getItem(position)).getPath());

            // Directories are opened in place; any other entry is handed to showImportDialog by
            // list position.
            if (file.isDirectory()) {

                activity.listDirectory(file);

            } else {

                activity.showImportDialog(position);

            }

        } else {

            // At the root there is nothing above, so the "go up" row does nothing there.
            if (!activity.parentPath.equals(activity.rootPath)) {

                activity.listDirectory(new File(activity.parentPath));

            }
        }
    }
}
