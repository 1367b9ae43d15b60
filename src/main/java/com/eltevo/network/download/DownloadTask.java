/*
 * Wraps a single HTTP download in an AsyncTask: doInBackground creates the target folder and
 * fetches the first url. The result or a cancellation is then reported to the callback along with
 * the caller's object. A null file from the download counts as failure.
 */
package com.eltevo.network.download;

import android.os.AsyncTask;

import com.eltevo.utile.HttpDownloadUtile;

import java.io.File;

/**
 * Downloads one url into a folder off the UI thread; the callback runs on the UI thread with the
 * object given at construction.
 */
public class DownloadTask extends AsyncTask<String, Void, File> {

    public interface DownloadTaskCallback {
        void onDownloadFinishCallback(DownloadTask task, boolean isSuccess, String url, File file, Object what);

        void onCancelCallback(DownloadTask task, String url, Object what);
    }

    private Object mWhat;
    private String mTargetDir;
    private String mUrl;
    private DownloadTaskCallback mCallback;

    public DownloadTask(Object what, String targetDir) {
        mWhat = what;
        mTargetDir = targetDir;
    }

    public void setCallback(DownloadTaskCallback callback) {
        mCallback = callback;
    }

    @Override
    protected File doInBackground(String... urls) {
        // Only the first url is used, and it is kept for the callbacks.
        mUrl = urls[0];
        new File(mTargetDir).mkdirs();
        return HttpDownloadUtile.download(mUrl, mTargetDir);
    }

    @Override
    protected void onPostExecute(File file) {
        if (mCallback != null) {
            mCallback.onDownloadFinishCallback(this, file != null, mUrl, file, mWhat);
        }
    }

    @Override
    protected void onCancelled() {
        if (mCallback != null) {
            // mUrl is still null if the task was cancelled before doInBackground ran.
            mCallback.onCancelCallback(this, mUrl, mWhat);
        }
    }
}
