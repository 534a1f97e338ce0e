package pl.landevel.callblacklist;

/**
 * One entry of the directory list; file picks the icon in DirectoryAdapter.
 */
public class FileItem {
    private final String path;
    private final String name;
    private final boolean file;

    public FileItem(String path, String name, boolean file) {
        this.path = path;
        this.name = name;
        this.file = file;
    }

    public String getPath() {
        return this.path;
    }

    public String getName() {
        return this.name;
    }

    public boolean isFile() {
        return file;
    }
}
