/*
 * Binds QuickHistory's list, progress bar and empty-state text fields to views found by id, and
 * clears them again on unbind. findRequiredView throws if an id is missing, naming the field in
 * the error message.
 */
package com.drabevel.bestudious.modules.home;

import android.view.View;

import butterknife.ButterKnife;

import com.drabevel.bestudious.R;

public class QuickHistory$$ViewBinder<T extends com.drabevel.bestudious.modules.home.QuickHistory> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.profile_recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.empty_textview, "field 'emptyTextView'");
    target.emptyTextView = finder.castView(view, R.id.empty_textview, "field 'emptyTextView'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the activity's references to the views after unbind.
    target.recyclerView = null;
    target.progressBar = null;
    target.emptyTextView = null;
  }
}
