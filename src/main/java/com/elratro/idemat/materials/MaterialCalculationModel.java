/*
 * Turns one material's production and end-of-life figures into two bar widths and two color
 * resource ids for one rank bar row. The constructor reads the category-wide maxima once from
 * DbHelper. It keeps only the production column and the end-of-life column that match the current
 * UserSelector indicator and scenario. Each calculation call then scales the material's values
 * against the larger of those two maxima, using log10(x + 1) scaling for Favorites or for
 * materials flagged logValue. It leaves its results in public fields that the caller reads right
 * afterwards, so UserSelector must not change between construction and calculation.
 */
package com.elratro.idemat.materials;

import android.content.ContentValues;

import com.elratro.idemat.R;
import com.elratro.idemat.data.Indicator;
import com.elratro.idemat.data.Scenario;
import com.elratro.idemat.data.UserSelector;
import com.elratro.idemat.database.DbHelper;
import com.elratro.idemat.database.MaterialModel;

public class MaterialCalculationModel {

    private final DbHelper dbHelper;

    /**
     * These are color resource ids, not resolved colors; the caller turns them into colors with
     * getResources().getColor.
     */
    public int rankbarProductionBackgroundColor;
    public int rankbarEOLBackgroundColor;
    /**
     * Widths are fractions of the larger scaled maximum, so a value equal to that maximum gives
     * 1.0, and a zero or negative ratio gives 0.
     */
    public double rankbarProductionWidth;
    public double rankbarEOLWidth;
    /**
     * Set when the end-of-life value is below the production value; the caller then swaps which
     * bar view shows which part.
     */
    public boolean isInvert;
    /**
     * True when log scaling was used for the last calculated material; the caller then shows the
     * hash marker.
     */
    public boolean isVisibleHash = false;

    private int specificPrimaryColor;
    private int specificSecondaryColor;

    /**
     * Boxed maxima, fetched only in the constructor. They stay null if the indicator is neither
     * EcoCosts nor CarbonFootprint, and calculation unboxes them.
     */
    private Double totalEOLMaxValue;
    private Double productionMaxValue;

    /**
     * Each indicator has four shades. determineRankbarColor pairs a scenario's primary shade with
     * the shade listed after it here as its secondary.
     */
    private final int costsLightColor = R.color.scenario_3_eco;
    private final int costsStandardColor = R.color.scenario_2_eco;
    private final int costsDarkColor = R.color.scenario_1_eco;
    private final int costsUltraDarkColor = R.color.scenario_4_eco;
    private final int carbonLightColor = R.color.scenario_3_footprint;
    private final int carbonStandardColor = R.color.scenario_2_footprint;
    private final int carbonDarkColor = R.color.scenario_1_footprint;
    private final int carbonUltraDarkColor = R.color.scenario_4_footprint;
    /**
     * Used for the production bar when production exceeds the end-of-life value.
     */
    private final int subtractedColor = R.color.boulder;

    public MaterialCalculationModel(DbHelper dbHelper) {
        this.dbHelper = dbHelper;
        // Maxima are fetched only here, so a model built before the user changes category,
        // indicator or scenario keeps scaling against the old maxima.
        fetchMax();
    }

    private void fetchMax() {
        ContentValues maxValues;
        if (UserSelector.chosenCategory.equals("Favorites")) {
            maxValues = dbHelper.getFavoriteMax();
        } else {
            maxValues = dbHelper.getMax(UserSelector.chosenCategory);
        }
        // Both readers take the same ContentValues and set separate fields, so the order of these
        // calls does not matter.
        fetchEOLMax(maxValues);
        fetchProductionMax(maxValues);
    }

    private void fetchProductionMax(ContentValues maxValues){
        if (UserSelector.chosenIndicator == Indicator.EcoCosts) {
            // The ContentValues entry is cast to Double; a missing key leaves the field null.
            productionMaxValue = (Double) maxValues.get("costsProduction");
        } else if (UserSelector.chosenIndicator == Indicator.CarbonFootprint) {
            productionMaxValue = (Double) maxValues.get("carbonProduction");
        }
    }

