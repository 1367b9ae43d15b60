package com.eltevo.utile.task;

import android.os.AsyncTask;

import com.eltevo.utile.FileUtile;

import java.io.File;

/**
 * Empties the given folders off the UI thread and reports on it.
 */
public class ClearCacheTask extends AsyncTask<String, Void, Boolean> {

    public interface ClearCacheTaskListener {
        void onClearCacheCallback(boolean flag);
    }

    private ClearCacheTaskListener mListener;

    public void setOnListener(ClearCacheTaskListener listener) {
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        boolean success = true;
        for (String path : paths) {
            File[] children = new File(path).listFiles();
            if (children != null) {
                for (File child : children) {
                    success &= FileUtile.deleteDir(child);
                }
            }
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean flag) {
        if (mListener != null) {
            mListener.onClearCacheCallback(flag);
        }
    }
}
