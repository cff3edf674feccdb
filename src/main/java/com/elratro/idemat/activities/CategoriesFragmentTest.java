/*
 * Builds a scrollable category list grouped under section headings, plus a Favorites row. Tapping
 * an entry records it in UserSelector.chosenCategory and asks CategoriesActivity to move on. The
 * constructor fills a map from each section title to its categories. onCreateView inflates the
 * layout, expands that data into rows and hands the scroll and hidden view ids to the
 * ObservableScrollFragment base. onViewCreated then colours the pull-down area and the favorites
 * row from the chosen indicator and scenario and wires the favorites tap.
 */
package com.elratro.idemat.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elratro.idemat.R;
import com.elratro.idemat.data.Indicator;
import com.elratro.idemat.data.Scenario;
import com.elratro.idemat.data.UserSelector;
import com.elratro.idemat.observablescroll.ObservableScrollFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CategoriesFragmentTest extends ObservableScrollFragment {

    /**
     * Fixes the display order of the sections; each title must also be a key in
     * mCategoryDictionary, or setUpList gets null from the map and fails on size().
     */
    private final ArrayList<String> mSectionTitles = getArray(
            "Metals",
            "Polymers",
            "Textiles",
            "Woods",
            "Miscellaneous",
            "Processes",
            "Other",
            "Food",
            "Electricity per country, worldwide"

    );

    /**
     * A HashMap keeps no order, so section order comes only from mSectionTitles; within a section,
     * the list order is the on-screen order.
     */
    private final HashMap<String, ArrayList<String>> mCategoryDictionary = new HashMap<>();

    /**
     * Filled at construction so the data exists before onCreateView expands it. The category
     * strings double as row tags and as the value stored in chosenCategory.
     */
    public CategoriesFragmentTest() {
        super();

        mCategoryDictionary.put("Metals", getArray(
                "Common metals",
                "Expensive metals",
                "Rare earth metals"
        ));

        mCategoryDictionary.put("Polymers", getArray(
                "Plastics",
                "Special plastics"
        ));

        mCategoryDictionary.put("Textiles", getArray(
                "Textile materials"
        ));

        mCategoryDictionary.put("Woods", getArray(
                "Class I, 50+ years (kg)",
                "Class I, 50+ years (m3)",
                "Class II, 40-50 years (kg)",
                "Class II, 40-50 years (m3)",
                "Class III, 25-40 years (kg)",
                "Class III, 25-40 years (m3)",
                "Class IV, 12-25 years (kg)",
                "Class IV, 12-25 years (m3)",
                "Class V, 6-12 years (kg)",
                "Class V, 6-12 years (m3)",
                "Unknown durability (kg)",
                "Unknown durability (m3)",
                "Woodproducts (kg)",
                "Woodproducts (m3)"
        ));

        mCategoryDictionary.put("Miscellaneous", getArray(
                "Building materials",
                "Electronics",
                "Other materials",
                "Packaging materials"
        ));

        mCategoryDictionary.put("Processes", getArray(
                "Metal processes",
                "Plastic processes",
                "Textile processes",
                "Wood processes"
        ));

        mCategoryDictionary.put("Other", getArray(
                "Energy & fuels",
                "Transport"
        ));


        mCategoryDictionary.put("Food", getArray(
                "Vegetables",
                "Meat and fish",
                "Fruit",
                "Dairy",
                "Cereal",
                "Others"
        ));

        mCategoryDictionary.put("Electricity per country, worldwide", getArray(
                "EU-27 countries, consumption",
                "EU-27 countries, production",
                "Other West European countries",
                "US, States",
                "Canada, Provinces",
                "China, Provinces",
                "India, States",
                "Rest of the World"
        ));

    }


    /**
     * Wraps the fixed-size Arrays.asList view in a new ArrayList, so the result is a regular,
     * resizable list.
     */
    private ArrayList<String> getArray(String... elements) {

        return new ArrayList<String>(Arrays.asList(elements));
    }


    /**
     * Runs after onCreateView, so the category rows and the favorite row already exist in the
     * inflated layout.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        setUpDownImageAndColors(view);

        setFavoriteEvent(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle b) {

        CategoriesActivity activity = ((CategoriesActivity) getActivity());

        View rootView = inflater.inflate(R.layout.fragment_categories, parent, false);
        // The rows are added before returning the view; super.onCreateView receives the ids of the
        // scroll view and the hidden pull-down view inside rootView.
        setUpList(rootView);

        super.onCreateView(rootView, R.id.scroll_view, R.id.hidden_view);

        return rootView;
    }

    /**
     * Inflates one row from viewId, sets its text, tags it with that text and appends it to the
     * container. Title rows stop there. Category rows also get the press highlight and a click
     * that saves the tag as chosenCategory. The last flag hides the divider under the final item
     * of a section, for example Rare earth metals in Metals.
     */
    public void addView(LinearLayout container, int viewId, String text, boolean last) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the row's own layout params from XML are dropped and
        // LinearLayout applies its defaults on addView.
        final RelativeLayout rowView = (RelativeLayout) inflater.inflate(viewId, null);
        ((TextView) rowView.findViewById(R.id.text)).setText(text);

        // The click handler reads the tag back, so the shown text and the stored category always
        // match.
        rowView.setTag(text);

        container.addView(rowView);

        // set up category item
        if (viewId != R.layout.category_list_part_title) {

            if (last) {
                rowView.findViewById(R.id.line_divider).setVisibility(View.INVISIBLE);
            }

            setUpView(rowView);

            rowView.setClickable(true);
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String category = (String) rowView.getTag();
                    UserSelector.chosenCategory = category;
                    ((CategoriesActivity) getActivity()).goToNextActivity();
                    Log.d("TESTS", "Selected category:" + category);
                }
            });
        }

    }

    private void setUpList(View rootView) {

        LinearLayout container = rootView.findViewById(R.id.container);

        // For example, Metals adds one title row and then three items, with only the third marked
        // last. The nine sections give 9 title rows and 44 item rows in order.
        for (int row = 0; row < mSectionTitles.size(); row++) {
            String sectionTitle = mSectionTitles.get(row);

            addView(container, R.layout.category_list_part_title, sectionTitle, false);

            ArrayList<String> category_list = mCategoryDictionary.get(sectionTitle);

            for (int categoryRow = 0; categoryRow < category_list.size(); categoryRow++) {

                String category = category_list.get(categoryRow);

                // For a list of size n, only index n-1 is last; a one-entry section such as
                // Textiles marks its single item as last.
                boolean last = (categoryRow == category_list.size() - 1);
                addView(container, R.layout.category_list_part_item, category, last);
            }
        }
    }


    /**
     * Only dims the row while it is pressed. Returning false leaves the event unconsumed, so the
     * row's click listener still fires, unlike the About page handler, which returns true.
     */
    private void setUpView(View rootView) {

        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.3f);
                        v.invalidate();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        v.setAlpha(1);
                        v.invalidate();
                        break;

                }
                return false;
            }
        });

    }


    /**
     * Favorites has no entry in the section data; it is a fixed row in the layout that sets the
     * literal category Favorites.
     */
    private void setFavoriteEvent(View rootView) {

        View favoriteRow = rootView.findViewById(R.id.favorite_row);
        setUpView(favoriteRow);

        favoriteRow.setClickable(true);
        favoriteRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.chosenCategory = "Favorites";
                ((CategoriesActivity) getActivity()).goToNextActivity();
            }
        });
    }


    /**
     * Picks the pull-down image by scenario and the colour by indicator plus scenario; for
     * example, CarbonFootprint with OpenLoop gives the openloop image and scenario_2_footprint. If
     * no branch matches, for instance when a selection is null, nothing is set and the layout
     * defaults stay.
     */
    private void setUpDownImageAndColors(View rootView) {

        ImageView imageDown = rootView.findViewById(R.id.down_image);
        View hiddenView = rootView.findViewById(R.id.hidden_view);
        View favRow = rootView.findViewById(R.id.favorite_row);

        if (UserSelector.chosenIndicator == Indicator.EcoCosts) {

            if (UserSelector.chosenScenario == Scenario.Landfill) {
                imageDown.setImageResource(R.drawable.categories_pull_down_landfill);

                hiddenView.setBackgroundColor(getResources().getColor(R.color.scenario_1_eco));
                favRow.setBackgroundColor(getResources().getColor(R.color.scenario_1_eco));

            }

            if (UserSelector.chosenScenario == Scenario.OpenLoop) {
                imageDown.setImageResource(R.drawable.categories_pull_down_openloop);

                hiddenView.setBackgroundColor(getResources().getColor(R.color.scenario_2_eco));
                favRow.setBackgroundColor(getResources().getColor(R.color.scenario_2_eco));

            }

            if (UserSelector.chosenScenario == Scenario.ClosedLoop) {
                imageDown.setImageResource(R.drawable.categories_pull_down_closedloop);

                hiddenView.setBackgroundColor(getResources().getColor(R.color.scenario_3_eco));
                favRow.setBackgroundColor(getResources().getColor(R.color.scenario_3_eco));
            }

        } else if (UserSelector.chosenIndicator == Indicator.CarbonFootprint) {

            if (UserSelector.chosenScenario == Scenario.Landfill) {
                imageDown.setImageResource(R.drawable.categories_pull_down_landfill);

                hiddenView.setBackgroundColor(getResources().getColor(R.color.scenario_1_footprint));
                favRow.setBackgroundColor(getResources().getColor(R.color.scenario_1_footprint));
            }

            if (UserSelector.chosenScenario == Scenario.OpenLoop) {
                imageDown.setImageResource(R.drawable.categories_pull_down_openloop);

                hiddenView.setBackgroundColor(getResources().getColor(R.color.scenario_2_footprint));
                favRow.setBackgroundColor(getResources().getColor(R.color.scenario_2_footprint));
            }

            if (UserSelector.chosenScenario == Scenario.ClosedLoop) {
                imageDown.setImageResource(R.drawable.categories_pull_down_closedloop);

                hiddenView.setBackgroundColor(getResources().getColor(R.color.scenario_3_footprint));
                favRow.setBackgroundColor(getResources().getColor(R.color.scenario_3_footprint));
            }
        }
    }

}