    private void fetchEOLMax(ContentValues maxValues){
        if (UserSelector.chosenIndicator == Indicator.EcoCosts) {
            // Any scenario other than Landfill or OpenLoop falls through to the third end-of-life
            // column.
            if(UserSelector.chosenScenario == Scenario.Landfill)
                totalEOLMaxValue = (Double) maxValues.get("costsEOL1");
            else if (UserSelector.chosenScenario == Scenario.OpenLoop)
                totalEOLMaxValue = (Double) maxValues.get("costsEOL2");
            else
                totalEOLMaxValue = (Double) maxValues.get("costsEOL3");
        } else if (UserSelector.chosenIndicator == Indicator.CarbonFootprint) {
            if(UserSelector.chosenScenario == Scenario.Landfill)
                totalEOLMaxValue = (Double) maxValues.get("carbonEOL1");
            else if (UserSelector.chosenScenario == Scenario.OpenLoop)
                totalEOLMaxValue = (Double) maxValues.get("carbonEOL2");
            else
                totalEOLMaxValue = (Double) maxValues.get("carbonEOL3");
        }
    }

    /**
     * If an indicator and scenario pair is not matched, the colors from the previous call stay in
     * place.
     */
    private void determineRankbarColor() {
        if (UserSelector.chosenIndicator == Indicator.EcoCosts) {
            if(UserSelector.chosenScenario == Scenario.Landfill) {
                specificPrimaryColor = costsDarkColor;
                specificSecondaryColor = costsUltraDarkColor;
            } else if (UserSelector.chosenScenario == Scenario.OpenLoop) {
                specificPrimaryColor = costsStandardColor;
                specificSecondaryColor = costsDarkColor;
            } else if (UserSelector.chosenScenario == Scenario.ClosedLoop) {
                specificPrimaryColor = costsLightColor;
                specificSecondaryColor = costsStandardColor;
            }
        } else if (UserSelector.chosenIndicator == Indicator.CarbonFootprint) {
            if(UserSelector.chosenScenario == Scenario.Landfill) {
                specificPrimaryColor = carbonDarkColor;
                specificSecondaryColor = carbonUltraDarkColor;
            } else if (UserSelector.chosenScenario == Scenario.OpenLoop) {
                specificPrimaryColor = carbonStandardColor;
                specificSecondaryColor = carbonDarkColor;
            } else if (UserSelector.chosenScenario == Scenario.ClosedLoop) {
                specificPrimaryColor = carbonLightColor;
                specificSecondaryColor = carbonStandardColor;
            }
        }
    }

