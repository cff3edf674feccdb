/*
 * Drives the app under Robolectric from MainActivity through its screens. It checks each screen by
 * which fragment sits in the host R.id.container, by the colours, texts and visibility of its
 * views, and by the static choices kept in UserSelector. Each test begins with start() or
 * openCategory(), which set the controller and activity fields that every other helper reads, so
 * no helper works before one of them has run. rotate() rebuilds the activity through the same
 * controller and replaces the activity field, so views looked up before a rotation belong to the
 * old activity.
 */
package com.elratro.idemat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elratro.idemat.about.AboutFragment;
import com.elratro.idemat.about.LegalFragment;
import com.elratro.idemat.categories.AboutCategoriesFragment;
import com.elratro.idemat.categories.CategoriesFragment;
import com.elratro.idemat.data.Indicator;
import com.elratro.idemat.data.SortOrder;
import com.elratro.idemat.data.UserSelector;
import com.elratro.idemat.indicators.AboutIndicatorFragment;
import com.elratro.idemat.indicators.IndicatorFragment;
import com.elratro.idemat.materialdetails.MaterialDetailsFragment;
import com.elratro.idemat.materialdetails.ReadMoreFragment;
import com.elratro.idemat.materials.MaterialsFragment;
import com.elratro.idemat.materials.OptionalLegendFragment;
import com.elratro.idemat.scenario.AboutScenarioFragment;
import com.elratro.idemat.scenario.ScenarioFragment;
import com.elratro.idemat.taketour.MainTakeTourFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The fragment app, started at MainActivity and tapped through. */
@RunWith(RobolectricTestRunner.class)
public class FragmentAppTest extends AppTest {

    /**
     * Kept so rotate() can recreate the very activity the test started; replaced on each start().
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void start() {
        // setup() takes the activity through create, start and resume, so the first screen is in
        // place when start() returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** A rotation: the activity is made anew from its saved state. */
    private void rotate() {
        // recreate() saves the instance state, destroys the activity and builds a new one from
        // that state; the field must take the new instance or later lookups would reach the
        // destroyed one.
        activity = controller.recreate().get();
        // Lets the work posted while the activity was rebuilt run before the test inspects the new
        // screen.
        idle();
    }

    private Fragment current() {
        // The shown screen is whatever fragment the support fragment manager holds in the host
        // container; tests tell screens apart by its class.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private int color(int id) {
        // Resolves a colour resource to its ARGB value so it compares directly with background().
        return activity.getResources().getColor(id);
    }

    private static int background(View view) {
        // The cast throws ClassCastException unless the view's background is a plain
        // ColorDrawable, so only solid-colour views can be passed.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** Texts of the rows of the list the current screen shows in R.id.container. */
    private List<String> rows() {
        // Searches inside the current fragment's own view, whose list also has the id
        // R.id.container; the activity-level view(R.id.container) would find the host instead.
        ViewGroup list = current().getView().findViewById(R.id.container);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Texts come out in child order, so list comparisons check the order the screen laid
            // its rows out in.
            texts.add(text(list.getChildAt(i).findViewById(R.id.text)));
        }
        return texts;
    }

