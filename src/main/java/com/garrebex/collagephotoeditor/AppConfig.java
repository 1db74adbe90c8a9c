/*
 * Holds app-wide static settings: storage folder paths built from a root path, folder names, the
 * FileProvider capture folder and authority, accepted image extensions, palette colours and the
 * storage permissions to request.
 */
package com.garrebex.collagephotoeditor;

import java.util.Arrays;
import java.util.List;

/**
 * Configuration settings for the application.
 */
public class AppConfig {

    public static String[] imageExtensions = null;
    public static String emptyPrefix = "";
    public static String rootDir = "mnt/sdcard/Collage Editor/";
    /**
     * Built once when the class loads, so reassigning rootDir afterwards leaves fontsDir, packDir
     * and imageDir on the old root.
     */
    public static final String fontsDir = rootDir + ".Fonts";
    public static final String packDir = rootDir + ".Pack";
    public static String shareDir = "mnt/sdcard/.Share/";
    public static final String imageDir = rootDir + ".IMG/";
    public static String appFolderName = "Best+Photo+Editor";

    public static String tempFolderName = "Temp";
    /** Folder under getFilesDir() shared through the FileProvider; equals the provider paths xml. */
    public static final String CAPTURE_DIR = "capture";
    /** Equals the manifest provider's android:authorities. */
    public static final String FILE_PROVIDER_AUTHORITY = "com.garrebex.collagephotoeditor.fileprovider";

    public static String[] paletteColors = null;

    /**
     * Fixed-size list from Arrays.asList; adding or removing an entry throws
     * UnsupportedOperationException.
     */
    public static final List<String> storagePermissions = Arrays.asList(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    );

    static {
        imageExtensions = new String[]{"jpg", "png", "gif", "jpeg"};
        paletteColors = new String[]{"#f5f5f5", "#e7e7e7"};

    }

}
