/*
 * Builds a viewer page from its argument bundle: newInstance stores path, title, caption and
 * caption state, and onCreateView inflates the page, applies the text and visibility, and asks the
 * loader for the photo. setCaptionShown works before or after the view exists, since it always
 * writes the bundle and changes visibility only once the views are found.
 */
package com.mivorio.dev660523.app668443;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: a photo with its title and caption. The caption state is kept in the
 * arguments, so a page restored by the pager shows the last state it was given.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_SHOWN = "captionsShown";

    private SettingsStore loader;
    private TextView title;
    private TextView caption;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsShown, SettingsStore loader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_SHOWN, captionsShown);
        fragment.setArguments(args);
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        title = view.findViewById(R.id.title);
        caption = view.findViewById(R.id.caption);
        title.setText(args.getString(TITLE));
        caption.setText(args.getString(CAPTION));
        // Passes the stored state back, so the bundle is unchanged; the views are found first so
        // the visibility takes effect.
        setCaptionShown(args.getBoolean(CAPTIONS_SHOWN), false);

        // A page restored by the pager was not given a loader.
        if (loader == null) {
            loader = SettingsStore.getInstance(getActivity());
        }
        String path = args.getString(PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag is set before load so a later ImageViewCallback finds its own path there.
        photo.setTag(path);
        BitmapDrawable drawable = loader.load(path, new ImageViewCallback(photo, path));
        // A cached image comes back at once with no callback, so it is set here and the tag
        // cleared as the callback would.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        // The whole page, not only the photo, opens the context menu on a long press.
        registerForContextMenu(view);
        return view;
    }

    /**
     * selected marks the page in view; the state is the same for every page.
     */
    public void setCaptionShown(boolean shown, boolean selected) {
        getArguments().putBoolean(CAPTIONS_SHOWN, shown);
        if (title != null) {
            int visibility = shown ? View.VISIBLE : View.GONE;
            title.setVisibility(visibility);
            caption.setVisibility(visibility);
        }
    }
}
