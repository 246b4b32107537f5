package com.drabevel.bestudious.modules.epub;

/**
 * Declares one callback that passes an implementer a selected-text string.
 */
public interface WebViewListener {
    void getSelectedText(String selectedText);


}
