/*
 * A settings-legend screen: it lets the user pick an indicator, a scenario and a sort order, shows
 * four legend images for the chosen indicator and scenario pair, and offers share and reset of
 * favorites. Choices are written to static fields of UserSelector, and each redraw reads them back
 * from there. setImages turns the indicator and scenario pair into the specificColor field, which
 * the highlight methods setSorting, setIndicator and setScenario then use to tint the selected
 * rows. For that reason setImages must run before them, both in onViewCreated and in the click
 * handlers. In the Favorites category, a reset tap slides in a confirm and cancel pair by
 * animating percent layout widths.
 */
package com.elratro.idemat.activities;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.elratro.idemat.R;
import com.elratro.idemat.data.Indicator;
import com.elratro.idemat.data.Scenario;
import com.elratro.idemat.data.SortOrder;
import com.elratro.idemat.data.UserSelector;
import com.elratro.idemat.database.DbHelper;
import com.elratro.idemat.materials.ShareFavorite;

public class OptionalLegendFragmentTest extends Fragment {

    /**
     * Resolved color value (not a resource id once setImages finishes), shared by every row
     * highlight and the reset_confirm tint.
     */
    private int specificColor;
    private DbHelper dbHelper;
    private ShareFavorite shareHelper;
    /**
     * Kept so hideConfirm can cancel a show animation that is still running.
     */
    private ValueAnimator confirmAnimator;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Setup order matters: setImages runs before setSorting, setIndicator and setScenario
        // because they paint with specificColor.
        hideSection(view);
        setFavoriteEvents(view);
        setImages(view);
        setSorting(view);
        setSortingEvents(view);
        setIndicator(view);
        setIndicatorEvents(view);
        setScenario(view);
        setScenarioEvents(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host activity to be settings_materials; any other host throws
        // ClassCastException here.
        settings_materials activity = (settings_materials) getActivity();
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        View view  = inflater.inflate(R.layout.fragment_optional_legend, container, false);
        dbHelper = DbHelper.getHelper(getActivity());
        shareHelper = new ShareFavorite(getActivity());
        return view;
    }

    /**
     * The favorite block stays visible only when the chosen category is exactly "Favorites";
     * setFavoriteEvents wires its buttons under the same test.
     */
    private void hideSection(View view) {
        if (!UserSelector.chosenCategory.equals("Favorites")) {
            view.findViewById(R.id.favorite_block).setVisibility(View.GONE);
        }
    }

