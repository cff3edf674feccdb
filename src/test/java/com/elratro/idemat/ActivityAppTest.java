/*
 * Drives the app's screens in Robolectric as a user would, from the tour through indicators,
 * scenarios and categories to materials, settings, details and help pages. Taps go through the
 * AppTest helpers; every activity start the app makes is taken from the shadow application's queue
 * by follow or next, which check the target class and build it with the same intent. Because that
 * queue is consumed in order, each test follows every start it causes before causing the next one.
 * The static selection in UserSelector and the database helper are reset by AppTest before each
 * test.
 */
package com.elratro.idemat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.elratro.idemat.activities.ActivityIndicator;
import com.elratro.idemat.activities.CategoriesActivity;
import com.elratro.idemat.activities.Main3Activity;
import com.elratro.idemat.activities.Materials;
import com.elratro.idemat.activities.MaterialsDetails;
import com.elratro.idemat.activities.PreMainActivity_Tour;
import com.elratro.idemat.activities.ReadMoreFragmentActivity;
import com.elratro.idemat.activities.info_main;
import com.elratro.idemat.activities.info_selectcategory;
import com.elratro.idemat.activities.info_selectscenario;
import com.elratro.idemat.activities.menuMainActivity;
import com.elratro.idemat.activities.settings_materials;
import com.elratro.idemat.data.Indicator;
import com.elratro.idemat.data.Scenario;
import com.elratro.idemat.data.SortOrder;
import com.elratro.idemat.data.UserSelector;
import com.elratro.idemat.database.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The activity app, started at PreMainActivity_Tour and tapped through. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAppTest extends AppTest {

    /** Starts the activity the app asked for last, after checking it is the expected one. */
    static <T extends Activity> ActivityController<T> follow(Class<T> expected) {
        // Takes the oldest start not yet consumed, so starts must be followed in the order they
        // were made; with no pending start, the next line fails the test.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building with the app's own intent passes on its extras; setup runs the activity through
        // create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        // Lets work posted during start-up, such as list loading, run before callers inspect the
        // screen.
        idle();
        return controller;
    }

    static <T extends Activity> T next(Class<T> expected) {
        return follow(expected).get();
    }

    /**
     * Works only for a plain colour background; any other drawable fails the cast.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    /**
     * Reads the R.id.text of each direct child in display order, so comparing the result with a
     * list also checks the sort order.
     */
    private static List<String> rows(Activity activity, int listId) {
        ViewGroup list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i).findViewById(R.id.text)));
        }
        return texts;
    }

    /**
     * Rows are tagged, with category names such as "Plastics" or material IDs such as "M.1", and
     * are searched for across the whole content view.
     */
    private static View row(Activity activity, String tag) {
        return activity.findViewById(android.R.id.content).findViewWithTag(tag);
    }

    /** From the tour's skip to the materials of the category, as a user goes there. */
    static ActivityController<Materials> materials(Indicator indicator, int scenario, String category) {
        PreMainActivity_Tour tour = Robolectric.buildActivity(PreMainActivity_Tour.class).setup().get();
        click(tour, R.id.skip_btn);
        Main3Activity main = next(Main3Activity.class);
        click(main, indicator == Indicator.EcoCosts ? R.id.eco_indicator : R.id.foot_indicator);
        // The scenario is passed as the view id of its button, for example R.id.scenario_one.
        click(next(ActivityIndicator.class), scenario);
        CategoriesActivity categories = next(CategoriesActivity.class);
        // Favourites has its own row id rather than a tagged row.
        if (category.equals("Favorites")) {
            click(categories, R.id.favorite_row);
        } else {
            row(categories, category).performClick();
        }
        // The controller is returned so callers can pause, resume or recreate the materials
        // screen.
        return follow(Materials.class);
    }

    @Test
    public void theTourLeadsToTheIndicatorsAndIsShownOnlyOnce() {
        PreMainActivity_Tour tour = Robolectric.buildActivity(PreMainActivity_Tour.class).setup().get();
        ViewPager pager = tour.findViewById(R.id.view_pager_take_tour);
        // Page index 3 is the fourth page, so the fourth dot (btn4) is filled and btn3 only
        // outlined.
        pager.setCurrentItem(3);
        idle();
        assertEquals(StartTest.drawable(R.drawable.rounded_fill_cell), StartTest.drawableOf(tour.findViewById(R.id.btn4)));
        assertEquals(StartTest.drawable(R.drawable.rounded_cell), StartTest.drawableOf(tour.findViewById(R.id.btn3)));
        pager.setCurrentItem(4);
        pager.setCurrentItem(5);
        idle();
        // On the last page, index 5, the footer with the dots and skip is hidden.
        assertEquals(View.INVISIBLE, tour.findViewById(R.id.footer_container).getVisibility());
        click(tour, R.id.let_start_btn);
        assertTrue(tour.isFinishing());
        next(Main3Activity.class);

        // A second launch finishes at once but still starts Main3Activity, so the first run's
        // finish is remembered across activity instances.
        PreMainActivity_Tour again = Robolectric.buildActivity(PreMainActivity_Tour.class).setup().get();
        assertTrue(again.isFinishing());
        next(Main3Activity.class);
    }

    @Test
    public void theIndicatorScreenLeadsToScenariosHelpAndAbout() {
        PreMainActivity_Tour tour = Robolectric.buildActivity(PreMainActivity_Tour.class).setup().get();
        click(tour, R.id.skip_btn);
        Main3Activity main = next(Main3Activity.class);

        click(main, R.id.info_btn);
        // Consumed here so the about click's start is the next one in the queue.
        next(info_main.class);
        click(main, R.id.about_btn);
        next(menuMainActivity.class);
        click(main, R.id.foot_indicator);
        assertEquals(Indicator.CarbonFootprint, UserSelector.chosenIndicator);
        // Choosing an indicator also resets the sort order.
        assertEquals(SortOrder.ProductionPlusEOL, UserSelector.chosenSortOrder);
        next(ActivityIndicator.class);
    }

    @Test
    public void theScenarioScreenIsColouredAndLeadsToCategories() {
        PreMainActivity_Tour tour = Robolectric.buildActivity(PreMainActivity_Tour.class).setup().get();
        click(tour, R.id.skip_btn);
        click(next(Main3Activity.class), R.id.eco_indicator);
        ActivityIndicator scenarios = next(ActivityIndicator.class);

        // With Eco-costs chosen, scenario two carries the eco colour of the second scenario.
        assertEquals(color(R.color.scenario_2_eco), background(scenarios.findViewById(R.id.scenario_two)));
        click(scenarios, R.id.info_btn);
        next(info_selectscenario.class);
        click(scenarios, R.id.scenario_three);
        // The third scenario button maps to ClosedLoop.
        assertEquals(Scenario.ClosedLoop, UserSelector.chosenScenario);
        next(CategoriesActivity.class);
        // The scenario screen is still alive after opening categories, so back can finish it.
        click(scenarios, R.id.back_btn);
        assertTrue(scenarios.isFinishing());
    }

    @Test
    public void theCategoriesScreenListsNineSectionsAndOpensMaterials() {
        PreMainActivity_Tour tour = Robolectric.buildActivity(PreMainActivity_Tour.class).setup().get();
        click(tour, R.id.skip_btn);
        click(next(Main3Activity.class), R.id.eco_indicator);
        click(next(ActivityIndicator.class), R.id.scenario_one);
        CategoriesActivity categories = next(CategoriesActivity.class);

        assertEquals("Select category", text(categories.findViewById(R.id.title)));
        List<String> rows = rows(categories, R.id.container);
        // contains rather than equality, so neither the order of the sections nor extra rows
        // matter here.
        for (String section : List.of("Metals", "Polymers", "Textiles", "Woods", "Miscellaneous", "Processes", "Other",
                "Food", "Electricity per country, worldwide")) {
            assertTrue(section, rows.contains(section));
        }
        // After scenario one under Eco-costs, the favourites row takes that scenario's eco colour.
        assertEquals(color(R.color.scenario_1_eco), background(categories.findViewById(R.id.favorite_row)));
        click(categories, R.id.info_btn);
        next(info_selectcategory.class);
        row(categories, "Plastics").performClick();
        // row() bypasses click(), so the looper is run by hand before the selection is checked.
        idle();
        assertEquals("Plastics", UserSelector.chosenCategory);
        next(Materials.class);
        click(categories, R.id.favorite_row);
        assertEquals("Favorites", UserSelector.chosenCategory);
        next(Materials.class);
        click(categories, R.id.back_btn);
        assertTrue(categories.isFinishing());
    }

    @Test
    public void materialsAreSortedWithBarsAndReloadOnReturn() {
        ActivityController<Materials> controller = materials(Indicator.EcoCosts, R.id.scenario_one, "Common metals");
        Materials materials = controller.get();

        assertEquals("Common metals", text(materials.findViewById(R.id.title)));
        // The default order under ProductionPlusEOL and scenario one; the alphabetical list later
        // shows the order actually changed.
        assertEquals(List.of("Steel", "Copper", "Aluminium"), rows(materials, R.id.container));
        // A positive width shows that layout ran and the bar was sized for this material.
        assertTrue(row(materials, "M.1").findViewById(R.id.first_bar).getWidth() > 0);
        // Paused first, as when the user leaves for settings, so the later resume takes the reload
        // path.
        controller.pause();
        click(materials, R.id.settings_btn);
        settings_materials settings = next(settings_materials.class);
        click(settings, R.id.sorting_alfa);
        click(settings, R.id.done);

        controller.resume();
        idle();
        // After resuming, the list is rebuilt with the alphabetical order picked in settings.
        assertEquals(List.of("Aluminium", "Copper", "Steel"), rows(materials, R.id.container));
    }

    @Test
    public void aRotationShowsTheListAndTheSettingsOnce() {
        ActivityController<Materials> controller = materials(Indicator.EcoCosts, R.id.scenario_one, "Common metals");
        // recreate stands for a rotation; one child in the frame shows the list fragment was not
        // added a second time.
        Materials materials = controller.recreate().get();
        idle();
        assertEquals(1, ((ViewGroup) materials.findViewById(R.id.materialFrameFragment)).getChildCount());
        assertEquals(List.of("Steel", "Copper", "Aluminium"), rows(materials, R.id.container));

        click(materials, R.id.settings_btn);
        // The same single-fragment check for the settings screen after its own rotation.
        settings_materials settings = follow(settings_materials.class).recreate().get();
        idle();
        assertEquals(1, ((ViewGroup) settings.findViewById(R.id.idConteinerFragmentSettingsAct)).getChildCount());
    }

    @Test
    public void theTutorialPointerShowsUntilItIsTouched() {
        Materials materials = materials(Indicator.EcoCosts, R.id.scenario_one, "Plastics").get();
        View pointer = materials.findViewById(R.id.tutorial_pointer);
        assertTrue(pointer.isShown());
        tap(pointer);
        assertFalse(pointer.isShown());

        // A fresh Materials screen keeps the pointer hidden, so its dismissal was stored and not
        // only hidden on that instance.
        Materials later = Robolectric.buildActivity(Materials.class).setup().get();
        assertFalse(later.findViewById(R.id.tutorial_pointer).isShown());
    }

    @Test
    public void emptyFavouritesShowTheNoteAndHideSettings() {
        // The database starts without favourites, so this list is empty.
        Materials favorites = materials(Indicator.EcoCosts, R.id.scenario_one, "Favorites").get();

        assertTrue(favorites.findViewById(R.id.empty_favotites).isShown());
        assertFalse(favorites.findViewById(R.id.settings_btn).isShown());
        assertFalse(favorites.findViewById(R.id.tutorial_pointer).isShown());
    }

    @Test
    public void settingsChangeTheListAndShareOrResetFavourites() {
        // Lets the share chooser resolve a mailto target, so its intent can be read back.
        installMailApp();
        // Favourite M.2, which lists as Aluminium.
        DbHelper.getHelper(RuntimeEnvironment.getApplication()).addFavorite("M.2");
        Materials favorites = materials(Indicator.EcoCosts, R.id.scenario_one, "Favorites").get();
        assertEquals(List.of("Aluminium"), rows(favorites, R.id.container));
        click(favorites, R.id.settings_btn);
        settings_materials settings = next(settings_materials.class);

        click(settings, R.id.indicator_carbon);
        click(settings, R.id.scenario_waste);
        click(settings, R.id.sorting_excl_eol);
        // Each settings tap writes the shared selection at once, before done is pressed.
        assertEquals(Indicator.CarbonFootprint, UserSelector.chosenIndicator);
        assertEquals(Scenario.OpenLoop, UserSelector.chosenScenario);
        assertEquals(SortOrder.ProductionOnly, UserSelector.chosenSortOrder);
        // The sorting button takes the footprint colour of the second scenario once carbon and
        // waste are chosen.
        assertEquals(color(R.color.scenario_2_footprint), background(settings.findViewById(R.id.sorting_excl_eol)));

        click(settings, R.id.share);
        assertTrue(sentMail().getStringExtra(Intent.EXTRA_TEXT).contains("Aluminium"));
        click(settings, R.id.reset);
        // The first reset tap only asks for confirmation; the screen stays open until
        // reset_confirm.
        assertFalse(settings.isFinishing());
        click(settings, R.id.reset_confirm);
        assertTrue(settings.isFinishing());
        assertEquals(0, DbHelper.getHelper(settings).getFavoriteMaterials("nameShort").size());
    }

    @Test
    public void settingsDoneClosesTheScreen() {
        Materials materials = materials(Indicator.EcoCosts, R.id.scenario_one, "Plastics").get();
        click(materials, R.id.settings_btn);
        settings_materials settings = next(settings_materials.class);
        // The favourites block is hidden for an ordinary category such as Plastics.
        assertEquals(View.GONE, settings.findViewById(R.id.favorite_block).getVisibility());
        click(settings, R.id.done);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void detailsShowTheMaterialAndOpenReadMore() {
        installMailApp();
        Materials materials = materials(Indicator.EcoCosts, R.id.scenario_two, "Common metals").get();
        row(materials, "M.2").performClick();
        MaterialsDetails details = next(MaterialsDetails.class);

        assertEquals("Aluminium", text(details.findViewById(R.id.title)));
        // Built with String.format in the default locale, as the label is; 2.0 gives "€ 2.00" in
        // an English locale.
        assertEquals(String.format("\u20AC %.2f", 2.0), text(details.findViewById(R.id.valueTotalLabel)));
        assertTrue(details.findViewById(R.id.optionEOL2ArrowView).isShown());
        // Saved before switching to carbon so the height after switching back can be compared.
        int priceDivision = details.findViewById(R.id.priceDivisionBlock).getHeight();
        click(details, R.id.carbonTotalValueButton);
        assertEquals(String.format("%.2f kg", 5.0), text(details.findViewById(R.id.valueTotalLabel)));
        // back on Eco-costs the block opens to its own height
        click(details, R.id.costsTotalValueButton);
        assertEquals(priceDivision, details.findViewById(R.id.priceDivisionBlock).getHeight());

        click(details, R.id.share_btn);
        assertTrue(sentMail().getStringExtra(Intent.EXTRA_TEXT).contains("Name: Aluminium"));

        // Each pair is a button id name and the URL its read-more page must load; getIdentifier
        // turns the name into the id.
        String[][] links = {{"aboutMaterialButton", "https://en.wikipedia.org/wiki/Aluminium"},
                {"commonApplicationsButton", "https://en.wikipedia.org/wiki/Aluminium#Applications"},
                {"supplierButton", "https://www.example.com/supplier"}};
        for (String[] link : links) {
            click(details, details.getResources().getIdentifier(link[0], "id", details.getPackageName()));
            ReadMoreFragmentActivity readMore = next(ReadMoreFragmentActivity.class);
            assertEquals(link[1], shadowOf((WebView) readMore.findViewById(R.id.webview)).getLastLoadedUrl());
            click(readMore, R.id.back_btn);
            assertTrue(readMore.isFinishing());
        }

        // a rotation while the page loads closes the loading dialog of the screen it leaves
        click(details, R.id.aboutMaterialButton);
        ActivityController<ReadMoreFragmentActivity> readMore = follow(ReadMoreFragmentActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        readMore.recreate();
        assertFalse(loading.isShowing());
    }

    @Test
    public void theHeaderFavouriteIconFollowsTheStoredState() {
        // Stored before the details open, so the header starts in the favourite state.
        DbHelper.getHelper(RuntimeEnvironment.getApplication()).addFavorite("M.1");
        Materials materials = materials(Indicator.EcoCosts, R.id.scenario_one, "Common metals").get();
        row(materials, "M.1").performClick();
        MaterialsDetails details = next(MaterialsDetails.class);
        Object favorite = StartTest.drawable(R.drawable.favorite);
        Object unFavorite = StartTest.drawable(R.drawable.un_favorite);

        assertEquals(favorite, StartTest.drawableOf(details.findViewById(R.id.favorite_btn)));
        click(details, R.id.favorite_btn);
        assertEquals(unFavorite, StartTest.drawableOf(details.findViewById(R.id.favorite_btn)));
        assertFalse(DbHelper.getHelper(details).isFavorite("M.1"));
        // Clicked without idle, so the alert posted by the first toggle is still pending.
        details.findViewById(R.id.favorite_btn).performClick();
        assertEquals(favorite, StartTest.drawableOf(details.findViewById(R.id.favorite_btn)));
        assertTrue(DbHelper.getHelper(details).isFavorite("M.1"));
        // the alert's fade-in, second and fade-out leave the main thread free
        long start = System.nanoTime();
        idle();
        assertTrue(System.nanoTime() - start < 1_000_000_000L);
        // Three simulated seconds cover the fade-in, the pause and the fade-out, so the alert is
        // gone.
        assertEquals(View.GONE, details.findViewById(R.id.favorite_alert).getVisibility());
    }

    @Test
    public void helpScreensShowTheirTextsAndColours() {
        // Set directly, since the help screens read the indicator when they are created.
        UserSelector.chosenIndicator = Indicator.CarbonFootprint;
        info_selectscenario scenarios = Robolectric.buildActivity(info_selectscenario.class).setup().get();
        assertEquals("Scenarios", text(scenarios.findViewById(R.id.title)));
        assertTrue(text(scenarios.findViewById(R.id.text4)).startsWith("3 Closed loop"));
        assertEquals(color(R.color.scenario_2_footprint), background(scenarios.findViewById(R.id.line2)));
        click(scenarios, R.id.done);
        assertTrue(scenarios.isFinishing());

        info_main indicators = Robolectric.buildActivity(info_main.class).setup().get();
        assertTrue(text(indicators.findViewById(R.id.text3)).startsWith("Carbon footprint"));
        click(indicators, R.id.done);
        assertTrue(indicators.isFinishing());

        info_selectcategory categories = Robolectric.buildActivity(info_selectcategory.class).setup().get();
        assertEquals("Categories", text(categories.findViewById(R.id.title)));
        click(categories, R.id.done);
        assertTrue(categories.isFinishing());
        // Null shows the help screens started nothing else and every earlier start was consumed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
