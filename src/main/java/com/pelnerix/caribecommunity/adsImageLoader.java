/*
 * Shows a remote image in an ImageView. A hit in the memory cache is set at once. Otherwise the
 * stub resource is shown while a new thread gets the bitmap from the file cache, downloading it
 * into that file first when no file exists yet. The thread then puts the bitmap in memory and
 * posts it to the view. When loading fails, the stub stays.
 */
package com.pelnerix.caribecommunity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class adsImageLoader {
    adsMemoryCache memoryCache = new adsMemoryCache();
    adsFileCache fileCache;

    public adsImageLoader(Context context) {
        fileCache = new adsFileCache(context);
    }

    public void DisplayImage(final String url, int stubId, final ImageView imageView) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(stubId);
        new Thread(new Runnable() {
            public void run() {
                final Bitmap loaded = getBitmap(url);
                if (loaded == null)
                    return;
                memoryCache.put(url, loaded);
                // The bitmap is set through post, so the view is touched on its own UI thread and
                // not on the loader thread.
                imageView.post(new Runnable() {
                    public void run() {
                        imageView.setImageBitmap(loaded);
                    }
                });
            }
        }).start();
    }

    private Bitmap getBitmap(String url) {
        File f = fileCache.getFile(url);
        // A download happens only when no file exists yet for this URL's hash; an existing file is
        // decoded as it is.
        if (!f.exists()) {
            try {
                InputStream is = new URL(url).openStream();
                OutputStream os = new FileOutputStream(f);
                adsUtils.CopyStream(is, os);
                os.close();
                is.close();
            } catch (Exception ex) {
                return null;
            }
        }
        // decodeFile yields null when the file cannot be decoded, and the caller then keeps the
        // stub.
        return BitmapFactory.decodeFile(f.getPath());
    }
}
