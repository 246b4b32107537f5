/*
 * Groups the user's books, modules and materials as three separate lists in one BaseModel.
 */
package com.drabevel.bestudious.models;

import java.util.ArrayList;

public class MyStuffListModel extends BaseModel{
    public ArrayList<BookModel> bookList;
    public ArrayList<ModuleModel> moduleList;
    public ArrayList<MaterialModel> materialList;

    public MyStuffListModel() {
    }

}
