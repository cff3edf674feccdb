/*
 * Turns one material record into display-ready values for the details screen: cumulative bar
 * widths, colour resource ids, unit text, and euro or kilogram labels. The constructor loads the
 * material and its favourite flag from DbHelper using UserSelector.forwardedIdentifier, then fills
 * the public fields that the screen reads. The scenario comes from UserSelector, while the
 * indicator is held here. After setIndicator the caller must run recalculation to refresh the
 * fields. setFavorite flips the database row and the flag together.
 */
package com.elratro.idemat.materialdetails;

import com.elratro.idemat.R;
import com.elratro.idemat.data.Indicator;
import com.elratro.idemat.data.Scenario;
import com.elratro.idemat.data.UserSelector;
import com.elratro.idemat.database.DbHelper;
import com.elratro.idemat.database.MaterialModel;

public class MaterialDetailsModel {
    private final DbHelper dbHelper;
    /**
     * Format pattern such as "%.2f", chosen by setDetailValues and reused by setMainSubValues, so
     * setDetailValues must run first.
     */
    String significance = "";
    private final MaterialModel model;
    public boolean isFavorite;
    /**
     * These four widths are running fractions of the total between 0 and 1. Each one marks where
     * its segment ends, so the carbon footprint width is the whole bar.
     */
    public double costsEcoToxicityBarWidth;
    public double costsResourceDepletionBarWidth;
    public double costsHumanHealthBarWidth;
    public double costsCarbonFootprintBarWidth;
    /**
     * The colour fields hold R.color resource ids, not resolved colour values.
     */
    public int specificColor;
    public int costsScenarioColor;
    public int carbonScenarioColor;
    public int nameBarBlockBackgroundColor;
    public int costsCarbonFootprintPointerBackgroundColor;
    public int indicatorPointerBackgroundColor;
    public int materialSubtotalPointerBackgroundColor;
    public String costsUnitSpecifier;
    public String carbonUnitSpecifier;
    public String costsResourceDepletionLabel;
    public String costsEcoToxicityLabel;
    public String costsHumanHealthLabel;
    public String costsCarbonFootprintLabel;
    public String costsTotalValueLabel;
    public String carbonTotalValueLabel;
    public String valueProductionLabel;
    public String valueEOLLabel;
    public String valueTotalLabel;

    public String optionEOL1ValueLabel;
    public String optionEOL2ValueLabel;

    public String optionEOL3ValueLabel;

    /**
     * Stays on eco-costs until setIndicator changes it.
     */
    private Indicator chosenIndicator = Indicator.EcoCosts;

    public MaterialDetailsModel(DbHelper dbHelper) {
        this.dbHelper = dbHelper;
        this.model = dbHelper.getMaterial(UserSelector.forwardedIdentifier);
        this.isFavorite = dbHelper.isFavorite(UserSelector.forwardedIdentifier);
        //Creating of the mathbar:
        calculateMathbar();
        // Order matters. determineScenarioColor must run before setDetailValues, which copies the
        // scenario colours into the pointer colours. setDetailValues must run before
        // setMainSubValues, which needs significance.
        interpretSpecifier();
        determineSpecificColor();
        determineScenarioColor();
        setDetailValues();
        setMainSubValues();


    }

    public MaterialModel getMaterial() {
        return this.model;
    }

    public Indicator getIndicator() {
        return this.chosenIndicator;
    }

    public void setIndicator(Indicator chosenIndicator) {
        this.chosenIndicator = chosenIndicator;
    }

    /**
     * Reruns only the steps that read chosenIndicator. Unit text and the scenario colours keep the
     * values from construction.
     */
    public void recalculation() {
        calculateMathbar();
        determineSpecificColor();
        setDetailValues();
        setMainSubValues();
    }

