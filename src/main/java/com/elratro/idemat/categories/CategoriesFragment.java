/*
 * Builds the category picker: a scrolling list of section headings, each followed by its category
 * rows, plus a separate favorites row. onCreateView builds the list from two in-memory tables, the
 * section order and the map from section to category names, and then passes the scroll and hidden
 * view ids to the base scroll fragment. onViewCreated attaches the header buttons, the colors and
 * the favorites click. Tapping a row writes its name into the static UserSelector.chosenCategory
 * and replaces this fragment with MaterialsFragment. The header tint and pull-down image follow
 * the indicator and scenario already held in UserSelector.
 */
package com.elratro.idemat.categories;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elratro.idemat.MainActivity;
import com.elratro.idemat.R;
import com.elratro.idemat.data.Indicator;
import com.elratro.idemat.data.Scenario;
import com.elratro.idemat.data.UserSelector;
import com.elratro.idemat.header.HeaderLayout;
import com.elratro.idemat.materials.MaterialsFragment;
import com.elratro.idemat.observablescroll.ObservableScrollFragment;
import com.elratro.idemat.scenario.ScenarioFragment;
import com.elratro.idemat.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CategoriesFragment extends ObservableScrollFragment {

    /**
     * Section headings in display order; each one is looked up in mCategoryDictionary, so every
     * heading needs an entry there.
     */
    private final ArrayList<String> mSectionTitles = getArray("Metals", "Polymers", "Textiles", "Woods", "Miscellaneous", "Processes", "Other");
    /**
     * Maps each heading to its category names; each name also becomes the row's tag and the value
     * stored in chosenCategory when that row is tapped.
     */
    private final HashMap<String, ArrayList<String>> mCategoryDictionary = new HashMap<String, ArrayList<String>>();
    {
        // An instance initializer fills the map during construction, before onCreateView reads it.
        mCategoryDictionary.put("Metals", getArray("Common metals", "Expensive metals", "Rare earth metals"));
        mCategoryDictionary.put("Polymers", getArray("Plastics"));
        mCategoryDictionary.put("Textiles", getArray("Textile materials"));
        mCategoryDictionary.put("Woods", getArray("Class I, 50+ years (kg)", "Class I, 50+ years (m3)", "Class II, 40-50 years (kg)", "Class II, 40-50 years (m3)", "Class III, 25-40 years (kg)", "Class III, 25-40 years (m3)", "Class IV, 12-25 years (kg)", "Class IV, 12-25 years (m3)", "Class V, 6-12 years (kg)", "Class V, 6-12 years (m3)", "Unknown durability (kg)", "Unknown durability (m3)", "Woodproducts (kg)", "Woodproducts (m3)"));
        mCategoryDictionary.put("Miscellaneous", getArray("Building materials", "Electronics", "Other materials"));
        mCategoryDictionary.put("Processes", getArray("Metal processes", "Plastic processes", "Textile processes", "Wood processes"));
        mCategoryDictionary.put("Other", getArray("Energy & fuels", "Transport"));
    }

    /**
     * Copies the varargs into a new modifiable ArrayList, because Arrays.asList alone returns a
     * fixed-size view.
     */
    private ArrayList<String> getArray(String... array) {
        return new ArrayList<>(Arrays.asList(array));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setHeaderEvents();
        setUpDownImageAndColors(view);
        setFavoriteEvent(view);
    }

    /**
     * Switches the shared header to the category page, inflates the layout, adds all rows, and
     * only then gives the base class the scroll and hidden view ids before returning the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).getHeaderLayout().setHeader(HeaderLayout.PAGE_CATEGORY);
        View view = inflater.inflate(R.layout.fragment_categories, parent, false);

        setUpList(view);
        super.onCreateView(view, R.id.scroll_view, R.id.hidden_view);

        return view;
    }

    /**
     * Binds widgets that live in the activity's header: back returns to ScenarioFragment and info
     * opens AboutCategoriesFragment, both through replaceFragment with true.
     */
    private void setHeaderEvents() {
        ((TextView) getActivity().findViewById(R.id.title)).setText(R.string.page_categories_title);

        Utils.setButtonClickEffectAndAction(getActivity().findViewById(R.id.back_btn), new Runnable() {
            @Override
            public void run() {
                Utils.getFragmentUtils(CategoriesFragment.this).replaceFragment(new ScenarioFragment(), true);
            }
        });

        Utils.setButtonClickEffectAndAction(getActivity().findViewById(R.id.info_btn), new Runnable() {
            @Override
            public void run() {
                Utils.getFragmentUtils(CategoriesFragment.this).replaceFragment(new AboutCategoriesFragment(), true);
            }
        });
    }

    /**
     * Inflates one row from layoutId, gives it the same string as both text and tag, and appends
     * it to containerView. Title rows get no listeners. Item rows get the press effect and a click
     * that stores the tag as the chosen category, and lastViewPart hides the divider so the last
     * item of a section has no line under it. The row is inflated with a null parent, so layout
     * params on the XML root are not applied.
     */
    public void addView(LinearLayout containerView, int layoutId, String text, boolean lastViewPart) {
        final RelativeLayout rowView = (RelativeLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
        ((TextView) rowView.findViewById(R.id.text)).setText(text);
        rowView.setTag(text);
        containerView.addView(rowView);

        if (layoutId != R.layout.category_list_part_title) {
            if (lastViewPart) {
                rowView.findViewById(R.id.line_divider).setVisibility(View.INVISIBLE);
            }
            setUpView(rowView);
            rowView.setClickable(true);
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the row's tag rather than the captured text, so the string set as the
                    // tag above is what gets passed on.
                    UserSelector.chosenCategory = (String) rowView.getTag();
                    Utils.getFragmentUtils(CategoriesFragment.this).replaceFragment(new MaterialsFragment(), true);
                }
            });
        }
    }

    /**
     * For Metals this adds the heading and then three items, with lastViewPart true only at j = 2,
     * the Rare earth metals row.
     */
    private void setUpList(View view) {
        final LinearLayout containerView = view.findViewById(R.id.container);
        for (int i = 0; i < mSectionTitles.size(); i++) {
            String sectionTitle = mSectionTitles.get(i);

            addView(containerView, R.layout.category_list_part_title, sectionTitle, false);

            // A heading missing from mCategoryDictionary would return null here, and the size call
            // below would then throw.
            final ArrayList<String> categories = mCategoryDictionary.get(sectionTitle);
            for (int j = 0; j < categories.size(); j++) {
                String categoryName = categories.get(j);
                addView(containerView, R.layout.category_list_part_item, categoryName, j == categories.size() - 1);
            }
        }
    }

    /**
     * Dims a view to 30% opacity while it is pressed and restores it on release or cancel.
     * Returning false leaves the touch unconsumed, so the view's click listener still fires.
     */
    private void setUpView(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setAlpha(0.3f);
                        view.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.setAlpha(1.0f);
                        view.invalidate();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * The favorites row stores the fixed name Favorites as the category and then follows the same
     * path as an item row.
     */
    private void setFavoriteEvent(View view) {
        View viewFavorites = view.findViewById(R.id.favorite_row);
        setUpView(viewFavorites);
        viewFavorites.setClickable(true);
        viewFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.chosenCategory = "Favorites";
                Utils.getFragmentUtils(CategoriesFragment.this).replaceFragment(new MaterialsFragment(), true);
            }
        });
    }

    /**
     * Chooses the pull-down image by scenario, and the header and favorites color by both
     * indicator and scenario. For example, CarbonFootprint with OpenLoop gives the openloop image
     * and scenario_2_footprint. Any indicator or scenario not matched here leaves the layout's own
     * image and colors.
     */
    private void setUpDownImageAndColors(View view) {
        final ImageView pullDownImage = view.findViewById(R.id.down_image);
        final View listHeaderView = view.findViewById(R.id.hidden_view);
        final View favoritesView = view.findViewById(R.id.favorite_row);

        if (UserSelector.chosenIndicator == Indicator.EcoCosts) {
            if (UserSelector.chosenScenario == Scenario.Landfill) {
                pullDownImage.setImageResource(R.drawable.categories_pull_down_landfill);
                listHeaderView.setBackgroundColor(getResources().getColor(R.color.scenario_1_eco));
                favoritesView.setBackgroundColor(getResources().getColor(R.color.scenario_1_eco));
            }
            if (UserSelector.chosenScenario == Scenario.OpenLoop) {
                pullDownImage.setImageResource(R.drawable.categories_pull_down_openloop);
                listHeaderView.setBackgroundColor(getResources().getColor(R.color.scenario_2_eco));
                favoritesView.setBackgroundColor(getResources().getColor(R.color.scenario_2_eco));
            }
            if (UserSelector.chosenScenario == Scenario.ClosedLoop) {
                pullDownImage.setImageResource(R.drawable.categories_pull_down_closedloop);
                listHeaderView.setBackgroundColor(getResources().getColor(R.color.scenario_3_eco));
                favoritesView.setBackgroundColor(getResources().getColor(R.color.scenario_3_eco));
            }
        } else if (UserSelector.chosenIndicator == Indicator.CarbonFootprint) {
            if (UserSelector.chosenScenario == Scenario.Landfill) {
                pullDownImage.setImageResource(R.drawable.categories_pull_down_landfill);
                listHeaderView.setBackgroundColor(getResources().getColor(R.color.scenario_1_footprint));
                favoritesView.setBackgroundColor(getResources().getColor(R.color.scenario_1_footprint));
            }
            if (UserSelector.chosenScenario == Scenario.OpenLoop) {
                pullDownImage.setImageResource(R.drawable.categories_pull_down_openloop);
                listHeaderView.setBackgroundColor(getResources().getColor(R.color.scenario_2_footprint));
                favoritesView.setBackgroundColor(getResources().getColor(R.color.scenario_2_footprint));
            }
            if (UserSelector.chosenScenario == Scenario.ClosedLoop) {
                pullDownImage.setImageResource(R.drawable.categories_pull_down_closedloop);
                listHeaderView.setBackgroundColor(getResources().getColor(R.color.scenario_3_footprint));
                favoritesView.setBackgroundColor(getResources().getColor(R.color.scenario_3_footprint));
            }
        }
    }
}
