/*
 * Stores one text string per path, either as a plain filesystem file or in the app's private
 * storage when a Context is given. The constructors and setters fix the mode. write and read
 * dispatch through writeContent and readContent to the overridable openOutput and openInput. Those
 * choose between raw file streams and the context helpers, which map a relative path onto
 * openFileOutput or getDir folders. Reading a missing file first creates it empty, so read gives
 * "" rather than failing.
 */
package pl.zenvitor.common;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileStorage {
    private static final String TAG = FileStorage.class.toString();
    /**
     * Normalized path: in context mode without a leading separator, and in both modes without a
     * trailing one.
     */
    protected String filePath;
    protected Context context;
    protected boolean usesContext;

    public FileStorage(String filePath) {
        setPath(filePath);
    }

    public FileStorage(String filePath, Context context) {
        setPathWithContext(filePath, context);
    }

    public void setPath(String filePath) {
        this.filePath = normalizePath(filePath, false);
        usesContext = false;
        context = null;
    }

    public void setPathWithContext(String filePath, Context context) {
        this.filePath = normalizePath(filePath, true);
        usesContext = true;
        this.context = context;
    }

    /**
     * @return false when the content could not be written
     */
    public boolean write(String content) {
        if (usesContext) {
            // Always replaces the whole file, since append is passed as false.
            return writeContent(filePath, content, context, false);
        } else {
            return writeContent(filePath, content, null, false);
        }
    }

    public String read() {
        String result;

        if (usesContext) {
            result = readContent(filePath, context);
        } else {
            result = readContent(filePath, null);
        }

        return result;
    }

    protected boolean writeContent(String filename, String content, Context context, boolean append) {
        try (OutputStream out = openOutput(filename, context, append)) {
            // Encodes with the platform default charset, which matches the default-charset
            // decoding in readContent.
            out.write(content.getBytes());
            return true;
        } catch(FileNotFoundException e) {
            Log.e(TAG, "write error", e);
        } catch(IOException e) {
            Log.e(TAG, "write error", e);
        }
        return false;
    }

    protected OutputStream openOutput(String filename, Context context, boolean append) throws IOException {
        if (context != null) {
            return openContextOutput(filename, context, append);
        } else {
            filename = normalizePath(filename, false);
            if (!ensureDirectory(filename, true)) {
                // A failure to create parent folders is only logged and opening still goes ahead.
                // A bare file name, which has no parent to create, also reaches the
                // FileOutputStream this way.
                Log.e(TAG, "write error", new IOException("Cannot create folders " + filename));
            }

            return new FileOutputStream(filename, append);
        }
    }

    private String readContent(String filename, Context context) {
        // Stays "" when opening or reading throws an I/O exception.
        String result = "";

        try (InputStream in = openInput(filename, context)) {
            DataInputStream input = new DataInputStream(in);
            final byte[] buffer = new byte[1024];
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            // Read stream into buffer, then write buffer to output
            int length;
            // Copies in chunks of up to 1024 bytes until read signals end of stream with -1.
            while ((length = input.read(buffer)) != -1) {
                stream.write(buffer, 0, length);
            }

            result = stream.toString();
        } catch(FileNotFoundException e) {
            Log.e(TAG, "read error", e);
        } catch(IOException e) {
            Log.e(TAG, "read error", e);
        }

        return result;
    }

    protected InputStream openInput(String filename, Context context) throws FileNotFoundException {
        InputStream result;

        if (context != null) {
            result = openContextInput(filename, context);
        } else {
            filename = normalizePath(filename, false);

            // Try to fetch input stream from file in filesystem
            try {
                result = new FileInputStream(filename);
            } catch (FileNotFoundException e) { // Create an empty file first
                // Creates the missing file empty through writeContent, which uses the overridable
                // openOutput, then opens it again. A second failure propagates as
                // FileNotFoundException.
                this.writeContent(filename, "", context, false);

                result = new FileInputStream(filename);
            }
        }

        return result;
    }

    private boolean ensureDirectory(String path, boolean leadsToFile) {
        boolean result = false;

        if (leadsToFile) {
            int lastSlash = path.lastIndexOf(File.separator);

            // Needs a separator after the first character. For "/a.txt" or "a.txt" there is no
            // parent to create, so false is returned.
            if (lastSlash > 0) {
                path = path.substring(0, lastSlash);
            } else {
                return false; // No parent folder to create
            }
        }

        File newFile = new File(path);

        // mkdirs returns false when the folder already exists, so existence also counts as
        // success.
        if (newFile.mkdirs() || newFile.exists()) {
            result = true;
        }

        return result;
    }

    private FileOutputStream openContextOutput(String filename, Context context, boolean append) throws IOException {
        FileOutputStream result;
        filename = normalizePath(filename, true);
        // Counts separators by comparing lengths before and after removing them; "notes/a.txt"
        // gives 1.
        int slashCount = filename.length() - filename.replace(File.separator, "").length();

        switch (slashCount) {
            case 0: // Save to root
                // Root files go to the app's files directory. MODE_APPEND adds to an existing
                // file, while MODE_PRIVATE replaces it.
                result = context.openFileOutput(filename, append ? (Context.MODE_APPEND) : (Context.MODE_PRIVATE));

                break;

            case 1: // Save to subfolder
                String[] directorySplit = filename.split(File.separator);

                // getDir creates the named private folder if needed and returns it, so a single
                // level needs no extra folder creation.
                File directory = context.getDir(directorySplit[0], Context.MODE_PRIVATE);

                result = new FileOutputStream(directory.getAbsolutePath() + File.separator + directorySplit[1], append);

                break;

            default:
                // Resolve the subdirectory tree inside the base directory
                int baseDirEnd = filename.indexOf(File.separatorChar);
                // For "notes/x/y/a.txt", the first segment "notes" becomes the getDir folder and
                // "x/y" the subtree below it, created next. "a.txt" becomes the file name.
                String subdirTree = context.getDir(filename.substring(0, baseDirEnd), Context.MODE_PRIVATE).getAbsolutePath() + File.separator + filename.substring(baseDirEnd + 1, filename.lastIndexOf(File.separatorChar));

                // Create subfolders (if required)
                boolean folderCreationSuccessful = ensureDirectory(subdirTree, false);

                if (!folderCreationSuccessful) {
                    throw new IOException("Cannot create folders " + subdirTree);
                }

                result = new FileOutputStream(subdirTree + File.separator + filename.substring(filename.lastIndexOf(File.separatorChar) + 1), append);

                break;
        }

        return result;
    }

    private FileInputStream openContextInput(String filename, Context context) throws FileNotFoundException {
        FileInputStream result;

        try {
            filename = normalizePath(filename, true);

            int slashCount = filename.length() - filename.replace(File.separator, "").length();

            switch (slashCount) {
                case 0: // Open root file
                    // Mirrors openContextOutput's three cases, so a path resolves to the same file
                    // in both directions.
                    result = context.openFileInput(filename);

                    break;

                case 1: // Open subfolder file
                    String[] directorySplit = filename.split(File.separator);
                    result = new FileInputStream(context.getDir(directorySplit[0], Context.MODE_PRIVATE).getAbsolutePath() + File.separator + directorySplit[1]);

                    break;

                default:
                    // Resolve the file path inside the base directory
                    int baseDirEnd = filename.indexOf(File.separatorChar);
                    // Unlike the write side, the whole remainder after the first segment is
                    // appended at once, since reading creates no folders.
                    String fullFilePath = context.getDir(filename.substring(0, baseDirEnd), Context.MODE_PRIVATE).getAbsolutePath() + File.separator + filename.substring(baseDirEnd + 1);

                    result = new FileInputStream(fullFilePath);
            }
        } catch (FileNotFoundException e) {
            // File does not exist, create it empty and retry; if it cannot be created, give up
            if (!this.writeContent(filename, "", context, false))
                throw e;

            // Retries with the already normalized name once the empty file exists. If writeContent
            // fails, the original exception is rethrown instead, which ends the recursion.
            result = openContextInput(filename, context);
        }

        return result;
    }

    private String normalizePath(String filename, boolean isInternal) {
        String result;

        // If internal path, remove first slash
        if (isInternal && (filename.charAt(0) == File.separatorChar)) {
            // Strips one leading separator, so "/notes/a.txt" and "notes/a.txt" name the same
            // internal file.
            result = filename.substring(1);
        } else {
            result = filename;
        }

        // Remove last slash (in both cases)
        if (result.charAt(result.length() - 1) == File.separatorChar) {
            // The trailing separator is removed in both modes, so "dir/" becomes "dir".
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }
}
