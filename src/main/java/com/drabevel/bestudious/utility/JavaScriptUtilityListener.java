/*
 * Declares four callbacks, each handing a single String result to the implementer; no behavior is
 * defined here.
 */
package com.drabevel.bestudious.utility;

public interface JavaScriptUtilityListener
{
    public void getSelectedText(final String selectedText);
    public void getCompleteHtmlTextInWebview(final String completeHtmlText);
    public void getHighlightsRemovedText(final String textWithoutHighlights);
    public void getNoteIdOfNoteClicked(final String noteId);
}
