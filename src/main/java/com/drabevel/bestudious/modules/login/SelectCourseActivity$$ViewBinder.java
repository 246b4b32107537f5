/*
 * Attaches and detaches the list view field of SelectCourseActivity through ButterKnife. bind
 * finds the required view with id select_course_listview, casts it and stores it in the field, and
 * unbind clears that field again.
 */
package com.drabevel.bestudious.modules.login;

import android.view.View;

import butterknife.ButterKnife;

import com.drabevel.bestudious.R;

public class SelectCourseActivity$$ViewBinder<T extends SelectCourseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.select_course_listview, "field 'subjectsListView'");
    target.subjectsListView = finder.castView(view, R.id.select_course_listview, "field 'subjectsListView'");
  }

  @Override public void unbind(T target) {
    target.subjectsListView = null;
  }
}
