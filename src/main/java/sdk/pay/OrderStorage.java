/*
 * Stores strings in files under the app's external files directory, in a subdirectory named by
 * storageKey. Each payload is encoded with Base64Codec when written and decoded when read. Writing
 * empty data deletes the file, and readFile returns null when the file is missing or reading
 * fails.
 */
package sdk.pay;

import android.text.TextUtils;

import app.util.Base64Codec;
import h.a.a.app.SdkBootstrap;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class OrderStorage {

    /**
     * The subdirectory is created on first use, so callers never need to prepare it.
     */
    private static File getStorageFile(String storageKey, String fileName) {
        File dir = SdkBootstrap.getApplication().getExternalFilesDir(storageKey);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    public static void writeFile(String storageKey, String fileName, String data) {
        File file = getStorageFile(storageKey, fileName);
        // Deleting on empty data lets readFile return null later, which the load methods treat as
        // nothing stored.
        if (TextUtils.isEmpty(data)) {
            if (file.exists()) {
                file.delete();
            }
            return;
        }
        try {
            String encoded = Base64Codec.encodeUtf8(data);
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
                writer.write(encoded, 0, encoded.length());
                writer.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readFile(String storageKey, String fileName) {
        File file = getStorageFile(storageKey, fileName);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line breaks, so the lines are joined before decoding.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return Base64Codec.decodeToString(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
