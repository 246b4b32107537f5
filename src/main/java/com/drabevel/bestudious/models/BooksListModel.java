/*
 * Wraps a list of books in a BaseModel, with no behavior of its own.
 */
package com.drabevel.bestudious.models;

import java.util.ArrayList;

public class BooksListModel extends BaseModel{
    public ArrayList<BookModel> bookList;

    public BooksListModel() {
    }
}
