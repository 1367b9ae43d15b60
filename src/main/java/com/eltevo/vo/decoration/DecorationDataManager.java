package com.eltevo.vo.decoration;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.eltevo.utile.InternetUtils;
import com.eltevo.utile.json.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the decoration tree the server sent, as JSON in the app's storage, and which decoration
 * and font files are on the device. The saved tree is read when the manager is made.
 */
public class DecorationDataManager {

    public interface DecorationTaskListener {
        void onDecorationCallback(boolean isSuccess);
    }

    /** The tree is loaded. */
    public static final int STATE_READY = 1;
    /** No tree is saved yet: it has to come from the server. */
    public static final int STATE_EMPTY = -1;
    /** The saved tree, or the server's, could not be read: it has to come from the server. */
    public static final int STATE_ERROR = -3;

    private static final String FILE_NAME = "decoration.json";
    private static final String PREFS = "decoration";
    private static final String KEY_DOWNLOADED = "downloaded";

    private static DecorationDataManager _instance;

    private File mFile;
    private SharedPreferences mPrefs;
    private Set<String> mDownloaded;
    private DecorationRoot mData;
    private int mState;
    private DecorationTaskListener mListener;

    public static DecorationDataManager getInstance(Context context) {
        if (_instance == null) {
            _instance = new DecorationDataManager(context.getApplicationContext());
        }
        return _instance;
    }

    private DecorationDataManager(Context context) {
        mFile = new File(context.getFilesDir(), FILE_NAME);
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mDownloaded = new HashSet<String>(mPrefs.getStringSet(KEY_DOWNLOADED, new HashSet<String>()));
        if (!mFile.exists()) {
            mState = STATE_EMPTY;
        } else if (!readTree(read(mFile))) {
            mState = STATE_ERROR;
        }
    }

    public int getState() {
        return mState;
    }

    public void setListener(DecorationTaskListener listener) {
        mListener = listener;
    }

    public DecorationRoot getData() {
        return mData;
    }

    /** Takes the server's tree, saves it and tells the listener. */
    public void setDecorationJson(String json) {
        boolean success = readTree(json);
        if (success) {
            write(json);
        } else {
            mState = STATE_ERROR;
        }
        if (mListener != null) {
            mListener.onDecorationCallback(success);
        }
    }

    /** Saves the tree with the flags of its decorations; null saves nothing. */
    public void saveData(DecorationRoot data) {
        if (data != null) {
            write(JSON.toJSONString(data));
        }
    }

    public boolean checkFileDownload(DecorationBean bean) {
        return checkFileDownload(bean.getId());
    }

    public void setFileDonloadState(DecorationBean bean) {
        setFileDonloadState(bean.getId());
    }

    /** Whether the file of that decoration or font id is recorded as on the device. */
    public boolean checkFileDownload(String id) {
        return mDownloaded.contains(id);
    }

    public void setFileDonloadState(String id) {
        if (mDownloaded.add(id)) {
            mPrefs.edit().putStringSet(KEY_DOWNLOADED, new HashSet<String>(mDownloaded)).commit();
        }
    }

    private boolean readTree(String json) {
        DecorationRoot root = JsonUtils.resultData(json, DecorationRoot.class);
        if (root == null || root.getChildren() == null || root.getChildren().isEmpty()) {
            return false;
        }
        mData = root;
        mState = STATE_READY;
        return true;
    }

    private static String read(File file) {
        try {
            return new String(InternetUtils.readAll(new FileInputStream(file)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void write(String json) {
        try {
            FileOutputStream out = new FileOutputStream(mFile);
            out.write(json.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
