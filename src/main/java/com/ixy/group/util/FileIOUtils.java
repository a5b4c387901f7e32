/*
 * Two stream and storage helpers: one gives the absolute path of the primary external storage
 * directory, the other drains an InputStream into a UTF-8 string.
 */
package com.ixy.group.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileIOUtils {

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The rest of the stream as UTF-8 text. */
    public static String readString(InputStream in) throws IOException {
        // Reads 4 KB chunks until read() returns -1 and decodes only at the end, so a multi-byte
        // character split across two chunks still decodes whole; the caller keeps ownership of the
        // stream and must close it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
