/*
 * Holds a list of MaterialModel entries; the constructor and setter store the given list
 * reference, replacing the empty list the field starts with.
 */
package com.elratro.idemat.backend;

import com.elratro.idemat.database.MaterialModel;

import java.util.ArrayList;

public class MaterialArray {
    ArrayList<MaterialModel> materials = new ArrayList<MaterialModel>();

    public MaterialArray(ArrayList<MaterialModel> materials) {
        this.materials = materials;
    }

    public ArrayList<MaterialModel> getMaterials() {
        return this.materials;
    }

    public void setMaterials(ArrayList<MaterialModel> materials) {
        this.materials = materials;
    }

}
