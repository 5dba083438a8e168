/* Stand-in for Codename One's io.Storage: the app's private key/value files. Each key is one file
 * in the folder named by the system property "cn1.storage.dir" (default ~/.belvira-storage); the
 * file name is the URL-encoded key. Objects are written with Java serialization, so Strings,
 * numbers, Booleans, Maps, Lists and byte[] round-trip. */
package com.codename1.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Storage {

    private static final Storage INSTANCE = new Storage();

    public static Storage getInstance() {
        return INSTANCE;
    }

    /** The folder is read on every call, so a test may point it at a fresh folder. */
    static File folder() {
        String dir = System.getProperty("cn1.storage.dir",
                System.getProperty("user.home") + File.separator + ".belvira-storage");
        File folder = new File(dir);
        folder.mkdirs();
        return folder;
    }

    static File file(String key) {
        String name = URLEncoder.encode(key, StandardCharsets.UTF_8).replace(".", "%2E").replace("*", "%2A");
        return new File(folder(), name);
    }

    public synchronized boolean writeObject(String key, Object value) {
        File target = file(key);
        File tmp = new File(target.getParentFile(), target.getName() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            // Java serialization here, whereas Codename One's Storage writes objects in its own
            // format, so these files cannot be read there, nor theirs here.
            out.writeObject(value);
        } catch (IOException e) {
            tmp.delete();
            e.printStackTrace();
            return false;
        }
        try {
            Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            tmp.delete();
            e.printStackTrace();
            return false;
        }
    }

    /** Null when the key is absent or its file does not hold a serialized object. */
    public synchronized Object readObject(String key) {
        File f = file(key);
        if (!f.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The raw bytes of the key's file; the caller closes the stream. */
    public InputStream createInputStream(String key) throws IOException {
        return new FileInputStream(file(key));
    }

    public synchronized void deleteStorageFile(String key) {
        file(key).delete();
    }

    public synchronized void clearStorage() {
        File[] files = folder().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public boolean exists(String key) {
        return file(key).isFile();
    }
}
