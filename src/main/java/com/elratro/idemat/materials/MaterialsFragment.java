/*
 * Shows the materials of the chosen category, or the favorites, as a vertical list of rows, each
 * with names and a two-part rank bar. onCreateView sets the header page and loads the list, sorted
 * by the column that matches the UserSelector indicator, sort order and scenario. It then builds
 * one MaterialCalculationModel and inflates one row per material. onViewCreated then wires the
 * header buttons, the one-time tutorial pointer and the empty-favorites notice, which read the
 * list loaded earlier. Tapping a row stores its identifier in UserSelector and replaces this
 * fragment with the material details screen.
 */
package com.elratro.idemat.materials;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.elratro.idemat.MainActivity;
import com.elratro.idemat.R;
import com.elratro.idemat.categories.CategoriesFragment;
import com.elratro.idemat.data.Indicator;
import com.elratro.idemat.data.Scenario;
import com.elratro.idemat.data.SortOrder;
import com.elratro.idemat.data.UserSelector;
import com.elratro.idemat.database.DbHelper;
import com.elratro.idemat.database.MaterialModel;
import com.elratro.idemat.header.HeaderLayout;
import com.elratro.idemat.materialdetails.MaterialDetailsFragment;
import com.elratro.idemat.utils.PersistentDataStorage;
import com.elratro.idemat.utils.Utils;

import java.util.ArrayList;

public class MaterialsFragment extends Fragment {
    /**
     * Loaded in onCreateView; the onViewCreated helpers call data.size(), so they rely on that
     * having run first.
     */
    private ArrayList<MaterialModel> data;
    private DbHelper dbHelper;
    private MaterialCalculationModel calculationModel;

