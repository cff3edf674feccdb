/*
 * Stores favorite materials as a one-column table of material IDs, kept apart from the Materials
 * table so a rebuild of the material data leaves it untouched. Add, delete, check and clear work
 * on the ID rows directly. The list and maximum queries select from Materials where the id appears
 * in this table, so only favorites that still match an existing material show up. Nothing stops an
 * ID from being stored twice.
 */
package com.elratro.idemat.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class TableFavorites {

    public static final String T_NAME = "Favorites";
    public static final String C_ID = "id_material";


    private final SQLiteOpenHelper dbHelper;

    public TableFavorites(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * IF NOT EXISTS lets DbHelper call onCreate again during an upgrade without an error and
     * without losing saved rows.
     */
    public void createTable(SQLiteDatabase db) {

        String CREATE_FAVORITES_TABLE = "CREATE TABLE IF NOT EXISTS " + T_NAME + " (" + C_ID + " TEXT NOT NULL);";
        db.execSQL(CREATE_FAVORITES_TABLE);
    }

    public void dropTable(SQLiteDatabase db) {
        String DROP_TABLE = "DROP TABLE IF EXISTS " + T_NAME + ";";
        db.execSQL(DROP_TABLE);
    }


    /**
     * The ID is not checked first, so adding the same material twice stores two rows.
     */
    public void addFavorite(String MatId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.beginTransaction();
        ContentValues values = new ContentValues();

        values.put(C_ID, MatId);
        db.insert(T_NAME, null, values);

        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Removes every row with this ID, so duplicates added earlier are cleared together.
     */
    public void deleteFavorite (String MatId){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        db.delete(T_NAME, C_ID + "=?", new String[]{MatId});
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * orderBy is placed into the SQL as a column of Materials and sorted ascending without regard
     * to case. The IN subquery returns each material once even if its ID is stored twice. Images
     * stay null, and any exception is logged and yields the models collected so far.
     */
    public ArrayList<MaterialModel> getFavoriteMaterials(String orderBy) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<MaterialModel> models = new ArrayList<>();
        Cursor cursor;
        try {
            cursor = db.rawQuery("SELECT * FROM Materials Where id in (SELECT " + C_ID + " FROM " + T_NAME + " ) ORDER BY " + orderBy + " COLLATE NOCASE asc", null);

            // Checking the count first keeps the do-while from reading a row when no favorite
            // matches.
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    MaterialModel model = new MaterialModel();
                    model.fillFromCursor(cursor);
                    models.add(model);

                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return models;
    }


    /**
     * Computes the largest value of each listed column over the favorite materials. An aggregate
     * query always yields one row, even when there are no favorites, in which case each MAX is
     * NULL. The keys in the result match the column aliases.
     */
    public ContentValues getFavoriteMax() {             //Calculate maximum across selected materials
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        Cursor cursor;

        String Query = "SELECT MAX(costsEOL1) as costsEOL1, " +
                "MAX(costsEOL2) as costsEOL2, " +
                "MAX(costsEOL3) as costsEOL3, " +
                "MAX(carbonEOL1) as carbonEOL1, " +
                "MAX(carbonEOL2) as carbonEOL2, " +
                "MAX(carbonEOL2) as carbonEOL2, " +
                "MAX(carbonEOL3) as carbonEOL3, " +
                "MAX(costsProduction) as costsProduction, " +
                "MAX(carbonProduction) as carbonProduction" +
                " FROM Materials Where id in (SELECT " + C_ID + " FROM " + T_NAME + " ) ";

        cursor = db.rawQuery(Query, null);

        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            values.put("costsEOL1", cursor.getDouble(cursor.getColumnIndex("costsEOL1")));
            values.put("costsEOL2", cursor.getDouble(cursor.getColumnIndex("costsEOL2")));
            values.put("costsEOL3", cursor.getDouble(cursor.getColumnIndex("costsEOL3")));
            values.put("carbonEOL1", cursor.getDouble(cursor.getColumnIndex("carbonEOL1")));
            values.put("carbonEOL2", cursor.getDouble(cursor.getColumnIndex("carbonEOL2")));
            values.put("carbonEOL3", cursor.getDouble(cursor.getColumnIndex("carbonEOL3")));
            values.put("costsProduction", cursor.getDouble(cursor.getColumnIndex("costsProduction")));
            values.put("carbonProduction", cursor.getDouble(cursor.getColumnIndex("carbonProduction")));
        }
        cursor.close();
        return values;
    }


    /**
     * The ID is passed as a bound argument; the result is true if at least one row matches, and
     * false on any exception.
     */
    public boolean isFavorite(String matId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        boolean isFav = false;
        try {
            cursor = db.rawQuery("SELECT * FROM " + T_NAME + " Where " + C_ID + " = ?", new String[]{matId});

            if (cursor.getCount() != 0) {
                isFav = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFav;
    }


    /**
     * Empties the table but keeps it; a failure is only logged.
     */
    public void resetFavorite() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.execSQL("DELETE FROM " + T_NAME);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
