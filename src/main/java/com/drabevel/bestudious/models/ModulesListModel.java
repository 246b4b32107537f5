/*
 * Holds a plain list of ModuleModel objects; it is not Parcelable.
 */
package com.drabevel.bestudious.models;

import java.util.ArrayList;

public class ModulesListModel {
    public ArrayList<ModuleModel> moduleModelArrayList;



    public ModulesListModel(){

    }
}