    private Double totalEOLMaxValue;
    private Double productionMaxValue;
    private Boolean isPassTutorial;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so data is already loaded for the Favorites checks in these
        // helpers.
        setHeaderEvents();
        setTutorialPointer(view);
        setEmptyFavoriteList(view);
    }

    public void setTutorialPointer(View view){
        PersistentDataStorage persistentDataStorage = new PersistentDataStorage(getActivity());
        // Stored true (or no value yet) means the pointer has not been shown. The flag is saved as
        // false as soon as the pointer is shown, so it appears only the first time this view is
        // created.
        boolean isOpenedAppBefore = !persistentDataStorage.getBoolean("TUTORIAL_POINTER_BOOLEAN");
        if(!isOpenedAppBefore){
            final View tutorial_pointer = view.findViewById(R.id.tutorial_pointer);
            tutorial_pointer.setVisibility(View.VISIBLE);
            persistentDataStorage.put("TUTORIAL_POINTER_BOOLEAN", false);
            // Guards the listener so the pointer is hidden only on its first touch.
            isPassTutorial = false;
            tutorial_pointer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if(!isPassTutorial) {
                        view.setVisibility(View.GONE);
                        isPassTutorial = true;
                    }
                    // Returning false leaves the event unconsumed, so the view's own touch
                    // handling still runs.
                    return false;
                }
            });
        }
    }

    /**
     * The calculation model must be built after dbHelper is set, because its constructor reads the
     * category maxima.
     */
    public void setData(){
        dbHelper = DbHelper.getHelper(getActivity());
        fetchData();
        calculationModel = new MaterialCalculationModel(dbHelper);
    }

    private void setEmptyFavoriteList(View view){
        // Only the Favorites list shows the empty notice; an empty regular category shows nothing.
        if(UserSelector.chosenCategory.equals("Favorites") && data.size() == 0){
            view.findViewById(R.id.empty_favotites).setVisibility(View.VISIBLE);
        }
    }

    private void fetchData() {
        // The short-name default also covers any indicator or sort order not matched below.
        String sortBy = "nameShort";
        if (UserSelector.chosenIndicator == Indicator.EcoCosts) {
            if (UserSelector.chosenSortOrder == SortOrder.Alphabetical) {
                sortBy = "nameShort";
            } else if (UserSelector.chosenSortOrder == SortOrder.ProductionOnly) {
                sortBy = "costsProduction";
            } else if (UserSelector.chosenSortOrder == SortOrder.ProductionPlusEOL) {
                // This sort order uses the end-of-life column of the chosen scenario.
                if(UserSelector.chosenScenario == Scenario.Landfill)
                    sortBy = "costsEOL1";
                else if (UserSelector.chosenScenario == Scenario.OpenLoop)
                    sortBy = "costsEOL2";
                else if (UserSelector.chosenScenario == Scenario.ClosedLoop)
                    sortBy = "costsEOL3";

            }
        } else if (UserSelector.chosenIndicator == Indicator.CarbonFootprint) {
            if (UserSelector.chosenSortOrder == SortOrder.Alphabetical) {
                sortBy = "nameShort";
            } else if (UserSelector.chosenSortOrder == SortOrder.ProductionOnly) {
                sortBy = "carbonProduction";
            } else if (UserSelector.chosenSortOrder == SortOrder.ProductionPlusEOL) {
                if(UserSelector.chosenScenario == Scenario.Landfill) {
                    sortBy = "carbonEOL1";
                } else if (UserSelector.chosenScenario == Scenario.OpenLoop) {
                    sortBy = "carbonEOL2";
                } else if (UserSelector.chosenScenario == Scenario.ClosedLoop) {
                    sortBy = "carbonEOL3";
                }
            }
        }
        // The column name is passed on to DbHelper, which builds the query and the ordering.
        if(UserSelector.chosenCategory.equals("Favorites")) {
            data = dbHelper.getFavoriteMaterials(sortBy);
        }
        else {
            data = dbHelper.getMaterialsByCategory(UserSelector.chosenCategory, sortBy);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity) getActivity()).getHeaderLayout().setHeader(HeaderLayout.PAGE_MATERIALS);
        View view = inflater.inflate(R.layout.fragment_materials, container, false);
        // setData must come before setUpList, which iterates data and needs calculationModel for
        // each row.
        setData();
        setUpList(view);
        return view;
    }

    /**
     * Runs the calculation for one material and applies the results to the row's two bar views and
     * its hash marker. widthPercent takes a fraction, which matches the model's 0-to-1 widths.
     */
    public void setViewLayout(RelativeLayout dynamicView, MaterialModel data) {
        calculationModel.calculation(data);
        // When inverted, end-of-life goes into second_bar and production into first_bar; otherwise
        // the two views are swapped, so the same two views serve both layouts.
        if(calculationModel.isInvert) {
            //rankbar eol part
            View view = dynamicView.findViewById(R.id.second_bar);
            // The color field holds a resource id, which is resolved here.
            view.setBackgroundColor(getResources().getColor(calculationModel.rankbarEOLBackgroundColor));
            PercentRelativeLayout.LayoutParams eolBarLayoutParams = (PercentRelativeLayout.LayoutParams) view.getLayoutParams();
            eolBarLayoutParams.getPercentLayoutInfo().widthPercent = (float) calculationModel.rankbarEOLWidth;
            // Setting the params back makes the layout apply the changed percentage.
            view.setLayoutParams(eolBarLayoutParams);
            //rankbar production part
            View view2 = dynamicView.findViewById(R.id.first_bar);
            view2.setBackgroundColor(getResources().getColor(calculationModel.rankbarProductionBackgroundColor));
            PercentRelativeLayout.LayoutParams productionBarLayoutParams = (PercentRelativeLayout.LayoutParams) view2.getLayoutParams();
            productionBarLayoutParams.getPercentLayoutInfo().widthPercent = (float) calculationModel.rankbarProductionWidth;
            view2.setLayoutParams(productionBarLayoutParams);
        } else {
            //rankbar eol part
            View view = dynamicView.findViewById(R.id.first_bar);
            view.setBackgroundColor(getResources().getColor(calculationModel.rankbarEOLBackgroundColor));
            PercentRelativeLayout.LayoutParams eolBarLayoutParams = (PercentRelativeLayout.LayoutParams) view.getLayoutParams();
            eolBarLayoutParams.getPercentLayoutInfo().widthPercent = (float) calculationModel.rankbarEOLWidth;
            view.setLayoutParams(eolBarLayoutParams);
            //rankbar production part
            View view2 = dynamicView.findViewById(R.id.second_bar);
            view2.setBackgroundColor(getResources().getColor(calculationModel.rankbarProductionBackgroundColor));
            PercentRelativeLayout.LayoutParams productionBarLayoutParams = (PercentRelativeLayout.LayoutParams) view2.getLayoutParams();
            productionBarLayoutParams.getPercentLayoutInfo().widthPercent = (float) calculationModel.rankbarProductionWidth;
            view2.setLayoutParams(productionBarLayoutParams);
        }
        View hashView = dynamicView.findViewById(R.id.rankbar_log_value_hash);
        if(calculationModel.isVisibleHash) {
            hashView.setVisibility(View.VISIBLE);
            // The hash marker ends where the longer bar ends, so widths 0.33 and 0.67 give a
            // marker width of 0.67.
            double barPosition = calculationModel.rankbarProductionWidth;
            if(calculationModel.rankbarEOLWidth > calculationModel.rankbarProductionWidth){
                barPosition = calculationModel.rankbarEOLWidth;
            }
            PercentRelativeLayout.LayoutParams hashLayoutParams = (PercentRelativeLayout.LayoutParams) hashView.getLayoutParams();
            hashLayoutParams.getPercentLayoutInfo().widthPercent = (float) barPosition;
            hashView.setLayoutParams(hashLayoutParams);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space in the row layout.
            hashView.setVisibility(View.INVISIBLE);
        }
    }

    public void addView(LinearLayout parent, MaterialModel data) {
        // Inflated without a parent and appended below; the tag carries the identifier that the
        // click handler reads back.
        final RelativeLayout rowView = (RelativeLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.material_list_part_item, null);
        TextView text = rowView.findViewById(R.id.text);
        text.setText(data.nameShort);
        TextView text2 = rowView.findViewById(R.id.text_2);
        text2.setText(data.specifier);
        rowView.setTag(data.identifier);

        setViewLayout(rowView, data);
        parent.addView(rowView);

        // setUpView adds the press dimming; its listener returns false, so the click listener
        // below still fires.
        setUpView(rowView);

        rowView.setClickable(true);
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The identifier is passed through the shared UserSelector field before the
                // details fragment replaces this one.
                UserSelector.forwardedIdentifier = (String) rowView.getTag();
                Log.d("TESTS", "Selected material:" + UserSelector.forwardedIdentifier);
                Utils.getFragmentUtils(MaterialsFragment.this).replaceFragment(new MaterialDetailsFragment(), true);
            }
        });
    }

    private void setUpList(View view) {

        LinearLayout linearLayout = view.findViewById(R.id.container);
        // Rows are added in the order DbHelper returned them, so the list follows the sort column
        // chosen in fetchData.
        for (int i = 0; i < data.size(); i++) {
            addView(linearLayout, data.get(i));
        }
    }

    /**
     * The header views belong to the activity, so they are looked up there rather than in this
     * fragment's view.
     */
    private void setHeaderEvents() {
        ((TextView) getActivity().findViewById(R.id.title)).setText(UserSelector.chosenCategory);
        Utils.setButtonClickEffectAndAction(getActivity().findViewById(R.id.back_btn), new Runnable() {
            @Override
            public void run() {
                Utils.getFragmentUtils(MaterialsFragment.this).replaceFragment(new CategoriesFragment(), true);
            }
        });

        ImageView settingButton = getActivity().findViewById(R.id.settings_btn);
        // With no favorites, the settings button is hidden and gets no action.
        if(UserSelector.chosenCategory.equals("Favorites") && data.size() == 0) {
            settingButton.setVisibility(View.GONE);
        } else {
            Utils.setButtonClickEffectAndAction(settingButton, new Runnable() {
                @Override
                public void run() {
                    Utils.getFragmentUtils(MaterialsFragment.this).replaceFragment(new OptionalLegendFragment(), true);
                }
            });
        }
    }

    private void setUpView(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // Alpha drops to 0.3 while pressed and returns to 1.0 on release. ACTION_CANCEL
                // shares the reset, so the row does not stay dimmed when a parent takes over the
                // gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.3F);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        v.setAlpha(1.0F);
                        v.invalidate();
                        break;
                }

                return false;
            }
        });
    }

}
