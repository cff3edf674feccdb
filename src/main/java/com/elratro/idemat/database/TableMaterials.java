/*
 * Stores material records in one SQLite table and reads them back as MaterialModel objects or as
 * per-category maxima. createTable, dropTable and insertData work on a database passed in by the
 * caller. The three query methods open a readable database through the held SQLiteOpenHelper.
 * Boolean model fields are written as INTEGER 0/1. Query results are built from cursors, either
 * handed to MaterialModel.fillFromCursor or read column by column into ContentValues.
 */
package com.elratro.idemat.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class TableMaterials {

    /**
     * Used only by the query methods; the schema and insert methods take the database as a
     * parameter instead.
     */
    private final SQLiteOpenHelper dbHelper;

    /**
     * Column names shared by the CREATE statement, the ContentValues keys in insertData and the
     * aliases in getMax, so renaming one constant changes all three consistently.
     */
    public static final String
            T_NAME = "Materials",
            C_ID = "id",
            category = "category",
            nameShort = "nameShort",
            nameFull = "nameFull",
            specifier = "specifier",
            logValue = "logValue",
            costsProduction = "costsProduction",
            costsHumanHealth = "costsHumanHealth",
            costsEcoToxicity = "costsEcoToxicity",
            costsResourceDepletion = "costsResourceDepletion",
            costsCarbonFootprint = "costsCarbonFootprint",
            carbonProduction = "carbonProduction",
            costsEOL1 = "costsEOL1",
            costsEOL2 = "costsEOL2",
            costsEOL3 = "costsEOL3",
            carbonEOL1 = "carbonEOL1",
            carbonEOL2known = "carbonEOL2known",
            carbonEOL3known = "carbonEOL3known",
            carbonEOL2 = "carbonEOL2",
            carbonEOL3 = "carbonEOL3",
            aboutMaterial = "aboutMaterial",
            aboutMaterialURL = "aboutMaterialURL",
            commonApplications = "commonApplications",
            commonApplicationsURL = "commonApplicationsURL",
            supplierName = "supplierName",
            supplierNameURL = "supplierNameURL",
            dataSource = "dataSource",
            specifier1 = "specifier1",
            specifier2 = "specifier2";


    public TableMaterials(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * IF NOT EXISTS makes a repeated call a no-op. The id column is NOT NULL but has no primary
     * key or unique constraint, so rows with the same id are all kept.
     */
    public void createTable(SQLiteDatabase db) {
        try {
            final String SQL = "CREATE TABLE IF NOT EXISTS " + T_NAME + " (" +
                    C_ID + " TEXT NOT NULL" +
                    "," + category + " TEXT" +
                    "," + nameShort + " TEXT" +
                    "," + nameFull + " TEXT" +
                    "," + specifier + " TEXT" +
                    "," + logValue + " INTEGER" +
                    "," + costsProduction + " REAL" +
                    "," + costsHumanHealth + " REAL" +
                    "," + costsEcoToxicity + " REAL" +
                    "," + costsResourceDepletion + " REAL" +
                    "," + costsCarbonFootprint + " REAL" +
                    "," + carbonProduction + " REAL" +
                    "," + costsEOL1 + " REAL" +
                    "," + costsEOL2 + " REAL" +
                    "," + costsEOL3 + " REAL" +
                    "," + carbonEOL1 + " REAL" +
                    "," + carbonEOL2known + " INTEGER" +
                    "," + carbonEOL3known + " INTEGER" +
                    "," + carbonEOL2 + " REAL" +
                    "," + carbonEOL3 + " REAL" +
                    "," + aboutMaterial + " TEXT" +
                    "," + aboutMaterialURL + " TEXT" +
                    "," + commonApplications + " TEXT" +
                    "," + commonApplicationsURL + " TEXT" +
                    "," + supplierName + " TEXT" +
                    "," + supplierNameURL + " TEXT" +
                    "," + dataSource + " TEXT" +
                    "," + specifier1 + " TEXT" +
                    "," + specifier2 + " TEXT" +
                    ");";

            // A SQLException is printed and swallowed here, so the caller cannot tell whether the
            // table exists afterwards.
            db.execSQL(SQL);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike createTable, any exception from execSQL reaches the caller.
     */
    public void dropTable(SQLiteDatabase db) {
        final String SQL = "DROP TABLE IF EXISTS " + T_NAME + ";";
        db.execSQL(SQL);
    }

    /**
     * All rows go in one transaction, so the list is committed together instead of one commit per
     * row. An empty list commits an empty transaction.
     */
    public void insertData(ArrayList<MaterialModel> materials, SQLiteDatabase db) {

        db.beginTransaction();


        for (int i = 0; i < materials.size(); i++) {

            MaterialModel material = materials.get(i);

            ContentValues contentValues = new ContentValues();

            contentValues.put(C_ID, material.identifier);
            contentValues.put(category, material.category);
            contentValues.put(nameShort, material.nameShort);
            contentValues.put(nameFull, material.nameFull);
            contentValues.put(specifier, material.specifier);
            // SQLite has no boolean type, so true is stored as 1 and false as 0; the two carbonEOL
            // known flags below follow the same rule.
            contentValues.put(logValue, (material.logValue ? 1 : 0));
            contentValues.put(costsProduction, material.costsProduction);
            contentValues.put(costsHumanHealth, material.costsHumanHealth);
            contentValues.put(costsEcoToxicity, material.costsEcoToxicity);
            contentValues.put(costsResourceDepletion, material.costsResourceDepletion);
            contentValues.put(costsCarbonFootprint, material.costsCarbonFootprint);
            contentValues.put(carbonProduction, material.carbonProduction);
            contentValues.put(costsEOL1, material.costsEOL1);
            contentValues.put(costsEOL2, material.costsEOL2);
            contentValues.put(costsEOL3, material.costsEOL3);
            contentValues.put(carbonEOL1, material.carbonEOL1);
            contentValues.put(carbonEOL2known, (material.carbonEOL2known ? 1 : 0));
            contentValues.put(carbonEOL3known, (material.carbonEOL3known ? 1 : 0));
            contentValues.put(carbonEOL2, material.carbonEOL2);
            contentValues.put(carbonEOL3, material.carbonEOL3);
            contentValues.put(aboutMaterial, material.aboutMaterial);
            contentValues.put(aboutMaterialURL, material.aboutMaterialURL);
            contentValues.put(commonApplications, material.commonApplications);
            contentValues.put(commonApplicationsURL, material.commonApplicationsURL);
            contentValues.put(supplierName, material.supplierName);
            contentValues.put(supplierNameURL, material.supplierNameURL);
            contentValues.put(dataSource, material.dataSource);
            contentValues.put(specifier1, material.specifier1);
            contentValues.put(specifier2, material.specifier2);

            // SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing, so
            // such a row is simply absent and the loop goes on.
            db.insert(T_NAME, null, contentValues);
        }

        // The transaction must be marked successful before endTransaction, otherwise
        // endTransaction rolls back every row inserted above.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Returns the rows of one category sorted case-insensitively on the column named by orderBy.
     * Only cat is bound as a parameter; orderBy is pasted into the SQL and must be a column name.
     * Example: "apple", "Banana" sorts as apple, Banana instead of Banana, apple. Any exception is
     * printed and the list gathered so far is returned, possibly empty.
     */
    public ArrayList<MaterialModel> getMaterialsByCategory(String cat, String orderBy) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        ArrayList<MaterialModel> materials = new ArrayList<>();

        try {
            String SQL = "SELECT * FROM " + T_NAME + " Where " + category + "=? ORDER BY " + orderBy + " COLLATE NOCASE asc";
            Cursor cursor = db.rawQuery(SQL, new String[]{String.valueOf(cat)});
            // The count check keeps the do-while from reading an empty cursor; with no matching
            // rows the empty list is returned.
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    // A fresh model per row, because each one is added to the list.
                    MaterialModel mat = new MaterialModel();
                    mat.fillFromCursor(cursor);
                    materials.add(mat);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return materials;
    }

    /**
     * Returns, for one category, the largest value of each production and end-of-life cost and
     * carbon column, keyed by the same column constants. An aggregate without GROUP BY always
     * yields exactly one row, so the count check passes even for an unknown category, and every
     * MAX is then NULL. No exception is caught here.
     */
    public ContentValues getMax(String cat) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        ContentValues contentValues = new ContentValues();

        String SQL =
                "SELECT MAX(" + costsEOL1 + ") as " + costsEOL1 +
                        ", MAX(" + costsEOL2 + ") as " + costsEOL2 +
                        ", MAX(" + costsEOL3 + ") as " + costsEOL3 +
                        ", MAX(" + carbonEOL1 + ") as " + carbonEOL1 +
                        ", MAX(" + carbonEOL2 + ") as " + carbonEOL2 +
                        ", MAX(" + carbonEOL2 + ") as " + carbonEOL2 +
                        ", MAX(" + carbonEOL3 + ") as " + carbonEOL3 +
                        ", MAX(" + costsProduction + ") as " + costsProduction +
                        ", MAX(" + carbonProduction + ") as " + carbonProduction +
                        " FROM " + T_NAME +
                        " Where " + category + "=?";

        Cursor cursor = db.rawQuery(SQL, new String[]{String.valueOf(cat)});
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            // Values are stored as Double, so callers read them with getAsDouble and the column
            // constant; eight keys are filled.
            contentValues.put(costsEOL1, cursor.getDouble(cursor.getColumnIndex(costsEOL1)));
            contentValues.put(costsEOL2, cursor.getDouble(cursor.getColumnIndex(costsEOL2)));
            contentValues.put(costsEOL3, cursor.getDouble(cursor.getColumnIndex(costsEOL3)));
            contentValues.put(carbonEOL1, cursor.getDouble(cursor.getColumnIndex(carbonEOL1)));
            contentValues.put(carbonEOL2, cursor.getDouble(cursor.getColumnIndex(carbonEOL2)));
            contentValues.put(carbonEOL3, cursor.getDouble(cursor.getColumnIndex(carbonEOL3)));
            contentValues.put(costsProduction, cursor.getDouble(cursor.getColumnIndex(costsProduction)));
            contentValues.put(carbonProduction, cursor.getDouble(cursor.getColumnIndex(carbonProduction)));
        }
        cursor.close();

        return contentValues;
    }

    /**
     * Returns a new model even when no row has this id; it is then left as MaterialModel's
     * constructor made it. If several rows share the id, each is passed in turn to fillFromCursor
     * on the same object. Exceptions are printed and swallowed.
     */
    public MaterialModel getMaterial(String id) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        MaterialModel mat = new MaterialModel();

        try {
            String SQL = "SELECT * FROM " + T_NAME + " Where " + C_ID + "=? ";
            Cursor cursor = db.rawQuery(SQL, new String[]{String.valueOf(id)});
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    mat.fillFromCursor(cursor);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mat;
    }
}
