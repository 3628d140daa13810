/*
 * Deletes the app's database files: it locates the databases folder through the path of
 * LaolaConfig.db and removes each plain file in it whose name is not listed in the exceptions.
 * Subfolders are left alone and delete results are not checked.
 */
package at.elralix.misc;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class should be used to clean the app. Here should be placed
 * everything what should be erased on the device. Just method calls
 *
 */
public class LaolaAppCleaner {


    public static final void deleteAllDatabases(Context context) {
        // Null exceptions mean nothing is spared, so every file in the folder is deleted.
        deleteAllDatabases(context, null);
    }

    public static final void deleteAllDatabases(Context context, String[] exceptions) {
        // Only the parent folder of this path is used; the named database itself need not exist.
        File dbFile = context.getDatabasePath("LaolaConfig.db");
        File dbFolder = dbFile.getParentFile();

        List<String> exceptionList = null;
        if (exceptions != null) {
            exceptionList = new ArrayList<String>(Arrays.asList(exceptions));
        }


        // delete folder content
        if (dbFolder != null && dbFolder.isDirectory()) {
            File[] dbs = dbFolder.listFiles();
            for (File f : dbs) {
                if (f.isFile()) {
                    Log.d("CLEAN", "Thread: " + Thread.currentThread().getName() + " -- deleteAllDatabases: " + f.getName());
                    boolean dontKill = false;
                    // Exceptions match whole file names exactly, since List.contains compares with
                    // equals.
                    if (exceptionList != null && exceptionList.size() != 0 && exceptionList.contains(f.getName())) {
                        dontKill = true;
                    }
                    if (!dontKill) {
                        Log.d("CLEAN", "Thread: " + Thread.currentThread().getName() + " -- deleteAllDatabases: ... deleting");
                        f.delete();
                    }
                }
            }

        }
    }

}
