/*
 * Test helpers: index starts whatever activity the manifest's launch intent names, then measures
 * and lays out its window at 1080x1920 so the grid binds its view holders. await polls a
 * condition, sleeping so worker threads can decode and idling the main looper so their posted
 * callbacks run.
 */
package com.mivorio.dev660523.app668443;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a phone does, and waits for the work it posts back to the main thread. */
final class Launch {
    private Launch() {
    }

    static Gallery103532 index() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Gallery103532 activity = (Gallery103532) Robolectric.buildActivity(launcher, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return activity;
    }

    static ImageView thumbnail(Gallery103532 activity, int position) {
        // Returns null, and the next line throws, if the position has no bound holder.
        RecyclerView.ViewHolder holder = activity.recyclerView.findViewHolderForAdapterPosition(position);
        return holder.itemView.findViewById(R.id.thumbnail);
    }

    static void awaitThumbnails(Gallery103532 activity) throws InterruptedException {
        await(() -> {
            for (int i = 0; i < activity.adapter.getItemCount(); i++) {
                if (thumbnail(activity, i).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s; on timeout it returns quietly and the caller's
        // own assertions fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
