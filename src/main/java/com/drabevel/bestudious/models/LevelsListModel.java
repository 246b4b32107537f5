/*
 * Holds a plain list of LevelModel objects; it is not Parcelable.
 */
package com.drabevel.bestudious.models;

import java.util.ArrayList;

public class LevelsListModel {
    public ArrayList<LevelModel> levelModelArrayList;



    public LevelsListModel(){

    }

}
