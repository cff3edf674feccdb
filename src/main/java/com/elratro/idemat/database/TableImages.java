/*
 * Stores image file names for materials, one row per file, keyed by material ID, so a material
 * with two images gets two rows. insertData writes the images of a whole model list, and getImages
 * reads back the file names for one material in the order the rows are returned.
 */
package com.elratro.idemat.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class TableImages {
    public static final String T_NAME = "Images";
    public static final String C_ID = "id_material";
    public static final String fileName = "fileName";

    private final SQLiteOpenHelper dbHelper;

    public TableImages(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }


    public void createTable(SQLiteDatabase db) {
        String CREATE_IMAGES_TABLE = "CREATE TABLE IF NOT EXISTS " + T_NAME + " (" + C_ID + " TEXT NOT NULL," + fileName + " TEXT);";
        db.execSQL(CREATE_IMAGES_TABLE);
    }

    public void dropTable(SQLiteDatabase db) {
        String DROP_TABLE = "DROP TABLE IF EXISTS " + T_NAME + ";";
        db.execSQL(DROP_TABLE);
    }


    /**
     * Takes the database from the caller because it runs inside onCreate, where asking the helper
     * for the database again would fail. All inserts share one transaction, so they are committed
     * together. Every model must have a non-null images list.
     */
    public void insertData(ArrayList<MaterialModel> array, SQLiteDatabase db) {
        db.beginTransaction();
        for (int i = 0; i < array.size(); i++) {
            MaterialModel model = array.get(i);
            for (int j = 0; j < model.images.size(); j++) {
                String fileName = model.images.get(j);
                ContentValues contentValues = new ContentValues();
                contentValues.put(C_ID, model.identifier);
                contentValues.put("fileName", fileName);
                db.insert(T_NAME, null, contentValues);
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }


    /**
     * Returns an empty list when the material has no images or the query throws; exceptions are
     * only logged.
     */
    public ArrayList<String> getImages(String ID) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<String> array = new ArrayList<>();

        Cursor cursor;
        try {
            cursor = db.rawQuery("SELECT * FROM " + T_NAME + " Where " + C_ID + "=? ", new String[]{ID});

            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    String s = cursor.getString(cursor.getColumnIndex(fileName));
                    array.add(s);

                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

}
