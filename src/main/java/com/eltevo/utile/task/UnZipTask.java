package com.eltevo.utile.task;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip stream into a folder off the UI thread and reports on it.
 */
public class UnZipTask extends AsyncTask<Void, Void, Boolean> {

    public interface UnzipListener {
        void onUnzipFinishListener(File outDir, boolean success);
    }

    private InputStream mIn;
    private File mTargetDir;
    private UnzipListener mListener;

    public UnZipTask(InputStream in, File targetDir) {
        mIn = in;
        mTargetDir = targetDir;
    }

    public void setUnzipListener(UnzipListener listener) {
        mListener = listener;
    }

    public void removeUnzipListener() {
        mListener = null;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            ZipInputStream zip = new ZipInputStream(mIn);
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(mTargetDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(mTargetDir.getCanonicalPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(out);
                int n;
                while ((n = zip.read(buf)) != -1) {
                    fos.write(buf, 0, n);
                }
                fos.close();
            }
            zip.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (mListener != null) {
            mListener.onUnzipFinishListener(mTargetDir, success);
        }
    }
}
