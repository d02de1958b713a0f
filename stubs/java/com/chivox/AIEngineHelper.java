// Stand-in for the Chivox speech engine SDK's AIEngineHelper (not served by Maven Central): copies
// the app's engine resources out of its assets; no device is ever registered with the Chivox
// service.
package com.chivox;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Helpers around the engine: its files folder and its resources.
 */
public class AIEngineHelper {

    private static final String FOLDER = "aiengine";

    /** Folder holding the engine's extracted files. */
    public static File getFilesDir(Context context) {
        File dir = new File(context.getFilesDir(), FOLDER);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Copies the asset of that name into the files folder the first time (unzipped into a folder
     * of the same name when unzip is true) and returns the path of the copy; null when the app has
     * no such asset.
     */
    public static String extractResourceOnce(Context context, String name, boolean unzip) {
        File target = new File(getFilesDir(context), unzip ? name.replaceAll("\\.zip$", "") : name);
        if (target.exists()) {
            return target.getAbsolutePath();
        }
        try (InputStream in = context.getAssets().open(name)) {
            if (unzip) {
                unzip(in, target);
            } else {
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Registering the device needs the Chivox service, which is not reached: returns an empty
     * serial number.
     */
    public static String registerDeviceOnce(Context context, String appKey, String secretKey, long engine) {
        return "";
    }

    private static void unzip(InputStream in, File targetDir) throws IOException {
        String root = targetDir.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(targetDir, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        copy(zip, out);
                    }
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
