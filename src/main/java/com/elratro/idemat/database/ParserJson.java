/*
 * Turns the bundled materials.json asset into a list of MaterialModel objects, and DbHelper uses
 * that list to fill the database on first creation. readFile loads the whole asset as one UTF-8
 * string, and parse walks the "materials" array, copying each element's keys into a new model.
 * Every listed key is required. A failure stops parsing and is only logged, so the caller gets
 * whatever models were finished before it.
 */
package com.elratro.idemat.database;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserJson {

    /**
     * Returns the asset's full text, or null if it cannot be opened or read.
     */
    private String readFile(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("materials.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Decoding as UTF-8 keeps non-ASCII text in names and descriptions intact whatever the
            // device's default charset is.
            json = new String(buffer, StandardCharsets.UTF_8);

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Expects a root object whose "materials" array holds one object per material, with the same
     * key names as the MaterialModel fields.
     */
    public ArrayList<MaterialModel> parse(Context context) {
        ArrayList<MaterialModel> models = new ArrayList<>();
        JSONArray obj;

        try {
            String jsonString = readFile(context);
            JSONObject jsonRootObject = new JSONObject(jsonString);
            // A missing "materials" key throws here, before the loop, so the result is an empty
            // list.
            obj = jsonRootObject.getJSONArray("materials");

            for (int i = 0; i < obj.length(); i++) {
                MaterialModel model = new MaterialModel();
                JSONObject jo_inside = obj.getJSONObject(i);

                model.identifier = jo_inside.getString("identifier");
                model.category = jo_inside.getString("category");
                model.nameShort = jo_inside.getString("nameShort");
                model.nameFull = jo_inside.getString("nameFull");
                model.specifier = jo_inside.getString("specifier");
                // Each model gets its own new list, filled in JSON order from the element's
                // "images" array.
                model.images = new ArrayList<>();

                JSONArray jArray = jo_inside.getJSONArray("images");
                for (int j = 0; j < jArray.length(); j++) {
                    model.images.add(jArray.getString(j));
                }

                model.logValue = jo_inside.getBoolean("logValue");
                model.costsProduction = jo_inside.getDouble("costsProduction");
                model.costsHumanHealth = jo_inside.getDouble("costsHumanHealth");
                model.costsEcoToxicity = jo_inside.getDouble("costsEcoToxicity");
                model.costsResourceDepletion = jo_inside.getDouble("costsResourceDepletion");
                model.costsCarbonFootprint = jo_inside.getDouble("costsCarbonFootprint");
                model.carbonProduction = jo_inside.getDouble("carbonProduction");
                model.costsEOL1 = jo_inside.getDouble("costsEOL1");
                model.costsEOL2 = jo_inside.getDouble("costsEOL2");
                model.costsEOL3 = jo_inside.getDouble("costsEOL3");
                model.carbonEOL1 = jo_inside.getDouble("carbonEOL1");
                model.carbonEOL2known = jo_inside.getBoolean("carbonEOL2known");
                model.carbonEOL3known = jo_inside.getBoolean("carbonEOL3known");
                model.carbonEOL2 = jo_inside.getDouble("carbonEOL2");
                model.carbonEOL3 = jo_inside.getDouble("carbonEOL3");
                model.aboutMaterial = jo_inside.getString("aboutMaterial");
                model.aboutMaterialURL = jo_inside.getString("aboutMaterialURL");
                model.commonApplications = jo_inside.getString("commonApplications");
                model.commonApplicationsURL = jo_inside.getString("commonApplicationsURL");
                model.supplierName = jo_inside.getString("supplierName");
                model.supplierNameURL = jo_inside.getString("supplierNameURL");
                model.dataSource = jo_inside.getString("dataSource");
                model.specifier1 = jo_inside.getString("specifier1");
                model.specifier2 = jo_inside.getString("specifier2");

                // Added only after every key has been read, so an element with a missing or
                // mistyped key is never added half-filled.
                models.add(model);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return models;
    }

}
