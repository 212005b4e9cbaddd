package it.mce.Utils;

import android.content.Context;

import java.io.File;

/**
 * Accesso ai file delle mappe nella cartella privata "filesdir", riempita dallo splash.
 */
public class DownloaderManager {

    private static File sFilesDir;

    public static void init(Context context) {
        sFilesDir = context.getApplicationContext().getDir("filesdir", Context.MODE_PRIVATE);
    }

    /**
     * The file of that name in filesdir, or null when it is not there.
     */
    public static File getFile(String name) {
        File file = new File(sFilesDir, name);
        return file.exists() ? file : null;
    }

    /**
     * The part of the url after the last '/'.
     */
    public static String extractFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
