// Stand-in for MMKV (com.tencent.mmkv): a key-value store kept in one properties file per instance, rewritten on each change.
package com.tencent.mmkv;

import android.content.Context;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class MMKV {
    private static String rootDir;
    private static MMKV defaultInstance;
    private final File file;
    private final Properties props = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) { props.load(in); } catch (IOException ignored) { }
        }
    }

    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        rootDir = dir.getAbsolutePath();
        return rootDir;
    }

    public static synchronized MMKV defaultMMKV() {
        if (rootDir == null) throw new IllegalStateException("MMKV.initialize() must be called first");
        File f = new File(rootDir, "mmkv.default");
        if (defaultInstance == null || !defaultInstance.file.equals(f)) defaultInstance = new MMKV(f);
        return defaultInstance;
    }

    private synchronized boolean put(String key, String value) {
        props.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean encode(String key, boolean value) { return put(key, String.valueOf(value)); }
    public boolean encode(String key, int value) { return put(key, String.valueOf(value)); }
    public boolean encode(String key, long value) { return put(key, String.valueOf(value)); }
    /**
     * A null value makes Properties throw NullPointerException here, whereas MMKV removes the key.
     */
    public boolean encode(String key, String value) { return put(key, value); }

    public synchronized String decodeString(String key, String defaultValue) { return props.getProperty(key, defaultValue); }

    public boolean decodeBool(String key, boolean defaultValue) {
        String v = decodeString(key, null);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public int decodeInt(String key, int defaultValue) {
        try { return Integer.parseInt(decodeString(key, String.valueOf(defaultValue))); } catch (NumberFormatException e) { return defaultValue; }
    }

    public long getLong(String key, long defaultValue) {
        try { return Long.parseLong(decodeString(key, String.valueOf(defaultValue))); } catch (NumberFormatException e) { return defaultValue; }
    }
}
