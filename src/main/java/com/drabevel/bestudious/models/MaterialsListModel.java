/*
 * Wraps a list of MaterialModel objects in a BaseModel.
 */
package com.drabevel.bestudious.models;

import java.util.ArrayList;

public class MaterialsListModel extends BaseModel {
    public ArrayList<MaterialModel> materialModelArrayList;
}
