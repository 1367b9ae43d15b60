/*
 * Loads a named skin from the app cache directory and serves its drawables and config values. If
 * the folder cache/skin/<name>/ has files, its config.properties is loaded and its version
 * checked. Otherwise the bundled asset skin/<name>.zip is unzipped there and then loaded the same
 * way. A version mismatch deletes the folder and unzips again; a match notifies the listener.
 * Drawables come from the shared DrawableCacheManager or are decoded from the skin folder and
 * cached under "<skin>.<name>".
 */
package com.eltevo.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import com.eltevo.R;
import com.eltevo.cache.SharePreferenceCache;
import com.eltevo.utile.FileUtile;
import com.eltevo.utile.PublicMethod;
import com.eltevo.utile.task.UnZipTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class SkinManager {

	/**
	 * 皮肤管理器监听事件
	 */
	public interface SkinManagerListener {
		/***
		 * 准备皮肤完毕
		 * 
		 * @param skinName
		 */
		public void onPrepareSkinFinish(String skinName);
	}

	/**
	 * 皮肤渠道，2012是360的渠道号
	 */
	public static final String CHANNEL_360 = "2012";

	private static final String SEPARATOR = ".";// 文件后缀的分隔符
	private static final String SKIN_PATH = "skin";
	private static final String SKIN_CONFIG = "config.properties";
	private static final int SKIN_VERSION = 5;// 皮肤资源的版本号
	private static final String SKIN_SUFFIX = ".zip"; // 皮肤资源文件后缀

	private Context mContext;
	private SkinManagerListener mListener;
	private DrawableCacheManager mCacheManager;
	private String mCurrSkin;
	private String mCurrSkinPath;
	private Properties mProperties;
	private static SkinManager instance;

	/**
	 * Not synchronized; the context from the first call is kept for the life of the singleton.
	 */
	public static SkinManager getInstance(Context context) {
		if (instance == null) {
			instance = new SkinManager(context);
		}
		return instance;
	}

	/**
	 * 初始化皮肤管理器
	 * 
	 * @param context
	 */
	public SkinManager(Context context) {
		this.mContext = context;
		mCacheManager = DrawableCacheManager.getInstance();
	}

	/**
	 * 设置皮肤监听
	 * 
	 * @param listener
	 */
	public void setListener(SkinManagerListener listener) {
		this.mListener = listener;
	}

	/**
	 * 设置当前使用的主题
	 * 
	 * @param skinName
	 */
	public void setSkin(String skinName) {
		this.mCurrSkin = skinName;
		initSkin();
		// The name is persisted whether or not loading succeeded, since initSkin reports failures
		// only by logging.
		SharePreferenceCache.getSingleton(mContext).setSkin(skinName);
	}

	public String getSkinName() {
		return mCurrSkin;
	}

	/**
	 * 加载皮肤名
	 */
	private void initSkin() {
		// The trailing separator matters because loadDrawable appends the file name directly: skin
		// "blue" and name "bg.png" give <cacheDir>/skin/blue/bg.png.
		String path = (mContext.getCacheDir().getAbsolutePath() + File.separator + SKIN_PATH + File.separator + mCurrSkin + File.separator);
		mCurrSkinPath = path;
		File file = new File(path);
		File[] files = file.listFiles();
		// listFiles returns null for a missing folder, so an absent folder and an empty one both
		// lead to copying from assets.
		if (file.exists() && files != null && files.length > 0) {
			applySkin(file);
		} else {
			copyAssetsSkin(file);
		}
	}

	/**
	 * 加载皮肤资源信息
	 */
	private void applySkin(File file) {
		mProperties = new Properties();
		// A missing or unreadable config is only logged; the empty Properties then fail the
		// version check below.
		try (FileInputStream in = new FileInputStream(new File(file.getAbsolutePath(), SKIN_CONFIG))) {
			mProperties.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (checkVersion()) {
			if (mListener != null)
				mListener.onPrepareSkinFinish(mCurrSkin);
		} else {
			// For a stale skin the properties are dropped, the folder is deleted and the asset zip
			// is unpacked again.
			mProperties = null;
			FileUtile.deleteDir(file);
			copyAssetsSkin(file);
		}
	}

	/**
	 * 拷贝皮肤文件
	 * 
	 * @param path
	 *            拷贝输出路径(解压到)
	 */
	private void copyAssetsSkin(File path) {
		String tmp = SKIN_PATH + "/" + mCurrSkin + SKIN_SUFFIX;
		try {
			InputStream in = mContext.getAssets().open(tmp);
			unzip(in, path);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void unzip(InputStream in, final File targetDir) {
		final UnZipTask task = new UnZipTask(in, targetDir);
		task.setUnzipListener(new UnZipTask.UnzipListener() {

			@Override
			public void onUnzipFinishListener(File outDir, boolean sucess) {
				if (sucess) {
					applySkin(outDir);
					task.removeUnzipListener();
				} else {
					PublicMethod.log_d("解压皮肤失败！");
				}
			}
		});
		task.execute();
	}

	public Drawable getDrawable(String name) {
		// Keys carry the skin name, for example "blue.bg.png", so drawables from different skins
		// do not collide in the shared cache.
		String key = (mCurrSkin + SEPARATOR + name);
		Drawable drawable = mCacheManager.getDrawable(key);
		if (drawable == null)
			drawable = loadDrawable(name);
		return drawable;
	}

	public int getColor(String name) {
		String color = getString(name);
		try {
			if (!TextUtils.isEmpty(color))
				return Color.parseColor(color);
		} catch (Exception e) {
		}
		// Transparent marks a colour that is missing or cannot be parsed; -1 would be white.
		return Color.TRANSPARENT;
	}

	public float getSize(String name) {
		String string = getString(name);
		if (!TextUtils.isEmpty(string))
			return Float.parseFloat(string);
		return -1;
	}

	public String getString(String name) {
		// Returns "" before any config is loaded but null for a key missing from a loaded config;
		// TextUtils.isEmpty treats both as empty.
		return mProperties != null ? mProperties.getProperty(name) : "";
	}

	public int getInt(String name) {
		String string = getString(name);
		if (!TextUtils.isEmpty(string))
			return Integer.parseInt(string);
		return -1;
	}

	private boolean checkVersion() {
		// The property key is the text of the skin_version string resource; an absent key gives
		// -1, which never equals 5.
		return getInt(mContext.getString(R.string.skin_version)) == SKIN_VERSION;
	}

	public Drawable loadDrawable(String name) {
		String path = mCurrSkinPath + name;
		Rect rt = new Rect();
		Drawable drawable = null;
		Bitmap bmp = BitmapFactory.decodeFile(path);
		try {
			if (bmp != null) {
				// A bitmap carrying a valid nine-patch chunk becomes a NinePatchDrawable with
				// empty padding; any other bitmap becomes a plain BitmapDrawable.
				if (NinePatch.isNinePatchChunk(bmp.getNinePatchChunk())) {
					drawable = new NinePatchDrawable(bmp, bmp.getNinePatchChunk(), rt, name);
				} else {
					drawable = new BitmapDrawable(bmp);
				}
				String key = (mCurrSkin + SEPARATOR + name);
				mCacheManager.putDrawable(key, drawable);
				return drawable;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
