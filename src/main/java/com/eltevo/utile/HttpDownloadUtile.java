package com.eltevo.utile;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloadUtile {

    /**
     * Downloads url into target (a folder, where the file keeps the url's name, or a file path),
     * blocking. Returns the file, or null on failure.
     */
    public static File download(String url, String target) {
        HttpURLConnection conn = null;
        try {
            File file = new File(target);
            if (file.isDirectory() || target.endsWith(File.separator)) {
                file = new File(file, FileUtile.getFileNameByUrl(url));
            }
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            byte[] data = InternetUtils.readAll(conn.getInputStream());
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
            return file;
        } catch (Exception e) {
            PublicMethod.log_d("download failed: " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
