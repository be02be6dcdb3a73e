/*
 * Keeps downloaded files in an ads folder inside the app's cache directory, one file per URL named
 * by the URL's hashCode; clear deletes the folder's entries.
 */
package com.pelnerix.caribecommunity;

import android.content.Context;

import java.io.File;

public class adsFileCache {
    private File cacheDir;

    public adsFileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "ads");
        cacheDir.mkdirs();
    }

    public File getFile(String url) {
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }

    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files == null)
            return;
        for (File f : files)
            f.delete();
    }
}
