/*
 * A ViewPager with a pendingSelection slot; null there means no page is waiting.
 */
package com.mivorio.dev660523.app668443;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager; pendingSelection holds a page chosen but not yet selected.
 */
public class PhotoViewPager extends ViewPager {
    Integer pendingSelection;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