    /**
     * Fills the public rank bar fields for one material. isInvert is reset first, and every path
     * overwrites the widths, colors and isVisibleHash.
     */
    public void calculation(MaterialModel data) {

        double fMaxRangeBy = 0;
        double production = 0;
        double EOL = 0;
        isInvert = false;
        double maxProduction = 0;
        double maxEOL = 0;

        // With log scaling, a production maximum of 99 becomes log10(100) = 2 and an end-of-life
        // maximum of 999 becomes 3. The + 1 keeps a zero value at 0 instead of negative infinity.
        if(UserSelector.chosenCategory.equals("Favorites") || data.logValue){
            maxProduction = Math.log10(productionMaxValue+1);
            maxEOL = Math.log10(totalEOLMaxValue+1);
            isVisibleHash = true;
        } else {
            maxProduction = productionMaxValue;
            maxEOL = totalEOLMaxValue;
            isVisibleHash = false;
        }
        // Colors must be chosen before the comparison below, which copies them into the public
        // color fields.
        determineRankbarColor();
        if (UserSelector.chosenIndicator == Indicator.EcoCosts) {
            production = data.costsProduction;
            if(UserSelector.chosenScenario == Scenario.Landfill)
                EOL = data.costsEOL1;
            else if (UserSelector.chosenScenario == Scenario.OpenLoop)
                EOL = data.costsEOL2;
            else if (UserSelector.chosenScenario == Scenario.ClosedLoop)
                EOL = data.costsEOL3;
        } else if (UserSelector.chosenIndicator == Indicator.CarbonFootprint) {
            production = data.carbonProduction;
            if(UserSelector.chosenScenario == Scenario.Landfill)
                EOL = data.carbonEOL1;
            else if (UserSelector.chosenScenario == Scenario.OpenLoop)
                EOL = data.carbonEOL2;
            else if (UserSelector.chosenScenario == Scenario.ClosedLoop)
                EOL = data.carbonEOL3;
        }
        // The material's production value gets the same scaling as the maxima, so its ratio to
        // them stays comparable.
        if(UserSelector.chosenCategory.equals("Favorites") || data.logValue){
            production = Math.log10(production + 1);
        } else {
            if(data.logValue){
                production = 0;
            }
        }

        // Both bars share one divisor, the larger scaled maximum, so their widths are on the same
        // scale. Using the log maxima above, the divisor is 3. A production of 9 becomes log10(10)
        // = 1, giving width 0.33. An end-of-life of 99 becomes 2, giving width 0.67.
        if(maxEOL >= maxProduction) {
            //rankbar production part
            fMaxRangeBy = maxEOL;
            // The ratio test turns negative results, and a 0/0 result, into a width of 0.
            if(production / fMaxRangeBy>0) {
                rankbarProductionWidth = production / fMaxRangeBy;
            } else {
                rankbarProductionWidth = 0;
            }
            //rankbar eol part
            if(UserSelector.chosenScenario == Scenario.Landfill) {
                // End-of-life is scaled only inside the scenario checks; for any other scenario it
                // stays at its initial 0.
                if(UserSelector.chosenCategory.equals("Favorites") || data.logValue) {
                    EOL = Math.log10(EOL + 1);
                } else {
                    if(data.logValue){
                        EOL = 0;
                    }
                }
            } else if (UserSelector.chosenScenario == Scenario.OpenLoop) {
                if(UserSelector.chosenCategory.equals("Favorites") || data.logValue) {
                    EOL = Math.log10(EOL + 1);
                } else {
                    if(data.logValue){
                        EOL = 0;
                    }
                }
            } else if (UserSelector.chosenScenario == Scenario.ClosedLoop) {
                if(UserSelector.chosenCategory.equals("Favorites") || data.logValue) {
                    EOL = Math.log10(EOL + 1);
                } else {
                    if(data.logValue){
                        EOL = 0;
                    }
                }
            }
            if(EOL/fMaxRangeBy>0) {
                rankbarEOLWidth = EOL / fMaxRangeBy;
            } else {
                rankbarEOLWidth = 0;
            }
            // With end-of-life 2 and production 1, production takes the primary color and
            // end-of-life the secondary. With an end-of-life of 0.5, production takes the
            // subtracted color and isInvert tells the fragment to swap the bar views.
            if (EOL >= production) {
                rankbarProductionBackgroundColor = specificPrimaryColor;
                rankbarEOLBackgroundColor = specificSecondaryColor;
            } else {
                rankbarProductionBackgroundColor = subtractedColor;
                rankbarEOLBackgroundColor = specificPrimaryColor;
                isInvert = true;
            }
        } else { //if total production bar is greater that total EOL bar
            // Same steps as the branch above, but divided by the production maximum.
            fMaxRangeBy = maxProduction;
            //rankbar production part
            if(production / fMaxRangeBy>0) {
                rankbarProductionWidth = production / fMaxRangeBy;
            } else {
                rankbarProductionWidth = 0;
            }
            //rankbar eol part
            if(UserSelector.chosenScenario == Scenario.Landfill) {
                if(UserSelector.chosenCategory.equals("Favorites") || data.logValue) {
                    EOL = Math.log10(EOL + 1);
                } else {
                    if(data.logValue){
                        EOL = 0;
                    }
                }
            } else if (UserSelector.chosenScenario == Scenario.OpenLoop) {
                if(UserSelector.chosenCategory.equals("Favorites") || data.logValue) {
                    EOL = Math.log10(EOL + 1);
                } else {
                    if(data.logValue){
                        EOL = 0;
                    }
                }
            } else if (UserSelector.chosenScenario == Scenario.ClosedLoop) {
                if(UserSelector.chosenCategory.equals("Favorites") || data.logValue) {
                    EOL = Math.log10(EOL + 1);
                } else {
                    if(data.logValue){
                        EOL = 0;
                    }
                }
            }
            if(EOL/fMaxRangeBy>0) {
                rankbarEOLWidth = EOL / fMaxRangeBy;
            } else {
                rankbarEOLWidth = 0;
            }
            if (EOL >= production) {
                rankbarProductionBackgroundColor = specificPrimaryColor;
                rankbarEOLBackgroundColor = specificSecondaryColor;
            } else {
                rankbarProductionBackgroundColor = subtractedColor;
                rankbarEOLBackgroundColor = specificPrimaryColor;
                isInvert = true;
            }
        }
    }
}
