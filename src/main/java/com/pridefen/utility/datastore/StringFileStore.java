/*
 * Saves and loads one string per file in app-private storage using object-stream framing, so
 * readStringFromFile can read only files written by writeStringToFile.
 */
package com.pridefen.utility.datastore;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class StringFileStore {

    /**
     * Write errors remove the partly written file, so a later read returns null.
     */
    public static void writeStringToFile(String filename, Context context, String contents) {
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            // writeUTF stores a length prefix and throws an IOException for text over 65535
            // encoded bytes, which leads to the delete path.
            os.writeUTF(contents);
            // Flushing is needed because only fos is closed below, and closing it alone would skip
            // the object stream's buffer.
            os.flush();
        } catch (IOException io) {
            context.deleteFile(filename);
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                }
        }
    }

    public static String readStringFromFile(String filename, Context context) {
        FileInputStream fis = null;
        String result = null;
        try {
            // A missing, empty or malformed file ends in the catch and leaves the result null.
            fis = context.openFileInput(filename);
            ObjectInputStream is = new ObjectInputStream(fis);
            result = is.readUTF();
        } catch (IOException io) {
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                }
        }

        return result;
    }
}
