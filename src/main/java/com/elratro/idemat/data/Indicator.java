/*
 * Lists the two indicators a user can choose between.
 */
package com.elratro.idemat.data;

public enum Indicator {
    EcoCosts,
    CarbonFootprint
}
