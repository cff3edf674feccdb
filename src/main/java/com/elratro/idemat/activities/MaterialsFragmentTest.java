/*
 * Builds the scrolling list of materials for the chosen category, or for favorites. fetchData
 * turns the indicator, sort order and scenario held in UserSelector into a column name, passes it
 * to DbHelper and receives MaterialModel rows. Each row is inflated with two rank bars, sized and
 * colored by MaterialCalculationModel. onCreateView prepares storage, data and the list, then
 * onViewCreated sets up the tutorial pointer and the empty-favorites message. reloadData repeats
 * the data, empty-state and list steps when the host resumes, and setData must always run before
 * setUpList or setEmptyFavoriteList reads data.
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

import androidx.fragment.app.Fragment;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.elratro.idemat.R;
import com.elratro.idemat.data.Indicator;
import com.elratro.idemat.data.Scenario;
import com.elratro.idemat.data.SortOrder;
import com.elratro.idemat.data.UserSelector;
import com.elratro.idemat.database.DbHelper;
import com.elratro.idemat.database.MaterialModel;
import com.elratro.idemat.materials.MaterialCalculationModel;
import com.elratro.idemat.utils.PersistentDataStorage;
import com.elratro.idemat.utils.Utils;

import java.util.ArrayList;

public class MaterialsFragmentTest extends Fragment {
	/**
	 * Recreated by every setData call. Its result fields describe only the model passed to its
	 * most recent calculation call.
	 */
	private MaterialCalculationModel calculationModel;
	/**
	 * Created in onCreateView, before setTutorialPointer reads it from onViewCreated.
	 */
	PersistentDataStorage _localStorage;
	View rootView;
	/**
	 * Assigned in setTutorialPointer; setEmptyFavoriteList depends on it already being set.
	 */
	View viewPointer;
	private Double productionMaxValue;
	private Double totalEOLMaxValue;
	private Boolean isPassTutorial;
	
	/**
	 * Rows from the most recent fetchData, replaced on each reload.
	 */
	private ArrayList<MaterialModel> data;
	private DbHelper dbHelper;
	
	public MaterialsFragmentTest() {
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The pointer must be bound first, because the favorites check below hides it.
		setTutorialPointer(view);
		setEmptyFavoriteList(view);
	}
	
	
	public void setTutorialPointer(View view) {
		viewPointer = view.findViewById(R.id.tutorial_pointer);
		
		// A stored true means the pointer is still shown; touching the pointer stores false, so
		// later screens hide it.
		final Boolean isPassTutorial = !_localStorage.getBoolean("TUTORIAL_POINTER_BOOLEAN");
		viewPointer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (viewPointer.getVisibility() == View.VISIBLE) {
					viewPointer.setVisibility(View.GONE);
					_localStorage.put("TUTORIAL_POINTER_BOOLEAN", false);
				}
				// The touch is not consumed, so the view's own touch handling still runs.
				return false;
			}
		});
		
		if (isPassTutorial) {
			viewPointer.setVisibility(View.GONE);
		} else {
			viewPointer.setVisibility(View.VISIBLE);
		}
	}
	
	public void setData() {
		// dbHelper must be set before fetchData queries it.
		dbHelper = DbHelper.getHelper(getActivity());
		fetchData();
		
		calculationModel = new MaterialCalculationModel(dbHelper);
	}
	
	private void setEmptyFavoriteList(View view) {
		// Only the Favorites category can show the empty-list message.
		if (!UserSelector.chosenCategory.equals("Favorites")) return;
		if(data.size() == 0){
			view.findViewById(R.id.empty_favotites).setVisibility(View.VISIBLE);
			((Materials)getActivity()).settings_btn.setVisibility(View.INVISIBLE);
			
			// Both branches hide the tutorial pointer, so it never appears in Favorites whatever
			// setTutorialPointer decided.
			viewPointer.setVisibility(View.GONE);
		}
		else {
			viewPointer.setVisibility(View.GONE);
		}
		
	}
	
	private void fetchData() {
		// nameShort stays for Alphabetical and for any combination not matched below. For example,
		// CarbonFootprint with ProductionPlusEOL and OpenLoop gives "carbonEOL2".
		String indicatorColumn = "nameShort";
		
		if (UserSelector.chosenIndicator == Indicator.EcoCosts) {
			if (UserSelector.chosenSortOrder != SortOrder.Alphabetical) {
				if (UserSelector.chosenSortOrder == SortOrder.ProductionOnly) {
					indicatorColumn = "costsProduction";
				} else if (UserSelector.chosenSortOrder == SortOrder.ProductionPlusEOL) {
					// EOL1, EOL2 and EOL3 match Landfill, OpenLoop and ClosedLoop; any other
					// scenario keeps nameShort.
					if (UserSelector.chosenScenario == Scenario.Landfill)
						indicatorColumn = "costsEOL1";
					else if (UserSelector.chosenScenario == Scenario.OpenLoop)
						indicatorColumn = "costsEOL2";
					else if (UserSelector.chosenScenario == Scenario.ClosedLoop)
						indicatorColumn = "costsEOL3";
				}
			}
		} else if (UserSelector.chosenIndicator == Indicator.CarbonFootprint) {
			if (UserSelector.chosenSortOrder != SortOrder.Alphabetical) {
				if (UserSelector.chosenSortOrder == SortOrder.ProductionOnly) {
					indicatorColumn = "carbonProduction";
				} else if (UserSelector.chosenSortOrder == SortOrder.ProductionPlusEOL) {
					if (UserSelector.chosenScenario == Scenario.Landfill)
						indicatorColumn = "carbonEOL1";
					else if (UserSelector.chosenScenario == Scenario.OpenLoop)
						indicatorColumn = "carbonEOL2";
					else if (UserSelector.chosenScenario == Scenario.ClosedLoop)
						indicatorColumn = "carbonEOL3";
				}
			}
		}
		// Favorites is a literal category name whose query takes no category argument.
		if(UserSelector.chosenCategory.equals("Favorites")){
			data = dbHelper.getFavoriteMaterials(indicatorColumn);
		} else {
			data = dbHelper.getMaterialsByCategory(UserSelector.chosenCategory, indicatorColumn);
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Materials _materialsActivity = (Materials)getActivity();
		
		_localStorage = new PersistentDataStorage(getActivity());
		
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(R.layout.fragment_materials, container, false);
		
		// setUpList iterates over data, so setData has to fill it first.
		setData();
		setUpList(rootView);
		return rootView;
    }
	
	public void setViewLayout(RelativeLayout rowView, MaterialModel model) {
		// Fills the isInvert, color, width and hash fields that the rest of this method reads.
		calculationModel.calculation(model);
		
		// isInvert swaps which view, first_bar or second_bar, shows the end-of-life values and
		// which shows production; the colors and widths applied are the same in both branches.
		if (calculationModel.isInvert) {
			View eolBar = rowView.findViewById(R.id.second_bar);
			eolBar.setBackgroundColor(getResources().getColor(calculationModel.rankbarEOLBackgroundColor));
			
			PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams)eolBar.getLayoutParams();
			// widthPercent is a fraction of the parent's width (0.5 means half). Setting the
			// params again afterwards makes the new width take effect.
			layoutParams.getPercentLayoutInfo().widthPercent = (float)calculationModel.rankbarEOLWidth;
			eolBar.setLayoutParams(layoutParams);
			
			View productionBar = rowView.findViewById(R.id.first_bar);
			productionBar.setBackgroundColor(getResources().getColor(calculationModel.rankbarProductionBackgroundColor));
			
			layoutParams = (PercentRelativeLayout.LayoutParams)productionBar.getLayoutParams();
			layoutParams.getPercentLayoutInfo().widthPercent = (float)calculationModel.rankbarProductionWidth;
			productionBar.setLayoutParams(layoutParams);
		} else {
			View eolBar = rowView.findViewById(R.id.first_bar);
			eolBar.setBackgroundColor(getResources().getColor(calculationModel.rankbarEOLBackgroundColor));
			
			PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams)eolBar.getLayoutParams();
			layoutParams.getPercentLayoutInfo().widthPercent = (float)calculationModel.rankbarEOLWidth;
			eolBar.setLayoutParams(layoutParams);
			
			View productionBar = rowView.findViewById(R.id.second_bar);
			productionBar.setBackgroundColor(getResources().getColor(calculationModel.rankbarProductionBackgroundColor));
			
			layoutParams = (PercentRelativeLayout.LayoutParams)productionBar.getLayoutParams();
			layoutParams.getPercentLayoutInfo().widthPercent = (float)calculationModel.rankbarProductionWidth;
			productionBar.setLayoutParams(layoutParams);
		}
		
		View hash = rowView.findViewById(R.id.rankbar_log_value_hash);
		if (calculationModel.isVisibleHash) {
			hash.setVisibility(View.VISIBLE);
		} else {
			hash.setVisibility(View.INVISIBLE);
			
			// Returns early, so a hidden hash keeps whatever width it already had.
			return;
		}
		double maxValue;
		// The hash spans the longer bar. For example, EOL 0.4 and production 0.7 give 0.7.
		if (calculationModel.rankbarEOLWidth > calculationModel.rankbarProductionWidth) {
			maxValue = calculationModel.rankbarEOLWidth;
		} else {
			maxValue = calculationModel.rankbarProductionWidth;
		}
		PercentRelativeLayout.LayoutParams layoutParam = (PercentRelativeLayout.LayoutParams)hash.getLayoutParams();
		layoutParam.getPercentLayoutInfo().widthPercent = (float)maxValue;
		hash.setLayoutParams(layoutParam);
	}
	
	
	public void addView(LinearLayout container, MaterialModel model) {
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout_* attributes on the row's root are dropped and
		// container.addView applies LinearLayout defaults.
		final RelativeLayout rowView = (RelativeLayout)inflater.inflate(R.layout.material_list_part_item, null);
		
		TextView text = rowView.findViewById(R.id.text);
		TextView text_2 = rowView.findViewById(R.id.text_2);
		
		
		text.setText(model.nameShort);
		text_2.setText(model.specifier);
		
		// The tag carries the identifier to the click listener, which casts it back to String.
		rowView.setTag(model.identifier);
		
		setViewLayout(rowView, model);
		
		container.addView(rowView);
		// Pressed rows dim to 0.3 alpha. The touch listener returns false, so the click listener
		// below still fires.
		setUpView(rowView);
		rowView.setClickable(true);
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the selection to the details screen through static state rather than
				// Intent extras.
				UserSelector.forwardedIdentifier = (String)rowView.getTag();
				
				Log.d("TESTS", "Selected material:" + UserSelector.forwardedIdentifier);
				((Materials)getActivity()).goToNextActivity();
			}
		});
		
	}
	
	private void setUpList(View view) {
		final LinearLayout container = view.findViewById(R.id.container);
		// Clearing first stops a reload from appending a second copy of every row.
		container.removeAllViews();
		
		for (int i = 0; i < data.size(); i++) {
			addView(container, data.get(i));
		}
	}
	
	private void setHeaderEvents() {
		TextView text = getActivity().findViewById(R.id.title);
		text.setText(UserSelector.chosenCategory);
		
		ImageView back_btn = getActivity().findViewById(R.id.back_btn);
		
		Utils.setButtonClickEffectAndAction(back_btn, new Runnable() {
			@Override
			public void run() {
				
			}
		});
		
		ImageView settings_btn = getActivity().findViewById(R.id.settings_btn);
		
		// An empty Favorites list hides the settings button.
		if(UserSelector.chosenCategory.equals("Favorites") && data.size() == 0){
			settings_btn.setVisibility(View.GONE);
		} else{
			Utils.setButtonClickEffectAndAction(settings_btn, new Runnable() {
				@Override
				public void run() {
				}
			});
			
		}
	}
	
	private void setUpView(final View view) {
		view.setOnTouchListener(new RelativeLayout.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setAlpha(0.3f);
						v.invalidate();
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						v.setAlpha(1f);
						v.invalidate();
						break;
				}
				return false;
			}
		});
	}
	
	/**
	 * Uses the rootView kept from onCreateView. The tutorial pointer is not re-read from storage
	 * here, but Favorites still hides it.
	 */
	public void reloadData() {
		setData();
		setEmptyFavoriteList(rootView);
		setUpList(rootView);
	}
}