    /**
     * Expands the confirm and cancel buttons from zero width to half the row each over 500 ms,
     * then hides the reset button they replace.
     */
    private void showConfirm() {
        final View confirm = getView().findViewById(R.id.reset_confirm);
        final View cancel = getView().findViewById(R.id.reset_cancel);

        ValueAnimator anim = ValueAnimator.ofFloat(0, 0.5f);
        confirmAnimator = anim;
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (Float) valueAnimator.getAnimatedValue();
                PercentRelativeLayout.LayoutParams params;
                params = (PercentRelativeLayout.LayoutParams) confirm.getLayoutParams();
                // Width is val and left margin is 1 - val, so the confirm button's right edge
                // stays at 100%. At val 0.25 it spans 75% to 100%; at 0.5 it fills the right half.
                params.getPercentLayoutInfo().widthPercent = val;
                params.getPercentLayoutInfo().leftMarginPercent = 1 - val;
                confirm.setLayoutParams(params);
                params = (PercentRelativeLayout.LayoutParams) cancel.getLayoutParams();
                // Cancel only changes width, so it grows from its own left position while confirm
                // grows leftward from the right edge.
                params.getPercentLayoutInfo().widthPercent = val;
                cancel.setLayoutParams(params);
                // The animator's last frame delivers the end value 0.5, so reset disappears only
                // once both halves fully cover the row.
                if (val == 0.5f){
                    getView().findViewById(R.id.reset).setVisibility(View.GONE);
                }
            }
        });
        anim.setDuration(500);
        anim.start();
    }

    /**
     * Runs the show animation in reverse, from 0.5 back to 0, collapsing both buttons; it does not
     * touch the reset button's visibility itself.
     */
    private void hideConfirm() {
        final View confirm = getView().findViewById(R.id.reset_confirm);
        final View cancel = getView().findViewById(R.id.reset_cancel);

        // A confirm animation still running would hide reset on its last frame.
        confirmAnimator.cancel();
        ValueAnimator anim = ValueAnimator.ofFloat(0.5f, 0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (Float) valueAnimator.getAnimatedValue();


                PercentRelativeLayout.LayoutParams params;
                params = (PercentRelativeLayout.LayoutParams) confirm.getLayoutParams();
                params.getPercentLayoutInfo().widthPercent = val;
                params.getPercentLayoutInfo().leftMarginPercent = 1 - val;
                confirm.setLayoutParams(params);
                params = (PercentRelativeLayout.LayoutParams) cancel.getLayoutParams();
                params.getPercentLayoutInfo().widthPercent = val;
                cancel.setLayoutParams(params);
            }
        });
        anim.setDuration(500);
        anim.start();
    }


    /**
     * Wires share, reset, and the confirm and cancel pair, only in the Favorites category. It runs
     * from onViewCreated, when getView() already returns the inflated layout.
     */
    private void setFavoriteEvents(View view) {
        if (UserSelector.chosenCategory.equals("Favorites")) {
            final View reset = view.findViewById(R.id.reset);
            setUpView(reset);
            reset.setClickable(true);
            reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showConfirm();
                }
            });
            View share = view.findViewById(R.id.share);
            setUpView(share);
            share.setClickable(true);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareHelper.share();
                }
            });

            View reset_confirm = getView().findViewById(R.id.reset_confirm);
            setUpView(reset_confirm);
            reset_confirm.setClickable(true);
            reset_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the stored favorites, then asks the host activity to finish. The cast
                    // again requires a settings_materials host.
                    dbHelper.resetFavorite();
                    ((settings_materials) OptionalLegendFragmentTest.this.getActivity()).needFinish();
                }
            });
            View reset_cancel = getView().findViewById(R.id.reset_cancel);
            setUpView(reset_cancel);
            reset_cancel.setClickable(true);
            reset_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reset is made visible at once, then the confirm and cancel pair collapses;
                    // hideConfirm cancels any running show animation so its last frame cannot hide
                    // reset again.
                    getView().findViewById(R.id.reset).setVisibility(View.VISIBLE);
                    hideConfirm();
                }
            });

        }
    }

    /**
     * Each sort row carries its SortOrder in its tag, so one listener serves all three rows.
     */
    private void setSortingEvent(View row) {
        setUpView(row);
        row.setClickable(true);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserSelector.chosenSortOrder = (SortOrder) view.getTag();
                // The row's grandparent serves as the search root, so that view must contain all
                // three sort rows and reset_confirm, which setSorting looks up there. No setImages
                // call is needed, because the color depends only on indicator and scenario.
                setSorting((View) view.getParent().getParent());
            }
        });
    }

    /**
     * Tags must be set before any click, since the listener casts getTag() straight to SortOrder.
     */
    private void setSortingEvents(View view) {
        View alfa = view.findViewById(R.id.sorting_alfa);
        View excl_eol = view.findViewById(R.id.sorting_excl_eol);
        View incl_eol = view.findViewById(R.id.sorting_incl_eol);
        alfa.setTag(SortOrder.Alphabetical);
        excl_eol.setTag(SortOrder.ProductionOnly);
        incl_eol.setTag(SortOrder.ProductionPlusEOL);
        setSortingEvent(alfa);
        setSortingEvent(excl_eol);
        setSortingEvent(incl_eol);
    }

    /**
     * Resets a row to the unselected look: dark gray background and its check image gone.
     */
    private void clearRow(View view, int rowId, int imgId) {
        int color = getResources().getColor(R.color.darkgray);
        view.findViewById(rowId).setBackgroundColor(color);
        view.findViewById(imgId).setVisibility(View.GONE);
    }

    /**
     * Clears all three sort rows, then highlights only the one matching
     * UserSelector.chosenSortOrder, so exactly one row looks selected for each known order.
     */
    private void setSorting(View view) {
        int rowId = R.id.sorting_alfa;
        int imgId = R.id.sorting_alfa_img;
        clearRow(view, R.id.sorting_alfa, R.id.sorting_alfa_img);
        clearRow(view, R.id.sorting_excl_eol, R.id.sorting_excl_eol_img);
        clearRow(view, R.id.sorting_incl_eol, R.id.sorting_incl_eol_img);

        if (UserSelector.chosenSortOrder == SortOrder.Alphabetical) {
            rowId = R.id.sorting_alfa;
            imgId = R.id.sorting_alfa_img;
        } else if (UserSelector.chosenSortOrder == SortOrder.ProductionOnly) {
            rowId = R.id.sorting_excl_eol;
            imgId = R.id.sorting_excl_eol_img;
        } else if (UserSelector.chosenSortOrder == SortOrder.ProductionPlusEOL) {
            rowId = R.id.sorting_incl_eol;
            imgId = R.id.sorting_incl_eol_img;
        } else {
            rowId = 0;
            imgId = 0;
        }
        // Paints the selected row with specificColor, which must already be resolved by setImages.
        view.findViewById(rowId).setBackgroundColor(specificColor);
        view.findViewById(imgId).setVisibility(View.VISIBLE);


        // The reset_confirm button is tinted with the same color here, so every indicator or
        // scenario change recolors it too, since those handlers call setSorting.
        view.findViewById(R.id.reset_confirm).setBackgroundColor(specificColor);

    }

    /**
     * Indicator rows use the same tag-and-redraw pattern as the sort rows.
     */
    private void setIndicatorEvent(View row) {
        setUpView(row);
        row.setClickable(true);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserSelector.chosenIndicator = (Indicator) view.getTag();
                // setImages comes first so that specificColor holds the new pair's color before
                // any highlight is repainted.
                setImages((View) view.getParent().getParent());
                setIndicator((View) view.getParent().getParent());
                setScenario((View) view.getParent().getParent());
                // Sorting is redrawn even though its choice did not change, because its highlight
                // and the confirm tint depend on the new color.
                setSorting((View) view.getParent().getParent());

            }
        });
    }

    private void setIndicatorEvents(View view) {
        View eco = view.findViewById(R.id.indicator_eco);
        View carbon = view.findViewById(R.id.indicator_carbon);

        eco.setTag(Indicator.EcoCosts);
        carbon.setTag(Indicator.CarbonFootprint);

        setIndicatorEvent(eco);
        setIndicatorEvent(carbon);
    }


    /**
     * Same clear-then-highlight scheme as setSorting, for the two indicator rows.
     */
    private void setIndicator(View view) {

        int rowId = R.id.indicator_eco;
        int imgId = R.id.indicator_eco_img;
        clearRow(view, R.id.indicator_eco, R.id.indicator_eco_img);
        clearRow(view, R.id.indicator_carbon, R.id.indicator_carbon_img);
        if (UserSelector.chosenIndicator == Indicator.EcoCosts) {
            rowId = R.id.indicator_eco;
            imgId = R.id.indicator_eco_img;
        } else if (UserSelector.chosenIndicator == Indicator.CarbonFootprint) {
            rowId = R.id.indicator_carbon;
            imgId = R.id.indicator_carbon_img;
        } else {
            rowId = 0;
            imgId = 0;
        }
        view.findViewById(rowId).setBackgroundColor(specificColor);
        view.findViewById(imgId).setVisibility(View.VISIBLE);
    }

    /**
     * Scenario clicks refresh everything for the same reason as indicator clicks: the color and
     * legend images depend on both choices.
     */
    private void setScenarioEvent(View row) {
        setUpView(row);
        row.setClickable(true);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserSelector.chosenScenario  = (Scenario) view.getTag();

                setImages((View) view.getParent().getParent());
                setScenario((View) view.getParent().getParent());
                setIndicator((View) view.getParent().getParent());
                setSorting((View) view.getParent().getParent());

            }
        });
    }
    /**
     * The tag order differs from the numbering in setImages: the waste row carries OpenLoop, which
     * maps to the _2 images, while ClosedLoop maps to _3.
     */
    private void setScenarioEvents(View view) {
        View landfill = view.findViewById(R.id.scenario_landfill);
        View closed = view.findViewById(R.id.scenario_closed);
        View waste = view.findViewById(R.id.scenario_waste);
        landfill.setTag(Scenario.Landfill);
        closed.setTag(Scenario.ClosedLoop);
        waste.setTag(Scenario.OpenLoop);
        setScenarioEvent(landfill);
        setScenarioEvent(closed);
        setScenarioEvent(waste);
    }

    /**
     * Same clear-then-highlight scheme, for the three scenario rows.
     */
    private void setScenario(View view) {
        int rowId = R.id.scenario_landfill;;
        int imgId = R.id.scenario_landfill_img;;
        clearRow(view, R.id.scenario_landfill, R.id.scenario_landfill_img);
        clearRow(view, R.id.scenario_closed, R.id.scenario_closed_img);
        clearRow(view, R.id.scenario_waste, R.id.scenario_waste_img);
        if (UserSelector.chosenScenario == Scenario.Landfill) {
            rowId = R.id.scenario_landfill;
            imgId = R.id.scenario_landfill_img;
        } else if (UserSelector.chosenScenario == Scenario.ClosedLoop) {
            rowId = R.id.scenario_closed;
            imgId = R.id.scenario_closed_img;
        } else if (UserSelector.chosenScenario == Scenario.OpenLoop) {
            rowId = R.id.scenario_waste;
            imgId = R.id.scenario_waste_img;
        } else {
            rowId = 0;
            imgId = 0;
        }
        view.findViewById(rowId).setBackgroundColor(specificColor);
        view.findViewById(imgId).setVisibility(View.VISIBLE);
    }



    /**
     * Picks one of six legend image sets and colors from the indicator and scenario pair. Example:
     * CarbonFootprint with ClosedLoop selects scenario_3_footprint and the
     * legend_carbon_footprint1_3 to 4_3 drawables.
     */
    private void setImages(View view){
        ImageView img1 = view.findViewById(R.id.legend_img_1);
        ImageView img2 = view.findViewById(R.id.legend_img_2);
        ImageView img3 = view.findViewById(R.id.legend_img_3);
        ImageView img4 = view.findViewById(R.id.legend_img_4);

        // Landfill selects the _1 resources, OpenLoop the _2 ones and ClosedLoop the _3 ones,
        // under both indicators.
        if (UserSelector.chosenIndicator == Indicator.EcoCosts) {
            if (UserSelector.chosenScenario == Scenario.Landfill) {
                specificColor = R.color.scenario_1_eco;
                img1.setImageResource(R.drawable.legend_eco_costs1_1);
                img2.setImageResource(R.drawable.legend_eco_costs2_1);
                img3.setImageResource(R.drawable.legend_eco_costs3_1);
                img4.setImageResource(R.drawable.legend_eco_costs4_1);
            } else if (UserSelector.chosenScenario == Scenario.OpenLoop) {
                specificColor = R.color.scenario_2_eco;
                img1.setImageResource(R.drawable.legend_eco_costs1_2);
                img2.setImageResource(R.drawable.legend_eco_costs2_2);
                img3.setImageResource(R.drawable.legend_eco_costs3_2);
                img4.setImageResource(R.drawable.legend_eco_costs4_2);
            } else if (UserSelector.chosenScenario == Scenario.ClosedLoop) {
                specificColor = R.color.scenario_3_eco;
                img1.setImageResource(R.drawable.legend_eco_costs1_3);
                img2.setImageResource(R.drawable.legend_eco_costs2_3);
                img3.setImageResource(R.drawable.legend_eco_costs3_3);
                img4.setImageResource(R.drawable.legend_eco_costs4_3);
            }
        }
        else if (UserSelector.chosenIndicator == Indicator.CarbonFootprint) {
            if (UserSelector.chosenScenario == Scenario.Landfill) {
                specificColor = R.color.scenario_1_footprint;
                img1.setImageResource(R.drawable.legend_carbon_footprint1_1);
                img2.setImageResource(R.drawable.legend_carbon_footprint2_1);
                img3.setImageResource(R.drawable.legend_carbon_footprint3_1);
                img4.setImageResource(R.drawable.legend_carbon_footprint4_1);
            } else if (UserSelector.chosenScenario == Scenario.OpenLoop) {
                specificColor = R.color.scenario_2_footprint;
                img1.setImageResource(R.drawable.legend_carbon_footprint1_2);
                img2.setImageResource(R.drawable.legend_carbon_footprint2_2);
                img3.setImageResource(R.drawable.legend_carbon_footprint3_2);
                img4.setImageResource(R.drawable.legend_carbon_footprint4_2);
            } else if (UserSelector.chosenScenario == Scenario.ClosedLoop) {
                specificColor = R.color.scenario_3_footprint;
                img1.setImageResource(R.drawable.legend_carbon_footprint1_3);
                img2.setImageResource(R.drawable.legend_carbon_footprint2_3);
                img3.setImageResource(R.drawable.legend_carbon_footprint3_3);
                img4.setImageResource(R.drawable.legend_carbon_footprint4_3);
            }
        }
        // resolve the chosen color resource id into an actual color value
        specificColor = getResources().getColor(specificColor);


    }

    /**
     * Sets the header title and a click listener on views found in the host activity, not in this
     * fragment's layout. The listener's body is empty.
     */
    private void setHeaderEvents(){
        TextView title = getActivity().findViewById(R.id.title);
        title.setText(R.string.page_options_legend_title);
        TextView done = getActivity().findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
    /**
     * Gives press feedback by dimming a view to 30% opacity while touched and restoring full
     * opacity on release or cancel.
     */
    private void setUpView(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setAlpha(0.3f);
                        view.invalidate();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                       view.setAlpha(1f);
                       view.invalidate();
                        break;
                }
                // Returning false leaves the touch unconsumed, so the view's own click handling
                // still runs and the OnClickListener fires.
                return false;
            }
        });
    }

    /**
     * Only delegates to the superclass; all screen state is rebuilt in onViewCreated.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
