/*
 * Fills HomeFragment's headerLayout and imageView from the search_layout and logo_imageview views
 * when ButterKnife binds it, and sets both back to null on unbind.
 */
package com.drabevel.bestudious.modules.home;

import android.view.View;

import butterknife.ButterKnife;

import com.drabevel.bestudious.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout lacks the view, and the description names the field
    // in that error.
    view = finder.findRequiredView(source, R.id.search_layout, "field 'headerLayout'");
    target.headerLayout = finder.castView(view, R.id.search_layout, "field 'headerLayout'");
    view = finder.findRequiredView(source, R.id.logo_imageview, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.logo_imageview, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.headerLayout = null;
    target.imageView = null;
  }
}
