/*
 * Decodes an asset in two passes: the first reads only its size, then the sample size doubles
 * until the image fits maxWidth by maxHeight, and the second decodes.
 */
package com.mivorio.dev660523.app668443;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes asset images no larger than the largest bitmap a canvas can draw. The limit is a
 * common minimum until MaxTextureSizeLinearLayout records the real one.
 */
public final class BitmapDecoder {
    /**
     * Not final, so the limit can change while the app runs; width and height are checked
     * separately.
     */
    static int maxWidth = 2048;
    static int maxHeight = 2048;

    private BitmapDecoder() {
    }

    public static Bitmap decode(AssetManager assets, String assetPath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = assets.open(assetPath);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        // At 2048, a 5000x3000 image fails at 1 and at 2 (2500 wide) and fits at 4 as 1250x750.
        options.inSampleSize = 1;
        // Rounded up, as decoders round a sampled size.
        while ((options.outWidth + options.inSampleSize - 1) / options.inSampleSize > maxWidth
                || (options.outHeight + options.inSampleSize - 1) / options.inSampleSize > maxHeight) {
            options.inSampleSize *= 2;
        }
        // The first stream is closed, so the asset is opened again; if the bounds pass failed,
        // both sizes are -1 and the sample size stays 1.
        options.inJustDecodeBounds = false;
        in = assets.open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
