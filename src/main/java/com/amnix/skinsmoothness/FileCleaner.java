package com.amnix.skinsmoothness;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Wipes a file's content before it is deleted, so the deleted picture cannot be read back from storage. */
public class FileCleaner {
    private final File file;

    public FileCleaner(File file) {
        this.file = file;
    }

    /** Overwrites every byte of the file with zeros; returns false when the file cannot be written. */
    public boolean clean() {
        // A missing path or a directory counts as failure, not as an empty file.
        if (!file.isFile()) {
            return false;
        }
        // "rw" keeps the existing length and starts writing at byte 0, so the zeros cover the old
        // content exactly.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            byte[] zeros = new byte[8192];
            for (long left = out.length(); left > 0; left -= zeros.length) {
                out.write(zeros, 0, (int) Math.min(left, zeros.length));
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
