/*
 * Checks the sorting, rank-bar, detail-label and share rules against the sample data. Most tests
 * set UserSelector's static choices through select() and then build the model classes on the
 * DbHelper, rather than tapping through to each screen, so select() has to come before a model is
 * built. The one screen test taps into a category, changes settings and reads the list after each
 * change.
 */
package com.elratro.idemat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.elratro.idemat.data.Indicator;
import com.elratro.idemat.data.Scenario;
import com.elratro.idemat.data.SortOrder;
import com.elratro.idemat.data.UserSelector;
import com.elratro.idemat.database.DbHelper;
import com.elratro.idemat.materialdetails.MaterialDetailsModel;
import com.elratro.idemat.materials.MaterialCalculationModel;
import com.elratro.idemat.materials.ShareFavorite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules the list, detail and share jobs rest on, on the sample data. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTest {

    /**
     * Tolerance for comparing the computed widths with the ratios written out here.
     */
    private static final double DELTA = 1e-9;

    private MainActivity activity;

    private DbHelper db() {
        // Models, favourites and lookups all use the helper that DbHelper.getHelper returns for
        // the test application.
        return DbHelper.getHelper(RuntimeEnvironment.getApplication());
    }

    private void select(Indicator indicator, Scenario scenario, String category) {
        UserSelector.chosenIndicator = indicator;
        UserSelector.chosenScenario = scenario;
        UserSelector.chosenCategory = category;
        // The sort order is reset each time, so the indicator and scenario alone decide which
        // column sorts and scales.
        UserSelector.chosenSortOrder = SortOrder.ProductionPlusEOL;
    }

    private List<String> listed() {
        // Reads the fragment's own list, which shares the id R.id.container with the host.
        ViewGroup list = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.container);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i).findViewById(R.id.text)));
        }
        return names;
    }

    /**
     * Opens settings, taps each given row in order, then confirms with done.
     */
    private void settings(int... rows) {
        tap(activity.findViewById(R.id.settings_btn));
        for (int row : rows) {
            tap(activity.findViewById(row));
        }
        click(activity, R.id.done);
    }

    @Test
    public void theSortColumnFollowsIndicatorScenarioAndSortOrder() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(activity.findViewById(R.id.eco_indicator));
        tap(activity.findViewById(R.id.scenario_two));
        // Category rows carry their name as a tag, so the row is found by tag rather than by text.
        tap(activity.findViewById(R.id.container).findViewWithTag("Common metals"));

        assertEquals(List.of("Steel", "Aluminium", "Copper"), listed());  // costsEOL2
        settings(R.id.sorting_excl_eol);
        assertEquals(List.of("Steel", "Copper", "Aluminium"), listed());  // costsProduction
        // Including end of life has to be chosen again, because the previous step excluded it.
        settings(R.id.sorting_incl_eol, R.id.indicator_carbon, R.id.scenario_closed);
        assertEquals(List.of("Aluminium", "Steel", "Copper"), listed());  // carbonEOL3
        // Only the scenario changes here; footprint and including end of life stay as they were.
        settings(R.id.scenario_waste);
        assertEquals(List.of("Steel", "Copper", "Aluminium"), listed());  // carbonEOL2
    }

    private MaterialCalculationModel rankBar(Indicator indicator, Scenario scenario, String category, String id) {
        select(indicator, scenario, category);
        MaterialCalculationModel model = new MaterialCalculationModel(db());
        // calculation() fills the model's rank-bar widths, colours and flags for one material.
        model.calculation(db().getMaterial(id));
        return model;
    }

    @Test
    public void rankBarsShareOneScaleAndSwapWhenEndOfLifeLowersTheTotal() {
        MaterialCalculationModel model = rankBar(Indicator.EcoCosts, Scenario.Landfill, "Common metals", "M.1");
        // the larger maximum (EOL1 3.55 over production 3.5) scales both parts
        assertEquals(1.2 / 3.55, model.rankbarProductionWidth, DELTA);
        assertEquals(1.25 / 3.55, model.rankbarEOLWidth, DELTA);
        // End of life raises Steel's total here, so the bars are not swapped, and the end-of-life
        // part takes the scenario-4 colour.
        assertFalse(model.isInvert);
        assertEquals(R.color.scenario_1_eco, model.rankbarProductionBackgroundColor);
        assertEquals(R.color.scenario_4_eco, model.rankbarEOLBackgroundColor);
        // Common metals use a linear scale, so no hash is shown.
        assertFalse(model.isVisibleHash);

        model = rankBar(Indicator.CarbonFootprint, Scenario.OpenLoop, "Common metals", "M.1");
        // carbon production max 8.2 is above the EOL2 max 5.0; EOL 1.6 is below production 2.1
        assertEquals(2.1 / 8.2, model.rankbarProductionWidth, DELTA);
        assertEquals(1.6 / 8.2, model.rankbarEOLWidth, DELTA);
        // End of life lowers the total, so the bars swap: production turns boulder gray and end of
        // life takes the open-loop footprint colour.
        assertTrue(model.isInvert);
        assertEquals(R.color.boulder, model.rankbarProductionBackgroundColor);
        assertEquals(R.color.scenario_2_footprint, model.rankbarEOLBackgroundColor);
    }

    @Test
    public void logScaledMaterialsAndFavouritesUseLogWidths() {
        MaterialCalculationModel model = rankBar(Indicator.EcoCosts, Scenario.ClosedLoop, "Expensive metals", "M.4");
        // Log widths use log10(x + 1), which keeps a value of 0 at width 0; here 9500 is the
        // largest value in the category.
        double max = Math.log10(9500.0 + 1);
        assertEquals(1.0, model.rankbarProductionWidth, DELTA);
        // For example, log10(4001) / log10(9501) is about 3.602 / 3.978, or roughly 0.906.
        assertEquals(Math.log10(4000.0 + 1) / max, model.rankbarEOLWidth, DELTA);
        assertTrue(model.isVisibleHash);
        assertEquals(R.color.scenario_3_eco, model.rankbarEOLBackgroundColor);

        // Favourites also use log widths: Steel's 1.2 against a maximum of 3.55 gives log10(2.2) /
        // log10(4.55), about 0.52.
        db().addFavorite("M.1");
        db().addFavorite("M.2");
        model = rankBar(Indicator.EcoCosts, Scenario.Landfill, "Favorites", "M.1");
        assertEquals(Math.log10(1.2 + 1) / Math.log10(3.55 + 1), model.rankbarProductionWidth, DELTA);
        assertTrue(model.isVisibleHash);
    }

    private MaterialDetailsModel details(Scenario scenario, String category, String id) {
        select(Indicator.EcoCosts, scenario, category);
        UserSelector.forwardedIdentifier = id;
        return new MaterialDetailsModel(db());
    }

    @Test
    public void detailLabelsTakeThreeDecimalsForSmallProcessAndTransportValues() {
        // Transport and process entries show three decimals, while energy shows two.
        assertEquals(String.format("\u20AC %.3f", 0.045), details(Scenario.Landfill, "Transport", "T.1").valueTotalLabel);
        assertEquals(String.format("\u20AC %.3f", 0.35), details(Scenario.OpenLoop, "Metal processes", "P.1").valueTotalLabel);
        assertEquals(String.format("\u20AC %.2f", 1.4), details(Scenario.Landfill, "Energy & fuels", "E.1").valueTotalLabel);
        MaterialDetailsModel steel = details(Scenario.ClosedLoop, "Common metals", "M.1");
        assertEquals(String.format("\u20AC %.2f", 0.6), steel.valueTotalLabel);
        // Under closed loop the end-of-life label is the difference 0.6 - 1.2, shown as the
        // negative -0.60.
        assertEquals(String.format("\u20AC %.2f", 0.6 - 1.2), steel.valueEOLLabel);
        assertEquals("(kg)", steel.costsUnitSpecifier);
        assertEquals("CO2e (kg)", steel.carbonUnitSpecifier);
    }

    @Test
    public void unknownCarbonEndOfLifeOptionsSayUnknown() {
        MaterialDetailsModel copper = details(Scenario.Landfill, "Common metals", "M.3");
        // Changing the indicator has no effect on the labels until recalculation() runs.
        copper.setIndicator(Indicator.CarbonFootprint);
        copper.recalculation();
        // The first option shows 3.15 - 3.1, which prints as 0.05 kg.
        assertEquals(String.format("%.2f kg", 3.15 - 3.1), copper.optionEOL1ValueLabel);
        assertEquals("unknown", copper.optionEOL2ValueLabel);
        assertEquals("unknown", copper.optionEOL3ValueLabel);
        // with the carbon indicator the breakdown is drawn in equal quarters
        assertEquals(0.25, copper.costsResourceDepletionBarWidth, DELTA);
    }

    @Test
    public void breakdownBarsCountNegativePartsAsZero() {
        // concrete: resource 5, eco-toxicity 2, human health 8, carbon footprint -1
        MaterialDetailsModel concrete = details(Scenario.Landfill, "Building materials", "M.8");
        // The bars are cumulative over the total of positive parts, 5 + 2 + 8 = 15: 5/15, then
        // 7/15, then 15/15.
        assertEquals(5.0 / 15, concrete.costsResourceDepletionBarWidth, DELTA);
        assertEquals(7.0 / 15, concrete.costsEcoToxicityBarWidth, DELTA);
        assertEquals(1.0, concrete.costsHumanHealthBarWidth, DELTA);
        // The negative carbon part adds nothing, so its bar stays at the full width.
        assertEquals(1.0, concrete.costsCarbonFootprintBarWidth, DELTA);
        // The label still shows the negative value.
        assertEquals(String.format("\u20AC %.2f", -1.0), concrete.costsCarbonFootprintLabel);
    }

    @Test
    public void sharedFavouritesGiveUnitsAndTotalsPerIndicator() {
        installMailApp();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        db().addFavorite("M.1");
        db().addFavorite("P.1");
        select(Indicator.EcoCosts, Scenario.Landfill, "Favorites");
        new ShareFavorite(activity).share();
        String mail = sentMail().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(mail, mail.contains("Unit: per kilogram"));
        // The process favourite P.1 brings its own unit and a three-decimal total into the same
        // mail.
        assertTrue(mail, mail.contains("Unit: per kg removed"));
        assertTrue(mail, mail.contains(String.format("Total (for 1):  \u20AC %.2f", 1.25)));
        assertTrue(mail, mail.contains(String.format("Total (for 1):  \u20AC %.3f", 0.35)));

        // Shared under the footprint indicator, the mail uses carbon units and leaves out any
        // eco-costs text.
        select(Indicator.CarbonFootprint, Scenario.ClosedLoop, "Favorites");
        new ShareFavorite(activity).share();
        mail = sentMail().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(mail, mail.contains("Unit: CO2e per kilogram"));
        assertFalse(mail, mail.contains("Eco-costs"));
    }
}
