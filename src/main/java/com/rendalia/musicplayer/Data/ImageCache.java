/*
 * Holds decoded bitmaps in one static map keyed by string and shared across the process. The
 * values are SoftReferences, so the garbage collector may clear a bitmap under memory pressure,
 * after which getImage returns null exactly as for an unknown key. Setting an existing key
 * replaces its entry, and clearCache starts over with an empty map.
 */
package com.rendalia.musicplayer.Data;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 画像をキャッシュするためのクラスです。
 */
public class ImageCache {

    /**
     * 画像をキャッシュするマップです。
     */
    private static HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * キャッシュされた画像を取得します。
     * @param key キー
     * @return 画像
     */
    public static Bitmap getImage(String key) {

        Bitmap image = null;
        SoftReference<Bitmap> ref = cache.get(key);
        if (ref != null) {
            image = ref.get();
        }
        return image;
    }

    /**
     * 画像をキャッシュします。
     * @param key キー
     * @param image 画像
     */
    public static void setImage(String key, Bitmap image) {
        cache.put(key, new SoftReference<Bitmap>(image));
    }
    public static void clearCache(){
    	cache.clear();
    	cache = null;
    	cache = new HashMap<String, SoftReference<Bitmap>>();
    }

}