    private void calculateMathbar() {
        double r, e, h, c;
        //Negative values are counted as zero:
        if (model.costsResourceDepletion > 0) {
            r = model.costsResourceDepletion;
        } else {
            r = 0;
        }
        if (model.costsEcoToxicity > 0) {
            e = model.costsEcoToxicity;
        } else {
            e = 0;
        }
        if (model.costsHumanHealth > 0) {
            h = model.costsHumanHealth;
        } else {
            h = 0;
        }
        if (model.costsCarbonFootprint > 0) {
            c = model.costsCarbonFootprint;
        } else {
            c = 0;
        }
        //Amount of space between faction is dependent on the chosen indicator:
        if (chosenIndicator == Indicator.EcoCosts) {
            // Worked example: r=1, e=2, h=3, c=4 gives running sums 1, 3, 6, 10. Dividing each by
            // 10 gives widths 0.1, 0.3, 0.6 and 1.0.
            double re = r + e;
            double reh = re + h;
            double rehc = reh + c;
            if (rehc != 0) {
                costsResourceDepletionBarWidth = r / rehc;
                costsEcoToxicityBarWidth = re / rehc;
                costsHumanHealthBarWidth = reh / rehc;
                costsCarbonFootprintBarWidth = rehc / rehc;
            } else {
                // This branch is reached only when every clamped part is zero, so all four widths
                // become 0 and no division by zero happens.
                costsResourceDepletionBarWidth = r;
                costsEcoToxicityBarWidth = re;
                costsHumanHealthBarWidth = reh;
                costsCarbonFootprintBarWidth = rehc;
            }
        } else {
            // For any other indicator the bar is four equal quarters.
            costsResourceDepletionBarWidth = 0.25;
            costsEcoToxicityBarWidth = 0.5;
            costsHumanHealthBarWidth = 0.75;
            costsCarbonFootprintBarWidth = 1.0;
        }
    }

    private void interpretSpecifier() {
        this.costsUnitSpecifier = model.specifier1;
        // The carbon unit is the cost specifier with "CO2e " in front.
        this.carbonUnitSpecifier = "CO2e " + this.costsUnitSpecifier;
    }

    /**
     * If the indicator or scenario matches none of the branches, specificColor keeps its previous
     * value, which starts at 0.
     */
    private void determineSpecificColor() {
        //The material-specific color depends on the scenario and indicator chosen
        if (chosenIndicator == Indicator.EcoCosts) {
            if (UserSelector.chosenScenario == Scenario.Landfill) {
                specificColor = R.color.scenario_1_eco;
            } else if (UserSelector.chosenScenario == Scenario.OpenLoop) {
                specificColor = R.color.scenario_2_eco;
            } else if (UserSelector.chosenScenario == Scenario.ClosedLoop) {
                specificColor = R.color.scenario_3_eco;
            }
        } else if (chosenIndicator == Indicator.CarbonFootprint) {
            if (UserSelector.chosenScenario == Scenario.Landfill) {
                specificColor = R.color.scenario_1_footprint;
            } else if (UserSelector.chosenScenario == Scenario.OpenLoop) {
                specificColor = R.color.scenario_2_footprint;
            } else if (UserSelector.chosenScenario == Scenario.ClosedLoop) {
                specificColor = R.color.scenario_3_footprint;
            }
        }
    }


    private void determineScenarioColor() {
        //Determination of the total net-assets colors
        if (UserSelector.chosenScenario == Scenario.Landfill) {
            costsScenarioColor = R.color.scenario_1_eco;
            carbonScenarioColor = R.color.scenario_1_footprint;
        } else if (UserSelector.chosenScenario == Scenario.OpenLoop) {
            costsScenarioColor = R.color.scenario_2_eco;
            carbonScenarioColor = R.color.scenario_2_footprint;
        } else if (UserSelector.chosenScenario == Scenario.ClosedLoop) {
            costsScenarioColor = R.color.scenario_3_eco;
            carbonScenarioColor = R.color.scenario_3_footprint;
        }
    }

