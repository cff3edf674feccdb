/*
 * Lists the three scenarios a user can choose between.
 */
package com.elratro.idemat.data;

// App state
public enum Scenario {
    Landfill,
    OpenLoop,
    ClosedLoop
}
