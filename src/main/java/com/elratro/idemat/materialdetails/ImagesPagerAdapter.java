/*
 * Feeds a view pager with one FragmentLayouts page per image name, each loading from assets under
 * "materials/<folder>/". With an empty list it still reports one page whose path is null, so a
 * single layout appears without a picture. Created fragments are kept so clearAll can remove them
 * through the same FragmentManager.
 */
package com.elratro.idemat.materialdetails;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elratro.idemat.R;

import java.util.ArrayList;

public class ImagesPagerAdapter extends FragmentStatePagerAdapter {
    private final FragmentManager fm;
    private final ArrayList<Fragment> fragments;
    private ArrayList<String> images = new ArrayList<>();
    private String folder = "";

    public ImagesPagerAdapter(FragmentManager fm, ArrayList<String> images) {
        super(fm);
        if (images.size() != 0) {
            this.folder = this.getFolder(images.get(0));
        }

        this.images = images;
        this.fm = fm;
        fragments = new ArrayList<>();
    }

    /**
     * Example: "steel-2.jpg" becomes "steel-2", then "steel". A name without a hyphen, such as
     * "steel.jpg", gives "steel". Only the first image decides the folder, and that folder is used
     * for every position.
     */
    private String getFolder(String image) {
        image = image.replace(".jpg", "");
        int index = image.indexOf("-");
        return index != -1 ? image.substring(0, index) : image;
    }

    public Fragment getItem(int pos) {
        Fragment fragment = FragmentLayouts.newInstance(R.layout.material_details_image, this.images.size() != 0 ? ("materials/" + this.folder + "/" + this.images.get(pos)) : null);
        fragments.add(fragment);
        return fragment;
    }

    public int getCount() {
        return this.images.size() == 0 ? 1 : this.images.size();
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Each fragment is removed in its own committed transaction. The list is then emptied, so a
     * second call does nothing.
     */
    public void clearAll() {
        for (int i = 0; i < fragments.size(); i++) {
            fm.beginTransaction().remove(fragments.get(i)).commit();
        }
        fragments.clear();
    }
}