    private void setDetailValues() {
        double c1 = model.costsEOL1;
        double c2 = model.costsEOL2;
        double c3 = model.costsEOL3;

        double q1 = model.carbonEOL1;
        double q2 = model.carbonEOL2;
        double q3 = model.carbonEOL3;

        String cat = model.category;

        // Categories containing "processes", and the "Transport" category, get three decimals when
        // the scenario's eco-cost end-of-life total is below 1; otherwise they get two. All other
        // categories always get two. Example: landfill with c1=0.4567 picks "%.3f", so it prints
        // "0.457". The choice depends on the cost value even when the carbon indicator is shown.
        if ((cat.indexOf("processes") != -1) || (cat.equals("Transport"))) {
            if (UserSelector.chosenScenario == Scenario.Landfill) {
                if (c1 < 1) {
                    significance = "%.3f";
                } else {
                    significance = "%.2f";
                }
            } else if (UserSelector.chosenScenario == Scenario.OpenLoop) {
                if (c2 < 1) {
                    significance = "%.3f";
                } else {
                    significance = "%.2f";
                }
            } else if (UserSelector.chosenScenario == Scenario.ClosedLoop) {
                if (c3 < 1) {
                    significance = "%.3f";
                } else {
                    significance = "%.2f";
                }
            }
        } else {
            significance = "%.2f";
        }

        String formattedTotalCosts = "";
        String formattedTotalCarbon = "";

        //Now we determine depending on which scenario is chosen, which costs values are presented for the total net-assets:
        if (UserSelector.chosenScenario == Scenario.Landfill) {

            // String.format uses the default locale, so the decimal separator can be a comma on
            // some devices.
            formattedTotalCosts = String.format(significance, c1);
            formattedTotalCarbon = String.format(significance, q1);

            costsTotalValueLabel = "\u20AC " + formattedTotalCosts;
            carbonTotalValueLabel = formattedTotalCarbon + " kg";

            // valueTotalLabel repeats whichever of the two totals matches the indicator.
            if (chosenIndicator == Indicator.EcoCosts) {
                valueTotalLabel = "\u20AC " + formattedTotalCosts;
            } else {
                valueTotalLabel = formattedTotalCarbon + " kg";
            }
        } else if (UserSelector.chosenScenario == Scenario.OpenLoop) {
            formattedTotalCosts = String.format(significance, c2);
            formattedTotalCarbon = String.format(significance, q2);

            costsTotalValueLabel = "\u20AC " + formattedTotalCosts;
            carbonTotalValueLabel = formattedTotalCarbon + " kg";

            if (chosenIndicator == Indicator.EcoCosts) {
                valueTotalLabel = "\u20AC " + formattedTotalCosts;
            } else {
                valueTotalLabel = formattedTotalCarbon + " kg";
            }
        } else if (UserSelector.chosenScenario == Scenario.ClosedLoop) {
            formattedTotalCosts = String.format(significance, c3);
            formattedTotalCarbon = String.format(significance, q3);

            costsTotalValueLabel = "\u20AC " + formattedTotalCosts;
            carbonTotalValueLabel = formattedTotalCarbon + " kg";

            if (chosenIndicator == Indicator.EcoCosts) {
                valueTotalLabel = "\u20AC " + formattedTotalCosts;
            } else {
                valueTotalLabel = formattedTotalCarbon + " kg";
            }
        }
        //Color of the correct mathbar is determined by chosen indicator

        if (chosenIndicator == Indicator.EcoCosts) {
            double p1 = model.costsProduction;

            valueProductionLabel = "\u20AC " + String.format(significance, p1);

            //Determining the colours of the pointers and the name bar:
            this.indicatorPointerBackgroundColor = costsScenarioColor;
            this.nameBarBlockBackgroundColor = costsScenarioColor;
            this.materialSubtotalPointerBackgroundColor = costsScenarioColor;

            // Net values are each end-of-life total minus production. Example: c2=5.0 and p1=3.2
            // give "1.80". All three option labels are filled. valueEOLLabel takes the current
            // scenario's value, and any scenario besides Landfill and OpenLoop falls to option 3.
            String formattedNetEOL1 = String.format(significance, c1 - p1);
            String formattedNetEOL2 = String.format(significance, c2 - p1);
            String formattedNetEOL3 = String.format(significance, c3 - p1);

            if (UserSelector.chosenScenario == Scenario.Landfill) {
                valueEOLLabel = "\u20AC " + formattedNetEOL1;
            } else if (UserSelector.chosenScenario == Scenario.OpenLoop) {
                valueEOLLabel = "\u20AC " + formattedNetEOL2;
            } else {
                valueEOLLabel = "\u20AC " + formattedNetEOL3;
            }

            optionEOL1ValueLabel = "\u20AC " + formattedNetEOL1;
            optionEOL2ValueLabel = "\u20AC " + formattedNetEOL2;
            optionEOL3ValueLabel = "\u20AC " + formattedNetEOL3;


        } else if (chosenIndicator == Indicator.CarbonFootprint) {

            double p1 = model.carbonProduction;

            // When the carbon values for options 2 or 3 are flagged as not known, their labels
            // read "unknown" instead of a number. Option 1 is always shown as a number.
            boolean c2k = model.carbonEOL2known;
            boolean c3k = model.carbonEOL3known;

            String formattedProductionPerMaterial = String.format(significance, p1);
            valueProductionLabel = formattedProductionPerMaterial + " kg";

            //Determining the colours of the pointers and the name bar:
            this.indicatorPointerBackgroundColor = carbonScenarioColor;
            this.nameBarBlockBackgroundColor = carbonScenarioColor;
            this.materialSubtotalPointerBackgroundColor = carbonScenarioColor;

            String formattedNetEOL1 = String.format(significance, q1 - p1);
            String formattedNetEOL2 = String.format(significance, q2 - p1);
            String formattedNetEOL3 = String.format(significance, q3 - p1);

            if (UserSelector.chosenScenario == Scenario.Landfill) {
                valueEOLLabel = formattedNetEOL1 + " kg";
            } else if (UserSelector.chosenScenario == Scenario.OpenLoop) {
                valueEOLLabel = formattedNetEOL2 + " kg";
            } else {
                valueEOLLabel = formattedNetEOL3 + " kg";
            }

            optionEOL1ValueLabel = formattedNetEOL1 + " kg";
            if (c2k) {
                optionEOL2ValueLabel = formattedNetEOL2 + " kg";
            } else if (!c2k) {
                optionEOL2ValueLabel = "unknown";
            }
            if (c3k) {
                optionEOL3ValueLabel = formattedNetEOL3 + " kg";
            } else if (!c3k) {
                optionEOL3ValueLabel = "unknown";
            }
        }
    }

    /**
     * These labels show the raw eco-cost parts without the clamping used for the bars, so a
     * negative part prints with a minus sign. They are always in euros, whatever the indicator.
     */
    private void setMainSubValues() {
        double r, e, h, c;

        //Converting the values to label strings:
        r = model.costsResourceDepletion;
        costsResourceDepletionLabel = "\u20AC " + String.format(significance, r);

        e = model.costsEcoToxicity;
        costsEcoToxicityLabel = "\u20AC " + String.format(significance, e);

        h = model.costsHumanHealth;
        costsHumanHealthLabel = "\u20AC " + String.format(significance, h);

        c = model.costsCarbonFootprint;
        costsCarbonFootprintLabel = "\u20AC " + String.format(significance, c);

        //Determining the colour of the footprint pointer:
        this.costsCarbonFootprintPointerBackgroundColor = carbonScenarioColor;
    }

    /**
     * Toggles the favourite state. isFavorite starts from the database at construction and is
     * flipped here alongside each add or remove call.
     */
    public void setFavorite() {
        if (isFavorite) {
            dbHelper.removeFavorite(model.identifier);
            isFavorite = false;
        } else {
            dbHelper.addFavorite(model.identifier);
            isFavorite = true;
        }
    }
}
