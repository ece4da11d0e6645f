/*
 * Writes a set of files and directory trees into one ZIP archive. zipFiles opens the archive
 * stream and passes each top-level item to zipFile, which recurses into directories. Each regular
 * file becomes one entry whose name is its path relative to the chosen top-level item, so the
 * top-level names sit at the archive root.
 */
package com.pridefen.cameratime.common.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    public static void zipFiles(Collection<File> resFileList, File zipFile)
            throws IOException {
        // Output is buffered in 1 MB blocks; the stream is closed only after every item has been
        // added.
        ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(zipFile), 1024 * 1024));

        // Every item starts with an empty root path, so its own name becomes the first path
        // segment. Two items with the same name would produce duplicate entry names, which
        // ZipOutputStream rejects with a ZipException.
        for (File resFile : resFileList) {
            zipFile(resFile, zipout, "");
        }
        zipout.close();
    }

    private static void zipFile(File resFile, ZipOutputStream zipout,
                                String rootpath) throws IOException {
        // The separator is added only when a parent path exists. For example, a directory logs
        // holding a.txt yields logs, then logs/a.txt on a system that uses "/".
        rootpath = rootpath + (rootpath.trim().length() == 0 ? "" : File.separator)
                + resFile.getName();
        // Decodes the path's bytes in the default charset back as UTF-8; where the default charset
        // is UTF-8, as on Android, the name is unchanged.
        rootpath = new String(rootpath.getBytes(), "utf-8");
        // Directories add no entry of their own, so an empty directory does not appear in the
        // archive.
        if (resFile.isDirectory()) {
            File[] fileList = resFile.listFiles();
            for (File file : fileList) {
                zipFile(file, zipout, rootpath);
            }
        } else {
            // Each file is read in chunks of up to 1 MB; read returns -1 at end of stream, which
            // ends the loop.
            byte buffer[] = new byte[1024 * 1024];
            BufferedInputStream in = new BufferedInputStream(
                    new FileInputStream(resFile), 1024 * 1024);
            // putNextEntry must come before any write, and closeEntry ends the entry before the
            // next one starts.
            zipout.putNextEntry(new ZipEntry(rootpath));
            int realLength;
            while ((realLength = in.read(buffer)) != -1) {
                zipout.write(buffer, 0, realLength);
                zipout.flush();
            }
            in.close();
            zipout.flush();
            zipout.closeEntry();
        }
    }
}
