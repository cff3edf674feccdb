/*
 * Shows one pager page as a fragment, optionally with a picture taken from the app's assets.
 * newInstance stores a layout resource id and an asset path in the argument bundle. onCreateView
 * reads both back, inflates the layout and, when the path is not null, decodes that asset into the
 * view with id imageView.
 */
package com.elratro.idemat.materialdetails;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.InputStream;

import com.elratro.idemat.R;

public class FragmentLayouts extends Fragment {
    private String path;
    private int layoutId = 0;

    /**
     * The empty Bundle is attached first because setLayout and setPath both write into
     * getArguments(). Attaching it afterwards would leave them nothing to write into.
     */
    public static Fragment newInstance(int layoutId, String path) {
        FragmentLayouts layouts = new FragmentLayouts();
        layouts.setArguments(new Bundle());
        layouts.setLayout(layoutId);
        layouts.setPath(path);
        return layouts;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layoutId and path come from the arguments, which a recreated fragment gets back; the
        // layout is inflated without a parent.
        layoutId = getArguments().getInt("layoutId");
        path = getArguments().getString("path");
        ViewGroup rootView = (ViewGroup) inflater.inflate(layoutId, null);
        try {
            // load the image from the assets into the image view
            if (path != null) {
                ImageView imageView = rootView.findViewById(R.id.imageView);
                // Try-with-resources closes the asset stream once the drawable is decoded. A
                // missing asset, or a layout without an imageView, ends in the catch below, which
                // only logs the error. The page then shows the inflated layout with no picture.
                try (InputStream stream = getActivity().getAssets().open(path)) {
                    imageView.setImageDrawable(Drawable.createFromStream(stream, null));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Writes both the field and the argument bundle, so the path survives recreation: onCreateView
     * takes the value from the bundle, not from the field.
     */
    public void setPath(String path) {
        this.path = path;
        getArguments().putString("path", path);
    }

    /**
     * Like setPath, this keeps the layout id in the bundle, where onCreateView reads it back.
     */
    public void setLayout(int layoutId) {
        this.layoutId = layoutId;
        getArguments().putInt("layoutId", layoutId);
    }
}
