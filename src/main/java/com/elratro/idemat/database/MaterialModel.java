/*
 * Holds one material's data: names, category, cost and carbon values for production and three EOL
 * variants, descriptive texts with links, and image file names. ParserJson fills every field from
 * the bundled JSON. fillFromCursor copies one row of the Materials table and leaves images unset,
 * so code that needs images must load them separately, as DbHelper.getMaterial does.
 */
package com.elratro.idemat.database;

import android.database.Cursor;

import java.util.ArrayList;

public class MaterialModel {

    public String identifier;
    public String category;
    public String nameShort;
    public String nameFull;
    public String specifier;
    /**
     * Set only by ParserJson or DbHelper.getMaterial; models from fillFromCursor alone, such as
     * those from TableFavorites.getFavoriteMaterials, keep this null.
     */
    public ArrayList<String> images;
    public Boolean logValue;
    public double costsProduction;
    public double costsHumanHealth;
    public double costsEcoToxicity;
    public double costsResourceDepletion;
    public double costsCarbonFootprint;
    public double carbonProduction;
    public double costsEOL1;
    public double costsEOL2;
    public double costsEOL3;
    public double carbonEOL1;
    public Boolean carbonEOL2known;
    public Boolean carbonEOL3known;
    public double carbonEOL2;
    public double carbonEOL3;
    public String aboutMaterial;
    public String aboutMaterialURL;
    public String commonApplications;
    public String commonApplicationsURL;
    public String supplierName;
    public String supplierNameURL;
    public String dataSource;
    public String specifier1;
    public String specifier2;

    /**
     * Copies the row at the cursor's current position, so the cursor must already be moved onto a
     * row and must include every column named here; fields not listed, such as images, are left as
     * they were.
     */
    public void fillFromCursor(Cursor cursor) {
        // The table keeps the identifier in a column named id, which is also what TableFavorites
        // matches favorite IDs against.
        identifier = cursor.getString(cursor.getColumnIndex("id"));
        category = cursor.getString(cursor.getColumnIndex("category"));
        nameShort = cursor.getString(cursor.getColumnIndex("nameShort"));
        nameFull = cursor.getString(cursor.getColumnIndex("nameFull"));
        specifier = cursor.getString(cursor.getColumnIndex("specifier"));
        // SQLite has no boolean type, so flags come back as numbers: a stored 1 gives true and 0
        // gives false.
        logValue = cursor.getInt(cursor.getColumnIndex("logValue")) != 0;
        costsProduction = cursor.getDouble(cursor.getColumnIndex("costsProduction"));
        costsHumanHealth = cursor.getDouble(cursor.getColumnIndex("costsHumanHealth"));
        costsEcoToxicity = cursor.getDouble(cursor.getColumnIndex("costsEcoToxicity"));
        costsResourceDepletion = cursor.getDouble(cursor.getColumnIndex("costsResourceDepletion"));
        costsCarbonFootprint = cursor.getDouble(cursor.getColumnIndex("costsCarbonFootprint"));
        carbonProduction = cursor.getDouble(cursor.getColumnIndex("carbonProduction"));
        costsEOL1 = cursor.getDouble(cursor.getColumnIndex("costsEOL1"));
        costsEOL2 = cursor.getDouble(cursor.getColumnIndex("costsEOL2"));
        costsEOL3 = cursor.getDouble(cursor.getColumnIndex("costsEOL3"));
        carbonEOL1 = cursor.getDouble(cursor.getColumnIndex("carbonEOL1"));
        carbonEOL2known = cursor.getInt(cursor.getColumnIndex("carbonEOL2known")) != 0;
        carbonEOL3known = cursor.getDouble(cursor.getColumnIndex("carbonEOL3known")) != 0;
        carbonEOL2 = cursor.getDouble(cursor.getColumnIndex("carbonEOL2"));
        carbonEOL3 = cursor.getDouble(cursor.getColumnIndex("carbonEOL3"));
        aboutMaterial = cursor.getString(cursor.getColumnIndex("aboutMaterial"));
        aboutMaterialURL = cursor.getString(cursor.getColumnIndex("aboutMaterialURL"));
        commonApplications = cursor.getString(cursor.getColumnIndex("commonApplications"));
        commonApplicationsURL = cursor.getString(cursor.getColumnIndex("commonApplicationsURL"));
        supplierName = cursor.getString(cursor.getColumnIndex("supplierName"));
        supplierNameURL = cursor.getString(cursor.getColumnIndex("supplierNameURL"));
        dataSource = cursor.getString(cursor.getColumnIndex("dataSource"));
        specifier1 = cursor.getString(cursor.getColumnIndex("specifier1"));
        specifier2 = cursor.getString(cursor.getColumnIndex("specifier2"));
    }
}
