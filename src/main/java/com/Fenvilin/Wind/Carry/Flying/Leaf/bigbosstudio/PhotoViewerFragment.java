/*
 * Shows one viewer page. newInstance packs the asset path, title, caption and caption visibility
 * into the arguments and hands over the shared loader. onCreateView tags the photo with its path
 * and asks the loader for a cached drawable; on a miss, the started ImageLoadTask fills the view
 * later. Caption visibility is always read back from the arguments, so setCaptionVisible works
 * whether or not a view exists.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One viewer page: the photo, its title and caption. A long press on the photo opens the
 * activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    /** The caption state lives in the arguments, so it outlives the view and recreation. */
    private static final String ARG_CAPTION_VISIBLE = "caption_visible";

    /** The app's shared loader; null after recreation, then fetched again. */
    private ImageLoader loader;

    private View captionLayout;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, ImageLoader loader) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        if (loader == null) {
            loader = ImageLoader.getInstance(getContext());
        }
        ImageView photo = view.findViewById(R.id.photo);
        String assetPath = args.getString(ARG_ASSET_PATH);
        ImageLoadTask task = new ImageLoadTask(photo, assetPath);
        // The tag is set before load so that a started task finds it when it compares tags on
        // completion. On a cache hit no task runs, so the tag is cleared right away.
        photo.setTag(assetPath);
        BitmapDrawable drawable = loader.load(assetPath, task);
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionLayout = view.findViewById(R.id.caption_layout);
        // Applies the stored state without fading, since a view that was just built has nothing to
        // fade from.
        showCaption(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so that a later setCaptionVisible only stores the state and leaves the detached
        // layout untouched.
        captionLayout = null;
    }

    /**
     * Keeps the caption state and shows it now if the view exists, fading when animate is true.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionLayout != null) {
            showCaption(animate);
        }
    }

    private void showCaption(boolean animate) {
        final View caption = captionLayout;
        boolean visible = getArguments().getBoolean(ARG_CAPTION_VISIBLE);
        // A cancelled ViewPropertyAnimator does not run its end action, so a fade-out in progress
        // cannot set GONE after a show requested now.
        caption.animate().cancel();
        if (!animate) {
            caption.setAlpha(1f);
            caption.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (visible) {
            // Starts from transparent only when the caption was hidden; mid fade-out it is still
            // VISIBLE, so the fade back in continues from its current alpha.
            if (caption.getVisibility() != View.VISIBLE) {
                caption.setAlpha(0f);
                caption.setVisibility(View.VISIBLE);
            }
            caption.animate().alpha(1f);
        } else {
            // GONE is set only after alpha reaches 0, so the layout does not collapse while the
            // caption fades.
            caption.animate().alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    caption.setVisibility(View.GONE);
                }
            });
        }
    }
}
