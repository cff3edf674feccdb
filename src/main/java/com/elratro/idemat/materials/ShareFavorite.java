/*
 * Builds a plain-text export of the user's favorite materials and processes and hands it to the
 * email helper. share() calls getData(), which reloads the favorites into the data field through
 * fetchFavoriteValues(), then walks that list twice: once for a numbered index of names and once
 * for a detailed block per item. The wording and numbers in each block depend on the global
 * UserSelector choices. chosenIndicator picks eco-cost or carbon figures and the unit phrasing,
 * and chosenScenario picks which end-of-life total is printed and sets the decimal precision.
 * Lines are joined with CRLF, and the final text gets a heading in front and a closing note about
 * identifier codes.
 */
package com.elratro.idemat.materials;

import android.app.Activity;

import com.elratro.idemat.data.Indicator;
import com.elratro.idemat.data.Scenario;
import com.elratro.idemat.data.UserSelector;
import com.elratro.idemat.database.DbHelper;
import com.elratro.idemat.database.MaterialModel;
import com.elratro.idemat.utils.Utils;

import java.util.ArrayList;

/**
 * Keeps no state between shares other than the last fetched list, and each share() rereads the
 * database, so one instance can be reused.
 */
public class ShareFavorite {

    /**
     * Kept so share() can pass it to Utils.sendEmail; the constructor also uses it to obtain the
     * database helper.
     */
    private final Activity context;

    // favorite material/process data objects from the database
    private ArrayList<MaterialModel> data;

    // DB Class to perform DB related operations
    private final DbHelper dbHelper;

    /* CONSTRUCTOR */
    public ShareFavorite(Activity context) {
        this.context = context;
        this.dbHelper = DbHelper.getHelper(context);
    }


    /* get favorites from database */
    private void fetchFavoriteValues(){
        // Overwrites the list on every call, so a repeated share picks up favorites added or
        // removed since the last one.
        data = dbHelper.getFavoriteMaterials("nameShort");
    }


