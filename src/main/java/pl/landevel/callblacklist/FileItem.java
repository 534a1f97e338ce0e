package pl.landevel.callblacklist;

/**
 * One entry of the directory list; directory picks the icon in DirectoryAdapter.
 */
public class FileItem {
    private final String name;
    private final String path;
    private final boolean directory;

    public FileItem(String name, String path, boolean directory) {
        this.name = name;
        this.path = path;
        this.directory = directory;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isDirectory() {
        return directory;
    }
}
