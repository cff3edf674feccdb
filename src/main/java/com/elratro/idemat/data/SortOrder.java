/*
 * Lists the three orderings a user can choose for material lists.
 */
package com.elratro.idemat.data;

public enum SortOrder {
    Alphabetical,
    ProductionOnly,
    ProductionPlusEOL
}
