/*
 * Loads asset images for views through a single app-wide instance holding the application context.
 * load answers from an LruCache keyed by asset path; on a miss it decodes with BitmapDecoder on
 * one of two worker threads, caches the result there and posts it to the callback on the main
 * looper.
 */
package com.mivorio.dev660523.app668443;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's image loader: asset images are decoded off the main thread through BitmapDecoder and
 * kept in a memory cache.
 */
public final class SettingsStore {
    private static SettingsStore instance;

    private final AssetManager assets;
    private final Resources resources;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap().getByteCount();
                }
            };

    private SettingsStore(Context context) {
        assets = context.getAssets();
        resources = context.getResources();
    }

    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the store holds no activity.
            instance = new SettingsStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached image at once. Otherwise returns null and hands the image to the
     * callback on the main thread once it is decoded.
     */
    public BitmapDrawable load(final String assetPath, final ImageViewCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // Nothing tracks decodes in flight: two misses on one path both decode, and the later put
        // replaces the earlier entry.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = BitmapDecoder.decode(assets, assetPath);
                    // A null decode is neither cached nor delivered, and an IOException is only
                    // logged, so in both cases the view keeps its tag and no image.
                    if (bitmap != null) {
                        final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                        cache.put(assetPath, drawable);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onImageLoaded(drawable);
                            }
                        });
                    }
                } catch (IOException e) {
                    Log.w("SettingsStore", "Cannot decode " + assetPath, e);
                }
            }
        });
        return null;
    }
}
