/*
 * Shows one material's details and lets the user switch between two indicators, mark the material
 * as a favourite, share a text summary by email and open its info pages. onCreateView builds the
 * model from the DbHelper. onViewCreated then wires the header, fills every label, bar and colour
 * from the model, and waits for the first layout to place the indicator pointer and size the image
 * pager. Tapping a total-value button sets the model's indicator, recalculates, animates the bars
 * and the price-division block, and slides the pointer under that button. Category and scenario
 * are read from the static UserSelector fields, and the URL for the info pages is handed over
 * through the same fields.
 */
package com.elratro.idemat.materialdetails;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewpager.widget.ViewPager;

import com.elratro.idemat.MainActivity;
import com.elratro.idemat.R;
import com.elratro.idemat.data.Indicator;
import com.elratro.idemat.data.Scenario;
import com.elratro.idemat.data.UserSelector;
import com.elratro.idemat.database.DbHelper;
import com.elratro.idemat.database.MaterialModel;
import com.elratro.idemat.header.HeaderLayout;
import com.elratro.idemat.materials.MaterialsFragment;
import com.elratro.idemat.utils.Size;
import com.elratro.idemat.utils.Utils;

/**
 * Every handler reads the model field, so none may run before onCreateView has called setData.
 */
public class MaterialDetailsFragment extends Fragment {
    private DbHelper dbHelper;
    /**
     * Holds the current indicator, favourite flag and all formatted labels, bar widths and colour
     * ids that the view shows; it stays null until setData runs.
     */
    private MaterialDetailsModel model;

    /**
     * Makes sure the layout-dependent setup in onViewCreated runs once per created view; it is
     * reset to false before each listener is registered.
     */
    private boolean isInit = false;
    /**
     * Plays the same once-only role for the pager resize queued by onConfigurationChanged.
     */
    private boolean isSizeChange = false;
    /**
     * Image container size cached per orientation, in pixels. The first size measured for an
     * orientation is reused on every later rotation into it, so the pager does not take its size
     * from a container that is still being laid out.
     */
    private Size PortraitImageSize = null;
    private Size LandscapeImageSize = null;

