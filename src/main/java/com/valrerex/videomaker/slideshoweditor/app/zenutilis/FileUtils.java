/*
 * Static file helpers for closing streams while ignoring errors, copying a file or a stream, and
 * deleting a directory tree. copyFile opens both files, wraps the output in a 1 MiB buffer and
 * hands the work to copyStream. Any failure is turned into a RuntimeException, while closeQuietly
 * in finally releases both streams. deleteDirectory recurses into subdirectories and deletes their
 * files first, so each directory is empty before its own delete.
 */
package com.valrerex.videomaker.slideshoweditor.app.zenutilis;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    public static void copyFile(File src, File dst) {
        // Missing parent directories are created so the output can open at a new path; the result
        // of mkdirs is not checked.
        dst.getParentFile().mkdirs();

        FileInputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            // Closing this buffered wrapper in finally flushes it and closes the file stream
            // beneath it too.
            out = new BufferedOutputStream(out, 1024 * 1024);

            copyStream(in, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Read or write errors are thrown unchecked, so a copy that ends early is not taken as done.
     */
    public static void copyStream(InputStream in, OutputStream out) {
        byte[] buf = new byte[1024];
        int len;
        try {
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static void deleteDirectory(String dirPath, boolean deleteRoot) {
        File f = new File(dirPath);

        if (f.exists()) {
            // listFiles returns null for a plain file or on an I/O error, and then nothing at all
            // is deleted.
            File[] children = f.listFiles();
            if (children != null) {

                for (int i = 0; i < children.length; i++) {
                    if (children[i].isFile()) {
                        children[i].delete();
                    } else if (children[i].isDirectory()) {
                        deleteDirectory(children[i].getAbsolutePath(), true);
                    }
                }
                // The root goes only after its children; if a child could not be deleted, the
                // directory is not empty and File.delete leaves it.
                if (deleteRoot) f.delete();
            }
        }
    }
}
