package com.drabevel.bestudious.modules.epub;

/**
 * Names three view states, books, notes and invisible, carrying no data.
 */
public enum ViewStateEnum {
    books,
    notes,
    invisible
}
