/*
 * Holds mutable server settings read by the network and upload code, plus fixed folder names and
 * asset prefixes that other code joins to base paths.
 */
package com.eltevo.constants;

/**
 * App-wide settings and the relative folders (resolved by FileUtile.getPath) and asset prefixes the
 * screens share.
 */
public class Constants {

    /** The one setting that points the app at its server; the backend stand-in sets it on start. */
    public static String SERVER_URL = "http://127.0.0.1:8088/";

    /** Cached upload token, filled by the release screen from UploadTokenNet. */
    public static String UPLOAD_TOKEN = null;

    public static final String PackageName = "com.eltevo";

    public static final String AUDIO_DOWNLOAD_PATHE = "download_audio/";
    public static final String IMAGE_CACHE_PATH = "image_cache/";
    public static final String SOUND_FILEPATH = "sound/";

    /** Asset prefixes. */
    public static final String THUMBNAIL = "thumbnail/";
    public static final String DECORATE = "decorate/";
    /** Bundled mouth zips sit with the mouths under DECORATE, where the editor's file check finds them. */
    public static final String ZIP = "decorate/mouth/";

    /** Downloaded files, relative to the app's storage. */
    public static final String SDCARD_DECORATE = "decorate/";
    /**
     * Unlike the other folder constants this one has no trailing slash, so a caller adding a file
     * name must add the separator itself.
     */
    public static final String SDCARD_DECORATE_ZIP = "decorate/mouth";
    public static final String SDCARD_TEXTFOUNT = "font/";

    /**
     * Sent as the version field of the decoration request that DecorationNet builds.
     */
    public static final String DECORATION_VERSION = "1";
}
