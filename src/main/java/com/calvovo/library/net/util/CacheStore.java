/*
 * Keeps cached responses as files in an http_cache folder under the app cache directory, one file
 * per key named from the key's hash. put writes an expiry time, the entry type, then the
 * length-prefixed headers and body. get reads them back in exactly that order, so the two methods
 * must change together. A missing, expired or unreadable file reads as null.
 */
package com.calvovo.library.net.util;

import android.content.Context;

import com.calvovo.library.net.models.CacheModel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Response cache on disk, one file a key under the app's cache dir; an entry older than the
 * seconds it was stored with counts as absent.
 */
public class CacheStore {
    /** Seconds a cached response may be served while offline (one week). */
    public static final int MAX_STALE = 60 * 60 * 24 * 7;

    private final File dir;

    public CacheStore(Context context) {
        // The folder is created up front so that put can open files in it without checking first.
        dir = new File(context.getCacheDir(), "http_cache");
        dir.mkdirs();
    }

    public File getDir(int version) {
        return dir;
    }

    /**
     * Total bytes of the files in the folder; 0 when the folder cannot be listed.
     */
    public long getSize() {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) size += f.length();
        return size;
    }

    public void put(String key, CacheModel model) {
        // Without an explicit age, an entry lives MAX_STALE seconds, which is one week.
        put(key, model, MAX_STALE);
    }

    public void put(String key, CacheModel model, int maxAgeSeconds) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key)))) {
            // Stores the expiry, not the write time: maxAgeSeconds 3600 written at time t gives t
            // + 3,600,000 ms. The 1000L keeps the product a long, so large ages don't overflow an
            // int.
            out.writeLong(System.currentTimeMillis() + maxAgeSeconds * 1000L);
            out.writeInt(model.getType());
            // Each array is preceded by its length so that get can size its buffer and read
            // exactly that many bytes.
            out.writeInt(model.getHeaders().length);
            out.write(model.getHeaders());
            out.writeInt(model.getResponseData().length);
            out.write(model.getResponseData());
        } catch (IOException e) {
            // An IOException is only logged and is not passed to the caller.
            e.printStackTrace();
        }
    }

    public CacheModel get(String key) {
        File file = file(key);
        if (!file.exists()) return null;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // An expired entry reads as absent, but its file stays on disk and still counts in
            // getSize.
            if (in.readLong() < System.currentTimeMillis()) {
                return null;
            }
            int type = in.readInt();
            byte[] headers = new byte[in.readInt()];
            in.readFully(headers);
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            CacheModel model = new CacheModel(headers, data);
            model.setType(type);
            return model;
        } catch (IOException e) {
            // A truncated or corrupt file, such as one cut off mid-write, counts as a miss.
            return null;
        }
    }

    private File file(String key) {
        // The name is the key's String hashCode in hex; two keys with equal hashes share one file,
        // and the later put replaces the earlier.
        return new File(dir, Integer.toHexString(key.hashCode()));
    }
}
