/*
 * Owns the app's SQLite database and passes queries to three table classes for materials, images
 * and favorites. On first creation all three tables are built and filled from the bundled JSON
 * read by ParserJson. A version change, or updateDBFromServer with a new list, drops and rebuilds
 * only materials and images, so favorites survive. getMaterial is the one method that joins two
 * tables, attaching the image list to a material.
 */
package com.elratro.idemat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "IdematService.sqlite";
    public static final int DATABASE_VERSION = 3;

    private static DbHelper mHelper = null;

    private final Context context;
    private final TableMaterials tableMaterials;
    private final TableImages tableImages;
    private final TableFavorites tableFavorites;


    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;

        tableMaterials = new TableMaterials(this);
        tableImages = new TableImages(this);
        tableFavorites = new TableFavorites(this);

    }

    public static DbHelper getHelper(Context context) {
        if (mHelper == null) {
            // Keeps the application context, so the cached instance holds no reference to the
            // caller's activity.
            mHelper = new DbHelper(context.getApplicationContext());
            // Opening the database here runs onCreate or onUpgrade at once, so the JSON import
            // happens on the first getHelper call rather than on a later query.
            mHelper.getWritableDatabase();
        }

        return mHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        tableMaterials.createTable(db);
        tableImages.createTable(db);
        tableFavorites.createTable(db);
        // Runs after all three tables exist; materials and images are filled from the bundled
        // JSON, while favorites start empty.
        fillDB(db);
    }

    /**
     * Rebuilds materials and images from the given list. Favorite rows stay, so an ID missing from
     * the new list remains in Favorites but no longer matches any material.
     */
    public void updateDBFromServer(ArrayList<MaterialModel> arrayModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        tableMaterials.dropTable(db);
        tableImages.dropTable(db);

        tableMaterials.createTable(db);
        tableImages.createTable(db);

        tableMaterials.insertData(arrayModel,db);
        tableImages.insertData(arrayModel,db);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        tableMaterials.dropTable(db);
        tableImages.dropTable(db);
        // Favorites are created with IF NOT EXISTS, so this leaves the existing favorite rows in
        // place.
        onCreate(db);
    }

    private void fillDB(SQLiteDatabase db) {
        ParserJson parser = new ParserJson();
        ArrayList<MaterialModel> array = parser.parse(context);

        tableMaterials.insertData(array,db);
        tableImages.insertData(array,db);
    }

    public ArrayList<MaterialModel> getMaterialsByCategory(String category, String sort) {
        return tableMaterials.getMaterialsByCategory(category, sort);
    }

    public ContentValues getMax(String category) {
        return tableMaterials.getMax(category);
    }

    public ContentValues getFavoriteMax(){   //Returns max values across all favorite materials
        return tableFavorites.getFavoriteMax();
    }

    public ArrayList<MaterialModel> getFavoriteMaterials(String sort) {
        return tableFavorites.getFavoriteMaterials(sort);
    }

    public MaterialModel getMaterial(String ID) {
        MaterialModel model = tableMaterials.getMaterial(ID);
        // The material row carries no images, so the image list is loaded separately by the same
        // ID.
        model.images = tableImages.getImages(ID);
        return model;
    }

    public Boolean isFavorite(String Id) {
        return tableFavorites.isFavorite(Id);
    }

    public void removeFavorite(String Id) {
        tableFavorites.deleteFavorite(Id);
    }

    public void addFavorite(String Id) {
        tableFavorites.addFavorite(Id);
    }

    public void resetFavorite() {
        tableFavorites.resetFavorite();
    }
}
