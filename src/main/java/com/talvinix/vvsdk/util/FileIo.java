/*
 * Reads and writes whole text files. Reads treat a missing or non-regular file as empty text.
 * Writes create missing parent folders and always encode UTF-8, whatever charset a read uses.
 * Streams are closed in finally blocks, so an IOException still reaches the caller after the
 * stream is closed.
 */
package com.talvinix.vvsdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Whole-file text reads and writes.
 */
public class FileIo {

    /**
     * Reads in 4096-char chunks; an unknown charset name throws UnsupportedEncodingException,
     * which is an IOException.
     */
    public static StringBuilder readFile(String path, String charset) throws IOException {
        StringBuilder sb = new StringBuilder();
        File file = new File(path);
        if (!file.isFile()) {
            return sb;
        }
        Reader reader = new InputStreamReader(new FileInputStream(file), charset);
        try {
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
        } finally {
            reader.close();
        }
        return sb;
    }

    public static String readString(File file, String charset) throws IOException {
        return readFile(file.getAbsolutePath(), charset).toString();
    }

    public static void writeFile(String path, String content) throws IOException {
        // Same as writeString(path, content): it overwrites and never appends.
        writeString(path, content, false);
    }

    public static void writeString(String path, String content) throws IOException {
        writeString(path, content, false);
    }

    public static void writeString(String path, String content, boolean append) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // The mkdirs result is not checked; if the folder cannot be made, opening the
        // FileOutputStream fails with FileNotFoundException.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), "utf-8");
        try {
            // Null content writes nothing, so without append the file ends up empty.
            writer.write(content == null ? "" : content);
        } finally {
            writer.close();
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // False both for a missing file and for a failed delete.
        return file.exists() && file.delete();
    }
}
