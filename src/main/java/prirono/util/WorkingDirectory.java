package prirono.util;

import java.io.File;

/** The directory relative file names are resolved against. */
public final class WorkingDirectory {
    public static final File DIR = new File(System.getProperty("user.dir", "."));

    private WorkingDirectory() {
    }
}
