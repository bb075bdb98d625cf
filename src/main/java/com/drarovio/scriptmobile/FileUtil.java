/*
 * Static helpers over java.io.File and byte streams: making folders, testing whether a path
 * exists, and copying a file in 1024-byte chunks, on which moveFile builds.
 */
package com.drarovio.scriptmobile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File work that the screens share. Copying and moving write into an existing folder only, so a
 * missing destination folder fails with an IOException.
 */
public class FileUtil {

    public static void makeDir(String path) {
        new File(path).mkdirs();
    }

    public static boolean isExistFile(String path) {
        return new File(path).exists();
    }

    public static void copyFile(String sourcePath, String destPath) throws IOException {
        // FileOutputStream truncates any file already at destPath, and both streams close even
        // when a read or write throws.
        try (InputStream in = new FileInputStream(sourcePath);
             OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    public static void moveFile(String sourcePath, String destPath) throws IOException {
        copyFile(sourcePath, destPath);
        // Reached only after a full copy, so a copy that throws leaves the source in place; the
        // delete's result goes unchecked.
        new File(sourcePath).delete();
    }
}
