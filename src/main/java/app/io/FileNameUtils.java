package app.io;

import java.io.File;

public abstract class FileNameUtils extends FileOps {
    /** The file's name without its folders. */
    public static String getFileName(File file) {
        return file.getName();
    }
}
