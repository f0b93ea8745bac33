/*
 * On its first draw, a LinearLayout on a hardware-accelerated canvas at API 14 or later copies the
 * canvas's maximum bitmap width and height into BitmapDecoder's static fields. It then turns
 * drawing off, even when nothing was recorded, so only that first draw is checked.
 */
package com.mivorio.dev660523.app668443;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        // A ViewGroup skips onDraw by default; enabling drawing lets the one measuring draw
        // happen.
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attr) {
        super(context, attr);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
            BitmapDecoder.maxWidth = canvas.getMaximumBitmapWidth();
            BitmapDecoder.maxHeight = canvas.getMaximumBitmapHeight();
        }
        setWillNotDraw(true); //Draw once, grab the maximum bitmap sizes, then stop drawing
    }
}
