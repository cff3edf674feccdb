/*
 * Shows one material's eco-cost and carbon-footprint figures inside a MaterialsDetails activity,
 * reading every value from a MaterialDetailsModel built on the shared DbHelper. onCreateView
 * builds the model, onViewCreated fills the views from it and wires the click handlers, and a
 * one-shot global-layout listener places the indicator pointer and loads the image pager once real
 * sizes are known. Switching indicator sets it on the model and recalculates, then animates the
 * bars, rewrites labels and colors, and slides the pointer, with clickedIndicator recording which
 * one is active. Static UserSelector state (category, scenario, selected URL) decides which blocks
 * show, the share text and the link handed to the host activity. Image pager sizes are cached per
 * orientation and reapplied on configuration changes.
 */
package com.elratro.idemat.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewpager.widget.ViewPager;

import com.elratro.idemat.R;
import com.elratro.idemat.data.Indicator;
import com.elratro.idemat.data.Scenario;
import com.elratro.idemat.data.UserSelector;
import com.elratro.idemat.database.DbHelper;
import com.elratro.idemat.database.MaterialModel;
import com.elratro.idemat.materialdetails.MaterialDetailsModel;
import com.elratro.idemat.utils.PersistentDataStorage;
import com.elratro.idemat.utils.Size;
import com.elratro.idemat.utils.Utils;

/**
 * Holds per-view UI state in the fields below; the model must exist (created in onCreateView)
 * before any method that reads it runs.
 */
public class MaterialDetailsFragmentTest extends Fragment {
    /**
     * Adapter from the last setImages call; null until then, and a non-null value means the old
     * pages must be cleared before a new adapter is set.
     */
    private ImagesPagerAdapterTest mImagesPagerAdapter = null;
    private ViewPager mViewPager = null;
    /**
     * Guards the one-time layout work in onViewCreated; reset to false each time the view is
     * created.
     */
    private boolean isInit = false;
    /**
     * Same guard for the layout listener added in onConfigurationChanged, reset on every
     * configuration change.
     */
    private boolean isSizeChange = false;
    /**
     * Pixel size of the image container in portrait; setImages overwrites it, while
     * onConfigurationChanged fills it only when it is still null.
     */
    private Size PortraitImageSize = null;
    /**
     * Landscape counterpart of the field above, set under the same rules.
     */
    private Size LandscapeImageSize = null;

