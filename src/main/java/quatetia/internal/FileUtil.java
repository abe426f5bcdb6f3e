/*
 * Reads a whole file into memory for callers that need its bytes.
 */
package quatetia.internal;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtil {
    /** The whole file, or null when it is missing or can't be read. */
    public static byte[] readBytes(String path) {
        File file = new File(path);
        if (!file.isFile()) return null;
        // The buffer is sized from the length at call time; if the file shrinks before it is read,
        // readFully throws EOFException, and the method returns null.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
            return data;
        } catch (IOException e) {
            return null;
        }
    }
}
