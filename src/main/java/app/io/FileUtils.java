/*
 * Public static facade that forwards byte reads, byte writes and file-name lookup to package
 * helper classes.
 */
package app.io;

import java.io.File;
import java.io.IOException;

public abstract class FileUtils extends FileNameUtils {
    public static byte[] readBytes(File file) throws IOException {
        return FileReadWrite.readBytes(file);
    }

    public static void writeBytes(File file, byte[] bytes) throws IOException {
        FileReadWrite.writeBytes(file, bytes);
    }

    /**
     * The qualified call is required, because an unqualified call would resolve to this hiding
     * method and recurse.
     */
    public static String getFileName(File file) {
        return FileNameUtils.getFileName(file);
    }
}
