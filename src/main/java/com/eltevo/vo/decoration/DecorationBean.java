package com.eltevo.vo.decoration;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 饰品: one decoration of the tree and where its file is. The file (an image, or a zip of frames
 * for a mouth) is url's last segment, kept under its fileType folder; a mouth is unpacked into a
 * folder named fileName holding fileCount frames.
 */
public class DecorationBean {

    private String id;

    private String type;

    private String name;

    private String thumbnail;

    private String url;

    private String fileType;

    private String fileName;

    private int fileCount;

    /** Bundled in the app's assets. */
    private boolean assetsed;

    /** On the device's storage. */
    private boolean downloaded;

    /** A download is running; not saved, since no download outlives the app. */
    private boolean downloading;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public boolean isAssetsed() {
        return assetsed;
    }

    public void setAssetsed(boolean assetsed) {
        this.assetsed = assetsed;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    @JSONField(serialize = false)
    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }
}
