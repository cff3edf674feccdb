/*
 * Holds the user's current choices as static fields shared across the app; each starts null until
 * assigned.
 */
package com.elratro.idemat.data;

public class UserSelector {
    public static Scenario chosenScenario;
    public static Indicator chosenIndicator;
    public static SortOrder chosenSortOrder;
    public static String selectedUrl;
    public static String forwardedIdentifier;
    public static String chosenCategory;
}
