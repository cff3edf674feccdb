/*
 * Shows a legend and options screen where the user picks an indicator, a scenario and a sort
 * order, each kept in static UserSelector fields, and, in the Favorites category, can share or
 * reset favorites. onViewCreated wires everything, and setImages must run before the
 * row-highlighting methods because it computes specificColor, the color that marks the selected
 * rows. Each option row carries its enum value as a view tag. A click writes that tag into
 * UserSelector and repaints the groups found under the row's grandparent. The reset button gives
 * way to an animated confirm/cancel pair, and confirming clears favorites and returns to
 * MaterialsFragment.
 */
package com.elratro.idemat.materials;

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

import com.elratro.idemat.MainActivity;
import com.elratro.idemat.R;
import com.elratro.idemat.data.Indicator;
import com.elratro.idemat.data.Scenario;
import com.elratro.idemat.data.SortOrder;
import com.elratro.idemat.data.UserSelector;
import com.elratro.idemat.database.DbHelper;
import com.elratro.idemat.header.HeaderLayout;
import com.elratro.idemat.utils.Utils;

/**
 * Selections live in UserSelector's static fields, so they outlast this fragment; the instance
 * keeps only helpers, the highlight color and the running confirm animation.
 */
public class OptionalLegendFragment extends Fragment {
 private DbHelper dbHelper;
 private ShareFavorite shareHelper;
 /**
  * Holds a color value (not a resource id) once setImages returns, used to highlight the selected
  * row of each group and to tint reset_confirm; it is 0 until setImages first runs.
  */
 private int specificColor;
 /**
  * Last animation started by showConfirm, kept so hideConfirm can cancel it; it is null until
  * showConfirm has run once.
  */
 private ValueAnimator confirmAnimator;

 @Override
 public void onViewCreated(View view, Bundle savedInstanceState) {
  setHeaderEvents();
  hideSection(view);
  setFavoriteEvents(view);
  // setImages has to come before setSorting, setIndicator and setScenario, because they paint with
  // specificColor, which is only a usable color after setImages resolves it.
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
  ((MainActivity)getActivity()).getHeaderLayout().setHeader(HeaderLayout.PAGE_ABOUT);
  View rootView = inflater.inflate(R.layout.fragment_optional_legend, container, false);
  // Both helpers are created here so the click handlers wired in onViewCreated can use them.
  dbHelper = DbHelper.getHelper(getActivity());
  shareHelper = new ShareFavorite(getActivity());
  return rootView;
 }

