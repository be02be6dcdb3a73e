/*
 * Keeps bitmaps in memory keyed by string id, held through soft references so the garbage
 * collector may reclaim them under memory pressure. get returns null when an id is absent or its
 * bitmap was reclaimed.
 */
package com.pelnerix.caribecommunity;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class adsMemoryCache {
    private Map<String, SoftReference<Bitmap>> cache=Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    public Bitmap get(String id){
        if(!cache.containsKey(id))
            return null;
        SoftReference<Bitmap> adsref=cache.get(id);
        return adsref.get();
    }

    public void put(String id, Bitmap bitmap){
        cache.put(id, new SoftReference<Bitmap>(bitmap));
    }

    public void clear() {
        cache.clear();
    }
}
