/*
 * Serves the material image pages either from the parent adapter or, when not in asset mode, as
 * FilePage fragments that decode one named file each. Each FilePage it creates is recorded so
 * clearAll can remove it from the fragment manager after the parent has cleared its own pages. The
 * image name travels to the page in its argument bundle and is resolved against the external files
 * directory only when the page's view is built.
 */
package com.elratro.idemat.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elratro.idemat.R;
import com.elratro.idemat.materialdetails.FragmentLayouts;
import com.elratro.idemat.materialdetails.ImagesPagerAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * ImagesPagerAdapter whose pages, once a data update has run, read each image from the folder
 * LoadProd unzips into (getExternalFilesDir(null)/out) instead of the assets.
 */
public class ImagesPagerAdapterTest extends ImagesPagerAdapter {
    /**
     * Kept so clearAll can remove the file pages it created.
     */
    private final FragmentManager fm;
    private final ArrayList<String> images;
    private final boolean fromAssets;
    /**
     * Every FilePage getItem has handed out, in creation order.
     */
    private final ArrayList<Fragment> filePages = new ArrayList<>();

    public ImagesPagerAdapterTest(FragmentManager fm, ArrayList<String> images, boolean fromAssets) {
        super(fm, images);
        this.fm = fm;
        this.images = images;
        this.fromAssets = fromAssets;
    }

    @Override
    public Fragment getItem(int pos) {
        // Asset mode or an empty list goes to the parent, so images.get is never reached on an
        // empty list.
        if (fromAssets || images.size() == 0) {
            return super.getItem(pos);
        }
        Fragment page = FilePage.newInstance(images.get(pos));
        // Each call appends, so a position asked for twice leaves two entries here.
        filePages.add(page);
        return page;
    }

    @Override
    public void clearAll() {
        // The parent clears its pages first; each file page is then removed in its own
        // transaction.
        super.clearAll();
        for (int i = 0; i < filePages.size(); i++) {
            fm.beginTransaction().remove(filePages.get(i)).commit();
        }
        // Emptied so a later clearAll does not try to remove these pages again.
        filePages.clear();
    }

    /**
     * One page showing the unzipped file of the given name.
     */
    public static class FilePage extends FragmentLayouts {
        private static final String ARG_NAME = "name";

        /**
         * The name goes into the arguments rather than a field so it survives the system
         * re-creating the fragment.
         */
        static FilePage newInstance(String name) {
            FilePage page = new FilePage();
            Bundle args = new Bundle();
            args.putString(ARG_NAME, name);
            page.setArguments(args);
            page.setLayout(R.layout.material_details_image);
            return page;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = super.onCreateView(inflater, container, savedInstanceState);
            // For the name "steel.jpg" this is <external files dir>/out/steel.jpg; the directory
            // is read from the hosting activity, so the page must be attached.
            File file = new File(getActivity().getExternalFilesDir(null) + File.separator + "out", getArguments().getString(ARG_NAME));
            ((ImageView) rootView.findViewById(R.id.imageView)).setImageDrawable(Drawable.createFromPath(file.getPath()));
            return rootView;
        }
    }
}