    /**
     * Both buttons follow the same sequence: set the indicator, recalculate, refresh the view,
     * then move the pointer.
     */
    private void setSelectionEvent(final View view) {
        // costs
        View costsTotalButton = view.findViewById(R.id.costsTotalValueButton);
        costsTotalButton.setClickable(true);
        costsTotalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recalculation must follow setIndicator because changeView reads the model's
                // recalculated labels and widths; calculatePosition is evaluated before animation
                // starts, so it measures where the pointer sits now.
                model. setIndicator(Indicator.EcoCosts);
                model.recalculation();

                changeView();
                animation(calculatePosition(v));
            }
        });

        // carbon
        View carbonTotalButton = view.findViewById(R.id.carbonTotalValueButton);
        carbonTotalButton.setClickable(true);
        carbonTotalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.setIndicator(Indicator.CarbonFootprint);
                model.recalculation();

                changeView();
                animation(calculatePosition(v)) ;
            }
        });
    }

    /**
     * setUpView adds the press-dimming feedback; the click itself builds and sends the share text.
     */
    private void setShareEvent(View view){
        View shareView = view.findViewById(R.id.share_btn);
        setUpView(shareView);
        shareView.setClickable(true);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /**
     * ReadMoreFragment is created without arguments, so the URL to show travels through the static
     * UserSelector.selectedUrl. It must be assigned before replaceFragment, as each button does.
     */
    private void setInfoEvents(View view) {
        View aboutMaterialButton = view.findViewById(R.id.aboutMaterialButton);
        setUpView(aboutMaterialButton);
        aboutMaterialButton.setClickable(true);
        aboutMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.selectedUrl = model.getMaterial().aboutMaterialURL;
                ReadMoreFragment readMoreFragment = new ReadMoreFragment();
                Utils.getFragmentUtils(MaterialDetailsFragment.this).replaceFragment(readMoreFragment, true);
            }
        });

        View commonApplicationsButton = view.findViewById(R.id.commonApplicationsButton);
        setUpView(commonApplicationsButton);
        commonApplicationsButton.setClickable(true);
        commonApplicationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelector.selectedUrl = model.getMaterial().commonApplicationsURL;
                ReadMoreFragment readMoreFragment = new ReadMoreFragment();
                Utils.getFragmentUtils(MaterialDetailsFragment.this).replaceFragment(readMoreFragment, true);
            }
        });
    }

    /**
     * Called from onCreateView and builds a fresh model each time. Anything that reads model
     * before this call fails with a NullPointerException.
     */
    public void setData() {
        dbHelper = DbHelper.getHelper(getActivity());
        model = new MaterialDetailsModel(dbHelper);
    }

    private void setTextView(View view, int id, String value) {
        TextView textView = view.findViewById(id);
        textView.setText(value);
    }

    /**
     * Writes the model value directly into the percent-layout width as a fraction of the parent
     * (0.25 gives a quarter-width bar), without animation. The view's parent must be a
     * PercentRelativeLayout or the cast throws. setLayoutParams is what requests the relayout;
     * changing the info object alone would not show.
     */
    private void setSizeView(View view, int id, double value) {
        View progressView = view.findViewById(id);

        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) progressView.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo layoutInfo = params.getPercentLayoutInfo();
        layoutInfo.widthPercent = (float) value;
        progressView.setLayoutParams(params);
    }

    /**
     * Always recolours indicatorPointer, whatever the caller passes; id here is a colour resource
     * id. The background must be a LayerDrawable whose drawble_item layer is a RotateDrawable
     * wrapping a GradientDrawable, otherwise one of the casts throws.
     */
    private void setColorToIndicator(View view, int id) {
        View indicatorPointerView = view.findViewById(R.id.indicatorPointer);
        LayerDrawable layerDrawable = (LayerDrawable) indicatorPointerView.getBackground();

        RotateDrawable rotateDrawable = (RotateDrawable) layerDrawable.findDrawableByLayerId(R.id.drawble_item);
        GradientDrawable gradientDrawable = (GradientDrawable) rotateDrawable.getDrawable();
        gradientDrawable.setColor(getResources().getColor(id));
    }

    /**
     * resId is a colour resource id, resolved through the fragment's resources, so the fragment
     * must be attached.
     */
    private void setColor(View view, int id, int resId) {
        View backgroundView = view.findViewById(id);
        backgroundView.setBackgroundColor(getResources().getColor(resId));
    }

    private void setTextColor(View view, int id, int resId) {
        TextView textView = view.findViewById(id);
        textView.setTextColor(getResources().getColor(resId));
    }

    private void setVisibility(View view, int id, int visibility) {
        View textView = view.findViewById(id);
        textView.setVisibility(visibility);
    }

    /**
     * Initial fill, without animation: bars get their widths at once here, while changeView
     * animates them later.
     */
    public void initDataView(final View view) {
        // The image-count badge only appears when there is more than one image; with zero or one
        // image it stays as the layout defines it.
        if (model.getMaterial().images.size() > 1) {
            TextView imageNumberView = view.findViewById(R.id.imageNumberView);
            imageNumberView.setVisibility(View.VISIBLE);
            imageNumberView.setAlpha(0.5f);
            imageNumberView.setText(String.valueOf(model.getMaterial().images.size()));
        }

        setTextView(view, R.id.costsTotalValueLabel, model.costsTotalValueLabel);
        setTextView(view, R.id.carbonTotalValueLabel, model.carbonTotalValueLabel);

        setTextView(view, R.id.costsUnitSpecifier, model.costsUnitSpecifier);
        setTextView(view, R.id.carbonUnitSpecifier, model.carbonUnitSpecifier);

        setTextView(view, R.id.nameShortLabel, model.getMaterial().nameShort);
        setTextView(view, R.id.nameFullLabel, model.getMaterial().nameFull);

        setSizeView(view, R.id.costsResourceDepletionBar, model.costsResourceDepletionBarWidth);
        setSizeView(view, R.id.costsEcoToxicityBar, model.costsEcoToxicityBarWidth);
        setSizeView(view, R.id.costsHumanHealthBar, model.costsHumanHealthBarWidth);
        setSizeView(view, R.id.costsCarbonFootprintBar, model.costsCarbonFootprintBarWidth);

        // chosenCategory must be non-null here, or equals throws. For these two categories the
        // production and end-of-life block is removed from layout entirely.
        if (UserSelector.chosenCategory.equals("Energy & fuels") ||
                UserSelector.chosenCategory.equals("Transport")) {
            setVisibility(view, R.id.productionEOLBlock, View.GONE);
        }

        setTextView(view, R.id.costsTotalValueLabel, model.costsTotalValueLabel);
        setTextView(view, R.id.carbonTotalValueLabel, model.carbonTotalValueLabel);
        setTextView(view, R.id.valueTotalLabel, model.valueTotalLabel);
        setTextView(view, R.id.valueProductionLabel, model.valueProductionLabel);

        setColorToIndicator(view, model.indicatorPointerBackgroundColor);

        setColor(view, R.id.nameBarBlock, model.nameBarBlockBackgroundColor);
        setColor(view, R.id.materialSubtotalPointer, model.materialSubtotalPointerBackgroundColor);

        setTextView(view, R.id.costsResourceDepletionLabel, model.costsResourceDepletionLabel);
        setTextView(view, R.id.costsEcoToxicityLabel, model.costsEcoToxicityLabel);
        setTextView(view, R.id.costsHumanHealthLabel, model.costsHumanHealthLabel);
        setTextView(view, R.id.costsCarbonFootprintLabel, model.costsCarbonFootprintLabel);
        setColor(view, R.id.costsCarbonFootprintPointer, model.carbonScenarioColor);

        setTextView(view, R.id.valueEOLLabel, model.valueEOLLabel);
        setTextView(view, R.id.optionEOL1ValueLabel, model.optionEOL1ValueLabel);
        setTextView(view, R.id.optionEOL2ValueLabel, model.optionEOL2ValueLabel);
        setTextView(view, R.id.optionEOL3ValueLabel, model.optionEOL3ValueLabel);

        // Exactly one end-of-life option is highlighted, with its arrow shown and text turned
        // white. If the scenario matches none of the three, none is highlighted.
        if (UserSelector.chosenScenario == Scenario.Landfill) {
            setVisibility(view, R.id.optionEOL1ArrowView, View.VISIBLE);

            setTextColor(view, R.id.optionEOL1TextLabel, R.color.white);
            setTextColor(view, R.id.optionEOL1ValueLabel, R.color.white);
        } else if (UserSelector.chosenScenario == Scenario.OpenLoop) {
            setVisibility(view, R.id.optionEOL2ArrowView, View.VISIBLE);

            setTextColor(view, R.id.optionEOL2TextLabel, R.color.white);
            setTextColor(view, R.id.optionEOL2ValueLabel, R.color.white);
        } else if (UserSelector.chosenScenario == Scenario.ClosedLoop) {
            setVisibility(view, R.id.optionEOL3ArrowView, View.VISIBLE);

            setTextColor(view, R.id.optionEOL3TextLabel, R.color.white);
            setTextColor(view, R.id.optionEOL3ValueLabel, R.color.white);
        }

        setTextView(view, R.id.aboutMaterialLabel, model.getMaterial().aboutMaterial);
        setTextView(view, R.id.commonApplicationsLabel, model.getMaterial().commonApplications);

        setTextView(view, R.id.supplierNameLabel, model.getMaterial().supplierName);
        setTextView(view, R.id.dataSourceLabel, model.getMaterial().dataSource);
        setTextView(view, R.id.identifierLabel, model.getMaterial().identifier);
    }

    /**
     * Measures with the parent's exact width and an unspecified height to get the view's natural
     * height even while it is GONE. It then grows the height from 0 to that value over 500 ms. The
     * view must sit in a LinearLayout for the cast, and it keeps that fixed pixel height
     * afterwards.
     */
    private void showView(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.setVisibility(View.VISIBLE);
        ValueAnimator anim = ValueAnimator.ofInt(0, targetHeight);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                ((LinearLayout.LayoutParams) layoutParams).height = val;
                v.setLayoutParams(layoutParams);
            }
        });

        anim.setDuration(500);
        anim.start();
    }

    /**
     * Shrinks from the last measured height to 0 over 500 ms and only sets GONE on the frame where
     * the value reaches 0. ValueAnimator ends on its end value, so that frame always comes.
     */
    private void hideView(final View v) {
        int initialHeight = v.getMeasuredHeight();

        ValueAnimator anim = ValueAnimator.ofInt(initialHeight, 0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                ((LinearLayout.LayoutParams) layoutParams).height = val;
                v.setLayoutParams(layoutParams);
                if (val == 0) {
                    v.setVisibility(View.GONE);
                }
            }
        });

        anim.setDuration(500);
        anim.start();
    }

    /**
     * Both branches animate the same four bars from their current widths; they differ only in
     * whether the price-division block opens or collapses. The other labels and colours change
     * instantly.
     */
    private void changeView() {
        View root = getView();
        if (model.getIndicator() == Indicator.EcoCosts) {
            setAnimationBar(root, R.id.costsResourceDepletionBar, (float) model.costsResourceDepletionBarWidth);
            setAnimationBar(root, R.id.costsEcoToxicityBar, (float) model.costsEcoToxicityBarWidth);
            setAnimationBar(root, R.id.costsHumanHealthBar, (float) model.costsHumanHealthBarWidth);
            setAnimationBar(root, R.id.costsCarbonFootprintBar, (float) model.costsCarbonFootprintBarWidth);

            showView(root.findViewById(R.id.priceDivisionBlock));
        } else {
            setAnimationBar(root, R.id.costsResourceDepletionBar, (float) model.costsResourceDepletionBarWidth);
            setAnimationBar(root, R.id.costsEcoToxicityBar, (float) model.costsEcoToxicityBarWidth);
            setAnimationBar(root, R.id.costsHumanHealthBar, (float) model.costsHumanHealthBarWidth);
            setAnimationBar(root, R.id.costsCarbonFootprintBar, (float) model.costsCarbonFootprintBarWidth);

            hideView(root.findViewById(R.id.priceDivisionBlock));
        }

        setTextView(root, R.id.valueTotalLabel, model.valueTotalLabel);
        setTextView(root, R.id.valueProductionLabel, model.valueProductionLabel);

        setColorToIndicator(root, model.indicatorPointerBackgroundColor);

        setColor(root, R.id.nameBarBlock, model.nameBarBlockBackgroundColor);
        setColor(root, R.id.materialSubtotalPointer, model.materialSubtotalPointerBackgroundColor);

        setTextView(root, R.id.costsResourceDepletionLabel, model.costsResourceDepletionLabel);
        setTextView(root, R.id.costsEcoToxicityLabel, model.costsEcoToxicityLabel);
        setTextView(root, R.id.costsHumanHealthLabel, model.costsHumanHealthLabel);
        setTextView(root, R.id.costsCarbonFootprintLabel, model.costsCarbonFootprintLabel);
        setColor(root, R.id.costsCarbonFootprintPointer, model.carbonScenarioColor);

        setTextView(root, R.id.valueEOLLabel, model.valueEOLLabel);
        setTextView(root, R.id.optionEOL1ValueLabel, model.optionEOL1ValueLabel);
        setTextView(root, R.id.optionEOL2ValueLabel, model.optionEOL2ValueLabel);
        setTextView(root, R.id.optionEOL3ValueLabel, model.optionEOL3ValueLabel);
    }

    /**
     * The title and the back and favourite buttons belong to the activity's shared header, not to
     * this fragment's view, so they are looked up through getActivity().
     */
    private void setHeaderEvents() {
        TextView textView = getActivity().findViewById(R.id.title);
        textView.setText(model.getMaterial().nameShort);

        setFavoriteIcon();

        ImageView backBtn = getActivity().findViewById(R.id.back_btn);
        Utils.setButtonClickEffectAndAction(backBtn, new Runnable() {
            @Override
            public void run() {
                MaterialsFragment materialsFragment = new MaterialsFragment();
                Utils.getFragmentUtils(MaterialDetailsFragment.this).replaceFragment(materialsFragment, true);
            }
        });

        ImageView favoriteBtn = getActivity().findViewById(R.id.favorite_btn);
        // The alert is shown only when the model reports a favourite after setFavorite; the icon
        // is refreshed in both cases.
        Utils.setButtonClickEffectAndAction(favoriteBtn, new Runnable() {
            @Override
            public void run() {
                model.setFavorite();
                if (model.isFavorite)
                    showFavoriteAlert();
                setFavoriteIcon();
            }
        });
    }

    /**
     * positionX is the gap between the tapped button's centre and the pointer's current centre. A
     * positive gap slides translationX from 0 to that gap. A negative gap slides from its
     * magnitude back to 0, which matches the pointer while it moves between its base position and
     * one translated slot. Example: width 1080, pointer centred at 270, carbon centre at 810 gives
     * +540, so translation runs 0→540; then tapping costs gives -540, so it runs 540→0. A gap of
     * 0, from tapping the selected button, animates nothing.
     */
    private void animation(float positionX) {
        final View indicatorPointerView = getView().findViewById(R.id.indicatorPointer);

        if (positionX < 0) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(indicatorPointerView, "translationX", Math.abs(positionX), 0f);
            objectAnimator.setDuration(500);
            objectAnimator.start();
        } else if (positionX > 0) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(indicatorPointerView, "translationX", 0f, positionX);
            objectAnimator.setDuration(500);
            objectAnimator.start();
        }
    }

    /**
     * Places the pointer's centre at a quarter of the root width. It needs real widths, so it only
     * works after layout, which is why the global-layout listener calls it. Example: root 1080,
     * pointer 40 gives a left margin of 270 - 20 = 250.
     */
    private void setFirstPositionCursor(final View view) {
        final View indicatorPointerView = view.findViewById(R.id.indicatorPointer);
        int pointerWidth = indicatorPointerView.getWidth();

        int margin = view.getWidth() / 4 - pointerWidth / 2;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorPointerView.getLayoutParams();
        params.leftMargin = margin;
        indicatorPointerView.setLayoutParams(params);
    }

    /**
     * Screen coordinates put both views in one frame even though they have different parents. The
     * pointer's reading already includes any translationX from earlier moves.
     */
    private float calculatePosition(View view) {
        View indicatorPointerView = getView().findViewById(R.id.indicatorPointer);
        int totalValueLabelPos[] = new int[2];
        view.getLocationOnScreen(totalValueLabelPos);
        int totalValueLabelPosCenter = totalValueLabelPos[0] + view.getWidth() / 2;

        int indicatorLabelPos[] = new int[2];
        indicatorPointerView.getLocationOnScreen(indicatorLabelPos);
        int indicatorLabelPosCenter = indicatorLabelPos[0] + indicatorPointerView.getWidth() / 2;

        return totalValueLabelPosCenter - indicatorLabelPosCenter;
    }

    /**
     * Starts from the bar's current widthPercent, so a tap during a running animation continues
     * from wherever the bar is. Each frame re-reads the params and calls setLayoutParams so the
     * new fraction is laid out.
     */
    private void setAnimationBar(View root, int id, float value) {
        final View bar = root.findViewById(id);
        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) bar.getLayoutParams();

        PercentLayoutHelper.PercentLayoutInfo layoutInfo = params.getPercentLayoutInfo();
        float startValue = layoutInfo.widthPercent;

        ValueAnimator animator = ValueAnimator.ofFloat(startValue, value);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) bar.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo layoutInfo = params.getPercentLayoutInfo();
                layoutInfo.widthPercent = animatedValue;
                bar.setLayoutParams(params);
            }
        });

        animator.setDuration(300);
        animator.start();
    }

    private void setFavoriteIcon() {
        ImageView favoriteBtn = getActivity().findViewById(R.id.favorite_btn);
        if (model.isFavorite)
            favoriteBtn.setImageResource(R.drawable.favorite);
        else
            favoriteBtn.setImageResource(R.drawable.un_favorite);
    }

    /**
     * Fades the alert in over 500 ms, then its end listener chains a fade-out and hides the alert
     * once that finishes.
     */
    private void showFavoriteAlert() {
        final View favoriteAlert = getView().findViewById(R.id.favorite_alert);

        favoriteAlert.setAlpha(0.0f);
        favoriteAlert.setVisibility(View.VISIBLE);

        ViewPropertyAnimator animator = favoriteAlert.animate();
        animator.alpha(1.0f);
        // A view's ViewPropertyAnimator keeps its start delay between animate() calls, so this
        // resets the 1000 ms delay left by a previous fade-out.
        animator.setStartDelay(0);
        animator.setDuration(500);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                favoriteAlert.clearAnimation();
                favoriteAlert.setAlpha(1.0f);

                // The fade-out waits its second on the animator, so the main thread stays free.
                ViewPropertyAnimator animator = favoriteAlert.animate();
                animator.alpha(0.0f);
                animator.setStartDelay(1000);
                animator.setDuration(500);
                // setListener on the same animator replaces the fade-in listener, so ending the
                // fade-out does not start another fade-out.
                animator.setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        favoriteAlert.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * The pager and its adapter persist across setImages calls so that an older adapter can be
     * cleared before a new one is attached.
     */
    private ViewPager mViewPager;
    private ImagesPagerAdapter mImagesPagerAdapter;

    /**
     * Must run after layout, because the pager gets the container's measured pixel size. It also
     * stores that size as the cached size for the current orientation.
     */
    private void setImages(View view) {
        mViewPager = view.findViewById(R.id.images);

        // On a repeat call the old adapter is cleared and detached before a new adapter is built
        // from the material's images.
        if(mImagesPagerAdapter != null)
        {
            mImagesPagerAdapter.clearAll();
            mViewPager.removeAllViews();
            mViewPager.setAdapter(null);
        }

        FragmentManager fragmentManager = getFragmentManager();
        mImagesPagerAdapter = new ImagesPagerAdapter(fragmentManager, model.getMaterial().images);

        View imageContainer = view.findViewById(R.id.imageContainer);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageContainer.getWidth(), imageContainer.getHeight());

        if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            PortraitImageSize = new Size(imageContainer.getWidth(), imageContainer.getHeight());
        else LandscapeImageSize = new Size(imageContainer.getWidth(), imageContainer.getHeight());


        mViewPager.setLayoutParams(layoutParams);
        mViewPager.setAdapter(mImagesPagerAdapter);
        mImagesPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Runs when the activity handles the configuration change itself, so the view is not
     * recreated. The pager resize is deferred to the next global layout, when the container has
     * its new dimensions.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        final int orientation = newConfig.orientation;

        final View parent = getView().findViewById(R.id.imageContainer);
        final View pager = getView().findViewById(R.id.images);

        isSizeChange = false;

        final ViewTreeObserver observer = parent.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older versions only have the
                // deprecated name. Removing first makes the listener run once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    observer.removeOnGlobalLayoutListener(this);
                } else {
                    observer.removeGlobalOnLayoutListener(this);
                }

                if(!isSizeChange)
                {
                    Size size;

                    // Uses the cached size for the new orientation if there is one, otherwise
                    // measures the container now and caches it. Example: setImages stores a
                    // portrait 1080x600; rotating to landscape measures and stores that size;
                    // rotating back reuses 1080x600.
                    if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (PortraitImageSize == null)
                            PortraitImageSize = new Size(parent.getWidth(), parent.getHeight());
                        size = PortraitImageSize;
                    } else {
                        if (LandscapeImageSize == null)
                            LandscapeImageSize = new Size(parent.getWidth(), parent.getHeight());
                        size = LandscapeImageSize;
                    }

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size.getWidth(), size.getHeight());
                    pager.setLayoutParams(layoutParams);

                    isSizeChange = true;
                }
            }
        });
    }

    /**
     * Switches the shared header to the details page, inflates without attaching (the fragment
     * manager attaches), and creates the model before onViewCreated needs it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).getHeaderLayout().setHeader(HeaderLayout.PAGE_MATERIAL_DETAILS);

        container.findViewById(R.id.imageContainer);

        final View view = inflater.inflate(R.layout.fragment_material_details, container, false);
        setData();

        return view;
    }

    /**
     * Builds a plain-text summary with CRLF line breaks and passes it to Utils.sendEmail.
     */
    private void share() {
        MaterialModel material = model.getMaterial();

        String type;

        // Picks the noun used in the opening sentence from the category name; any category not
        // listed falls back to "material".
        if (UserSelector.chosenCategory.equals("Metal processes") ||
            UserSelector.chosenCategory.equals("Plastic processes") ||
            UserSelector.chosenCategory.equals("Wood processes"))
            type = "process";
        else if (UserSelector.chosenCategory.equals("Energy & fuels") ||
                 UserSelector.chosenCategory.equals("Transport"))
            type = "entry";
        else type = "material";

        String unit = "";

        // The unit follows the current indicator and stays empty if it is neither of the two.
        if (model.getIndicator() == Indicator.EcoCosts)
            unit = model.costsUnitSpecifier;
        else if (model.getIndicator() == Indicator.CarbonFootprint)
            unit = model.carbonUnitSpecifier;

        String typeScenario = "";

        // The total's label points to the numbered end-of-life lines below ("for 1" is Landfill),
        // and stays empty for any other scenario.
        if (UserSelector.chosenScenario == Scenario.Landfill)
            typeScenario = "for 1";
        else if (UserSelector.chosenScenario == Scenario.OpenLoop)
            typeScenario = "for 2";
        else if (UserSelector.chosenScenario == Scenario.ClosedLoop)
            typeScenario = "for 3";

        String message = "Check out this " + type + " from the IdematService app 2.9.0:";

        message += "\r\n\r\n" + "Name: " + material.nameShort;

        message += "\r\n" + "Unit: " + unit;

        // Only the eco-costs indicator adds the four-part breakdown above its subtotal; the carbon
        // footprint indicator shows the subtotal alone.
        if (model.getIndicator() == Indicator.EcoCosts) {
            message += "\r\n\r\n" + "Eco-costs:";

            message += "\r\n" + "___________________________";
            message += "\r\n" + "Resource depletion:  " + model.costsResourceDepletionLabel;
            message += "\r\n" + "Eco-toxicity:  " + model.costsEcoToxicityLabel;
            message += "\r\n" + "Human health:  " + model.costsHumanHealthLabel;
            message += "\r\n" + "Carbon-footprint:  " + model.costsCarbonFootprintLabel;
            message += "\r\n" + "___________________________";
            message += "\r\n" + "Subtotal:  " + model.valueProductionLabel;
            message += "\r\n" + "___________________________";
        }
        else if (model.getIndicator() == Indicator.CarbonFootprint)
        {
            message += "\r\n\r\n" + "Carbon footprint:";

            message += "\r\n" + "___________________________";
            message += "\r\n" + "Subtotal:  " + model.valueProductionLabel;
            message += "\r\n" + "___________________________";
        }

        message += "\r\n" + "1 Landfill:  " + model.optionEOL1ValueLabel;
        message += "\r\n" + "2 Waste treatment:  " + model.optionEOL2ValueLabel;
        message += "\r\n" + "3 Closed loop:  " + model.optionEOL3ValueLabel;

        message += "\r\n" + "___________________________";
        message += "\r\n" + "Total (" + typeScenario + "):  " + model.valueTotalLabel;

        message += "\r\n\r\n" + "Information 1: " + material.aboutMaterialURL;
        message += "\r\n\r\n" + "Information 2: " + material.commonApplicationsURL;
        // The identifier comes from UserSelector.forwardedIdentifier rather than from the material
        // record.
        message += "\r\n\r\n" + "Identifier: " + UserSelector.forwardedIdentifier;
        message += "\r\n\r\n" + "Identifier code corresponds to the full (Excel-based) IDEMAT dataset, available at: http://www.ecocostsvalue.com/EVR/model/theory/subject/5-data.html";

        Utils.sendEmail(getActivity(), message, "");
    }

    /**
     * Dims the view to 30% opacity on press and restores it on release or cancel. It returns false
     * so the event still reaches the view's own handling, which fires the click listener;
     * returning true would swallow the click.
     */
    private void setUpView(View v) {
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.3f);
                        v.invalidate();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1);
                        v.invalidate();
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Header, labels and selection listeners need only the inflated view. The pointer position and
     * pager size need measured widths, so they wait for the first global layout.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHeaderEvents();
        initDataView(view);
        setSelectionEvent(view);

        isInit = false;
        final ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The view's current observer: the one taken before the view was attached (as
                // after a rotation) is no longer alive.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                if(!isInit)
                {
                    setFirstPositionCursor(view);
                    setImages(view);

                    isInit = true;
                }
            }
        });

        setShareEvent(view);
        setInfoEvents(view);
    }
}
