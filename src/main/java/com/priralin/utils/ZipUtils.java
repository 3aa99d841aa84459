/*
 * Writes a list of files into one zip archive and reports progress through a listener as a
 * percentage of an expected total byte size.
 */
package com.priralin.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把文件打成 zip 包
 */
public class ZipUtils {

    public interface IProgress {
        void onProgress(int progress);

        void onError(String e);

        void onDone();
    }

    /**
     * 打包 paths 的文件到 zipPath, 进度按已写字节占 size 的百分比报; comment 写为压缩包注释
     *
     * @return 所有文件都在并已打包时为 true
     */
    public static boolean zipFiles(List<String> paths, String zipPath, long size, String comment, IProgress listener) throws IOException {
        long written = 0;
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
            zip.setComment(comment);
            byte[] buffer = new byte[8192];
            for (String path : paths) {
                File file = new File(path);
                if (!file.isFile()) {
                    // Stops at the first path that is not a regular file. The archive stream is
                    // still closed, which leaves a partial zip behind.
                    return false;
                }
                // Entries use only the file name, so two paths with the same name make the second
                // putNextEntry fail with a duplicate-entry ZipException.
                zip.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        zip.write(buffer, 0, read);
                        written += read;
                        // Progress is reported after every buffer and counted across all files.
                        // For example, size 20000 and a first read of 8192 gives 40, capped at
                        // 100. A size of 0 or less always reports 100.
                        listener.onProgress(size > 0 ? (int) Math.min(100, written * 100 / size) : 100);
                    }
                }
                zip.closeEntry();
            }
        }
        return true;
    }
}