 private void hideSection(View view){
  // The favorite block is removed only outside the Favorites category; setFavoriteEvents checks
  // the same string, so its listeners exist only when the block is shown.
  if(!UserSelector.chosenCategory.equals("Favorites"))
   view.findViewById(R.id.favorite_block).setVisibility(View.GONE);
 }
 private void showConfirm() {
  final View confirm = getView().findViewById(R.id.reset_confirm);
  final View cancel = getView().findViewById(R.id.reset_cancel);
  // Progress runs from 0 to 0.5 over 500 ms. Confirm widens while its left margin is 1 - progress,
  // so it slides in from the right edge: at 0.25 it is 25% wide at a 75% margin, ending 50% wide
  // at 50%. Cancel widens to 50% alongside.
  ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 0.5f);
  confirmAnimator = animator;
  animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
   @Override
   public void onAnimationUpdate(ValueAnimator animation) {
    float progress = (float) animation.getAnimatedValue();
    PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) confirm.getLayoutParams();
    params.getPercentLayoutInfo().widthPercent = progress;
    params.getPercentLayoutInfo().leftMarginPercent = 1.0f - progress;
    confirm.setLayoutParams(params);
    params = (PercentRelativeLayout.LayoutParams) cancel.getLayoutParams();
    params.getPercentLayoutInfo().widthPercent = progress;
    cancel.setLayoutParams(params);
    // Reset is hidden only on the last frame, when the animated value lands exactly on the end
    // value 0.5.
    if(progress == 0.5f){
     getView().findViewById(R.id.reset).setVisibility(View.GONE);
    }
   }
  });
  animator.setDuration(500);
  animator.start();
 }

 private void hideConfirm() {
  final View confirm = getView().findViewById(R.id.reset_confirm);
  final View cancel = getView().findViewById(R.id.reset_cancel);
  // This is the reverse of showConfirm. It shrinks both buttons back to zero width while confirm's
  // margin returns to 100%. A confirm animation still running would hide reset on its last frame.
  confirmAnimator.cancel();
  // Mirrors showConfirm from 0.5 back to 0; reset is not touched here, since the cancel handler
  // has already made it visible.
  ValueAnimator animator = ValueAnimator.ofFloat(0.5f, 0.0f);
  animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
   @Override
   public void onAnimationUpdate(ValueAnimator animation) {
    float progress = (float) animation.getAnimatedValue();
    PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) confirm.getLayoutParams();
    params.getPercentLayoutInfo().widthPercent = progress;
    params.getPercentLayoutInfo().leftMarginPercent = 1.0f - progress;
    confirm.setLayoutParams(params);;
    params = (PercentRelativeLayout.LayoutParams) cancel.getLayoutParams();
    params.getPercentLayoutInfo().widthPercent = progress;
    cancel.setLayoutParams(params);
   }
  });
  animator.setDuration(500);
  animator.start();
 }

 private void setFavoriteEvents(View view) {
  if(UserSelector.chosenCategory.equals("Favorites")) {
   // ======================= Reset Button  =======================
   View reset = view.findViewById(R.id.reset);
   setUpView(reset);
   reset.setClickable(true);
   reset.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
     showConfirm();
    }
   });
   // ======================= Share Button  =======================
   View share = view.findViewById(R.id.share);
   setUpView(share);
   share.setClickable(true);
   share.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
     shareHelper.share();
    }
   });
   //======================== Reset Popup ========================
   View confirm = getView().findViewById(R.id.reset_confirm);
   setUpView(confirm);
   confirm.setClickable(true);
   confirm.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
     // Favorites are cleared before navigating, so the reset is done before MaterialsFragment
     // replaces this screen.
     dbHelper.resetFavorite();
     Utils.getFragmentUtils(OptionalLegendFragment.this).replaceFragment(new MaterialsFragment(), true);
    }
   });
   View cancel = getView().findViewById(R.id.reset_cancel);
   setUpView(cancel);
   cancel.setClickable(true);
   cancel.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
     // Reset reappears at once while the confirm and cancel pair shrinks back over 500 ms.
     getView().findViewById(R.id.reset).setVisibility(View.VISIBLE);
     hideConfirm();
    }
   });
  }
 }

 private void setSortingEvent(View view) {
  setUpView(view);
  view.setClickable(true);
  view.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    // The tag set in setSortingEvents holds the chosen SortOrder; setSorting receives the row's
    // grandparent and looks up every sorting row and reset_confirm inside it.
    UserSelector.chosenSortOrder = (SortOrder) v.getTag();
    setSorting((View)v.getParent().getParent());
   }
  });
 }

 private void setSortingEvents(View view) {
  View alfa = view.findViewById(R.id.sorting_alfa);
  View eol1 = view.findViewById(R.id.sorting_excl_eol);
  View eol2 = view.findViewById(R.id.sorting_incl_eol);

  // Tagging each row with its enum value lets one listener shape in setSortingEvent serve all
  // three rows.
  alfa.setTag(SortOrder.Alphabetical);
  eol1.setTag(SortOrder.ProductionOnly);
  eol2.setTag(SortOrder.ProductionPlusEOL);

  setSortingEvent(alfa);
  setSortingEvent(eol1);
  setSortingEvent(eol2);
 }

 /**
  * Puts a row back to the unselected look: dark gray background with its check image hidden.
  */
 private void clearRow(View view, int textId, int checkId){
  int color = getResources().getColor(R.color.darkgray);
  view.findViewById(textId).setBackgroundColor(color);
  view.findViewById(checkId).setVisibility(View.GONE);
 }
 /**
  * Clears all three rows, then gives the row matching UserSelector.chosenSortOrder the
  * specificColor background and shows its check. Example: with ProductionOnly chosen,
  * sorting_excl_eol turns specificColor and sorting_excl_eol_img appears, while the other two stay
  * dark gray.
  */
 private void setSorting(View view){
  int rowId = R.id.sorting_alfa;
  int checkId = R.id.sorting_alfa_img;
  clearRow(view, R.id.sorting_alfa, R.id.sorting_alfa_img);
  clearRow(view, R.id.sorting_excl_eol, R.id.sorting_excl_eol_img);
  clearRow(view, R.id.sorting_incl_eol, R.id.sorting_incl_eol_img);
  if(UserSelector.chosenSortOrder == SortOrder.Alphabetical){
   rowId = R.id.sorting_alfa;
   checkId = R.id.sorting_alfa_img;
  } else if(UserSelector.chosenSortOrder == SortOrder.ProductionOnly){
   rowId = R.id.sorting_excl_eol;
   checkId = R.id.sorting_excl_eol_img;
  } else if(UserSelector.chosenSortOrder == SortOrder.ProductionPlusEOL){
   rowId = R.id.sorting_incl_eol;
   checkId = R.id.sorting_incl_eol_img;
  } else {
   rowId = 0;
   checkId = 0;
  }

  view.findViewById(rowId).setBackgroundColor(specificColor);
  view.findViewById(checkId).setVisibility(View.VISIBLE);
  // reset_confirm is tinted here as well, so it follows the color of the current indicator and
  // scenario.
  view.findViewById(R.id.reset_confirm).setBackgroundColor(specificColor);

 }

 private void setIndicatorEvent(View view) {
  setUpView(view);
  view.setClickable(true);
  view.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    // setImages runs first so specificColor matches the new indicator before the groups are
    // repainted; all three groups are redrawn because their highlight color changes with it.
    UserSelector.chosenIndicator = (Indicator) v.getTag();
    setImages((View)v.getParent().getParent());
    setIndicator((View)v.getParent().getParent());
    setScenario((View)v.getParent().getParent());
    setSorting((View)v.getParent().getParent());
   }
  });
 }

 private void setIndicatorEvents(View view) {
  View ecoCosts = view.findViewById(R.id.indicator_eco);
  View carbonFootprint = view.findViewById(R.id.indicator_carbon);

  ecoCosts.setTag(Indicator.EcoCosts);
  carbonFootprint.setTag(Indicator.CarbonFootprint);

  setIndicatorEvent(ecoCosts);
  setIndicatorEvent(carbonFootprint);
 }

 /**
  * Same clear-then-highlight pattern as setSorting, over the two indicator rows.
  */
 private void setIndicator(View view){
  int rowId = R.id.indicator_eco;
  int checkId = R.id.indicator_eco_img;
  clearRow(view, R.id.indicator_eco, R.id.indicator_eco_img);
  clearRow(view, R.id.indicator_carbon, R.id.indicator_carbon_img);
  if(UserSelector.chosenIndicator == Indicator.EcoCosts){
   rowId = R.id.indicator_eco;
   checkId = R.id.indicator_eco_img;
  } else if(UserSelector.chosenIndicator == Indicator.CarbonFootprint){
   rowId = R.id.indicator_carbon;
   checkId = R.id.indicator_carbon_img;
  } else {
   rowId = 0;
   checkId = 0;
  }

  view.findViewById(rowId).setBackgroundColor(specificColor);
  view.findViewById(checkId).setVisibility(View.VISIBLE);
 }

 private void setScenarioEvent(View view) {
  setUpView(view);
  view.setClickable(true);
  view.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    // As with indicators, setImages runs first to refresh specificColor, then every group is
    // repainted in the new color.
    UserSelector.chosenScenario = (Scenario) v.getTag();
    setImages((View)v.getParent().getParent());
    setScenario((View)v.getParent().getParent());
    setIndicator((View)v.getParent().getParent());
    setSorting((View)v.getParent().getParent());
   }
  });
 }

 private void setScenarioEvents(View view) {
  View landfill = view.findViewById(R.id.scenario_landfill);
  View closed = view.findViewById(R.id.scenario_closed);
  View waste = view.findViewById(R.id.scenario_waste);

  landfill.setTag(Scenario.Landfill);
  closed.setTag(Scenario.ClosedLoop);
  // The waste row stands for Scenario.OpenLoop.
  waste.setTag(Scenario.OpenLoop);

  setScenarioEvent(landfill);
  setScenarioEvent(closed);
  setScenarioEvent(waste);
 }

 /**
  * Same clear-then-highlight pattern over the three scenario rows.
  */
 private void setScenario(View view){
  int rowId = R.id.scenario_landfill;
  int checkId = R.id.scenario_landfill_img;
  clearRow(view, R.id.scenario_landfill, R.id.scenario_landfill_img);
  clearRow(view, R.id.scenario_closed, R.id.scenario_closed_img);
  clearRow(view, R.id.scenario_waste, R.id.scenario_waste_img);
  if(UserSelector.chosenScenario == Scenario.Landfill){
   rowId = R.id.scenario_landfill;
   checkId = R.id.scenario_landfill_img;
  } else if(UserSelector.chosenScenario == Scenario.ClosedLoop){
   rowId = R.id.scenario_closed;
   checkId = R.id.scenario_closed_img;
  } else if(UserSelector.chosenScenario == Scenario.OpenLoop){
   rowId = R.id.scenario_waste;
   checkId = R.id.scenario_waste_img;
  } else {
   rowId = 0;
   checkId = 0;
  }

  view.findViewById(rowId).setBackgroundColor(specificColor);
  view.findViewById(checkId).setVisibility(View.VISIBLE);
 }

 /**
  * Picks four legend drawables and the highlight color from the indicator and scenario pair.
  * Suffixes follow the scenario: Landfill is 1, OpenLoop 2, ClosedLoop 3. For example,
  * CarbonFootprint with OpenLoop loads legend_carbon_footprint1_2 through 4_2 and
  * scenario_2_footprint.
  */
 private void setImages(View view){
  ImageView img1 = view.findViewById(R.id.legend_img_1);
  ImageView img2 = view.findViewById(R.id.legend_img_2);
  ImageView img3 = view.findViewById(R.id.legend_img_3);
  ImageView img4 = view.findViewById(R.id.legend_img_4);
  if(UserSelector.chosenIndicator == Indicator.EcoCosts){
   if(UserSelector.chosenScenario == Scenario.Landfill){
    specificColor = R.color.scenario_1_eco;
    img1.setImageResource(R.drawable.legend_eco_costs1_1);
    img2.setImageResource(R.drawable.legend_eco_costs2_1);
    img3.setImageResource(R.drawable.legend_eco_costs3_1);
    img4.setImageResource(R.drawable.legend_eco_costs4_1);
   } else if(UserSelector.chosenScenario == Scenario.OpenLoop){
    specificColor = R.color.scenario_2_eco;
    img1.setImageResource(R.drawable.legend_eco_costs1_2);
    img2.setImageResource(R.drawable.legend_eco_costs2_2);
    img3.setImageResource(R.drawable.legend_eco_costs3_2);
    img4.setImageResource(R.drawable.legend_eco_costs4_2);
   } else if(UserSelector.chosenScenario == Scenario.ClosedLoop){
    specificColor = R.color.scenario_3_eco;
    img1.setImageResource(R.drawable.legend_eco_costs1_3);
    img2.setImageResource(R.drawable.legend_eco_costs2_3);
    img3.setImageResource(R.drawable.legend_eco_costs3_3);
    img4.setImageResource(R.drawable.legend_eco_costs4_3);
   }
  } else if(UserSelector.chosenIndicator == Indicator.CarbonFootprint){
   if(UserSelector.chosenScenario == Scenario.Landfill){
    specificColor = R.color.scenario_1_footprint;
    img1.setImageResource(R.drawable.legend_carbon_footprint1_1);
    img2.setImageResource(R.drawable.legend_carbon_footprint2_1);
    img3.setImageResource(R.drawable.legend_carbon_footprint3_1);
    img4.setImageResource(R.drawable.legend_carbon_footprint4_1);
   } else if(UserSelector.chosenScenario == Scenario.OpenLoop){
    specificColor = R.color.scenario_2_footprint;
    img1.setImageResource(R.drawable.legend_carbon_footprint1_2);
    img2.setImageResource(R.drawable.legend_carbon_footprint2_2);
    img3.setImageResource(R.drawable.legend_carbon_footprint3_2);
    img4.setImageResource(R.drawable.legend_carbon_footprint4_2);
   } else if(UserSelector.chosenScenario == Scenario.ClosedLoop){
    specificColor = R.color.scenario_3_footprint;
    img1.setImageResource(R.drawable.legend_carbon_footprint1_3);
    img2.setImageResource(R.drawable.legend_carbon_footprint2_3);
    img3.setImageResource(R.drawable.legend_carbon_footprint3_3);
    img4.setImageResource(R.drawable.legend_carbon_footprint4_3);
   }
  }
  // The branches store a color resource id in specificColor, and this turns it into the actual
  // color value that setBackgroundColor expects.
  specificColor = getResources().getColor(specificColor);
 }

 /**
  * Title and done button are looked up in the activity rather than in this fragment's view. Done
  * returns to MaterialsFragment the same way confirming a reset does, but leaves favorites
  * untouched.
  */
 private void setHeaderEvents() {
  TextView headerView = getActivity().findViewById(R.id.title);
  headerView.setText(R.string.page_options_legend_title);
  headerView = getActivity().findViewById(R.id.done);
  headerView.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    Utils.getFragmentUtils(OptionalLegendFragment.this).replaceFragment(new MaterialsFragment(),true);
   }
  });
 }
 /**
  * Dims a view to 30% opacity while pressed and restores full opacity on release or cancel.
  */
 private void setUpView(View view){
  view.setOnTouchListener(new View.OnTouchListener() {
   @Override
   public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
     case MotionEvent.ACTION_DOWN: {
      v.setAlpha(0.3f);
      v.invalidate();
      break;
     }
     case MotionEvent.ACTION_CANCEL:
     case MotionEvent.ACTION_UP: {
      v.setAlpha(1f);
      v.invalidate();
      break;
     }
    }
    // Returning false leaves the event unconsumed, so the view's own touch handling still delivers
    // the click to its OnClickListener.
    return false;
   }
  });
 }
}
