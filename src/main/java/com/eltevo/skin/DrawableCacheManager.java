/*
 * Two-level drawable cache. A size-bounded LRU holds strong references, and entries it evicts move
 * into a map of soft references that the garbage collector may clear. A hit in the soft map is
 * promoted back into the LRU.
 */
package com.eltevo.skin;

import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class DrawableCacheManager {

	private BaseCache mLru;
	private Map<String, SoftReference<Drawable>> mSofs;
	private static DrawableCacheManager instance;

	public static synchronized DrawableCacheManager getInstance() {
		if (instance == null) {
			instance = new DrawableCacheManager();
		}
		return instance;
	}

	public DrawableCacheManager() {
		// Capacity is counted in pixels by sizeOf, so 1024 holds one 32x32 drawable or four 16x16
		// ones.
		mLru = new BaseCache(1024);
		mSofs = new HashMap<String, SoftReference<Drawable>>();
	}

	public boolean hasDrawable(String key) {
		return mLru.get(key) != null || (mSofs.get(key) != null && mSofs.get(key).get() != null);
	}

	public Drawable getDrawable(String key) {
		Drawable bmp = mLru.get(key);
		if (bmp == null) {
			SoftReference<Drawable> soft = mSofs.get(key);
			if (soft != null) {
				// If the soft reference was cleared, bmp is null and putDrawable does nothing,
				// leaving that soft entry in the map.
				bmp = soft.get();
				putDrawable(key, bmp);
			}
		}
		return bmp;
	}

	public void clear() {
		// evictAll reports every entry as evicted, so the drawables move to the soft map instead
		// of being dropped.
		mLru.evictAll();
	}

	public Drawable putDrawable(String key, Drawable drawable) {
		Drawable result;
		if (drawable == null) {
			result = null;
		} else {
			if (mSofs.get(key) != null) {
				mSofs.remove(key);
			}
			result = mLru.put(key, drawable);
		}
		return result;
	}
	
	class BaseCache extends LruCache<String, Drawable> {

		public BaseCache(int maxSize) {
			super(maxSize);
		}

		@Override
		protected void entryRemoved(boolean evicted, String key, Drawable oldValue, Drawable newValue) {
			// Only evictions are demoted; an explicit remove and a replacement by put both report
			// evicted as false, and the old value is dropped.
			if (evicted) {
				SoftReference<Drawable> soft = new SoftReference<Drawable>(oldValue);
				mSofs.put(key, soft);
			}
			super.entryRemoved(evicted, key, oldValue, newValue);
		}

		@Override
		protected int sizeOf(String key, Drawable value) {
			return value.getIntrinsicWidth() * value.getIntrinsicHeight();
		}
	}

	public Drawable remove(String key) {
		Drawable bmp = null;
		if (mLru.get(key) != null) {
			bmp = mLru.remove(key);
		} else if (mSofs.get(key) != null) {
			bmp = mSofs.remove(key).get();
		}
		return bmp;
	}
}
