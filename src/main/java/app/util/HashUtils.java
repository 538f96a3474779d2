/*
 * Computes the MD5 digest of a file's contents as a lower-case hex string, reading the file in
 * chunks so the file's size does not set the memory used.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest of a downloaded file, as the update description gives it: MD5 in lower-case hex.
 */
public class HashUtils {
    public static String hashFile(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        FileInputStream fis = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = fis.read(buf)) != -1) {
                md5.update(buf, 0, len);
            }
        } finally {
            // Runs in finally, so the stream closes even when a read throws.
            fis.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md5.digest()) {
            // Masking with 0xff turns a signed byte into 0..255, so byte -1 becomes 255 and prints
            // as "ff"; the 16 digest bytes give 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