    private View row(String text) {
        ViewGroup list = current().getView().findViewById(R.id.container);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first row whose label matches exactly is returned; a later duplicate is never
            // reached.
            if (text(list.getChildAt(i).findViewById(R.id.text)).equals(text)) {
                return list.getChildAt(i);
            }
        }
        // Putting the missing label in the message shows a misspelt category or material name
        // directly in the report.
        throw new AssertionError("no row " + text);
    }

    /** Indicator, then scenario tile, then category row. */
    private void openCategory(int indicator, int scenario, String category) {
        start();
        tap(view(indicator));
        tap(view(scenario));
        // Favorites is a row with its own id outside the category list, so row() would not find it
        // by text.
        if (category.equals("Favorites")) {
            tap(view(R.id.favorite_row));
        } else {
            tap(row(category));
        }
    }

    @Test
    public void pickingAnIndicatorOpensTheScenariosInItsColours() {
        start();
        tap(view(R.id.foot_indicator));

        assertTrue(current() instanceof ScenarioFragment);
        // Picking the footprint indicator records it in UserSelector and leaves production plus
        // end of life as the sort order.
        assertEquals(Indicator.CarbonFootprint, UserSelector.chosenIndicator);
        assertEquals(SortOrder.ProductionPlusEOL, UserSelector.chosenSortOrder);
        assertEquals(color(R.color.scenario_1_footprint), background(view(R.id.scenario_one)));
        assertEquals(color(R.color.scenario_3_footprint), background(view(R.id.scenario_three)));

        // Going back and picking eco-costs instead recolours the same tiles for that indicator.
        tap(view(R.id.back_btn));
        assertTrue(current() instanceof IndicatorFragment);
        tap(view(R.id.eco_indicator));
        assertEquals(color(R.color.scenario_2_eco), background(view(R.id.scenario_two)));
    }

    @Test
    public void helpPagesOpenAndDoneReturnsToTheirList() {
        start();
        tap(view(R.id.info_btn));
        assertTrue(current() instanceof AboutIndicatorFragment);
        // The help page is told apart by its text beginning with "Eco-costs".
        assertTrue(text(view(R.id.text2)).startsWith("Eco-costs"));
        // Done returns to the screen the help page came from; this is checked for the indicator,
        // scenario and category screens in turn.
        click(activity, R.id.done);
        assertTrue(current() instanceof IndicatorFragment);

        tap(view(R.id.eco_indicator));
        tap(view(R.id.info_btn));
        assertTrue(current() instanceof AboutScenarioFragment);
        assertEquals(color(R.color.scenario_1_eco), background(current().getView().findViewById(R.id.line1)));
        click(activity, R.id.done);
        assertTrue(current() instanceof ScenarioFragment);

        tap(view(R.id.scenario_one));
        tap(view(R.id.info_btn));
        assertTrue(current() instanceof AboutCategoriesFragment);
        click(activity, R.id.done);
        assertTrue(current() instanceof CategoriesFragment);
    }

    @Test
    public void pickingAScenarioListsTheCategories() {
        start();
        tap(view(R.id.eco_indicator));
        tap(view(R.id.scenario_two));

        assertTrue(current() instanceof CategoriesFragment);
        List<String> rows = rows();
        assertEquals("Metals", rows.get(0));
        assertTrue(rows.contains("Common metals"));
        assertTrue(rows.contains("Energy & fuels"));
        // The hidden header and the favourites row both take the chosen scenario's eco-costs
        // colour.
        assertEquals(color(R.color.scenario_2_eco), background(view(R.id.hidden_view)));
        assertEquals(color(R.color.scenario_2_eco), background(view(R.id.favorite_row)));
        // The pull-down image is the open-loop one, matching the second scenario tile.
        assertEquals(StartTest.drawable(R.drawable.categories_pull_down_openloop),
                StartTest.drawableOf(view(R.id.down_image)));
        // the pull-down header is scrolled out of sight
        int hidden = view(R.id.hidden_view).getHeight();
        assertEquals(hidden, view(R.id.scroll_view).getScrollY());
        // Without this, an unmeasured header of height 0 with no scroll would also pass the check
        // above.
        assertTrue(hidden > 0);
        // a later layout pass leaves a list scrolled further down where it is
        view(R.id.scroll_view).scrollTo(0, hidden + 20);
        view(R.id.scroll_view).requestLayout();
        idle();
        assertEquals(hidden + 20, view(R.id.scroll_view).getScrollY());
    }

    @Test
    public void pickingACategoryListsItsMaterialsInTheChosenOrder() {
        openCategory(R.id.eco_indicator, R.id.scenario_one, "Common metals");

        assertTrue(current() instanceof MaterialsFragment);
        assertEquals("Common metals", text(view(R.id.title)));
        // eco-costs, landfill, production plus end of life: sorted by costsEOL1
        assertEquals(List.of("Steel", "Copper", "Aluminium"), rows());
        View steel = row("Steel");
        // A positive width shows the rank bar was sized after layout rather than left at zero.
        assertTrue(steel.findViewById(R.id.first_bar).getWidth() > 0);
        // Common metals use a linear scale, so the log-scale hash stays hidden.
        assertEquals(View.INVISIBLE, steel.findViewById(R.id.rankbar_log_value_hash).getVisibility());
        // a fresh install shows the pointer on its first list only
        assertTrue(view(R.id.tutorial_pointer).isShown());
        // Back to the category list, then a second category, where the pointer must not appear
        // again.
        activity.onBackPressed();
        idle();
        tap(row("Expensive metals"));
        assertFalse(view(R.id.tutorial_pointer).isShown());
    }

    @Test
    public void logScaledMaterialsShowTheHash() {
        openCategory(R.id.eco_indicator, R.id.scenario_one, "Expensive metals");

        assertEquals(List.of("Gold"), rows());
        // Expensive metals are log-scaled, so Gold's bar shows the hash.
        assertEquals(View.VISIBLE, row("Gold").findViewById(R.id.rankbar_log_value_hash).getVisibility());
    }

    @Test
    public void favouritesWithNoneShowTheEmptyNoteAndNoSettings() {
        openCategory(R.id.eco_indicator, R.id.scenario_one, "Favorites");

        assertTrue(current() instanceof MaterialsFragment);
        assertTrue(view(R.id.empty_favotites).isShown());
        // With no favourites the settings button is gone entirely, not just hidden.
        assertEquals(View.GONE, view(R.id.settings_btn).getVisibility());
    }

    @Test
    public void settingsChangeSortIndicatorAndScenario() {
        openCategory(R.id.eco_indicator, R.id.scenario_one, "Common metals");
        tap(view(R.id.settings_btn));
        assertTrue(current() instanceof OptionalLegendFragment);
        // Opened from an ordinary category, the legend hides the favourite block.
        assertEquals(View.GONE, view(R.id.favorite_block).getVisibility());
        // The current sort cell is coloured for the current scenario and indicator and carries its
        // check image.
        assertEquals(color(R.color.scenario_1_eco), background(view(R.id.sorting_incl_eol)));
        assertTrue(view(R.id.sorting_incl_eol_img).isShown());

        // Sort, indicator and scenario are changed one after another; every selected cell then
        // takes the closed-loop footprint colour and the deselected ones turn dark gray.
        tap(view(R.id.sorting_alfa));
        tap(view(R.id.indicator_carbon));
        tap(view(R.id.scenario_closed));
        assertEquals(SortOrder.Alphabetical, UserSelector.chosenSortOrder);
        int closedCarbon = color(R.color.scenario_3_footprint);
        assertEquals(closedCarbon, background(view(R.id.sorting_alfa)));
        assertEquals(closedCarbon, background(view(R.id.indicator_carbon)));
        assertEquals(closedCarbon, background(view(R.id.scenario_closed)));
        assertEquals(color(R.color.darkgray), background(view(R.id.sorting_incl_eol)));
        assertEquals(color(R.color.darkgray), background(view(R.id.indicator_eco)));
        assertFalse(view(R.id.scenario_landfill_img).isShown());

        // Back on the list, the rows are now in alphabetical order.
        click(activity, R.id.done);
        assertTrue(current() instanceof MaterialsFragment);
        assertEquals(List.of("Aluminium", "Copper", "Steel"), rows());
    }

    @Test
    public void favouriteSettingsShareByMailAndReset() {
        // A mail app is installed before the share tap so sentMail() has a sent message to read.
        installMailApp();
        openCategory(R.id.eco_indicator, R.id.scenario_one, "Common metals");
        // Marks Steel as a favourite, goes back twice to the category list and opens Favorites.
        tap(row("Steel"));
        tap(view(R.id.favorite_btn));
        tap(view(R.id.back_btn));
        tap(view(R.id.back_btn));
        tap(view(R.id.favorite_row));
        assertEquals(List.of("Steel"), rows());

        tap(view(R.id.settings_btn));
        // Once favourites exist, the legend shows the favourite block with share and reset.
        assertTrue(view(R.id.favorite_block).isShown());
        tap(view(R.id.share));
        String mail = sentMail().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(mail, mail.contains("Steel"));

        tap(view(R.id.reset));
        // The first reset tap hides itself in favour of confirm and cancel; cancel brings it back.
        assertEquals(View.GONE, view(R.id.reset).getVisibility());
        tap(view(R.id.reset_cancel));
        assertEquals(View.VISIBLE, view(R.id.reset).getVisibility());
        tap(view(R.id.reset));
        // Confirming empties the favourites and returns to the materials screen with its empty
        // note.
        tap(view(R.id.reset_confirm));
        assertTrue(current() instanceof MaterialsFragment);
        assertTrue(view(R.id.empty_favotites).isShown());
    }

    @Test
    public void materialDetailsShowTotalsAndSwitchIndicator() {
        openCategory(R.id.eco_indicator, R.id.scenario_one, "Common metals");
        tap(row("Steel"));

        assertTrue(current() instanceof MaterialDetailsFragment);
        assertEquals("Steel", text(view(R.id.title)));
        // The expectation is built with String.format under the default locale rather than as a
        // literal, so the decimal separator follows the locale the test runs in.
        assertEquals(String.format("\u20AC %.2f", 1.25), text(view(R.id.valueTotalLabel)));
        assertEquals(String.format("%.2f kg", 2.15), text(view(R.id.carbonTotalValueLabel)));
        // Scenario one marks the first end-of-life option with its arrow and no other.
        assertTrue(view(R.id.optionEOL1ArrowView).isShown());
        assertFalse(view(R.id.optionEOL2ArrowView).isShown());
        assertTrue(view(R.id.costsResourceDepletionBar).getWidth() > 0);
        assertTrue(view(R.id.productionEOLBlock).isShown());
        ViewPager images = (ViewPager) view(R.id.images);
        // Two images give a count label of "2", and the first page's image has already been
        // loaded.
        assertEquals(2, images.getAdapter().getCount());
        assertEquals("2", text(view(R.id.imageNumberView)));
        assertNotNull(((ImageView) images.getChildAt(0).findViewById(R.id.imageView)).getDrawable());

        // Switching to the footprint indicator slides the pointer to the right, under the carbon
        // total.
        click(activity, R.id.carbonTotalValueButton);
        float underCarbon = view(R.id.indicatorPointer).getTranslationX();
        assertTrue(underCarbon > 0);
        // a second tap on the shown indicator leaves the pointer where it is
        click(activity, R.id.carbonTotalValueButton);
        // Allows half a pixel of difference for the float translation.
        assertEquals(underCarbon, view(R.id.indicatorPointer).getTranslationX(), 0.5f);
        // The total now shows the carbon figure in kg, the name bar takes the footprint colour,
        // and the price block goes away.
        assertEquals(String.format("%.2f kg", 2.15), text(view(R.id.valueTotalLabel)));
        assertEquals(color(R.color.scenario_1_footprint), background(view(R.id.nameBarBlock)));
        assertEquals(View.GONE, view(R.id.priceDivisionBlock).getVisibility());
    }

    @Test
    public void energyEntriesHideTheProductionBlock() {
        openCategory(R.id.eco_indicator, R.id.scenario_one, "Energy & fuels");
        tap(row("Diesel"));

        // Energy entries such as Diesel hide the production block.
        assertEquals(View.GONE, view(R.id.productionEOLBlock).getVisibility());
    }

    @Test
    public void detailsFavouriteShareAndReadMore() {
        installMailApp();
        openCategory(R.id.eco_indicator, R.id.scenario_one, "Common metals");
        tap(row("Copper"));

        Object unFavorite = StartTest.drawable(R.drawable.un_favorite);
        Object favorite = StartTest.drawable(R.drawable.favorite);
        assertEquals(unFavorite, StartTest.drawableOf(view(R.id.favorite_btn)));
        // An ACTION_UP on its own is enough to toggle the favourite, without a preceding down.
        press(view(R.id.favorite_btn), MotionEvent.ACTION_UP);
        assertEquals(favorite, StartTest.drawableOf(view(R.id.favorite_btn)));
        // the alert's fade-in, second and fade-out leave the main thread free
        long start = System.nanoTime();
        idle();
        // A blocking wait of the alert's second on the main thread would push the real elapsed
        // time past this one-second bound.
        assertTrue(System.nanoTime() - start < 1_000_000_000L);
        assertEquals(View.GONE, view(R.id.favorite_alert).getVisibility());
        // A second tap removes the favourite again.
        tap(view(R.id.favorite_btn));
        assertEquals(unFavorite, StartTest.drawableOf(view(R.id.favorite_btn)));

        tap(view(R.id.share_btn));
        String mail = sentMail().getStringExtra(Intent.EXTRA_TEXT);
        // The shared mail names the material and gives its identifier.
        assertTrue(mail, mail.contains("Name: Copper"));
        assertTrue(mail, mail.contains("Identifier: M.3"));

        tap(view(R.id.commonApplicationsButton));
        assertTrue(current() instanceof ReadMoreFragment);
        // Common applications opens the read-more screen, whose WebView has loaded Copper's
        // applications page.
        assertEquals("https://en.wikipedia.org/wiki/Copper#Applications",
                shadowOf((WebView) view(R.id.webview)).getLastLoadedUrl());
        // Back returns to the same material, not to the list.
        tap(view(R.id.back_btn));
        assertTrue(current() instanceof MaterialDetailsFragment);
        assertEquals("Copper", text(view(R.id.title)));
    }

    @Test
    public void aRotationKeepsTheDetailsImagesAndClosesTheLoadingDialog() {
        openCategory(R.id.eco_indicator, R.id.scenario_one, "Common metals");
        tap(row("Steel"));
        rotate();
        assertTrue(current() instanceof MaterialDetailsFragment);
        // After a rotation the details screen and its first image are built again.
        assertNotNull(((ImageView) ((ViewPager) view(R.id.images)).getChildAt(0).findViewById(R.id.imageView)).getDrawable());

        tap(view(R.id.aboutMaterialButton));
        // The loading dialog belongs to the old activity's window, so the rotation must close it
        // while the read-more screen is restored.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        rotate();
        assertTrue(current() instanceof ReadMoreFragment);
        assertFalse(loading.isShowing());
    }

    @Test
    public void aboutShowsVersionLegalFeedbackAndTour() {
        installMailApp();
        start();
        tap(view(R.id.about_btn));
        assertTrue(current() instanceof AboutFragment);
        // The shown version is the build's version name.
        assertEquals(BuildConfig.VERSION_NAME, text(view(R.id.appVersion)));

        tap(view(R.id.feedback));
        // The feedback mail goes to the app's fixed feedback address as its first recipient.
        assertEquals("feedback@example.com", sentMail().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        tap(view(R.id.take_tour));
        assertTrue(current() instanceof MainTakeTourFragment);
        ViewPager pager = (ViewPager) view(R.id.view_pager_take_tour);
        // The tour has six pages, and its first dot is filled.
        assertEquals(6, pager.getAdapter().getCount());
        Object filled = StartTest.drawable(R.drawable.rounded_fill_cell);
        assertEquals(filled, StartTest.drawableOf(view(R.id.btn1)));
        // Turning the page moves the fill to the second dot and turns the first back to the
        // outline cell.
        pager.setCurrentItem(1);
        idle();
        assertEquals(filled, StartTest.drawableOf(view(R.id.btn2)));
        assertEquals(StartTest.drawable(R.drawable.rounded_cell), StartTest.drawableOf(view(R.id.btn1)));
        // Paging on to the last page hides the footer.
        for (int page = 2; page < 6; page++) {
            pager.setCurrentItem(page);
            idle();
        }
        assertEquals(View.INVISIBLE, view(R.id.footer_container).getVisibility());
        // Let-start ends the tour on the indicator screen.
        click(activity, R.id.let_start_btn);
        assertTrue(current() instanceof IndicatorFragment);
        // later tours show their pages too, each with its Skip
        for (int opening = 2; opening <= 4; opening++) {
            tap(view(R.id.about_btn));
            tap(view(R.id.take_tour));
            assertTrue(view(R.id.skip_btn).isShown());
            click(activity, R.id.skip_btn);
            assertTrue(current() instanceof IndicatorFragment);
        }

        tap(view(R.id.about_btn));
        // Legal opens from About; done returns to the indicator screen, and About still opens
        // afterwards.
        tap(view(R.id.legal));
        assertTrue(current() instanceof LegalFragment);
        click(activity, R.id.done);
        assertTrue(current() instanceof IndicatorFragment);
        tap(view(R.id.about_btn));
        assertTrue(current() instanceof AboutFragment);
    }

    @Test
    public void theTourSurvivesARotationAndBackReturnsToAbout() {
        start();
        tap(view(R.id.about_btn));
        tap(view(R.id.take_tour));
        // The tour survives a rotation with its Skip button still shown.
        rotate();
        assertTrue(current() instanceof MainTakeTourFragment);
        assertTrue(view(R.id.skip_btn).isShown());

        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof AboutFragment);
        // Exactly one child in the host container shows that no stale fragment view was left
        // stacked after the rotation.
        assertEquals(1, ((ViewGroup) view(R.id.container)).getChildCount());
    }

    @Test
    public void aPressThatIsCancelledRunsNoAction() {
        start();
        // Cancelled presses on a tile and on the About button leave the indicator screen up.
        press(view(R.id.eco_indicator), MotionEvent.ACTION_CANCEL);
        press(view(R.id.about_btn), MotionEvent.ACTION_CANCEL);
        idle();
        assertTrue(current() instanceof IndicatorFragment);
        // Compared with zero tolerance: the tile's alpha must be back at exactly 1 after the
        // cancel.
        assertEquals(1f, view(R.id.eco_indicator).getAlpha(), 0f);

        tap(view(R.id.eco_indicator));
        // The same holds for a scenario tile on the next screen.
        press(view(R.id.scenario_one), MotionEvent.ACTION_CANCEL);
        idle();
        assertTrue(current() instanceof ScenarioFragment);
        assertEquals(1f, view(R.id.scenario_one).getAlpha(), 0f);
    }

    @Test
    public void backReturnsThroughTheScreensAndClosesAtTheStart() {
        openCategory(R.id.eco_indicator, R.id.scenario_one, "Common metals");

        // Each back press steps one screen up the path the test went down.
        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof CategoriesFragment);
        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof ScenarioFragment);
        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof IndicatorFragment);
        assertFalse(activity.isFinishing());
        // Back on the first screen finishes the activity; no idle is needed to see that.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
