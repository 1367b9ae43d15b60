package com.eltevo.utile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;

public class FileUtile {

    /** Root of the app's files: its external folder when mounted, else its private folder. */
    private static File getRoot(Context context) {
        File root = checkSDCard() ? context.getExternalFilesDir(null) : null;
        return root != null ? root : context.getFilesDir();
    }

    /** The absolute path of relative under the app's root; only the parent folders are made. */
    public static String getPath(Context context, String relative) {
        String path = getRoot(context).getAbsolutePath() + File.separator + relative;
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return path;
    }

    /** Size of everything under dir, in MB. */
    public static float getFolderSize(File dir) {
        return sizeOf(dir) / 1024f / 1024f;
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    public static Bitmap createScaledBitmap(Bitmap src, int w, int h) {
        return Bitmap.createScaledBitmap(src, w, h, true);
    }

    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static Bitmap getImageFromAssetsFile(Context context, String assetPath) {
        try {
            InputStream in = context.getAssets().open(assetPath);
            Bitmap bmp = BitmapFactory.decodeStream(in);
            in.close();
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getFileNameByUrl(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static boolean assetsHasFile(Context context, String assetDir, String fileName) {
        try {
            for (String name : context.getAssets().list(assetDir)) {
                if (name.equals(fileName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean sdCardHasFile(String dir, String fileName) {
        return new File(dir, fileName).exists();
    }

    /** Folder that a downloaded or bundled mouth zip is unpacked into. */
    public static String getUnzipFilePath(Context context, String fileName) {
        return getPath(context, "unzip/" + fileName);
    }
}