    //variable was used to remember active indicator button when fragment is changing its orientation
    private int clickedIndicator;
    //Data which we put on the layout from modelClass
    private MaterialDetailsModel model;
    /**
     * Helper from DbHelper.getHelper, handed to the model; assigned in setData.
     */
    private DbHelper dbHelper;
    /**
     * Stays true unless the stored STORAGE_TYPE is non-zero; passed to the image adapter to choose
     * where images are loaded from.
     */
    private boolean imagesFromAssets = true;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; all
     * setup happens in the lifecycle methods.
     */
    public MaterialDetailsFragmentTest() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_material_details, container, false);

        View imageContainer = view.findViewById(R.id.imageContainer);
        //In the beginning user choose main indicator on Eco-costs-radio button
        clickedIndicator = 0;
        //Method which call constructor from modelClass and cast data from the DbHelper into attributes
        setData();

        // Any non-zero STORAGE_TYPE switches images away from assets; zero keeps the default.
        if (new PersistentDataStorage(getActivity()).getInt("STORAGE_TYPE") != 0)
            imagesFromAssets = false;

        return view;
    }



    @Override

    //This method is called immediately after onCreateView(LayoutInflater, ViewGroup, Bundle)
    // has returned, but before any saved state has been restored in to the view.
    //it is manipulated with the divs (remove, hide, other background etc. with the blocks)
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // The model already exists here, so the header and views below can read it at once; view
        // sizes are still unknown, which is why the listener further down is needed.
        super.onViewCreated(view, savedInstanceState);
        //Properties for Header (title, share etc.)
        setHeaderEvents();

        //Set proper data from model into the layout
        initDataView(view);

        //set events on data which can be clicked by user
        setSelectionEvent(view);

        isInit = false;
        // Widths are zero until the first layout pass, so positioning the pointer and sizing the
        // pager wait for it.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists only from API 16; older versions use
                        // the differently named method. Removing the listener first makes the body
                        // run for this one layout only.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else  {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        // The work runs only while isInit is false, and isInit is set after both
                        // steps complete.
                        if (isInit == false) {
                            //set position of the indicator (black arrow under the top-values)
                            setFirstPositionCursor(view);

                            //set (load) correct image
                            setImages(view);

                            isInit = true;
                        }
                    }
                });

        // Share and info buttons only need the views to exist, not their sizes, so they are wired
        // outside the listener.
        setShareEvent(view);
        setInfoEvents(view);
    }
    /**
     * Wires the two total-value buttons; in clickedIndicator, 0 stands for EcoCosts and 1 for
     * CarbonFootprint.
     */
    private void setSelectionEvent(View view) {
        //------------------------------------------------------------------------------------------
        //init click event on buttons: Eco-costs, Carbon Footprint
        //------------------------------------------------------------------------------------------
        View totalEcoCost = view.findViewById(R.id.costsTotalValueButton);
        totalEcoCost.setClickable(true);
        totalEcoCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is updated and recalculated on every click, even when this indicator
                // is already active; only the views wait for a real switch. Recalculation must
                // come before changeView, which reads the new values.
                model.setIndicator(Indicator.EcoCosts);
                model.recalculation();

                // Example: coming from CarbonFootprint (1), a click animates bars and pointer; a
                // second click while already at 0 leaves the views alone. calculatePosition reads
                // the pointer before it starts moving.
                if (clickedIndicator != 0) {
                    changeView();
                    //animation
                    animation(calculatePosition(v));
                }
                //save position on which user select indicator
                clickedIndicator = 0;
            }
        });

        View totalCarbonFootprint = view.findViewById(R.id.carbonTotalValueButton);
        totalCarbonFootprint.setClickable(true);
        totalCarbonFootprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as the eco-costs button, with index 1.
                model.setIndicator(Indicator.CarbonFootprint);
                model.recalculation();

                if (clickedIndicator != 1) {
                    changeView();
                    //animation
                    animation(calculatePosition(v));
                }
                //save position on which user select indicator
                clickedIndicator = 1;
            }
        });
    }

    /**
     * setUpView adds the press dimming; the click listener still fires because that touch listener
     * does not consume events.
     */
    private void setShareEvent(View view) {
        //Event to the share button
        View share = view.findViewById(R.id.share_btn);
        setUpView(share);
        share.setClickable(true);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /**
     * Each info button copies one URL from the material into the static UserSelector.selectedUrl,
     * then asks the host to navigate; the host must be a MaterialsDetails or the cast throws
     * ClassCastException.
     */
    private void setInfoEvents(View view) {
        //------------------------------------------------------------------------------------------
        //init Event for InfoBarButtons (linkage) (Material Information, Common applicationsm Material supplier)
        //------------------------------------------------------------------------------------------
        //user click the button "Material Information" and go to this website
        View aboutMaterialButton = view.findViewById(R.id.aboutMaterialButton);
        setUpView(aboutMaterialButton);
        aboutMaterialButton.setClickable(true);
        aboutMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is stored before goToNextActivity, so it is already in place when
                // navigation starts.
                UserSelector.selectedUrl = model.getMaterial().aboutMaterialURL;
                ((MaterialsDetails)getActivity()).goToNextActivity();
            }
        });

        //user click the button "Common Applications" and go to this website
        View commonApplications = view.findViewById(R.id.commonApplicationsButton);
        setUpView(commonApplications);
        commonApplications.setClickable(true);
        commonApplications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.selectedUrl = model.getMaterial().commonApplicationsURL;
                ((MaterialsDetails)getActivity()).goToNextActivity();
            }
        });

        //user click the button "Material supplier" and go to this website
        View supplier = view.findViewById(R.id.supplierButton);
        setUpView(supplier);
        supplier.setClickable(true);
        supplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.selectedUrl = model.getMaterial().supplierNameURL;
                ((MaterialsDetails)getActivity()).goToNextActivity();
            }
        });
    }

    /**
     * Public; each call builds a new model from the activity's helper, replacing any earlier one.
     */
    public void setData() {
        dbHelper = DbHelper.getHelper(getActivity());
        model = new MaterialDetailsModel(dbHelper);
    }

    /**
     * Precondition: id must name a TextView inside view, otherwise the cast or the null lookup
     * fails.
     */
    private void setTextView(View view, int id, String value) {
        ((TextView) view.findViewById(id)).setText(value);
    }


    /**
     * Writes the bar width into the PercentRelativeLayout percent info; the setLayoutParams call
     * is what requests a new layout so the change shows. The model's double is narrowed to float.
     */
    private void setSizeView(View view, int id, double size) {
        View v = view.findViewById(id);
        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams)v.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
        info.widthPercent = (float)size;
        v.setLayoutParams(params);
    }

    @SuppressWarnings("deprecation")
    private void setColorToIndicator(View view, int color) {
        View indicatorPointer = view.findViewById(R.id.indicatorPointer);

        // The pointer background must be a LayerDrawable whose drawble_item layer is a
        // RotateDrawable wrapping a GradientDrawable; only that shape's fill color changes, so the
        // rotation and the other layers stay as they are.
        LayerDrawable layer = (LayerDrawable) indicatorPointer.getBackground();
        RotateDrawable t = (RotateDrawable) layer.findDrawableByLayerId(R.id.drawble_item);

        GradientDrawable gd = (GradientDrawable) t.getDrawable();
        // color is a color resource id resolved here, not an ARGB value.
        gd.setColor(getResources().getColor(color));

    }

    /**
     * color is a resource id; the deprecated getColor(int) is used, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private void setColor(View view, int id, int color) {
        View v = view.findViewById(id);
        v.setBackgroundColor(getResources().getColor(color));
    }

    /**
     * As with setColor, the int is a color resource id that is resolved before use.
     */
    private void setTextColor(View view, int id, int color) {
        TextView v = view.findViewById(id);
        v.setTextColor(getResources().getColor(color));
    }

    /**
     * visibility takes View.VISIBLE, INVISIBLE or GONE.
     */
    private void setVisibility(View view, int id, int visibility) {
        View v = view.findViewById(id);
        v.setVisibility(visibility);
    }

    /**
     * Fills every block once from the model and material; after a switch, changeView rewrites only
     * the parts that depend on the indicator.
     */
    public void initDataView(View view) {
        MaterialModel material = model.getMaterial();

        //displays the amount of photo in the top of the image
        if (material.images.size() > 1) {
            TextView imageNumberView = view.findViewById(R.id.imageNumberView);
            imageNumberView.setVisibility(View.VISIBLE);
            imageNumberView.setAlpha(0.5f);
            imageNumberView.setText(String.valueOf(model.getMaterial().images.size()));
        }

        //-----------------------------------------------------------------------------------------
        //COSTS for token, in unit, time sign (day)
        //First white block INFO
        //-----------------------------------------------------------------------------------------
        setTextView(view, R.id.costsTotalValueLabel, model.costsTotalValueLabel);
        setTextView(view, R.id.carbonTotalValueLabel, model.carbonTotalValueLabel);
        setTextView(view, R.id.costsUnitSpecifier, model.costsUnitSpecifier);
        setTextView(view, R.id.carbonUnitSpecifier, model.carbonUnitSpecifier);

        //-----------------------------------------------------------------------------------------
        //Short and full name
        //Second DARK GREEN block INFO
        //-----------------------------------------------------------------------------------------
        setTextView(view, R.id.nameShortLabel, material.nameShort);
        setTextView(view, R.id.nameFullLabel, material.nameFull);


        //-----------------------------------------------------------------------------------------
        //----PERCENT
        //GREEN eco-cost information block
        //-----------------------------------------------------------------------------------------
        setSizeView(view, R.id.costsResourceDepletionBar, model.costsResourceDepletionBarWidth);
        setSizeView(view, R.id.costsEcoToxicityBar, model.costsEcoToxicityBarWidth);
        setSizeView(view, R.id.costsHumanHealthBar, model.costsHumanHealthBarWidth);
        setSizeView(view, R.id.costsCarbonFootprintBar, model.costsCarbonFootprintBarWidth);

        //hide Production and EOL block (4) if in main menu we select one of this: Energy & Fuels, Transpot
        //in others places (processes) we choose default: Show
        if (UserSelector.chosenCategory.equals("Energy & fuels") || UserSelector.chosenCategory.equals("Transport")) {
            // Exact, case-sensitive match on the category strings; chosenCategory must be non-null
            // or equals throws.
            setVisibility(view, R.id.productionEOLBlock, View.GONE);
        }

        //-----------------------------------------------------------------------------------------
        //WHITE block with sum of the cost
        //BLACK block displays the sum of indicator
        //Eco-costs:
        //  TOTAL VALUE
        //  MATERIAL AND PRODUCTION
        //  END-OF-LIETIME (end of life)
        //-----------------------------------------------------------------------------------------

        //set all totals for specific category (costs total), (carbon total) etc
        setTextView(view, R.id.costsTotalValueLabel, model.costsTotalValueLabel);
        setTextView(view, R.id.carbonTotalValueLabel, model.carbonTotalValueLabel);
        setTextView(view, R.id.valueTotalLabel, model.valueTotalLabel);
        setTextView(view, R.id.valueProductionLabel, model.valueProductionLabel);

        //set colors for the indicator pointer and the blocks of the selected indicator (Eco-cost, Carbon footprint)
        setColorToIndicator(view, model.indicatorPointerBackgroundColor);
        // These colors follow the current indicator; changeView repeats the same three calls after
        // a switch.
        setColor(view, R.id.nameBarBlock, model.nameBarBlockBackgroundColor);
        setColor(view, R.id.materialSubtotalPointer, model.materialSubtotalPointerBackgroundColor);


        //-----------------------------------------------------------------------------------------
        //set text for numeric values for Impact or Carbon footprint, for end of lifetime etc.
        //-----------------------------------------------------------------------------------------
        setTextView(view, R.id.costsResourceDepletionLabel, model.costsResourceDepletionLabel);
        setTextView(view, R.id.costsEcoToxicityLabel, model.costsEcoToxicityLabel);
        setTextView(view, R.id.costsHumanHealthLabel, model.costsHumanHealthLabel);
        setTextView(view, R.id.costsCarbonFootprintLabel, model.costsCarbonFootprintLabel);
        // The carbon pointer uses the scenario color, not the indicator color.
        setColor(view, R.id.costsCarbonFootprintPointer, model.carbonScenarioColor);

        setTextView(view, R.id.valueEOLLabel, model.valueEOLLabel);
        setTextView(view, R.id.optionEOL1ValueLabel, model.optionEOL1ValueLabel);
        setTextView(view, R.id.optionEOL2ValueLabel, model.optionEOL2ValueLabel);
        setTextView(view, R.id.optionEOL3ValueLabel, model.optionEOL3ValueLabel);

        //set active arrow for active option: Landfill, Waste treatment, Closed loop
        if (UserSelector.chosenScenario == Scenario.Landfill) {
            // Only the chosen scenario's arrow is shown and its labels turned white: Landfill is
            // option 1, OpenLoop option 2, ClosedLoop option 3. If chosenScenario matches none of
            // them, nothing is highlighted.
            setVisibility(view, R.id.optionEOL1ArrowView, View.VISIBLE);
            setTextColor(view, R.id.optionEOL1TextLabel, R.color.white);
            setTextColor(view, R.id.optionEOL1ValueLabel, R.color.white);
        }
        else if (UserSelector.chosenScenario == Scenario.OpenLoop) {
            setVisibility(view, R.id.optionEOL2ArrowView, View.VISIBLE);
            setTextColor(view, R.id.optionEOL2TextLabel, R.color.white);
            setTextColor(view, R.id.optionEOL2ValueLabel, R.color.white);
        }
        else if (UserSelector.chosenScenario == Scenario.ClosedLoop) {
            setVisibility(view, R.id.optionEOL3ArrowView, View.VISIBLE);
            setTextColor(view, R.id.optionEOL3TextLabel, R.color.white);
            setTextColor(view, R.id.optionEOL3ValueLabel, R.color.white);
        }

        //-----------------------------------------------------------------------------------------
        //MATERIAL INFORMATION
        //-----------------------------------------------------------------------------------------
        setTextView(view, R.id.aboutMaterialLabel, material.aboutMaterial);
        setTextView(view, R.id.commonApplicationsLabel, material.commonApplications);
        setTextView(view, R.id.supplierNameLabel, material.supplierName);
        setTextView(view, R.id.dataSourceLabel, material.dataSource);
        setTextView(view, R.id.identifierLabel, material.identifier);
    }

    //animated expanding of the view to its measured height
    private void showView(final View v) {
        // Fixing the width to the parent's and leaving the height unbounded yields the natural
        // height, even while the view is GONE; the parent must already be laid out or its width is
        // zero.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();
        // Made visible before the first frame so the growing height is drawn; the cast below
        // requires a LinearLayout parent.
        v.setVisibility(View.VISIBLE);

        ValueAnimator animator = ValueAnimator.ofInt(0, targetHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                // Each frame writes the animated height into the params, so the view ends at a
                // fixed pixel height; for example, 0 to 240 over 500 ms ends at lp.height 240.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();

                lp.height = val;
                v.setLayoutParams(lp);
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    private void hideView(final View v) {
        // Starts from the last measured height, so the view must have been measured before; it
        // becomes GONE only when the value reaches 0 at the end.
        final int initialHeight = v.getMeasuredHeight();

        ValueAnimator animator = ValueAnimator.ofInt(initialHeight, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();

                lp.height = val;
                v.setLayoutParams(lp);

                if (val == 0)
                    v.setVisibility(View.GONE);
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Runs after recalculation and uses getView(), so the view must still exist. Both branches
     * animate the four bars to their new widths; EcoCosts expands priceDivisionBlock, while any
     * other indicator collapses it.
     */
    private void changeView() {
        View v = this.getView();
        if (model.getIndicator() == Indicator.EcoCosts) {
            setAnimationBar(v, R.id.costsResourceDepletionBar, (float)model.costsResourceDepletionBarWidth);
            setAnimationBar(v, R.id.costsEcoToxicityBar, (float)model.costsEcoToxicityBarWidth);
            setAnimationBar(v, R.id.costsHumanHealthBar, (float)model.costsHumanHealthBarWidth);
            setAnimationBar(v, R.id.costsCarbonFootprintBar, (float)model.costsCarbonFootprintBarWidth);
            showView(v.findViewById(R.id.priceDivisionBlock));
        } else {
            setAnimationBar(v, R.id.costsResourceDepletionBar, (float)model.costsResourceDepletionBarWidth);
            setAnimationBar(v, R.id.costsEcoToxicityBar, (float)model.costsEcoToxicityBarWidth);
            setAnimationBar(v, R.id.costsHumanHealthBar, (float)model.costsHumanHealthBarWidth);
            setAnimationBar(v, R.id.costsCarbonFootprintBar, (float)model.costsCarbonFootprintBarWidth);
            hideView(v.findViewById(R.id.priceDivisionBlock));
        }

        // Totals change with the indicator, so they are rewritten here along with the colors and
        // breakdown labels below.
        setTextView(v, R.id.valueTotalLabel, model.valueTotalLabel);
        setTextView(v, R.id.valueProductionLabel, model.valueProductionLabel);

        setColorToIndicator(v, model.indicatorPointerBackgroundColor);
        setColor(v, R.id.nameBarBlock, model.nameBarBlockBackgroundColor);
        setColor(v, R.id.materialSubtotalPointer, model.materialSubtotalPointerBackgroundColor);

        setTextView(v, R.id.costsResourceDepletionLabel, model.costsResourceDepletionLabel);
        setTextView(v, R.id.costsEcoToxicityLabel, model.costsEcoToxicityLabel);
        setTextView(v, R.id.costsHumanHealthLabel, model.costsHumanHealthLabel);
        setTextView(v, R.id.costsCarbonFootprintLabel, model.costsCarbonFootprintLabel);
        setColor(v, R.id.costsCarbonFootprintPointer, model.carbonScenarioColor);

        setTextView(v, R.id.valueEOLLabel, model.valueEOLLabel);
        setTextView(v, R.id.optionEOL1ValueLabel, model.optionEOL1ValueLabel);
        setTextView(v, R.id.optionEOL2ValueLabel, model.optionEOL2ValueLabel);
        setTextView(v, R.id.optionEOL3ValueLabel, model.optionEOL3ValueLabel);
    }

    //set text which displays on the top of the header
    //set favorite-button image
    private void setHeaderEvents() {
        //sets the part of material name on the top in the middle
        ((MaterialsDetails)getActivity()).setTitle(model.getMaterial().nameShort);
        // With false, only the icon resource is set on the activity; the button image itself is
        // left unchanged.
        setFavoriteIcon(false);
    }

    //animation of indicator under four-tops
    private void animation(float number) {
        // number is the signed offset from calculatePosition. Example: button centers at 270 and
        // 540 give +270 first, so translationX goes 0 to 270; clicking back gives -270, and the
        // pointer goes from 270 back to 0.
        View v = this.getView();
        View viewToSlide = v.findViewById(R.id.indicatorPointer);

        if (number < 0) {
            //call animate from class ObjectAnimator
            ObjectAnimator animator = ObjectAnimator.ofFloat(viewToSlide, "translationX", Math.abs(number), 0f);
            animator.setDuration(500);
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(viewToSlide, "translationX",0f, number);
            animator.setDuration(500);
            animator.start();
        }
    }

    /**
     * Runs after layout, so the widths are real. Example: width 1080 and pointer width 40 give
     * leftMargin 270 - 20 = 250, centring the pointer on the first quarter; integer division drops
     * odd halves.
     */
    private void setFirstPositionCursor(View v) {
        View indicatorPointer = v.findViewById(R.id.indicatorPointer);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)indicatorPointer.getLayoutParams();
        //center the indicator in the first quarter of the view
        int width = v.getWidth();
        params.leftMargin = (width / 4) - (indicatorPointer.getWidth() / 2);
        indicatorPointer.setLayoutParams(params);
    }

    //return horizontal distance between the center of the clicked button and the center of the indicator
    private float calculatePosition(View p) {
        // Both positions are on-screen, and the pointer's position includes its current
        // translationX, so the offset is measured from where it is drawn now. Example: button at x
        // 480 and width 120 (center 540), pointer at x 250 and width 40 (center 270), gives 270.
        View indicatorPointer = getView().findViewById(R.id.indicatorPointer);
        int[] positionNumbers = new int[2];
        p.getLocationOnScreen(positionNumbers); // 0 - is x, 1 is y

        //get width of the clicked button
        int width = p.getWidth();
        int[] positionPointer = new int [2];
        indicatorPointer.getLocationOnScreen(positionPointer);
        float result = positionNumbers[0] + (width / 2)  - (positionPointer[0] + (indicatorPointer.getWidth() / 2));
        return result;
    }

    //animation of longer and shorter green bars
    private void setAnimationBar(View view, int id, float percent) {
        // Starts from the bar's current widthPercent, so a switch animates from wherever the bar
        // is now. Each frame re-reads the params and writes the width back, over 300 ms in all.
        final View bar = view.findViewById(id);

        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams)bar.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();

        ValueAnimator animator = ValueAnimator.ofFloat(info.widthPercent, percent);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float perc = (float)valueAnimator.getAnimatedValue();
                PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams)bar.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
                info.widthPercent = perc;
                bar.setLayoutParams(params);
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * The activity icon follows model.isFavorite. With withChange true, the activity's
     * favoriteIcon is then applied to favorite_btn, which is why the icon is set first.
     */
    private void setFavoriteIcon(boolean withChange) {
        //change icon when user click button favorite on this materialDetailsFragment
        if (model.isFavorite)
            ((MaterialsDetails) getActivity()).setFavoriteIco(R.drawable.favorite);
        else
            ((MaterialsDetails) getActivity()).setFavoriteIco(R.drawable.un_favorite);
        //when user click the button "change-favorite"(filled star) set image icon
        if (withChange)
            ((MaterialsDetails) getActivity()).favorite_btn.setImageResource(((MaterialsDetails) getActivity()).favoriteIcon);
    }

    /**
     * This fades the favorite alert in over 500 ms, holds it for 1000 ms and then fades it out over
     * 500 ms, ending with GONE.
     * Alpha starts at 0 so a repeated call begins from invisible.
     */
    private void showFavoriteAlert() {
        // Needs the fragment view to exist; getView() is null otherwise.
        final View v = this.getView().findViewById(R.id.favorite_alert);
        v.setAlpha(0f);
        v.setVisibility(View.VISIBLE);

        ViewPropertyAnimator animator = v.animate();
        animator.alpha(1f);
        // View.animate() returns the same animator for the view on each call, so its settings
        // carry over; resetting the delay to 0 undoes the 1000 ms left by an earlier fade-out.
        animator.setStartDelay(0);
        animator.setDuration(500);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) { }

            @Override
            public void onAnimationEnd(Animator animator) {
                v.clearAnimation();

                // Alpha is set to fully opaque before the fade-out starts, a second later.
                v.setAlpha(1f);

                // Setting a new listener on that same per-view animator replaces the fade-in
                // listener, so the end of the fade-out does not restart this chain.
                ViewPropertyAnimator animator1 = v.animate();
                animator1.alpha(0f);
                animator1.setStartDelay(1000);
                animator1.setDuration(500);
                animator1.setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {  }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        v.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) { }

                    @Override
                    public void onAnimationRepeat(Animator animator) { }
                });
                animator1.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) { }

            @Override
            public void onAnimationRepeat(Animator animator) { }
        });
        animator.start();
    }

    private void setImages(View view) {
        // Called from the layout listener, so the container already has its real size.
        mViewPager = view.findViewById(R.id.images);
        // An existing adapter is cleared and detached before a fresh one is built, so pages from
        // the earlier adapter are not kept.
        if (mImagesPagerAdapter != null) {
            mImagesPagerAdapter.clearAll();
            mViewPager.removeAllViews();
            mViewPager.setAdapter(null);
        }

        FragmentManager fm = getActivity().getSupportFragmentManager();

        View container = view.findViewById(R.id.imageContainer);
        // The pager gets the container's measured pixel size explicitly.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(container.getWidth(), container.getHeight());

        // Records the size under the current orientation, overwriting any earlier value, so
        // onConfigurationChanged can reuse it.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            PortraitImageSize = new Size(container.getWidth(), container.getHeight());
        } else {
            LandscapeImageSize = new Size(container.getWidth(), container.getHeight());
        }
        mViewPager.setLayoutParams(params);
        Log.d("images", model.getMaterial().images.toString());
        // The adapter receives the activity's FragmentManager, the material's image list and the
        // storage flag.
        mImagesPagerAdapter = new ImagesPagerAdapterTest(fm, model.getMaterial().images, imagesFromAssets);
        mViewPager.setAdapter(mImagesPagerAdapter);
        mImagesPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // New sizes are known only after the next layout, so resizing the pager waits for a
        // one-shot listener on the image container.
        super.onConfigurationChanged(newConfig);
        final int orientation = newConfig.orientation;
        final View v = this.getView().findViewById(R.id.imageContainer);
        final View image = this.getView().findViewById(R.id.images);

        isSizeChange = false;

        final ViewTreeObserver observer = v.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            observer.removeOnGlobalLayoutListener(this);
                        } else  {
                            observer.removeGlobalOnLayoutListener(this);
                        }

                        // Each orientation's size is cached the first time it is seen and reused
                        // afterwards, so the pager gets the same size whenever the device returns
                        // to that orientation.
                        if (isSizeChange == false) {
                            Size size;
                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                if (PortraitImageSize == null) {
                                    PortraitImageSize = new Size(v.getWidth(), v.getHeight());
                                }
                                size = PortraitImageSize;
                            } else {
                                if (LandscapeImageSize == null) {
                                    LandscapeImageSize = new Size(v.getWidth(), v.getHeight());
                                }
                                size = LandscapeImageSize;
                            }

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size.getWidth(), size.getHeight());
                            image.setLayoutParams(params);
                            isSizeChange = true;
                        }
                    }
                });
    }

    /**
     * Builds a plain-text summary of what is shown and passes it to Utils.sendEmail with an empty
     * second argument.
     */
    private void share() {
        MaterialModel material = model.getMaterial();
        String category = "material";

        // Process categories are labelled process, Energy & fuels and Transport entry, and
        // anything else material; matches are on exact strings.
        if (UserSelector.chosenCategory.equals("Metal processes")) {
            category = "process";
        } else if (UserSelector.chosenCategory.equals("Plastic processes")) {
            category = "process";
        } else if (UserSelector.chosenCategory.equals("Wood processes")) {
            category = "process";
        } else if ((UserSelector.chosenCategory.equals("Energy & fuels"))){
            category = "entry";
        } else if (UserSelector.chosenCategory.equals("Transport")){
            category = "entry";
        }

        // unit stays empty if the indicator is neither of the two.
        String unit = "";
        if (model.getIndicator() == Indicator.EcoCosts){
            unit = model.costsUnitSpecifier;
        } else if(model.getIndicator() == Indicator.CarbonFootprint){
            unit = model.carbonUnitSpecifier;
        }

        // "for 1/2/3" points at the numbered end-of-life lines in the fourth part; an unmatched
        // scenario leaves it empty.
        String scenario = "";
        if (UserSelector.chosenScenario == Scenario.Landfill) {
            scenario = "for 1";
        } else if (UserSelector.chosenScenario == Scenario.OpenLoop) {
            scenario = "for 2";
        } else if (UserSelector.chosenScenario == Scenario.ClosedLoop) {
            scenario = "for 3";
        }


        String first = "Check out this " + category + " from the IdematService app 2.9.0:";
        String second = "\r\n\r\nName: " + material.nameShort + "\r\nUnit: " + unit;
        String third = "";
        // Eco-costs lists the four breakdown labels and the subtotal, while carbon footprint gives
        // only the subtotal, matching priceDivisionBlock being collapsed in that mode.
        if (model.getIndicator() == Indicator.EcoCosts){
            third = "\r\n\r\nEco-costs:\r\n___________________________\r\n" +
            "Resource depletion:  " + model.costsResourceDepletionLabel + "\r\n" +
            "Eco-toxicity:  " + model.costsEcoToxicityLabel + "\r\n" +
            "Human health:  " + model.costsHumanHealthLabel + "\r\n" +
            "Carbon-footprint:  " + model.costsCarbonFootprintLabel + "\r\n" +
            "___________________________\r\nSubtotal:  " + model.valueProductionLabel
            + "\r\n" + "___________________________";
        } else if(model.getIndicator() == Indicator.CarbonFootprint){
            third = "\r\n\r\nCarbon footprint:\r\n___________________________\r\nSubtotal:  " +
                    model.valueProductionLabel + "\r\n" + "___________________________";
        }
        // All three end-of-life options are listed whatever the scenario; the total line names the
        // chosen one.
        String fourth = "\r\n1 Landfill:  " + model.optionEOL1ValueLabel + "\r\n" +
                "2 Waste treatment:  " + model.optionEOL2ValueLabel + "\r\n" +
                "3 Closed loop:  " + model.optionEOL3ValueLabel + "\r\n" +
                "___________________________\r\nTotal (" + scenario + "):  " + model.valueTotalLabel;
        // The identifier comes from UserSelector.forwardedIdentifier, not from the material.
        String fifth = "\r\n\r\nInformation 1: " + material.aboutMaterialURL +
                "\r\n\r\nInformation 2: " + material.commonApplicationsURL + "\r\n\r\nIdentifier: " + UserSelector.forwardedIdentifier +
                "\r\n\r\n" + "Identifier code corresponds to the full (Excel-based) IDEMAT dataset, available at: http://dataset.example/EVR/model/theory/subject/5-data.html";
        // Lines within the parts are separated by CRLF.
        String message = first + second + third + fourth + fifth;
        Utils.sendEmail(getActivity(), message, "");
    }

    //dims the view while it is pressed
    private void setUpView(View v) {
        // Dims the view to 0.3 alpha on press and restores full alpha on release or cancel.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.setAlpha(0.3f);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        v.setAlpha(1f);
                        v.invalidate();
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own handling and its
                // click listener still run.
                return false;
            }
        });
    }

    /**
     * Public entry point for the favorite button. The model's favorite state is updated first, the
     * alert shows only when the result is favorite, and setFavoriteIcon(true) refreshes the button
     * image in either case.
     */
    public void clickFavoriteIcon(){
        model.setFavorite();
        if(model.isFavorite){
            showFavoriteAlert();
        }
        setFavoriteIcon(true);
    }
}
