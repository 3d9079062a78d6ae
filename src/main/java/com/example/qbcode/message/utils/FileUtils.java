/*
 * Path and unit helpers. An instance roots relative paths in the app's external files folder. The
 * static methods write streams to files, convert between dp and pixels, look up the status bar
 * height and an installed package's version, and delete folder trees.
 */
package com.example.qbcode.message.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files under the app's external storage directory, and screen unit helpers.
 */
public class FileUtils {

    private String SDCardRoot;

    public FileUtils(Context context) {
        // The root always ends with a separator, so dir must end with one too: dir img/ and name
        // a.jpg give root + img/a.jpg.
        SDCardRoot = context.getExternalFilesDir(null).getAbsolutePath() + File.separator;
    }

    public String getSDCardRoot() {
        return SDCardRoot;
    }

    public boolean isFileExist(String fileName, String dir) {
        return new File(SDCardRoot + dir + fileName).exists();
    }

    public File write2SDFromInput(String fileName, String dir, InputStream input) {
        return write2SDFromInput(SDCardRoot + dir + fileName, input);
    }

    /**
     * Writes the stream to the file, making its folders first. A failure gives null and leaves no
     * partial file.
     */
    public static File write2SDFromInput(String fullPath, InputStream input) {
        File file = new File(fullPath);
        try {
            file.getParentFile().mkdirs();
            OutputStream output = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // Copies 8192-byte chunks until read returns -1; the finally block closes both
                // streams, so the caller's input is closed on success and on failure alike.
                while ((n = input.read(buffer)) != -1) {
                    output.write(buffer, 0, n);
                }
            } finally {
                output.close();
                input.close();
            }
            return file;
        } catch (Exception e) {
            // Removes whatever was written before the failure, then signals the failure with null.
            file.delete();
            return null;
        }
    }

    public static int dip2px(Context context, int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 5 dip at density 1.5 is 7.5,
        // which becomes 8.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dip(Context context, double px) {
        return (float) (px / context.getResources().getDisplayMetrics().density);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it is not
        // there, and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The installed package's versionName, or "" when it is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        // listFiles is null when the path is not a readable folder. Only the top-level delete
        // decides the result, which is false while anything inside is left.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file.getPath());
                } else {
                    file.delete();
                }
            }
        }
        return dir.delete();
    }
}