    /* data to be sent */
    private String getData() {

        // Must run before both loops below, since they read data.size(). With no favorites both
        // loops are skipped, and only the heading, an empty index and the closing note remain.
        fetchFavoriteValues();

        // Collects one detailed block per favorite in list order; the heading and index are put in
        // front only after the loop.
        String emailData = "";

        // The index numbers items from 1 and puts a tab after each line break, so favorites A and
        // B give CRLF, "1.A", CRLF, tab, "2.B", CRLF, tab.
        String headerData = "\r\n";     // new line
        for (int i = 0; i < data.size(); i++) {
            headerData = headerData + (i + 1) + "." + data.get(i).nameShort + "\r\n\t";
        }

        for (int i = 0; i < data.size(); i++) {

            /* all material data */
            String nameShort = data.get(i).nameShort;
            // The specifier is used only to choose the unit phrase below.
            String specifier = data.get(i).specifier;

            /* unit */
            String indicatorUnit = "";

            /* Determine indicator (Eco-costs or Carbon footprint) units */
            if (UserSelector.chosenIndicator == Indicator.EcoCosts) {
                // The tests run in order, and the first token found in the specifier wins, so a
                // specifier holding two tokens gets the earlier token's phrase. Tokens are matched
                // as plain substrings including the parenthesis, so "(kg)" does not match "(100
                // kg)" or "(per kg)". For example, "Steel (kg)" gives "per kilogram".
                if (specifier.indexOf("(kg)") != -1) {
                    indicatorUnit = "per kilogram";
                } else if (specifier.indexOf("(per kg)") != -1) {
                    indicatorUnit = "per kilogram";
                } else if (specifier.indexOf("(per 100 g)") != -1) {
                    indicatorUnit = "per 100 grams";
                } else if (specifier.indexOf("(100 kg)") != -1) {
                    indicatorUnit = "per 100 kg";
                } else if (specifier.indexOf("kg removed") != -1) {
                    indicatorUnit = "per kg removed";
                } else if (specifier.indexOf("(m)") != -1) {
                    indicatorUnit = "per meter";
                } else if (specifier.indexOf("(per m)") != -1) {
                    indicatorUnit = "per meter";
                } else if (specifier.indexOf("(km)") != -1) {
                    indicatorUnit = "per kilometer";
                } else if (specifier.indexOf("(per cm2)") != -1) {
                    indicatorUnit = "per cm2";
                } else if (specifier.indexOf("(m2)") != -1) {
                    indicatorUnit = "per m2";
                } else if (specifier.indexOf("(m3)") != -1) {
                    indicatorUnit = "per m3";
                } else if (specifier.indexOf("(per hr)") != -1) {
                    indicatorUnit = "per hour";
                } else if (specifier.indexOf("(per piece)") != -1) {
                    indicatorUnit = "per piece";
                } else if (specifier.indexOf("(MW)") != -1) {
                    indicatorUnit = "per megawatt";
                } else if (specifier.indexOf("(100 MW)") != -1) {
                    indicatorUnit = "per 100 megawatt";
                } else if (specifier.indexOf("(1000 kg.km)") != -1) {
                    indicatorUnit = "per 1000 kg/km";
                } else if (specifier.indexOf("(10.000 kg.km)") != -1) {
                    indicatorUnit = "per 10.000 kg/km";
                } else if (specifier.indexOf("(100.000 kg.km)") != -1) {
                    indicatorUnit = "per 100.000 kg/km";
                } else if (specifier.indexOf("(m3.km)") != -1) {
                    indicatorUnit = "per m3/km";
                } else if (specifier.indexOf("(100 m3.km)") != -1) {
                    indicatorUnit = "per 100 m3/km";
                } else {
                    // Any specifier with none of the listed tokens is reported per kilogram.
                    indicatorUnit = "per kilogram";
                }
            } else if (UserSelector.chosenIndicator == Indicator.CarbonFootprint) {
                // Uses the same token order and fallback as the eco-costs branch, with CO2e put in
                // front of each phrase. If the indicator is neither value, the unit stays empty.
                if (specifier.indexOf("(kg)") != -1) {
                    indicatorUnit = "CO2e per kilogram";
                } else if (specifier.indexOf("(per kg)") != -1) {
                    indicatorUnit = "CO2e per kilogram";
                } else if (specifier.indexOf("(per 100 g)") != -1) {
                    indicatorUnit = "CO2e per 100 grams";
                } else if (specifier.indexOf("(100 kg)") != -1) {
                    indicatorUnit = "CO2e per 100 kg";
                } else if (specifier.indexOf("kg removed") != -1) {
                    indicatorUnit = "CO2e per kg removed";
                } else if (specifier.indexOf("(m)") != -1) {
                    indicatorUnit = "CO2e per meter";
                } else if (specifier.indexOf("(per m)") != -1) {
                    indicatorUnit = "CO2e per meter";
                } else if (specifier.indexOf("(km)") != -1) {
                    indicatorUnit = "CO2e per kilometer";
                } else if (specifier.indexOf("(per cm2)") != -1) {
                    indicatorUnit = "CO2e per cm2";
                } else if (specifier.indexOf("(m2)") != -1) {
                    indicatorUnit = "CO2e per m2";
                } else if (specifier.indexOf("(m3)") != -1) {
                    indicatorUnit = "CO2e per m3";
                } else if (specifier.indexOf("(per hr)") != -1) {
                    indicatorUnit = "CO2e per hour";
                } else if (specifier.indexOf("(per piece)") != -1) {
                    indicatorUnit = "CO2e per piece";
                } else if (specifier.indexOf("(MW)") != -1) {
                    indicatorUnit = "CO2e per megawatt";
                } else if (specifier.indexOf("(100 MW)") != -1) {
                    indicatorUnit = "CO2e per 100 megawatt";
                } else if (specifier.indexOf("(1000 kg.km)") != -1) {
                    indicatorUnit = "CO2e per 1000 kg/km";
                } else if (specifier.indexOf("(10.000 kg.km)") != -1) {
                    indicatorUnit = "CO2e per 10.000 kg/km";
                } else if (specifier.indexOf("(100.000 kg.km)") != -1) {
                    indicatorUnit = "CO2e per 100.000 kg/km";
                } else if (specifier.indexOf("(m3.km)") != -1) {
                    indicatorUnit = "CO2e per m3/km";
                } else if (specifier.indexOf("(100 m3.km)") != -1) {
                    indicatorUnit = "CO2e per 100 m3/km";
                } else {
                    indicatorUnit = "CO2e per kilogram";
                }
            }

            // Block header: a separator, the item number matching the index above, the short name,
            // another separator, and then the unit phrase.
            String materialData = "\r\n" + "___________________________" + "\r\n" +
                    (i + 1) + ". " + nameShort + "\r\n" + "___________________________" + "\r\n" +
                    "Unit: " + indicatorUnit;

            /* costs/carbon breakdown */
            String costsBreakdown1 = "";
            // All parts start empty because only one indicator branch fills its pair of breakdowns
            // and at most one of the three totals is set. The unused strings then add nothing when
            // they are joined below.
            String costsBreakdown2 = "";
            String carbonBreakdown1 = "";
            String carbonBreakdown2 = "";
            String eolText1 = "";
            String eolText2 = "";
            String eolText3 = "";
            String precision = "";


            /* precision check (processes and transport categories show 3 decimals for values below 1) */
            if ((data.get(i).category.indexOf("processes") != -1) || (data.get(i).category.equals("Transport"))) {
                // For items whose category contains "processes" or equals "Transport" exactly, the
                // decimals follow the eco-cost total of the chosen scenario, even when carbon
                // figures are printed. A total of 0.456 uses "%.3f" and shows 0.456, while 1.234
                // uses "%.2f" and shows 1.23. All other categories use two decimals.
                if (UserSelector.chosenScenario == Scenario.Landfill) {
                    if (data.get(i).costsEOL1 < 1) {
                        precision = "%.3f";
                    } else {
                        precision = "%.2f";
                    }
                } else if (UserSelector.chosenScenario == Scenario.OpenLoop) {
                    if (data.get(i).costsEOL2 < 1) {
                        precision = "%.3f";
                    } else {
                        precision = "%.2f";
                    }
                } else if (UserSelector.chosenScenario == Scenario.ClosedLoop) {
                    if (data.get(i).costsEOL3 < 1) {
                        precision = "%.3f";
                    } else {
                        precision = "%.2f";
                    }
                }
            } else {
                // String.format uses the device's default locale, so the decimal separator may be
                // a comma.
                precision = "%.2f";
            }

            /* Determining cost/carbon breakdown */
            if (UserSelector.chosenIndicator == Indicator.EcoCosts) {

                // cost break down by costs factor (production)
                costsBreakdown1 = "Eco-costs:" + "\r\n" + "\r\n" + "Resource depletion:  € " + String.format(precision, data.get(i).costsResourceDepletion) + "\r\n" +
                        "Eco-toxicity:  € " + String.format(precision, data.get(i).costsEcoToxicity) + "\r\n" +
                        "Human health:  € " + String.format(precision, data.get(i).costsHumanHealth) + "\r\n" +
                        "Carbon footprint:  € " + String.format(precision, data.get(i).costsCarbonFootprint) + "\r\n" +
                        "___________________________" + "\r\n" + "Subtotal:  € " + String.format(precision, data.get(i).costsProduction) + "\r\n" +
                        "___________________________";

                // cost break down by EoL option
                costsBreakdown2 = "1 Landfill:  € " + String.format(precision, (data.get(i).costsEOL1 - data.get(i).costsProduction)) + "\r\n" +
                        "2 Waste treatment:  € " + String.format(precision, (data.get(i).costsEOL2 - data.get(i).costsProduction)) + "\r\n" +
                        "3 Closed loop:  € " + String.format(precision, data.get(i).costsEOL3 - data.get(i).costsProduction) + "\r\n" +
                        "___________________________" + "\r\n";


                // resulting EoL costs per scenario
                String costsPred1 = String.format(precision, data.get(i).costsEOL1);
                // The per-option lines above show each end-of-life total minus the production
                // subtotal: costsEOL1 of 2.50 and costsProduction of 2.00 print "1 Landfill: €
                // 0.50". These three strings carry the full totals, and only the chosen scenario's
                // total is used.
                String costsPred2 = String.format(precision, data.get(i).costsEOL2);
                String costsPred3 = String.format(precision, data.get(i).costsEOL3);

                // setting resulting EoL costs
                if (UserSelector.chosenScenario == Scenario.Landfill) {
                    // Only the selected scenario fills its total line; the other two eolText
                    // strings stay empty.
                    eolText1 = "Total (for 1):  € " + costsPred1 + "\r\n";
                } else if (UserSelector.chosenScenario == Scenario.OpenLoop) {
                    eolText2 = "Total (for 2):  € " + costsPred2 + "\r\n";
                } else if (UserSelector.chosenScenario == Scenario.ClosedLoop) {
                    eolText3 = "Total (for 3):  € " + costsPred3 + "\r\n";
                }

            } else if (UserSelector.chosenIndicator == Indicator.CarbonFootprint) {

                // carbon break down by carbon factor (production)
                carbonBreakdown1 = "Carbon footprint:" + "\r\n" + "\r\n" +
                        "Subtotal:  " + String.format(precision, data.get(i).carbonProduction) + " kg\n" +
                        "___________________________";

                // carbon break down by EoL option
                carbonBreakdown2 = "1 Landfill:  " + String.format(precision, (data.get(i).carbonEOL1 - data.get(i).carbonProduction)) + " kg\r\n" +
                        "2 Waste treatment:  " + String.format(precision, (data.get(i).carbonEOL2 - data.get(i).carbonProduction)) + "kg\r\n" +
                        "3 Closed loop:  " + String.format(precision, (data.get(i).carbonEOL3 - data.get(i).carbonProduction)) + " kg\r\n" +
                        "___________________________" + "\r\n";


                // resulting EoL carbon per scenario
                String carbonPred1 = String.format(precision, data.get(i).carbonEOL1);
                // Same scheme for carbon: carbonEOL2 of 1.80 and carbonProduction of 1.50 print
                // 0.30 on the waste-treatment line, and only the chosen scenario's full total is
                // printed below.
                String carbonPred2 = String.format(precision, data.get(i).carbonEOL2);
                String carbonPred3 = String.format(precision, data.get(i).carbonEOL3);

                // setting resulting EoL carbon
                if (UserSelector.chosenScenario == Scenario.Landfill) {
                    eolText1 = "Total (for 1):  " + carbonPred1 + " kg\r\n";
                } else if (UserSelector.chosenScenario == Scenario.OpenLoop) {
                    eolText2 = "Total (for 2):  " + carbonPred2 + " kg\r\n";
                } else if (UserSelector.chosenScenario == Scenario.ClosedLoop) {
                    eolText3 = "Total (for 3):  " + carbonPred3 + " kg\r\n";
                }
            }

            // concatenates production breakdown (eco-cost or carbon)
            String productionBreakdown = costsBreakdown1 + carbonBreakdown1;

            // concatenates EoL breakdown and total (eco-cost or carbon)
            String eolBreakdown = costsBreakdown2 + carbonBreakdown2 + eolText1 + eolText2 + eolText3;

            /* indicator identifier */
            String indicatorIdentifierCode = "Identifier: " + data.get(i).identifier;

            // Blocks are added in the same order as the index, and each ends with its identifier
            // line and a blank line.
            emailData = emailData + materialData + "\r\n" + productionBreakdown + "\r\n" + eolBreakdown +
                    "\r\n" + indicatorIdentifierCode + "\r\n\r\n";
        }

        // signature
        String list = "Export of my IdematService app (2.9.0) favorites list:";

        // sending message (concatenates)
        emailData = list + headerData + emailData + "___________________________" + "\r\n" +
                "Identifier codes correspond to the full (Excel-based) IDEMAT dataset, available at: " +
                "http://www.lca-data.example/EVR/model/theory/subject/5-data.html";

        return emailData;
    }


    /* send data by email */
    public void share() {
        // Because getData() rereads the database, the email body lists the favorites as they are
        // at the moment of sharing.
        String favoritesList = getData();
        // The email helper receives the activity given to the constructor together with the built
        // text.
        Utils.sendEmail(context, favoritesList, "");
    }
}
